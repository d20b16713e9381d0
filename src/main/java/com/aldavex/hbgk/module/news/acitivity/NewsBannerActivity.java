/*
 * Shows one news item as a swipeable image gallery, with the title, a page counter and a summary
 * for each image, above a bottom bar for comments, likes and sharing. initData reads the News from
 * the intent and the "out" flag. In offline mode the images come from DBHelper and the bar is
 * hidden; otherwise initWidget asks the server for the image list and setViewPager builds the
 * pages once it arrives. Broadcasts "size_show" and "out_show" open the text-size popup and the
 * save-offline prompt, and the chosen size is kept in the "news" preferences under "size". All
 * requests share mParam, which each one clears and refills before queuing.
 */
package com.aldavex.hbgk.module.news.acitivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldavex.greendao.BannerNews;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.imageview.AutoAdjustHeightNetworkImageView;
import com.aldavex.hbgk.common.ui.viewpager.AutoScrollViewPager;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.news.adapter.NewsBannerAdapter;
import com.aldavex.hbgk.module.news.entity.CollectResponse;
import com.aldavex.hbgk.module.news.entity.CommentResult;
import com.aldavex.hbgk.module.news.entity.NewsBannerResponse;
import com.aldavex.hbgk.module.news.widget.NewsCommentPopupWindow;
import com.aldavex.hbgk.module.news.widget.NewsSizePopupWindow;
import com.aldavex.hbgk.module.news.widget.SharePopupWindow;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsBannerActivity extends BaseActivity {

    /**
     * Request queue instance that every network call in this activity is added to.
     */
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Pages shown by the pager. setViewPager appends one inflated image page per banner, or a
     * single default image when there are none.
     */
    private List<View> pagers;
    /**
     * Parameter map shared by all four requests. Each request clears it and fills it again just
     * before building its request.
     */
    private Map<String, String> mParam;
    private NewsBannerAdapter adapter;
    /**
     * News passed in the "news" extra. A successful like toggle updates its like count locally.
     */
    private News news;
    private DBHelper dbHelper;
    private InputMethodManager inputManager;//输入框管理
    @BindView(id = R.id.news_content)
    private TextView tv_content;
    @BindView(id = R.id.news_title)
    private TextView tv_title;
    @BindView(id = R.id.news_page)
    private TextView tv_page;
    @BindView(id = R.id.viewpager)
    private AutoScrollViewPager viewPager;
    /**
     * Banner images for this news. Offline they are read from the database. Online the list starts
     * empty and getNewsBannerRequest appends to it. The save-offline button writes whatever this
     * list holds at that moment.
     */
    private List<BannerNews> bannerList;
    private NewsSizePopupWindow newsSizePopupWindow;
    private SharePopupWindow sharePopupWindow;
    private NewsCommentPopupWindow popupWindow;
    private LinearLayout lyt_comment;
    private LinearLayout lyt_praise;
    private EditText edit_message;
    private TextView tv_cNum;
    private TextView tv_pNum;
    private ImageView iv_share;
    private ImageView iv_praise;
    private User user;
    private MyPopurWindow popurWindow;//离线下载
    /**
     * Taken from the "out" extra and false by default. It decides whether content comes from local
     * storage and whether the comment bar is shown.
     */
    private boolean out;//是否离线阅读
    /**
     * News id narrowed to int, used in the comment and like parameters and in the CommentActivity
     * extra.
     */
    private int newsId;
    /**
     * Scratch value for the like count while it is adjusted after a like request.
     */
    private int praise;
    private Handler handler;

    @BindView(id = R.id.news_commentline)
    private LinearLayout commentline;

    @BindView(click = true, id = R.id.news_root)
    private LinearLayout lyt_newsroot;

    @BindView(id = R.id.line)
    private FrameLayout line;

    /**
     * Text size index in the range 0–4 understood by setSize. It is read from preferences with a
     * default of 2.
     */
    private int size;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_newsbanner);
    }


    @Override
    public void initData() {
        super.initData();
        dbHelper = DBHelper.getInstance(this);
        user = UserKeeper.readUser(this);
        // findView looks up children of commentline, so it has to run after super.initData, where
        // the bound views are expected to be ready.
        findView();
        handler = new Handler();
        out = getIntent().getBooleanExtra("out", false);
        // getExtras() is dereferenced directly, so the starting intent must carry a serializable
        // "news" extra.
        news = (News) getIntent().getExtras().getSerializable("news");
        // The long id is cast to int, so only its low 32 bits are kept.
        newsId = (int) news.getId().longValue();
        mParam = new HashMap<>();
        pagers = new ArrayList<>();
        if (out) {
            // Offline mode loads the images previously saved for this news id.
            bannerList = dbHelper.getBannerNewslById(news.getId());
        } else {
            bannerList = new ArrayList<>();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("size_show");
        filter.addAction("out_show");
        // Registered here and unregistered in onDestroy. This pairs the popup broadcasts with the
        // activity's lifetime.
        this.registerReceiver(popshowReceiver, filter);
    }

    @Override
    public void initWidget() {
        // Relies on news, out, bannerList and the bar views already set up by initData.
        super.initWidget();
        // 返回键
        showBack();
        // 标题栏背景颜色
        setTitlebarBgColor(R.color.transparent);
        hideLine();
        if (out) {
            // Offline there is no comment bar and no menu button. Sharing, liking and commenting
            // are unavailable from this screen.
            commentline.setVisibility(View.GONE);
        } else {
            // 菜单键
            showMenu(R.mipmap.img_more);
        }
        // 隐藏分割线
        hideLine();
        // The adapter wraps the still-empty pagers list. setViewPager fills that same list before
        // it attaches the adapter.
        adapter = new NewsBannerAdapter(pagers);
        newsSizePopupWindow = new NewsSizePopupWindow(this, tv_title, tv_page, tv_content);
        sharePopupWindow = new SharePopupWindow(this, news);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharePopupWindow.backgroundAlpha(1.0f);
            }
        });
        // Closing the size popup restores the dimmed background and stores the chosen size right
        // away. commit() writes synchronously.
        newsSizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                newsSizePopupWindow.backgroundAlpha(1.0f);
                getSharedPreferences("news", MODE_PRIVATE).edit().putInt("size", newsSizePopupWindow.getSize()).commit();
            }
        });
        popurWindow = new MyPopurWindow(this, MyPopurWindow.Number.TWO);
        popurWindow.setMessage("是否离线本新闻?");
        popurWindow.setButtonText("取消", "确定");
        // The first button only closes the prompt. The second saves the news and its current image
        // list so the offline path in initData can read them back.
        popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
            @Override
            public void firstClick(View v) {
                popurWindow.dismiss();
                popurWindow.backgroundAlpha(1f);
            }

            @Override
            public void secondClick(View v) {
                dbHelper.addNews(news);  //保存新闻
                dbHelper.insertBannerNewsList(bannerList);  //保存新闻图片列表
                popurWindow.dismiss();
                popurWindow.backgroundAlpha(1f);
                toastShow(NewsBannerActivity.this, "新闻已离线保存", Toast.LENGTH_SHORT);
            }
        });
        popurWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popurWindow.backgroundAlpha(1f);
            }
        });
        tv_cNum.setText(news.getCommens());
        tv_pNum.setText(news.getLikes());
        // An isLike of "0" means not liked. Any other value shows the praise icon as selected.
        iv_praise.setSelected(!news.getIsLike().equals("0"));
        popupWindow = new NewsCommentPopupWindow(this, news);
        // Closing the comment popup hides the keyboard and brings back the bottom bar that
        // widgetClick hid when the popup opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.getMessage().clearFocus();
                inputManager.hideSoftInputFromWindow(popupWindow.getMessage().getWindowToken(), 0);
                popupWindow.backgroundAlpha(1f);
                commentline.setVisibility(View.VISIBLE);
            }
        });
        // Offline the pager is built at once from stored data. Online it is built in the success
        // callback of getNewsBannerRequest.
        if (out) {
            setViewPager(bannerList);
        } else {
            //联网加载
            getNewsBannerRequest();
        }
        // Size 2 is used when nothing has been saved yet, which gives 18/18/14 sp in setSize.
        size = getSharedPreferences("news", MODE_PRIVATE).getInt("size", 2);
        setSize(size);
        edit_message.clearFocus();
        commentline.clearFocus();
    }

    /**
     * Maps an index to sp sizes. Title and page counter share one size and the summary is 4 sp
     * smaller, so index 3 gives 20, 20 and 16 sp. An index outside 0–4 leaves the current sizes
     * unchanged.
     */
    public void setSize(int size) {
        switch (size) {
            case 0:
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            case 1:
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;
            case 2:
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 3:
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv_page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                break;
            case 4:
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                tv_page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
        }
    }


    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onMenuClick() {
        // The menu button passes true to setDisLine and the bar's share icon passes false.
        // Otherwise both open the same share popup anchored on the root view.
        sharePopupWindow.setDisLine(true);
        sharePopupWindow.show(findViewById(R.id.news_root));
    }

    @Override
    protected void onDestroy() {
        // Saves the size again, so a size is stored even if the activity closes without the
        // dismiss listener having run.
        getSharedPreferences("news", MODE_PRIVATE).edit().putInt("size", newsSizePopupWindow.getSize()).commit();
        unregisterReceiver(popshowReceiver);
        super.onDestroy();
    }

    private void findView() {
        // All bottom-bar controls are children of commentline, so they are looked up inside it
        // rather than in the whole window.
        lyt_comment = (LinearLayout) commentline.findViewById(R.id.line_comment);
        lyt_praise = (LinearLayout) commentline.findViewById(R.id.line_praise);
        edit_message = (EditText) commentline.findViewById(R.id.line_message);
        tv_cNum = (TextView) commentline.findViewById(R.id.line_txt_commen);
        tv_pNum = (TextView) commentline.findViewById(R.id.line_txt_praise);
        iv_share = (ImageView) commentline.findViewById(R.id.line_share);
        iv_praise = (ImageView) commentline.findViewById(R.id.line_img_praise);
        inputManager = (InputMethodManager) edit_message.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard to be hidden so the message field does not start with it open.
        inputManager.hideSoftInputFromWindow(edit_message.getWindowToken(), 0);
        // The activity itself is set as the touch listener for the message field and the bar
        // controls.
        edit_message.setOnTouchListener(this);
        edit_message.setImeOptions(EditorInfo.IME_ACTION_SEND);
        edit_message.setInputType(InputType.TYPE_CLASS_TEXT);
        lyt_comment.setOnTouchListener(this);
        lyt_praise.setOnTouchListener(this);
        iv_share.setOnTouchListener(this);
        // The keyboard's send action posts the comment. Returning false leaves the event to any
        // further default handling.
        edit_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postCommentRequest();
                }
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Tapping the content area only clears the message field's focus and hides the
            // keyboard when the field currently has focus.
            case R.id.news_root:
                if (edit_message.hasFocus()) {
                    edit_message.clearFocus();
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.line_message:
                // The bar's message field is not typed into directly. Tapping it opens the comment
                // popup, raises the keyboard and hides the bar until the popup is dismissed.
                popupWindow.show(findViewById(R.id.news_root));
                popupInputMethodWindow();
                commentline.setVisibility(View.GONE);
                break;
            case R.id.line_comment:
                Intent intent = new Intent(this, CommentActivity.class);
                // Passes the int id under "newsid" so CommentActivity can load this news item's
                // comments.
                intent.putExtra("newsid", newsId);
                showActivity(this, intent);
                break;
            case R.id.line_praise:
                // newsLikeRequest handles the login check and the like toggle.
                newsLikeRequest();
                break;
            case R.id.line_share:
                sharePopupWindow.setDisLine(false);
                sharePopupWindow.show(findViewById(R.id.news_root));
                break;
        }
    }

    /**
     * Runs after a successful login. It asks for this user's collect record for the news. On code
     * "0" with a non-null result, it gives the first entry to the share popup and broadcasts
     * "refresh_newslist".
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
                    if (collectResponse.data.result != null) {
                        sharePopupWindow.setNews(collectResponse.data.result.get(0));
                        Intent intent = new Intent("refresh_newslist");
                        sendBroadcast(intent);
                    }
                }
            }
        }));

    }

    /**
     * Builds one page per banner, shows the title, starts the counter at the first page, attaches
     * the adapter and keeps the summary and counter in step with swiping.
     */
    private void setViewPager(final List<BannerNews> bannerList) {
        if (bannerList.size() > 0) {
            for (int i = 0; i < bannerList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.news_banner, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.news_banner);
                // Each banner image is loaded asynchronously with Glide, which caches the
                // transformed result on disk.
                Glide.with(this).load(bannerList.get(i).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
                pagers.add(view);
            }
        } else {
            // With no banners a single default image is the only page.
            AutoAdjustHeightNetworkImageView ivs = new AutoAdjustHeightNetworkImageView(this);
            ivs.setImageResource(R.mipmap.banner_defult);
            pagers.add(ivs);
        }
        tv_title.setText(news.getTitle());

        // The counter's denominator is the banner count. Three images show "1/3", and no images
        // show "1/0".
        tv_page.setText("1" + "/" + bannerList.size());

        // 没有图片时只显示默认图,无摘要
        if (bannerList.size() > 0) {
            tv_content.setText(bannerList.get(0).getSummary());
        }

        // The adapter is attached only after pagers is filled, so the pager sees the full page
        // list.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is taken modulo the page count before indexing the banners. With 3
                // pages, position 5 reads the summary of banner 2.
                tv_content.setText(bannerList.get(position % pagers.size()).getSummary());
                // The counter uses the raw position plus one. Position 1 with three banners shows
                // "2/3".
                tv_page.setText(position + 1 + "/" + bannerList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An empty message gives a hint toast. A user with no session id is sent to login with
     * LOGINREQUEST. Otherwise the body, session, source "1" and news id are posted.
     */
    private void postCommentRequest() {
        if (StringUtils.isEmpty(edit_message.getText().toString())) {
            super.toastShow(this, "请输入评论内容", Toast.LENGTH_SHORT);
        } else {
            if (StringUtils.isEmpty(user.sid)) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, StaticNumber.LOGINREQUEST);
            } else {
                mParam.clear();
                String url = Link.PostCommentLink;
                mParam.put("body", edit_message.getText().toString());
                mParam.put("sid", user.sid);
                mParam.put("source", "1");
                mParam.put("newsId", newsId + "");
                asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        CommentResult result = Parser.getCommentResult(response);
                        if (result.responseCode.equals("0")) {
                            // A successful post clears the input and tells the user the post
                            // awaits approval. A non-zero code shows the server's message instead.
                            edit_message.setText("");
                            toastShow(NewsBannerActivity.this, "发帖成功,等待审核", Toast.LENGTH_SHORT);
                            if (result.data != null) {
                                if (result.data.result == 1) {
                                }
                            }
                        } else {

                            toastShow(NewsBannerActivity.this, result.msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Network or parse errors go through the base listener first, then show a
                        // generic failure toast.
                        toastShow(NewsBannerActivity.this, "发帖失败", Toast.LENGTH_SHORT);
                    }
                }));
            }
        }
    }

    /**
     * Toggles the like state. Without a session id it starts login for a result. With one, it
     * sends isLike "1" when the icon is not selected and "0" when it is.
     */
    private void newsLikeRequest() {
        if (StringUtils.isEmpty(user.sid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
        } else {
            mParam.clear();
            String url = Link.NewsLikeLink;
            mParam.put("sid", user.sid);
            mParam.put("newsId", newsId + "");
            mParam.put("source", "1");
            mParam.put("isLike", !iv_praise.isSelected() ? "1" : "0");
            asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {

                @Override
                public void onSuccess(String response) {
                    CommentResult result = Parser.getCommentResult(response);
                    if (result.responseCode.equals("0")) {
                        toastShow(NewsBannerActivity.this, iv_praise.isSelected() ? "取消点赞" : "点赞成功", Toast.LENGTH_SHORT);
                        // The icon still shows the state from before the request here. A liked
                        // news with likes "5" becomes 4, and an unliked one becomes 6. The icon
                        // flips only after the count is updated.
                        if (iv_praise.isSelected()) {//已经点赞
                            praise = Integer.parseInt(news.getLikes());
                            praise--;
                            tv_pNum.setText(praise + "");
                            news.setLikes(praise + "");
                        } else {
                            praise = Integer.parseInt(news.getLikes());
                            praise++;
                            tv_pNum.setText(praise + "");
                            news.setLikes(praise + "");
                        }
                        iv_praise.setSelected(!iv_praise.isSelected());
                        // Tells other screens, through the "refresh_newslist" broadcast, to reload
                        // their lists so the new like count shows up there.
                        Intent intent = new Intent("refresh_newslist");
                        sendBroadcast(intent);
                    } else {
                        toastShow(NewsBannerActivity.this, result.msg, Toast.LENGTH_SHORT);
                    }
                }
            }));
        }
    }

    /**
     * Runs after login. Any entries in the returned list mean the user already likes this news, so
     * the praise icon is selected. An empty list clears it.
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
     * Fetches the banner list for the news. On code "0" it appends the results to bannerList and
     * builds the pages. On any other code or an error, nothing is shown beyond the base listener's
     * handling.
     */
    private void getNewsBannerRequest() {
        mParam.clear();
        String url = Link.NewsDetailLink;
        mParam.put("newsId", news.getId() + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {

            @Override
            public void onSuccess(String response) {
                NewsBannerResponse result = Parser.getNewsBannerResponse(response);
                if (result.responseCode.equals("0")) {
                    bannerList.addAll(result.data.result);
                    setViewPager(bannerList);
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        }));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both popups are null-checked and closed when the activity loses the foreground, so they
        // do not stay anchored to a paused window.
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login that returns RESULT_OK is acted on. The user is reloaded, then the collect
        // and like state are fetched for the new session. Other results are ignored.
        if (requestCode == StaticNumber.LOGINREQUEST) {
            switch (resultCode) {
                case RESULT_OK:
                    user = UserKeeper.readUser(this);
                    checkCollectRequest();
                    checkLikeRequest();
                    break;
            }
        }
    }

    //------------------------------------广播接收器----------------------------------------
    private BroadcastReceiver popshowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "size_show" opens the text-size popup and "out_show" opens the save-offline prompt.
            // Both are anchored on the root view.
            if (intent.getAction().equals("size_show")) {
                newsSizePopupWindow.show(findViewById(R.id.news_root));
            } else if (intent.getAction().equals("out_show")) {
                popurWindow.show(findViewById(R.id.news_root));
            }
        }
    };

    /**
     * Posted with zero delay, the keyboard toggle runs after the current message has finished,
     * which is after the comment popup has been shown. The InputMethodManager field is replaced
     * with one taken from the popup's message field context.
     */
    private void popupInputMethodWindow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputManager = (InputMethodManager) popupWindow.getMessage().getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }
}
