/*
 * Shows one news article in a WebView and adds a bottom bar for commenting, liking, sharing and
 * opening the comment list. The article address is built from the id of the News object passed in
 * the intent, and the page is loaded again on every onResume. Text size is an index from 0 to 4,
 * saved as "size" in the "news" shared preferences. The size popup or a two-finger pinch changes
 * it, and setSize maps it onto WebView text sizes. The "size_show" and "out_show" broadcasts open
 * the size popup or the offline-save prompt, and the like and login-check requests broadcast
 * "refresh_newslist" when they succeed. All requests share the one mParam map, and each request
 * clears it first.
 */
package com.aldavex.hbgk.module.news.acitivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.webview.UIWebView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.news.entity.CollectResponse;
import com.aldavex.hbgk.module.news.entity.CommentResult;
import com.aldavex.hbgk.module.news.widget.NewsCommentPopupWindow;
import com.aldavex.hbgk.module.news.widget.NewsSizePopupWindow;
import com.aldavex.hbgk.module.news.widget.SharePopupWindow;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle hooks from the base class fill the fields here, and initWidget uses views and data
 * that initData sets up first.
 */
public class NewsDetailActivity extends BaseActivity {
    @BindView(id = R.id.webview)
    private UIWebView webView;
    /**
     * Detail page address, built in initData and loaded in onResume.
     */
    private String url;
    private int newsId;
    private News news;
    /**
     * Taken from the "out" intent extra and false when absent. When true, the comment bar is
     * hidden, no menu icon is shown, and the WebView loads from cache before the network.
     */
    private boolean out;
    @BindView(id = R.id.news_commentline)
    private LinearLayout commentline;
    @BindView(click = true, id = R.id.news_root)
    private LinearLayout lyt_newsroot;
    @BindView(id = R.id.line)
    private FrameLayout line;
    private LinearLayout lyt_comment, lyt_praise;
    private EditText edit_message;
    private TextView tv_cNum, tv_pNum;
    private ImageView iv_share, iv_praise;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Holds request parameters for all four requests. Each request method clears it before filling
     * it, so keys from an earlier request do not carry over.
     */
    private Map<String, String> mParam;
    private NewsSizePopupWindow newsSizePopupWindow;
    private SharePopupWindow sharePopupWindow;
    private User user;
    private NewsCommentPopupWindow popupWindow;
    private Handler handler;
    private MyPopurWindow popurWindow;
    private DBHelper dbHelper;
    private InputMethodManager inputManager;
    /**
     * Scratch copy of the like count, parsed from news.getLikes() when a like request succeeds.
     */
    private int praise;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_newsdetail);
    }

    @Override
    public void initData() {
        super.initData();
        // An empty sid on this user means nobody is logged in, and the comment and like actions
        // send the user to login in that case. The user is read again after login returns.
        user = UserKeeper.readUser(this);
        dbHelper = DBHelper.getInstance(this);
        // findView must run here, before initWidget, because initWidget writes to the counters and
        // praise icon it looks up.
        findView();
        handler = new Handler();
        out = getIntent().getBooleanExtra("out", false);
        // The "news" extra is required: with no extras, getExtras() returns null, and a null news
        // fails at getId() on the next line.
        news = (News) getIntent().getExtras().getSerializable("news");
        // The long id is narrowed to int, so for example 42L becomes 42. The int is used in the
        // URL and in the request parameters.
        newsId = (int) news.getId().longValue();
        // For newsId 42, this gives Link.NewsWebDetailLink followed by "?newsId=42".
        url = Link.NewsWebDetailLink + "?newsId=" + newsId;
        mParam = new HashMap<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("size_show");
        filter.addAction("out_show");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(popshowReceiver, filter);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        if (out) {
            commentline.setVisibility(View.GONE);
        } else {
            showMenu(R.mipmap.img_more);
        }
        newsSizePopupWindow = new NewsSizePopupWindow(NewsDetailActivity.this, webView, url);
        sharePopupWindow = new SharePopupWindow(NewsDetailActivity.this, news);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharePopupWindow.backgroundAlpha(1f);
            }
        });
        newsSizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                newsSizePopupWindow.backgroundAlpha(1f);
                // Copies the size picked in the popup back into the size field, so a later pinch
                // steps from that value, and saves it right away.
                size = newsSizePopupWindow.getSize();
                getSharedPreferences("news", MODE_PRIVATE)
                        .edit().putInt("size", newsSizePopupWindow.getSize()).commit();
            }
        });
        setTitlebarText("新闻详情");
        popurWindow = new MyPopurWindow(this, MyPopurWindow.Number.TWO);
        popurWindow.setMessage("是否离线本新闻?");
        popurWindow.setButtonText("取消", "确定");
        popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
            @Override
            public void firstClick(View view) {
                popurWindow.dismiss();
            }

            @Override
            public void secondClick(View view) {
                // Saves the current news through DBHelper so it can be opened offline, then
                // confirms with a toast.
                dbHelper.addNews(news);
                popurWindow.dismiss();
                toastShow(NewsDetailActivity.this, "新闻已离线保存", Toast.LENGTH_SHORT);
            }
        });
        popurWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popurWindow.backgroundAlpha(1f);
            }
        });
        // The counts are kept as strings on News and shown as they are.
        tv_cNum.setText(news.getCommens());
        tv_pNum.setText(news.getLikes());
        // An isLike of "0" means not liked; any other value shows the praise icon as selected, and
        // a null value would throw here.
        iv_praise.setSelected(!news.getIsLike().equals("0"));
        popupWindow = new NewsCommentPopupWindow(this, news);
        // The bar is hidden when this popup opens in widgetClick. Dismissing the popup hides the
        // keyboard and brings the bar back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.getMessage().clearFocus();
                inputManager.hideSoftInputFromWindow(popupWindow.getMessage().getWindowToken(), 0);
                popupWindow.backgroundAlpha(1f);
                commentline.setVisibility(View.VISIBLE);
            }
        });
        if (out) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // The page reaches NewsJavaScriptInterface as window.newsjsinterface, so this name must
        // match the page script.
        webView.addJavascriptInterface(new NewsJavaScriptInterface(), "newsjsinterface");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database keeps its files in one directory under the app's private files.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/newscache";
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.setWebViewClient(new MyWebClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // The back key first steps back through the WebView history. It returns false when there
        // is no history, so the activity handles back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Falls back to 2, which is NORMAL in setSize, when no size has been stored.
        size = getSharedPreferences("news", MODE_PRIVATE).getInt("size", 2);
        setSize(size);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index bits, so second-finger events arrive as
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP. mode counts the fingers down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mode = 1;
                        touch = true;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The distance when the second finger lands is the baseline for the pinch.
                        oldDist = spacing(event);
                        mode += 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // zoom clears touch, and only ACTION_DOWN sets it again, so one gesture
                        // changes the size by at most one step. For example, fingers 300 px apart
                        // spread to 520 px: 520 > 500 gives zoom(true), and further spreading is
                        // ignored until every finger lifts.
                        if (mode >= 2 && touch) {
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
                        break;

                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        touch = false;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        mode -= 1;
                        break;
                }
                // Returning false lets the WebView still scroll and handle taps.
                return false;
            }
        });
    }

    private float oldDist;                  //放大缩小
    private int mode = 0;
    /**
     * Text size index: 0 is smallest and 4 is largest.
     */
    private int size;
    private boolean touch = false;          //放慢处理到滑动

    /**
     * Moves the size one step and stops at 0 and 4, where it shows a toast instead. It then syncs
     * the popup, so the size saved in onDestroy matches.
     */
    private void zoom(boolean zoom) {
        if (zoom) {
            if (size != 4) {
                size++;
                setSize(size);
            } else {
                toastShow(this, "字体已经最大", Toast.LENGTH_SHORT);
            }
        } else {
            if (size != 0) {
                size--;
                setSize(size);
            } else {
                toastShow(this, "字体已经最小", Toast.LENGTH_SHORT);
            }
        }
        newsSizePopupWindow.setSize(size);
        touch = false;
    }

    /**
     * 计算触碰点距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1. It is only called from ACTION_POINTER_DOWN, and from ACTION_MOVE
        // when mode is at least 2.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance: for dx 3 and dy 4, this returns 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Values outside 0 to 4 fall to default and leave the current WebView text size unchanged.
     */
    public void setSize(int size) {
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
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onMenuClick() {
        // The menu opens the share popup with setDisLine(true), while the share icon in
        // widgetClick passes false.
        sharePopupWindow.setDisLine(true);
        sharePopupWindow.show(findViewById(R.id.news_root));
    }

    @Override
    protected void onDestroy() {
        // Saves the popup's size, which the popup dismiss listener and zoom keep equal to the size
        // field.
        getSharedPreferences("news", MODE_PRIVATE)
                .edit().putInt("size", newsSizePopupWindow.getSize()).commit();
        unregisterReceiver(popshowReceiver);
        super.onDestroy();
    }

    /**
     * Looks up the bottom-bar views inside commentline and registers the activity as their touch
     * listener. It also turns the keyboard action into send, which posts the comment.
     */
    private void findView() {
        lyt_comment = (LinearLayout) commentline.findViewById(R.id.line_comment);
        lyt_praise = (LinearLayout) commentline.findViewById(R.id.line_praise);
        edit_message = (EditText) commentline.findViewById(R.id.line_message);
        tv_cNum = (TextView) commentline.findViewById(R.id.line_txt_commen);
        tv_pNum = (TextView) commentline.findViewById(R.id.line_txt_praise);
        iv_share = (ImageView) commentline.findViewById(R.id.line_share);
        iv_praise = (ImageView) commentline.findViewById(R.id.line_img_praise);
        inputManager = (InputMethodManager) edit_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        edit_message.setOnTouchListener(this);
        edit_message.setImeOptions(EditorInfo.IME_ACTION_SEND);
        edit_message.setInputType(InputType.TYPE_CLASS_TEXT);
        lyt_comment.setOnTouchListener(this);
        lyt_praise.setOnTouchListener(this);
        iv_share.setOnTouchListener(this);
        edit_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postCommentRequest();
                }
                // Returning false leaves the keyboard's default action handling in place after the
                // comment is posted.
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.news_root:
                // Tapping the page root drops focus from the message box and hides the keyboard.
                if (edit_message.hasFocus()) {
                    edit_message.clearFocus();
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case R.id.line_message:
                // Opens the comment popup and its keyboard and hides the bar. The popup dismiss
                // listener restores the bar.
                popupWindow.show(findViewById(R.id.news_root));
                popupInputMethodWindow();
                commentline.setVisibility(View.GONE);
                break;
            case R.id.line_comment:
                Intent intent = new Intent(this, CommentActivity.class);
                // CommentActivity gets the id under the lowercase key "newsid", as an int.
                intent.putExtra("newsid", newsId);
                showActivity(this, intent);

                break;
            case R.id.line_praise:
                newsLikeRequest();
                break;
            case R.id.line_share:
                sharePopupWindow.setDisLine(false);
                sharePopupWindow.show(findViewById(R.id.news_root));
                break;
            default:
        }
    }

    /**
     * Runs after login. When the collect list has entries, the first one goes to the share popup
     * and the list screen is told to refresh.
     */
    private void checkCollectRequest() {
        mParam.clear();
        String url = Link.MyCollectLink;
        mParam.put("sid", user.sid);
        mParam.put("newsId", news.getId() + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CollectResponse collectResponse = Parser.getCollectResponse(response);
                if (collectResponse.responseCode.equals("0")) {
                    if (collectResponse.data.result != null && collectResponse.data.result.size() > 0) {
                        sharePopupWindow.setNews(collectResponse.data.result.get(0));
                        Intent intent = new Intent("refresh_newslist");
                        sendBroadcast(intent);
                    }
                }
            }
        }));
    }

    private void postCommentRequest() {
        // An empty message only shows a prompt. A logged-out user is sent to login, and the result
        // comes back in onActivityResult.
        if (StringUtils.isEmpty(edit_message.getText().toString())) {
            toastShow(this, "请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.isEmpty(user.sid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
            return;
        }
        mParam.clear();
        String url = Link.PostCommentLink;
        mParam.put("body", edit_message.getText().toString());
        mParam.put("sid", user.sid);
        // The comment request sends body, sid, source "1" and newsId.
        mParam.put("source", "1");
        mParam.put("newsId", newsId + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CommentResult result = Parser.getCommentResult(response);
                if (result.responseCode.equals("0")) {
                    // Only a "0" response code clears the input. Any other code shows the server
                    // message in a toast.
                    edit_message.setText("");
                    toastShow(NewsDetailActivity.this, "发帖成功,等待审核", Toast.LENGTH_SHORT);
                    if (result.data != null && result.data.result == 1) {
                    }
                } else {
                    toastShow(NewsDetailActivity.this, result.msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Network failures show a toast, and the typed text stays in the box.
                toastShow(NewsDetailActivity.this, "发帖失败", Toast.LENGTH_SHORT);
            }
        }));
    }

    private void newsLikeRequest() {
        if (StringUtils.isEmpty(user.sid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
            return;
        }
        mParam.clear();
        String url = Link.NewsLikeLink;
        mParam.put("sid", user.sid);
        mParam.put("newsId", newsId + "");
        mParam.put("source", "1");
        // Sends "0" to remove a like when the icon is selected, and "1" to add one otherwise.
        mParam.put("isLike", iv_praise.isSelected() ? 0 + "" : 1 + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CommentResult result = Parser.getCommentResult(response);
                if (result.responseCode.equals("0")) {
                    toastShow(NewsDetailActivity.this, iv_praise.isSelected() ? "取消点赞" : "点赞成功", Toast.LENGTH_SHORT);
                    // Reads the selection from before the flip below, so the count moves the right
                    // way. With likes "10", a selected icon gives 9 and an unselected one gives
                    // 11. parseInt throws if likes is not numeric.
                    if (iv_praise.isSelected()) {
                        praise = Integer.parseInt(news.getLikes());
                        praise--;
                        tv_pNum.setText("" + praise);
                        news.setLikes("" + praise);
                    } else {
                        praise = Integer.parseInt(news.getLikes());
                        praise++;
                        tv_pNum.setText("" + praise);
                        news.setLikes("" + praise);
                    }
                    // The flip must come after the count update, because both the toast and the
                    // count read the old selection.
                    if (iv_praise.isSelected()) {
                        iv_praise.setSelected(false);
                    } else {
                        iv_praise.setSelected(true);
                    }
                    Intent intent = new Intent("refresh_newslist");
                    sendBroadcast(intent);
                } else {
                    toastShow(NewsDetailActivity.this, result.msg, Toast.LENGTH_SHORT);
                }
            }
        }));
    }

    /**
     * Runs after login. It marks the praise icon as selected exactly when the server's like list
     * for this news is non-empty, then asks the list screen to refresh.
     */
    private void checkLikeRequest() {
        mParam.clear();
        String url = Link.MyLikeLink;
        mParam.put("sid", user.sid);
        mParam.put("newsId", news.getId() + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CollectResponse collectResponse = Parser.getCollectResponse(response);
                if (collectResponse.responseCode.equals("0")) {
                    if (collectResponse.data.result != null) {
                        iv_praise.setSelected(collectResponse.data.result.size() > 0);
                        Intent intent = new Intent("refresh_newslist");
                        sendBroadcast(intent);
                    }
                }
            }
        }));
    }

    /**
     * Opens the size popup on "size_show" and the offline-save prompt on "out_show", both anchored
     * at the page root.
     */
    private BroadcastReceiver popshowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("size_show")) {
                newsSizePopupWindow.show(findViewById(R.id.news_root));
            } else if (intent.getAction().equals("out_show")) {
                popurWindow.show(findViewById(R.id.news_root));
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Reloads the page and closes the size and share popups when the activity leaves the
        // foreground.
        webView.reload();
        if (newsSizePopupWindow != null) {
            newsSizePopupWindow.dismiss();
        }
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the detail URL every time the activity resumes, including after returning from
        // login or the comment list.
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from login rereads the user and refreshes the collect and like
        // state.
        if (requestCode == StaticNumber.LOGINREQUEST && resultCode == RESULT_OK) {
            user = UserKeeper.readUser(this);
            checkCollectRequest();
            checkLikeRequest();
        }
    }

    final class NewsJavaScriptInterface {
        @JavascriptInterface
        public void hide() {      //在js中调用window.newsjsinterface.hide()便会触发此方法
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideTitlebar();
                    commentline.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void show() {      //在js中调用window.newsjsinterface.show()便会触发此方法
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTitlebar();
                    commentline.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returning true after loadUrl keeps every followed link inside this WebView instead of
     * handing it to another app.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any page load error shows a retry toast.
            toastShow(NewsDetailActivity.this, "同步失败，请稍候再试", Toast.LENGTH_SHORT);
        }
    }

    private void popupInputMethodWindow() {
        // A zero delay still queues the runnable behind the current message, so the keyboard is
        // toggled after popupWindow.show has run in widgetClick.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the shared inputManager with one from the popup's message view, which
                // the popup dismiss listener then uses to hide the keyboard.
                inputManager = (InputMethodManager) popupWindow.getMessage().getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }
}
