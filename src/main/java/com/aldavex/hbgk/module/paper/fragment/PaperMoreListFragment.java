/*
 * Shows a paged list of newspaper issues, ten per page, with pull-to-refresh and load-more. Each
 * request goes through getDateListRequest, which moves the shared page counter and sends pageIndex
 * and pageSize. On code "0" it appends the reply to dateList, the same list the adapter displays.
 * Refresh restarts at page 1 and replaces the list; load-more asks for the next page and rolls the
 * counter back when it fails. Tapping an issue opens PaperDateActivity with its publish date.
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
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.paper.activity.PaperDateActivity;
import com.aldavex.hbgk.module.paper.entity.PaperDateList;
import com.aldavex.hbgk.module.paper.entity.PaperDateListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperMoreListFragment extends KJFragment {
    @BindView(id = R.id.listview)
    private XListView listView;
    @BindView(id = R.id.empty, click = true)
    private EmptyLayout emptyLayout;
    private Activity activity;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Bound to dateList itself, so changes to that list show up after notifyDataSetChanged.
     */
    private KJAdapter<PaperDateList> adapter;
    private Map<String, String> mParams;
    private List<PaperDateList> dateList;
    /**
     * Index of the most recently requested page, starting at 1.
     */
    private int page = 1;
    private Handler handler;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return LayoutInflater.from(activity).inflate(
                R.layout.fragment_default, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mParams = new HashMap<>();
        dateList = new ArrayList<PaperDateList>();
        // Used to delay the refresh and load-more requests by one second.
        handler = new Handler();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        adapter = new KJAdapter<PaperDateList>(listView, dateList, R.layout.item_papermorelist) {

            @Override
            public void convert(AdapterHolder helper, PaperDateList item, boolean isScrolling) {
                // Row title is the publish date with hyphens removed plus 期; for example a-b-c
                // becomes abc期.
                helper.setText(R.id.item_title, item.publishDate.replace("-", "") + "期");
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
                        getDateListRequest(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDateListRequest(false);
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, PaperDateActivity.class);
                // List positions are one ahead of dateList indices here: tapping position 1 reads
                // dateList.get(0).
                intent.putExtra("date", dateList.get(position - 1).publishDate);
                showActivity(activity, intent);
            }
        });
        // Initial load of page 1.
        getDateListRequest(true);
    }

    /**
     * 获取日期列表
     */
    private void getDateListRequest(final boolean refresh) {
        // Refresh resets to page 1. Load-more advances before sending, so after pages 1 and 2 the
        // next load-more asks for page 3.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        mParams.clear();
        String url = Link.PaperMoreLink;
        mParams.put("pageIndex", page + "");
        mParams.put("pageSize", "10");
        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                // The old rows are cleared only when the reply arrives, and before its code is
                // checked, so a refresh answered with a nonzero code leaves the list empty.
                if (refresh) {
                    dateList.clear();
                    adapter.notifyDataSetChanged();
                }
                PaperDateListResponse result = Parser.getPaperDateListResponse(response);

                if (result.responseCode.equals("0")) {
                    dateList.addAll(result.data);
                    adapter.notifyDataSetChanged(); //给adapter增加/删除数据时，需要调用此方法进行通知。adapter中getCount是总条数
                    // A successful reply hides the empty layout and shows the list.
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else if (!refresh) {
                    page--;
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Same rollback when the request fails at the network level; a failed refresh
                // keeps page at 1.
                if (!refresh) page--;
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
