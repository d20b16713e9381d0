/*
 * Shows every page of one newspaper issue as a swipeable web view. newInstance stores the issue
 * date in the arguments, initData reads it back, and initWidget creates the adapter and sends the
 * page request with that date as publishDate. A reply with code "0" is appended to dateList.
 * setViewPager then builds one WebView page per entry into pagers and attaches the adapter, which
 * serves those same views. Links tapped inside a page are not followed in place but opened in
 * GoBackWebviewActivity.
 */
package com.aldavex.hbgk.module.paper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.webview.UIWebView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.paper.entity.PaperDate;
import com.aldavex.hbgk.module.paper.entity.PaperDateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDateFragment extends KJFragment {
    @BindView(id = R.id.viewpager)
    private ViewPager viewPager;
    /**
     * Host activity, kept for inflating views, building intents and showing toasts from callbacks.
     */
    private Activity activity;
    private BannerPagerAdapter adapter;
    /**
     * Page views built by setViewPager; the adapter reads this list directly, so its size is the
     * pager's item count.
     */
    private List<View> pagers;
    private Map<String, String> mParam;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    private List<PaperDate> dateList;
    /**
     * Issue date sent as publishDate; stays empty when the fragment has no arguments.
     */
    private String date = ""; //时间

    /**
     * Creates the fragment with the issue date in its arguments bundle under "date", which
     * initData reads back.
     */
    public static PaperDateFragment newInstance(String date) {
        PaperDateFragment p = new PaperDateFragment();
        Bundle b = new Bundle();
        b.putSerializable("date", date);
        p.setArguments(b);
        return p;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return LayoutInflater.from(activity).inflate(
                R.layout.fragment_paperday, null);
    }


    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (args != null) {
            date = (String) args.get("date");
        }
        pagers = new ArrayList<View>();
        mParam = new HashMap<>();
        dateList = new ArrayList<PaperDate>();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The adapter has to exist before the request goes out, because the success callback
        // attaches and notifies it.
        adapter = new BannerPagerAdapter();
        getPagerDateBannerRequest();
    }

    /**
     * Inflates one page view per entry, sets up its WebView, loads the entry's pageUrl and appends
     * the view to pagers. The adapter is attached even when the list is empty, giving a pager with
     * no items.
     */
    private void setViewPager(List<PaperDate> dateList) {
        if (dateList.size() > 0) {
            for (int i = 0; i < dateList.size(); i++) {

                View view = LayoutInflater.from(activity).inflate(R.layout.view_paperdate, null);
                final UIWebView webView = (UIWebView) view.findViewById(R.id.webview);
                // No cache, so each load fetches the page from the network; JavaScript is enabled
                // and zooming is disabled.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(false);
                webView.getSettings().setSupportZoom(false);
                webView.setWebViewClient(new MyWebClient());
                // The back key first steps back in this page's history; returning false when there
                // is none lets the back press reach the activity.
                webView.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键时的操作
                                webView.goBack(); // 后退
                                return true; // 已处理
                            }
                        }
                        return false;
                    }
                });
                // A long press also steps back in the page history, and is left unhandled when
                // there is nothing to go back to.
                webView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (webView.canGoBack()) { // 长按时后退
                            webView.goBack(); // 后退
                            return true; // 已处理
                        }
                        return false;
                    }
                });
                webView.loadUrl(dateList.get(i).pageUrl);
                pagers.add(view);
            }
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * 获取当期版面列表
     */
    private void getPagerDateBannerRequest() {
        // mParam is reused across calls, so it is cleared before the single publishDate parameter
        // is added.
        mParam.clear();
        String url = Link.PaperDateLink;
        mParam.put("publishDate", date);
        asynchttp.addRequest(new KJStringRequest(url, mParam, new Listener<String>() {

            @Override
            public void onSuccess(String response) {
                PaperDateResponse result = Parser.getPaperDateResponse(response);

                // Only code "0" counts as success; any other code leaves the pager empty with no
                // message.
                if (result.responseCode.equals("0")) {

                    // Entries are appended to dateList and the whole list is passed on, so every
                    // entry gets its own page.
                    dateList.addAll(result.data);
                    setViewPager(dateList);
                    adapter.notifyDataSetChanged(); //给adapter增加/删除数据时，需要调用此方法进行通知。adapter中getCount是总条数
                }
            }

            @Override
            public void onError(VolleyError error) {

                // Errors only go to the base listener; nothing is retried here.
                super.onError(error);
            }
        }));
    }

    /**
     * Serves the prebuilt views in pagers; no views are created or recycled here. Because getCount
     * equals pagers.size(), the position % pagers.size() lookups leave positions unchanged: with 5
     * pages, position 2 maps to index 2.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(pagers.get(position % pagers.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View v = pagers.get(position % pagers.size());
            // A view still attached to the pager is removed first, since addView throws if the
            // child already has a parent.
            if (v.getParent() != null)
                view.removeView(v);
            view.addView(v);
            pagers.get(position % pagers.size()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return pagers.get(position % pagers.size());
        }
    }


    // 网页内的链接在新的详情页中打开
    class MyWebClient extends WebViewClient {
        /**
         * Every navigation inside a page opens GoBackWebviewActivity with the URL and the title
         * "详情". Returning true keeps the WebView on its current page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(activity, GoBackWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "详情");
            showActivity(activity, intent);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Besides the default handling, each load error shows a short try-again-later toast.
            super.onReceivedError(view, errorCode, description, failingUrl);
            toastShow(activity, "同步失败，请稍候再试", Toast.LENGTH_SHORT);
        }
    }
}
