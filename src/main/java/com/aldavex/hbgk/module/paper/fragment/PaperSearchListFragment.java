/*
 * Lists newspaper articles matching a search keyword, ten per page, with pull-to-refresh and
 * load-more. newInstance stores the keyword in the arguments, and initData reads it into key.
 * Every request sends key as keyword, along with pageIndex and pageSize. getSearchListRequest
 * moves the shared page counter and, on code "0", appends the hits to searchList, the list the
 * adapter shows. Tapping a hit opens its pageDetailUrl in GoBackWebviewActivity titled "详情".
 */
package com.aldavex.hbgk.module.paper.fragment;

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
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.paper.entity.PaperSearch;
import com.aldavex.hbgk.module.paper.entity.PaperSearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperSearchListFragment extends KJFragment {
    @BindView(id = R.id.listview)
    private XListView listView;
    @BindView(id = R.id.empty, click = true)
    private EmptyLayout emptyLayout;
    private Activity activity;
    private KJAdapter<PaperSearch> adapter;
    private Map<String, String> mParams;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    private List<PaperSearch> searchList;
    /**
     * Index of the last requested page, starting at 1.
     */
    private int page = 1;
    /**
     * Delays each refresh or load-more request by one second.
     */
    private Handler handler;
    /**
     * Search keyword from the arguments; stays null when there are no arguments.
     */
    private String key;

    /**
     * Creates the fragment with the keyword in its arguments under "key", read back in initData.
     */
    public static PaperSearchListFragment newInstance(String text) {
        PaperSearchListFragment p = new PaperSearchListFragment();
        Bundle b = new Bundle();
        b.putSerializable("key", text);
        p.setArguments(b);
        return p;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return LayoutInflater.from(activity).inflate(
                R.layout.fragment_search, null);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (args != null) {
            key = (String) args.get("key");
        }
        mParams = new HashMap<>();
        searchList = new ArrayList<PaperSearch>();
        handler = new Handler();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        adapter = new KJAdapter<PaperSearch>(listView, searchList, R.layout.item_searchlist) {
            @Override
            public void convert(AdapterHolder helper, PaperSearch item, boolean isScrolling) {
                // Each row shows only the article title.
                helper.setText(R.id.item_title, item.pageDetailTitle);
            }
        };
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSearchListRequest(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSearchListRequest(false);
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, GoBackWebviewActivity.class);
                // Positions are one ahead of searchList indices: tapping position 1 opens the URL
                // of searchList.get(0).
                intent.putExtra("url", searchList.get(position - 1).pageDetailUrl);
                intent.putExtra("title", "详情");
                showActivity(activity, intent);
            }

        });
        // First search for page 1 as soon as the widgets are set up.
        getSearchListRequest(true);
    }

    /**
     * 获取搜索列表
     */
    private void getSearchListRequest(final boolean refresh) {
        // Refresh restarts at page 1. Load-more advances first, so after page 2 the next load-more
        // requests page 3. The counter keeps its new value whatever the reply.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // mParams is reused, so it is cleared before the three parameters are set.
        mParams.clear();
        String url = Link.PaperSearchLink;
        mParams.put("pageIndex", page + "");
        mParams.put("pageSize", "10");
        mParams.put("keyword", key);

        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {

                // Old hits are cleared when the reply arrives and before its code is checked, so a
                // refresh answered with a nonzero code leaves the list empty.
                if (refresh) {
                    searchList.clear();
                    adapter.notifyDataSetChanged();
                }
                PaperSearchResponse result = Parser.getPaperSearchResponse(response);
                if (result.responseCode.equals("0")) {
                    searchList.addAll(result.data);
                    adapter.notifyDataSetChanged(); //给adapter增加/删除数据时，需要调用此方法进行通知。adapter中getCount是总条数
                    // Hits found: hide the empty layout and show the list.
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Stops both the refresh and load-more indicators, whichever started the request,
                // and records the current time as the last refresh time.
                super.onFinish();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(SystemTool.getDateforHHmm());
            }
        }));
    }
}
