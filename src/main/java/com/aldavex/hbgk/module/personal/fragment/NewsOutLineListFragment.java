/*
 * Lists news saved for offline reading from the local database and lets the user open or delete
 * each row. newsList is loaded once through DBHelper and is the one list the adapter, the tap
 * handler and the delete handler all index, so a row position always maps straight into it. A tap
 * routes by detail type to one of two detail screens and carries the News object. A long press
 * stores the row in news and opens a two-button confirm popup, whose second button deletes that
 * stored row. NewsAdapter draws each row with one of three layouts chosen by the row's stored view
 * type.
 */
package com.aldavex.hbgk.module.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;

import com.bumptech.glide.Glide;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.news.acitivity.NewsBannerActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;

import java.util.List;

/**
 * 离线阅读
 */
public class NewsOutLineListFragment extends KJFragment {
    @BindView(id = R.id.listview)
    private ListView listView;
    /**
     * Rows are removed from this list in place on delete, so adapter positions and click positions
     * stay aligned with what is on screen.
     */
    private List<News> newsList;
    private Activity activity;
    private NewsAdapter adapter;
    private MyPopurWindow popurWindow;
    /**
     * Row picked by the last long press; secondClick deletes exactly this row, so it must be set
     * before the popup's second button can act.
     */
    private News news;
    private DBHelper dbHelper;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Cached for the popup, the adapter's inflation, Glide and the item intents, which all
        // need this Context later.
        activity = getActivity();
        return View.inflate(activity, R.layout.fragment_listview, null);
    }

    @Override
    protected void initData() {
        super.initData();
        dbHelper = DBHelper.getInstance(activity);
        // Read once; later deletions edit this list rather than reloading it from the database.
        newsList = dbHelper.getNewsListById();
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        adapter = new NewsAdapter();
        // One popup instance is reused for every delete; its message and the two button labels are
        // set once here.
        popurWindow = new MyPopurWindow(activity, MyPopurWindow.Number.TWO);
        popurWindow.setMessage("是否删除本新闻?");
        popurWindow.setButtonText("取消", "确定");
        popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
            @Override
            public void firstClick(View v) {
                popurWindow.dismiss();
                // Both button paths reset background alpha to 1 (fully opaque) when they dismiss
                // the popup.
                popurWindow.backgroundAlpha(1f);
            }

            @Override
            public void secondClick(View v) {
                // Deletes the row and its pictures from the database, then from the in-memory list,
                // then notifies. ListView fails if the adapter's data changes without
                // notifyDataSetChanged().
                dbHelper.delNews(news);
                // Looks up the banner rows tied to this news id and deletes them as well, so
                // nothing linked to the removed row stays stored.
                dbHelper.delBannerNews(dbHelper.getBannerNewslById(news.getId()));
                newsList.remove(news);
                adapter.notifyDataSetChanged();
                popurWindow.dismiss();
                popurWindow.backgroundAlpha(1f);
                toastShow(activity, "新闻已删除", Toast.LENGTH_SHORT);
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // detailType "1" opens the article page and "2" the banner page; "3" or any other
                // value returns before showActivity, so the tap does nothing.
                switch (newsList.get(position).getDetailType()) {
                    case "1":
                        intent.setClass(activity, NewsDetailActivity.class);
                        // "out" marks the page as opened from offline reading. The News row goes
                        // in the bundle, so News must implement Serializable.
                        intent.putExtra("out", true);
                        bundle.putSerializable("news", newsList.get(position));
                        intent.putExtras(bundle);
                        break;
                    case "2":
                        intent.setClass(activity, NewsBannerActivity.class);
                        intent.putExtra("out", true);
                        bundle.putSerializable("news", newsList.get(position));
                        intent.putExtras(bundle);
                        break;
                    case "3":
                    default:
                        return;
                }
                showActivity(activity, intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the row for secondClick; returning true consumes the long press, so the
                // item click listener does not also fire.
                news = newsList.get(position);
                // The anchor comment_root is looked up in the host activity, so that activity's
                // layout must contain it.
                popurWindow.show(activity.findViewById(R.id.comment_root));
                return true;
            }
        });
    }

    /**
     * Adapter over newsList with several row layouts; each row's layout is picked from the view
     * type stored in its News record.
     */
    class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count reads newsList directly, so a deletion shows after notifyDataSetChanged
            // without rebuilding the adapter.
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Allows view types 0 to 3; getItemViewType must stay in that range because ListView
            // keeps recycled views per type index.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Parses the stored string, e.g. "2" gives 2 and the three-picture layout; a
            // non-numeric value throws NumberFormatException.
            return Integer.parseInt(newsList.get(position).getViewType());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds the row in four passes: inflate by type when there is no recycled view, fill
            // a holder with the row's views and tag it, read the holder back from the tag, then
            // bind the data. Because the type is reported per position, a recycled convertView
            // always has the layout for this type.
            int type = getItemViewType(position);
            ViewHolder1 holder1 = null;
            ViewHolder2 holder2 = null;
            ViewHolder3 holder3 = null;
            if (convertView == null) {
                switch (type) {
                    case 2:
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_3p, null);
                        holder2 = new ViewHolder2();
                        break;
                    case 3:
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_1p_large, null);
                        holder3 = new ViewHolder3();
                        break;
                    // Type 0, type 1 or any value other than 2 and 3 uses the single-picture
                    // layout.
                    default:
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_1p, null);
                        holder1 = new ViewHolder1();
                        break;
                }
            }

            switch (type) {
                case 2:
                    holder2 = new ViewHolder2();
                    holder2.iv_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
                    holder2.tv_title = (TextView) convertView.findViewById(R.id.item_title);
                    holder2.tv_brief = (TextView) convertView.findViewById(R.id.item_brief);
                    holder2.tv_read = (TextView) convertView.findViewById(R.id.item_read);
                    holder2.tv_praise = (TextView) convertView.findViewById(R.id.item_praise);
                    holder2.iv_icon2 = (ImageView) convertView.findViewById(R.id.item_icon2);
                    holder2.iv_icon3 = (ImageView) convertView.findViewById(R.id.item_icon3);
                    holder2.ryt_line = (RelativeLayout) convertView.findViewById(R.id.item_line);
                    // The divider line is hidden in every layout.
                    holder2.ryt_line.setVisibility(View.GONE);
                    convertView.setTag(holder2);
                    break;
                case 3:
                    holder3 = new ViewHolder3();
                    holder3.iv_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
                    holder3.tv_title = (TextView) convertView.findViewById(R.id.item_title);
                    holder3.tv_brief = (TextView) convertView.findViewById(R.id.item_brief);
                    holder3.tv_read = (TextView) convertView.findViewById(R.id.item_read);
                    holder3.tv_praise = (TextView) convertView.findViewById(R.id.item_praise);
                    holder3.ryt_line = (RelativeLayout) convertView.findViewById(R.id.item_line);
                    holder3.ryt_line.setVisibility(View.GONE);
                    convertView.setTag(holder3);
                    break;
                default:
                    holder1 = new ViewHolder1();
                    holder1.iv_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.item_title);
                    holder1.tv_brief = (TextView) convertView.findViewById(R.id.item_brief);
                    holder1.tv_read = (TextView) convertView.findViewById(R.id.item_read);
                    holder1.tv_praise = (TextView) convertView.findViewById(R.id.item_praise);
                    holder1.ryt_line = (RelativeLayout) convertView.findViewById(R.id.item_line);
                    holder1.ryt_line.setVisibility(View.GONE);
                    convertView.setTag(holder1);
                    break;
            }

            switch (type) {
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case 3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                default:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
            }

            // iconUrls is comma-separated; type 2 reads three entries, so "a,b,c" gives urls[0] to
            // urls[2], while type 3 and the default read only urls[0].
            String[] urls = newsList.get(position).getIconUrls().split(",");
            switch (type) {
                case 2:
                    holder2.tv_title.setText(newsList.get(position).getTitle());
                    holder2.tv_brief.setText(newsList.get(position).getSource());
                    holder2.tv_read.setText(newsList.get(position).getHints());
                    holder2.tv_praise.setText(newsList.get(position).getLikes());
                    // Glide with the application context ties the load to the app's lifetime
                    // rather than to this fragment.
                    Glide.with(activity.getApplicationContext()).load(urls[0]).centerCrop().into(holder2.iv_icon1);
                    holder2.iv_icon2 = (ImageView) convertView.findViewById(R.id.item_icon2);
                    holder2.iv_icon3 = (ImageView) convertView.findViewById(R.id.item_icon3);
                    Glide.with(activity.getApplicationContext()).load(urls[1]).centerCrop().into(holder2.iv_icon2);
                    Glide.with(activity.getApplicationContext()).load(urls[2]).centerCrop().into(holder2.iv_icon3);
                    break;
                case 3:
                    holder3.tv_title.setText(newsList.get(position).getTitle());
                    holder3.tv_brief.setText(newsList.get(position).getSource());
                    holder3.tv_read.setText(newsList.get(position).getHints());
                    holder3.tv_praise.setText(newsList.get(position).getLikes());
                    Glide.with(activity.getApplicationContext()).load(urls[0]).centerCrop().into(holder3.iv_icon1);
                    break;
                default:
                    holder1.tv_title.setText(newsList.get(position).getTitle());
                    holder1.tv_brief.setText(newsList.get(position).getSource());
                    holder1.tv_read.setText(newsList.get(position).getHints());
                    holder1.tv_praise.setText(newsList.get(position).getLikes());
                    Glide.with(activity.getApplicationContext()).load(urls[0]).centerCrop().into(holder1.iv_icon1);
                    break;
            }
            return convertView;
        }

        class ViewHolder1 {
            ImageView iv_icon1;
            TextView tv_title, tv_brief, tv_read, tv_praise;
            RelativeLayout ryt_line;
        }

        class ViewHolder2 {
            TextView tv_title, tv_brief, tv_read, tv_praise;
            ImageView iv_icon1, iv_icon2, iv_icon3;
            RelativeLayout ryt_line;
        }

        class ViewHolder3 {
            ImageView iv_icon1;
            TextView tv_title, tv_brief, tv_read, tv_praise;
            RelativeLayout ryt_line;
        }
    }
}
