/*
 * Shows a paged news list for one category, with a header holding a banner carousel, page dots and
 * two channel tiles. newInstance stores the category id, initData reads it, creates the lists and
 * registers a refresh receiver, and initWidget builds the header and adapter and then calls
 * lazyLoad, which fires the first banner and list requests once the fragment is visible. Banner
 * responses rebuild the pages, dots and tiles; list responses fill newsList, which NewsAdapter
 * draws in one of three layouts. Each request method clears and refills the shared mParams map
 * before queuing its request. A tapped item posts a visit record, whose success broadcasts
 * "refresh_newslist", which this fragment's own receiver answers by reloading page 1.
 */
package com.aldavex.hbgk.module.news.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.LazyFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.imageview.AutoAdjustHeightNetworkImageView;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.ui.viewpager.AutoScrollViewPager;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.news.acitivity.NewsBannerActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;
import com.aldavex.hbgk.module.news.entity.BannerBean;
import com.aldavex.hbgk.module.news.entity.BannerResponse;
import com.aldavex.hbgk.module.news.entity.NewsResponse;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.video.activity.VideoDetailActivity;
import com.aldavex.hbgk.module.video.entity.VideoChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initWidget uses the handler, lists and receiver that initData creates, so initData has to run
 * before initWidget.
 */
public class NewsListFragment extends LazyFragment {
    private View rootView;
    private Activity activity;
    /**
     * Set true at the end of initWidget and cleared after the first lazyLoad fetch, so the
     * automatic first load happens once; later loads come from pull-to-refresh, load-more, a tap
     * on the empty layout or the refresh broadcast.
     */
    private boolean isPrepared;
    private User user;
    @BindView(id = R.id.listview)
    private XListView listView;
    @BindView(id = R.id.empty, click = true)
    private EmptyLayout emptyLayout;
    private View header;

    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    private List<News> newsList;
    private List<BannerBean> bannerList ;
    private List<ImageView> ballList ;
    private List<View> pagers ;

    /**
     * Category id sent as classId in both the banner and the list request; it stays 0 when the
     * fragment has no arguments.
     */
    private int typeid;
    //默认拉取第一页数据
    private int page = 1;
    private NewsAdapter adapter;
    private Handler handler;
    /**
     * Shared by all three request methods, each of which clears it first so keys such as pageIndex
     * or sid from one request do not carry into another.
     */
    private Map<String, String> mParams;
    private AutoScrollViewPager viewPager;
    private BannerPagerAdapter picAdapter;
    private TextView tv_brief;
    private LinearLayout lyt_pindao1, lyt_pindao2;
    private TextView tv_pindao1, tv_pindao2;
    private LinearLayout lyt_ballLine;
    private ImageView iv_pindao1,iv_pindao2;

    private IntentFilter myIntentFilter;


    /**
     * The int is boxed to an Integer and stored as a Serializable under "typeid"; initData unboxes
     * it with an (int) cast.
     */
    public static NewsListFragment newInstance(int typeid) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeid",typeid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated without a parent; the layout must contain the listview and empty ids that the
        // @BindView fields bind to.
        rootView = View.inflate(activity,R.layout.fragment_default, null);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the widgets are set up and the fragment is visible; clearing
        // isPrepared afterwards stops a later visibility change from fetching again.
        if(isPrepared && isVisible) {
            getNewsListRequest(true);
            getBannerRequest();
            isPrepared = false;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        user = UserKeeper.readUser(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast unboxes the Integer that newInstance stored, so the argument must be
            // present under this key as an integer.
            typeid = (int)bundle.get("typeid");
        }
        newsList = new ArrayList<>();
        bannerList = new ArrayList<>();
        ballList = new ArrayList<>();
        pagers = new ArrayList<>();
        handler = new Handler();
        mParams = new HashMap<>();
        picAdapter = new BannerPagerAdapter();

        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refresh_newslist");
        // Registered here and unregistered in onDestroy; this fragment also sends this action
        // itself after a visit record succeeds.
        activity.registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        adapter = new NewsAdapter();
        // The header must be built before it is added, and addHeaderView comes before setAdapter
        // because older platform ListViews reject headers added after an adapter is set.
        findHead();
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The reload waits one second on the main-thread handler; a pull-to-refresh
                // reloads both the banner and page 1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBannerRequest();
                        getNewsListRequest(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passing false makes getNewsListRequest raise page before building the
                        // request, so this asks for the next page.
                        getNewsListRequest(false);
                    }
                }, 1000);
            }
        });

        // 根据详情类型打开对应的详情页（position 减去两个头部）
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Example: the first news row arrives at position 2 and maps to newsList index 0.
                // Detail type "1" opens NewsDetailActivity, "2" opens NewsBannerActivity, and any
                // other value returns with neither a visit record nor navigation.
                switch (newsList.get(position - 2).getDetailType()){
                    case "1" :
                        intent.setClass(activity, NewsDetailActivity.class);
                        bundle.putSerializable("news", newsList.get(position - 2));
                        intent.putExtras(bundle);
                        break;
                    case "2" :
                        intent.setClass(activity,NewsBannerActivity.class);
                        bundle.putSerializable("news",newsList.get(position-2));
                        intent.putExtras(bundle);
                        break;
                    default: return;
                }
                // Only items that open a page are recorded; the Long id is narrowed to int. The
                // record's success broadcast then reloads the list from page 1.
                addNewsVisitRequest((int)newsList.get(position-2).getId().longValue());
                showActivity(activity, intent);
            }
        });

        // If the fragment is not visible yet, this call does nothing and the first fetch waits for
        // a later lazyLoad call.
        isPrepared = true;
        lazyLoad();

    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Tapping the empty or error layout retries both the banner and the first page of the
            // list.
            case R.id.empty:
                getBannerRequest();
                getNewsListRequest(true);
                break;
        }
    }

    private void findHead() {
        // Inflated without a parent, so the last line sets AbsListView.LayoutParams explicitly,
        // which is the type ListView needs for header views.
        header = LayoutInflater.from(activity).inflate(R.layout.header_main, null);
        viewPager = (AutoScrollViewPager) header.findViewById(R.id.header_viewpager);
        tv_brief = (TextView) header.findViewById(R.id.header_brief);
        lyt_pindao1 = (LinearLayout) header.findViewById(R.id.header_pindao1);
        lyt_pindao2 = (LinearLayout) header.findViewById(R.id.header_pindao2);
        tv_pindao1 = (TextView) header.findViewById(R.id.header_txt_pindao1);
        tv_pindao2 = (TextView) header.findViewById(R.id.header_txt_pindao2);
        lyt_ballLine = (LinearLayout) header.findViewById(R.id.header_ballline);
        iv_pindao1 = (ImageView) header.findViewById(R.id.header_img_pindao1);
        iv_pindao2 = (ImageView) header.findViewById(R.id.header_img_pindao2);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends one page view per banner, or a single default image when the list is empty; it
     * expects pagers to have been cleared first, as getBannerRequest does.
     */
    private void setViewPager(final List<BannerBean> bannerList) {
        if (bannerList.size() > 0) {
            for (int i = 0; i < bannerList.size(); i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.header_main_banner, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.main_banner);
                // The image loads through the application context, and DiskCacheStrategy.RESULT
                // caches the transformed image on disk.
                Glide.with(activity.getApplicationContext()).load(bannerList.get(i).picturePath).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                final String url = bannerList.get(i).url;
                // Banners with an empty url get no click listener and do nothing when tapped.
                if (!StringUtils.isEmpty(url)) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, GoBackWebviewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "新闻详情");
                            showActivity(activity, intent);
                        }
                    });
                }
                pagers.add(view);
            }
        } else {
            AutoAdjustHeightNetworkImageView ivs = new AutoAdjustHeightNetworkImageView(activity);
            ivs.setImageResource(R.mipmap.banner_defult);
            pagers.add(ivs);
        }

        if (bannerList.size() > 0) {
            tv_brief.setText(bannerList.get(0).title);
        }
        // Setting the adapter again makes the ViewPager read the count of the rebuilt pagers list.
        viewPager.setAdapter(picAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The loop runs over pagers.size() but indexes ballList, so it relies on initDots
                // having made one dot per page. Example: with 3 pages and position 4, 4 % 3 = 1
                // selects dot 1 and shows banner 1's title.
                for (int i = 0; i < pagers.size(); i++) {
                    ballList.get(i).setSelected(false);
                }
                ballList.get(position % pagers.size()).setSelected(true);
                tv_brief.setText(bannerList.get(position % pagers.size()).title);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Auto-scroll is controlled only by the first banner's isAuto flag; "y" starts paging
        // every 5000 ms.
        if (bannerList.size() > 0 && bannerList.get(0).isAuto.equals("y")) {
            viewPager.setInterval(5000);
            viewPager.startAutoScroll();
        }
    }

    /**
     * 设置小圆点
     */
    private void initDots() {
        // Each dot is 20×20 raw pixels with 5-pixel margins; these values are not converted from
        // dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(5, 5, 5, 5);
        // A single page gets no dots, so ballList stays empty in that case.
        if (pagers.size() > 1) {
            for (int i = 0; i < pagers.size(); i++) {
                ImageView ball = new ImageView(activity);
                ball.setImageResource(R.drawable.ball_selector);
                ball.setLayoutParams(params);
                ball.setSelected(false);

                ballList.add(ball);
                lyt_ballLine.addView(ball);
            }
            try{
                // Marks the dot for the current page. Example: current item 7 with 3 pages gives 7
                // % 3 = 1, so dot 1 is selected.
                ballList.get(viewPager.getCurrentItem() % pagers.size()).setSelected(true);
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取新闻列表Banner
     */
    private void getBannerRequest() {

        mParams.clear();
        final String url = Link.BannerListLink;
        mParams.put("classId", "" + typeid);

        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                final BannerResponse result = Parser.getBannerResponse(response);
                // Only response code "0" updates the header; any other code leaves the current
                // banner, dots and tiles as they are.
                if (result.responseCode.equals("0")) {
                    // These lists are cleared before the rebuild because setViewPager and initDots
                    // only append; without clearing, a refresh would duplicate pages and dots.
                    bannerList.clear();
                    bannerList.addAll(result.data.picList);

                    pagers.clear();

                    ballList.clear();
                    lyt_ballLine.removeAllViews();

                    setViewPager(bannerList);
                    initDots();

                    // The two channel tiles read entries 0 and 1 of dolcList, so the response must
                    // carry at least two entries.
                    Glide.with(activity.getApplicationContext()).load(result.data.dolcList.get(0).picturePath).placeholder(R.mipmap.banner_default).into(iv_pindao1);
                    Glide.with(activity.getApplicationContext()).load(result.data.dolcList.get(1).picturePath).placeholder(R.mipmap.banner_default).into(iv_pindao2);

                    tv_pindao1.setText(result.data.dolcList.get(0).title);
                    tv_pindao2.setText(result.data.dolcList.get(1).title);

                    lyt_pindao1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, VideoDetailActivity.class);
                            Bundle bundle = new Bundle();
                            VideoChannel videoChannel = new VideoChannel();
                            // The first tile's url field holds a numeric class id parsed to long
                            // when clicked; a non-numeric value throws NumberFormatException at
                            // that point.
                            videoChannel.classId = Long.parseLong(result.data.dolcList.get(0).url);
                            bundle.putSerializable("video",videoChannel);
                            intent.putExtras(bundle);
                            showActivity(activity,intent);
                        }
                    });
                    lyt_pindao2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second tile only broadcasts "paper_turn" and leaves the handling
                            // to whatever receiver is registered for it.
                            Intent intent = new Intent("paper_turn");
                            activity.sendBroadcast(intent);
                        }
                    });
                }
            }

        }));
    }

    /**
     * 获取新闻列表
     *
     * @param refresh 是否刷新列表数据
     */
    private void getNewsListRequest(final boolean refresh) {
        mParams.clear();
        if (refresh) {// 下拉刷新，新数据覆盖原有数据
            page = 1;
        } else {// 加载更多
            page++;
        }

        final String url = Link.NewsListLink;
        mParams.put("classId", "" + typeid);
        // Pages are fixed at 10 items; sid is added only when a stored user has a non-empty sid.
        mParams.put("pageIndex", "" + page);
        mParams.put("pageSize", "10");
        if (user != null && !StringUtils.isEmpty(user.sid)) {
            mParams.put("sid", user.sid);
        }

        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                // On refresh the old rows are cleared before the response is parsed, so a refresh
                // that returns a non-zero code still leaves the list empty.
                if (refresh) {
                    newsList.clear();
                    adapter.notifyDataSetChanged();
                }

                NewsResponse result = Parser.getNewsResponse(response);
                if (result.responseCode.equals("0")) {
                    newsList.addAll(result.data.result);
                    adapter.notifyDataSetChanged();
                    // Hides the empty or error layout once a successful page has been added.
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Undoes the raise made for load-more. Example: a failed request for page 3 sets
                // page back to 2, so the next load-more asks for page 3 again.
                if (!refresh) page--;
                emptyLayout.setErrorType(3);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both the refresh and load-more indicators whichever one started the
                // request, then stamps the refresh time as HH:mm.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(SystemTool.getDateforHHmm());
            }
        }));
    }

    /**
     * 接口：添加新闻访问记录
     *
     * @param NewsId 新闻id
     */
    private void addNewsVisitRequest(int NewsId) {
        mParams.clear();
        final String url = Link.AddNewsVisitLink;
        if (user != null && !StringUtils.isEmpty(user.sid)) {
            mParams.put("sid", user.sid);
        }
        // The id is sent as a decimal string; sid is included only for a logged-in user.
        mParams.put("newsId", "" + NewsId);
        mParams.put("source", "1");

        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                // Any response counts as success here, and the broadcast reaches every receiver
                // registered for the action, including this fragment's, which reloads page 1.
                Intent intent = new Intent("refresh_newslist");
                activity.sendBroadcast(intent);
            }
        }));
    }


    /**
     * Serves the View objects held in pagers directly, so the count always follows that list and
     * rebuilding it requires setting the adapter again.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(pagers.get(position % pagers.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View v = pagers.get(position % pagers.size());
            // A View can have only one parent and adding an attached one throws
            // IllegalStateException, so a page still attached from an earlier instantiate is
            // removed first.
            if (v.getParent() != null) {
                view.removeView(v);
            }
            view.addView(v);
            return pagers.get(position % pagers.size());
        }
    }

    /**
     * Renders newsList rows; each item's viewType string picks the layout: 2 is three images, 3 is
     * one large image, and any other value is one small image.
     */
    class NewsAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // ListView sizes its recycle pools from this count, so getItemViewType must return
            // values from 0 to 3.
            return 4;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // A non-numeric viewType throws NumberFormatException; values outside 0 to 3 break the
            // count declared by getViewTypeCount.
            return Integer.parseInt(newsList.get(position).getViewType());
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder1 holder1 = null;
            ViewHolder2 holder2 = null;
            ViewHolder3 holder3 = null;
            // New views are inflated only when nothing is recycled; ListView passes back only
            // views of the same view type, so a recycled layout matches type.
            if (convertView == null) {
                switch (type){
                    case 2:
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_3p, null);
                        holder2 = new ViewHolder2();
                        break;
                    case 3:
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_1p_large, null);
                        holder3 = new ViewHolder3();
                        break;
                    default:
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_1p, null);
                        holder1 = new ViewHolder1();
                        break;
                }
            }

            // The holder is rebuilt with findViewById on every call and stored as the tag, then
            // read back by the next switch.
            switch (type){
                case 2:
                    holder2 = new ViewHolder2();
                    holder2.iv_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
                    holder2.tv_title = (TextView) convertView.findViewById(R.id.item_title);
                    holder2.tv_brief = (TextView) convertView.findViewById(R.id.item_brief);
                    holder2.tv_read = (TextView) convertView.findViewById(R.id.item_read);
                    holder2.tv_praise = (TextView) convertView.findViewById(R.id.item_praise);
                    holder2.iv_icon2 = (ImageView) convertView.findViewById(R.id.item_icon2);
                    holder2.iv_icon3 = (ImageView) convertView.findViewById(R.id.item_icon3);
                    convertView.setTag(holder2);
                    break;
                case 3:
                    holder3 = new ViewHolder3();
                    holder3.iv_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
                    holder3.tv_title = (TextView) convertView.findViewById(R.id.item_title);
                    holder3.tv_brief = (TextView) convertView.findViewById(R.id.item_brief);
                    holder3.tv_read = (TextView) convertView.findViewById(R.id.item_read);
                    holder3.tv_praise = (TextView) convertView.findViewById(R.id.item_praise);
                    convertView.setTag(holder3);
                    break;
                default:
                    holder1 = new ViewHolder1();
                    holder1.iv_icon1 = (ImageView) convertView.findViewById(R.id.item_icon1);
                    holder1.tv_title = (TextView) convertView.findViewById(R.id.item_title);
                    holder1.tv_brief = (TextView) convertView.findViewById(R.id.item_brief);
                    holder1.tv_read = (TextView) convertView.findViewById(R.id.item_read);
                    holder1.tv_praise = (TextView) convertView.findViewById(R.id.item_praise);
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

            // iconUrls is a comma-separated list. Example: "a,b,c" splits into three urls, and
            // type 2 loads all three while other types use only the first. A string with no comma
            // gives one element.
            String[] urls = newsList.get(position).getIconUrls().split(",");
            switch (type) {
                case 2 :
                    holder2.tv_title.setText(newsList.get(position).getTitle());
                    holder2.tv_brief.setText(newsList.get(position).getSource());
                    holder2.tv_read.setText(newsList.get(position).getHints());
                    holder2.tv_praise.setText(newsList.get(position).getLikes());
                    Glide.with(activity.getApplicationContext()).load(urls[0]).centerCrop().into(holder2.iv_icon1);
                    holder2.iv_icon2 = (ImageView)convertView.findViewById(R.id.item_icon2);
                    holder2.iv_icon3 = (ImageView)convertView.findViewById(R.id.item_icon3);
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
        }

        class ViewHolder2 {
            ImageView iv_icon1, iv_icon2, iv_icon3;
            TextView tv_title, tv_brief, tv_read, tv_praise;
        }

        class ViewHolder3 {
            ImageView iv_icon1;
            TextView tv_title, tv_brief, tv_read, tv_praise;
        }


    }

    /**
     * Rereads the stored user so that a sid saved after login is sent, then reloads the list from
     * page 1.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if (action.equals("refresh_newslist")){
                user = UserKeeper.readUser(activity); // 重新读取登入信息
                getNewsListRequest(true);
            }
        }
    };

    @Override
    public void onDestroy(){
        // Pairs with the registerReceiver call in initData and runs before super.onDestroy.
        activity.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
