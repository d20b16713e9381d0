/*
 * Shows the URL from the intent in a web view with a title bar, back navigation through page
 * history, and a text size the user changes with a two-finger pinch. The touch listener tracks the
 * finger count and pinch distance, zoom moves size within 0 to 4, and setSize maps that step to a
 * WebSettings text size. size is read from the "paper" preferences at start (default 2) and
 * written back in onDestroy. The page is loaded in initWidget and again on each resume.
 */
package com.aldavex.hbgk.module.paper.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.ui.webview.UIWebView;

public class GoBackWebviewActivity extends BaseActivity {

    @BindView(id = R.id.webview)
    private UIWebView webView;

    private String url;
    private String title;
    /**
     * Finger distance when the second finger went down or at the last zoom step; the baseline for
     * the next step.
     */
    private float oldDist;

    /**
     * Number of fingers currently down, as counted by the touch listener.
     */
    private int mode = 0;
    /**
     * Set when the first finger goes down and cleared after each zoom step, so one pinch changes
     * the size by at most one step until all fingers lift and touch again.
     */
    private boolean touch = false;
    /**
     * Text size step from 0 to 4, where 2 is NORMAL.
     */
    private int size;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        // Pages are always fetched from the network, and the text size comes from setSize rather
        // than built-in zoom.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        // 不支持缩放
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(new MyWebClient());
        // The hardware back key goes back in page history when it can; otherwise it returns false
        // so the activity handles it.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        handled = true;
                    }
                }
                return handled;
            }
        });
        size = getSharedPreferences("paper",MODE_PRIVATE).getInt("size",2);
        setSize(size);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index, so secondary-finger events match
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = 1;
                        touch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        touch = false;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        mode += 1;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        mode -= 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A step needs two or more fingers, an unspent gesture and a change of
                        // more than 200 px from oldDist; with oldDist 300, a newDist of 520 steps
                        // up, 90 steps down and 400 does nothing.
                        if (mode >= 2) {
                            if(touch) {
                                float newDist = spacing(event);
                                if (newDist > oldDist + 200) {
                                    zoom(true);
                                    oldDist = newDist;
                                }
                                if (newDist < oldDist - 200) {
                                    zoom(false);
                                    oldDist = newDist;
                                }
                            }
                        }
                        break;
                }



                // Returning false lets the WebView still scroll and handle the touch itself.
                return false;
            }
        });

    }

    private void zoom(boolean zoomIn) {
        if(zoomIn){
            // At 4, or at 0 below, the size stays where it is and a toast reports the limit.
            if(size != 4){
                size++;
                setSize(size);
            }else {
                toastShow(this,"字体已经最大",Toast.LENGTH_SHORT);
            }
        }else {
            if(size != 0) {
                size--;
                setSize(size);
            }else {
                toastShow(this,"字体已经最小",Toast.LENGTH_SHORT);
            }
        }
        // Spends the gesture so the same pinch cannot step again.
        touch = false;
    }


    /**
     * Straight-line distance between the first two pointers; it is only called while at least two
     * fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setSize(int size){
        // A value outside 0 to 4 leaves the text size as it was.
        switch (size) {
            case 0:
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                break;
            case 1:
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 2:
                webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 3:
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 4:
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                break;
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText(title);
        webView.loadUrl(url);

    }

    @Override
    protected void onBackClick() {
        // The title bar back button mirrors the hardware back key and finishes once no history
        // remains.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with "http", which includes https, load in this same view; other
            // schemes are consumed without being opened, because returning true stops the default
            // handling.
            if (url.startsWith("http")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error shows a toast.
            toastShow(GoBackWebviewActivity.this,"同步失败，请稍候再试",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, which loads the intent URL again, returning to this screen
        // always shows the starting page.
        webView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Saves the last text size for the next opening.
        getSharedPreferences("paper",MODE_PRIVATE).edit().putInt("size",size).commit();
        super.onDestroy();

    }

}
