/*
 * Lists the interaction topics of one class id in pages of ten, with pull-to-refresh and load-more
 * on an XListView. Both gestures wait one second through handler and then call
 * getInteractListRequest. That method sets page, sends pageIndex, pageSize and classId, and merges
 * the answer into topicList for the adapter. Tapping a topic opens InteractActivity with that
 * topic as the "topic" extra. The callbacks roll page back after a failed load-more and stop the
 * XListView indicators when a request finishes.
 */
package com.aldavex.hbgk.module.more.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.more.activity.InteractActivity;
import com.aldavex.hbgk.module.more.entity.InteractTopic;
import com.aldavex.hbgk.module.more.entity.InteractTopicResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动话题列表
 */
public class InteractListFragment extends KJFragment {

    @BindView(id = R.id.listview)
    private XListView listView;

    @BindView(id = R.id.empty, click = true)
    private EmptyLayout emptyLayout;

    private KJAdapter<InteractTopic> adapter;

    private List<InteractTopic> topicList;

    private Map<String, String> mParams;

    private Activity activity;

    private Handler handler;

    private AsyncHttp asynchttp = AsyncHttp.getInstance(); //异步请求任务

    /**
     * Class id read from the arguments and sent with every list request.
     */
    private int classId;

    /**
     * The page requested last; the refresh and error handling below keep it in step with
     * topicList.
     */
    private int page = 1; //页码

    public static InteractListFragment newInstance(int classId) {
        InteractListFragment i=new InteractListFragment();
        Bundle b=new Bundle();
        b.putSerializable("classid",classId);
        i.setArguments(b);
        return i;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return LayoutInflater.from(activity).inflate(R.layout.fragment_interact, null);
    }

    /* 初始化数据 **/
    @Override
    protected void initData() {
        super.initData();

        Bundle args = getArguments();
        if(args != null) {
            // Unboxes the Integer that newInstance stored under "classid".
            classId = (int)args.get("classid");
        }

        handler = new Handler();
        mParams = new HashMap<>();
        topicList = new ArrayList<>();
    }

    /* 初始化组件 **/
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        adapter = new KJAdapter<InteractTopic>(listView, topicList, R.layout.item_interactlist) {
            @Override
            public void convert(AdapterHolder helper, InteractTopic item, boolean isScrolling) {
                helper.setText(R.id.item_title, item.title);
                helper.setText(R.id.item_author, item.autor);
                // imageUrl may hold several comma-separated URLs and only the first is shown, so
                // "a.jpg,b.jpg" loads a.jpg; a value made only of commas splits into zero parts
                // and sets no image.
                String[] split = item.imageUrl.split(",");
                if(split.length > 0) {
                    helper.setImageByUrl(activity,R.id.item_icon, split[0],R.mipmap.img_default);
                }
                helper.setText(R.id.item_time, TimeUtil.getYMD(item.createTime));
            }
        };
        listView.setAdapter(adapter);
        // Turns on the load-more footer so that onLoadMore can fire.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Posts the reload on the Handler with a 1000 ms delay; it then fetches page 1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInteractListRequest(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Same one-second delay, then requests the page after the current one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getInteractListRequest(false);
                    }
                }, 1000);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The position is reduced by one before indexing topicList, which treats the first
                // list row as one that holds no topic.
                bundle.putSerializable("topic",topicList.get(position - 1));
                intent.setClass(activity, InteractActivity.class);
                intent.putExtras(bundle);
                showActivity(activity,intent);
            }
        });

        // Loads the first page as soon as the widgets are ready.
        getInteractListRequest(true);
    }

    /**
     * 列表访问
     * @param refresh 是否从第一页重新加载
     */
    private void getInteractListRequest(final boolean refresh){
        // A refresh resets to page 1; a load-more moves ahead first, for example from 2 to 3,
        // before the request is built.
        if(refresh){
            page = 1;
        }else{
            page ++;
        }
        mParams.clear();
        String url = Link.InteractListLink;
        mParams.put("pageIndex", page + "");
        mParams.put("pageSize", "10");
        mParams.put("classId", classId + "");

        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                // A refresh clears the list on any response and notifies the adapter at once, so
                // the list shows empty until new rows are added.
                if(refresh) {
                    topicList.clear();
                    adapter.notifyDataSetChanged();
                }
                InteractTopicResponse code = Parser.getInteractResponseCode(response);
                // Only code "0" appends the page, hides the empty layout and shows the list.
                if(code.responseCode.equals("0")) {
                    topicList.addAll(code.data.result);
                    adapter.notifyDataSetChanged();

                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A failed load-more undoes the increment: if page 3 fails, page goes back to 2
                // and the next load-more asks for 3 again.
                if(!refresh) page --;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both the refresh and the load-more indicators, whichever one started this
                // request, and stamps the current time as the last refresh.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(SystemTool.getDateforHHmm());
            }
        }));
    }
}
