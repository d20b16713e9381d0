/*
 * Shows the notices of one type stored in the local database, refreshes them from the server, and
 * opens a notice's detail page in a web view. initData reads the type argument and loads the
 * cached rows into noticeList. initWidget binds that list to the adapter and starts a request. A
 * successful response, a failed one, and a return from a screen started with NOTICEREQUEST each
 * reload noticeList from the database and notify the adapter, so server data reaches the screen
 * only after it is written to the database.
 */
package com.aldavex.hbgk.module.notice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.aldavex.greendao.Notice;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.notice.entity.NoticeResponse;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息推送  类型,标题,内容等
 * 
 */
public class NoticeListFragment extends KJFragment {

    /**
     * Set in inflaterView and used as the context by later calls, so inflaterView has to run
     * before initData.
     */
    private Activity mActivity;
    @BindView(id = R.id.listview)
    private ListView listView;

    /**
     * Backs the adapter, which holds this same reference, so it is always cleared and refilled in
     * place rather than replaced.
     */
    private List<Notice> noticeList;//先在数据库中获取、判断，请求（记录sid）;
    private DBHelper dbHelper;
    private KJAdapter<Notice> adapter;

    private User user;

    private Map<String, String> mParam;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Notice type this screen filters by; it stays 1 unless the "type" argument overrides it.
     */
    private int type = 1 ;
    /**
     * Moved by getNoticeRequest but not sent in the request parameters.
     */
    private int page = 1;

    /**
     * Keeps type in the arguments bundle so it survives fragment recreation; initData reads it
     * back.
     */
    public static NoticeListFragment newInstance(int type) {
        NoticeListFragment f = new NoticeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        mActivity = getActivity();
        return LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_listview, null);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (args != null) {
            // The value is cast to Integer and unboxed, so an argument stored under "type" as
            // another type throws here.
            type = (Integer) args.get("type");
        }
        dbHelper = DBHelper.getInstance(mActivity);
        noticeList = new ArrayList<Notice>(dbHelper.getNoticeListById(type));// greenDAO 的空结果不可改

        mParam = new HashMap<String, String>();
        // Read once here; getNoticeRequest dereferences user.sid, so this must yield a User
        // object.
        user = UserKeeper.readUser(mActivity);

    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        adapter = new KJAdapter<Notice>(listView, noticeList,
                R.layout.item_notice) {
            @Override
            public void convert(AdapterHolder helper, Notice item,
                                boolean isScrolling) {
                helper.setText(R.id.notice_title, item.getTitle());
                helper.setText(R.id.notice_time, TimeUtil.getYMD(item.getTime()));
                // An unread notice (read == 0) shows the marker; any other value hides it with
                // INVISIBLE, so the row layout keeps its space.
                helper.getView(R.id.notice_read).setVisibility(item.getRead()==0?View.VISIBLE:View.INVISIBLE);

            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap marks the notice read both in memory and in the database, then
                // redraws so the marker is gone before the detail page opens.
                if(noticeList.get(position).getRead() == 0){
                    noticeList.get(position).setRead(1);
                    dbHelper.updataNotice(noticeList.get(position));
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(mActivity, GoBackWebviewActivity.class);
                // The detail page is addressed by notice id as a messageId query parameter, for
                // example id 42 gives NoticeDetailLink?messageId=42.
                intent.putExtra("url", Link.NoticeDetailLink + "?messageId="+noticeList.get(position).getId());
                intent.putExtra("title", "通知");
                showActivity(mActivity, intent);
            }
        });
        // The cached rows are already showing while this first request runs.
        getNoticeRequest(true);
    }

    /**
     * refresh true resets page to 1; false advances it by one, for example from 1 to 2.
     */
    private void getNoticeRequest(boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page = page + 1;
        }

        // The map is reused across requests, so it is cleared to drop a sid left over from an
        // earlier call.
        mParam.clear();

        String url = Link.NoticeListLink;

        // sid is sent only when the user has one, while type is always sent.
        if(!StringUtils.isEmpty(user.sid)){
            mParam.put("sid", user.sid);
        }
        mParam.put("type",""+type);
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {

            @Override
            public void onSuccess(String t) {
                NoticeResponse noticeResponse = Parser.getNoticeResponse(t);
                // Snapshot of the stored rows taken before the update, so their read flags can be
                // carried over.
                List<Notice> notices = dbHelper.getNoticeListById(type);
                if(noticeResponse.responseCode.equals("0")){
                    if(!noticeList.contains(noticeResponse.data)){
                        // Each incoming notice gets this screen's type and, when equals() matches
                        // a stored notice, that notice's read flag, so a refresh does not turn
                        // read notices back to unread.
                        for(Notice n : noticeResponse.data) {
                            n.setType(type);
                            for (int i=0;i<notices.size();i++){
                                if(notices.get(i).equals(n)){
                                    n.setRead(notices.get(i).getRead());
                                }
                            }
                        }
                    }
                    // Only a responseCode of "0" writes to the database; any other code goes
                    // straight to the reload with the stored rows unchanged.
                    dbHelper.updataNoticeList(noticeResponse.data);
                }

                // Reloads from the database instead of using the response directly, so the list
                // shows what getNoticeListById returns.
                noticeList.clear();
                noticeList.addAll(dbHelper.getNoticeListById(type));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                // On a network error the stored rows are shown again.
                noticeList.clear();
                noticeList.addAll(dbHelper.getNoticeListById(type));
                adapter.notifyDataSetChanged();
            }
        }));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks up read flags that the started screen may have changed.
        if(requestCode == StaticNumber.NOTICEREQUEST){
            noticeList.clear();
            noticeList.addAll(dbHelper.getNoticeListById(type));
            adapter.notifyDataSetChanged();
        }
    }
}
