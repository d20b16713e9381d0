/*
 * Shows one video channel's items in a pull-to-refresh list, with an embedded player above it and
 * a bottom bar for comment, like and share. initData reads the stored user and the channel passed
 * in the intent, then registers a receiver. initWidget builds the player and adapter and loads
 * page 1. Each load that returns items refills newsList, chooses the current video (item 0 the
 * first time, then the same id again), updates the counters and rebuilds the share, comment and
 * download popups around it. Row taps, likes, comments and login results send further requests
 * through one shared parameter map, and several of them reload the list.
 */
package com.aldavex.hbgk.module.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.http.volley.toolbox.FileDownloader;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.aldavex.greendao.News;
import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.util.VideoDownLoader;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.news.acitivity.CommentActivity;
import com.aldavex.hbgk.module.news.entity.CollectResponse;
import com.aldavex.hbgk.module.news.entity.CommentResult;
import com.aldavex.hbgk.module.news.entity.NewsResponse;
import com.aldavex.hbgk.module.news.widget.NewsCommentPopupWindow;
import com.aldavex.hbgk.module.news.widget.SharePopupWindow;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.video.entity.VideoChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视点详情
 */

public class VideoDetailActivity extends BaseActivity {
    /**
     * Container of the player; its layout height is read once in initWidget and reused to restore
     * the portrait size.
     */
    @BindView(id = R.id.video)
    private RelativeLayout ryt_video;

    @BindView(id = R.id.video_play)
    private ImageView iv_play;

    /**
     * Area below the player; hidden in landscape so the video can fill the screen, shown again in
     * portrait.
     */
    @BindView(id = R.id.video_other)
    private RelativeLayout ryt_other;

    /**
     * Bottom bar holding the comment field, counters, praise and share controls; hidden until a
     * load returns items, and hidden while the comment popup is open.
     */
    @BindView(id = R.id.video_commentline)
    private LinearLayout commentline;

    @BindView(id = R.id.video_list)
    private XListView listView;

    /**
     * Root layout that hosts the player and anchors every popup; registered for clicks so a tap on
     * empty space drops focus and the keyboard.
     */
    @BindView(id = R.id.video_root, click = true)
    private LinearLayout lyt_videoroot;

    /**
     * One-based page index for the list request: a refresh resets it to 1, and each load-more
     * raises it by one before the request is built.
     */
    private int page = 1;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    private KJAdapter<News> adapter;
    private Handler handler;
    private User user;
    private LinearLayout lyt_comment;
    private LinearLayout lyt_praise;
    private EditText edit_message;
    private TextView tv_cNum;
    private TextView tv_pNum;
    private ImageView iv_share;
    private ImageView iv_praise;

    /* 社会分享 */
    private SharePopupWindow sharePopupWindow;
    private NewsCommentPopupWindow popupWindow;
    /**
     * True until the first load with items; that load picks the first item as the current video,
     * while later loads only re-read it by id.
     */
    private boolean first = true;
    private InputMethodManager inputManager;
    /**
     * Backing list of the adapter; list view row positions run one ahead of its indexes, as
     * onItemClick shows.
     */
    private List<News> newsList;
    private VideoChannel videoChannel;
    /**
     * Request parameter map shared by every request method; each method clears it before putting
     * its own keys.
     */
    private Map<String, String> mParam;
    /**
     * Current video, used by the counters, the popups and the like, comment and visit requests; it
     * stays null until the first load returns items.
     */
    private News news;
    /**
     * Scratch value for the like count parsed from news in the like-response handler.
     */
    private int praise;
    private PlayerView player;
    /**
     * Portrait height of the video container, saved before any rotation so onBackClick and
     * onConfigurationChanged can restore it.
     */
    private int height;
    private DBHelper dbHelper;
    /**
     * Shared download manager; its active downloads are checked before a new video download is
     * queued.
     */
    private VideoDownLoader mDownloader = VideoDownLoader.getInstance();
    /**
     * Download confirmation dialog, rebuilt for the current video on each load with items and
     * shown when an out_show broadcast arrives.
     */
    private MyPopurWindow downWindow;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_video);
    }

    /**
     * initWidget relies on the handler and videoChannel set here: the list callbacks post to the
     * handler, and every list request reads the channel's classId.
     */
    @Override
    public void initData() {
        super.initData();
        user = UserKeeper.readUser(this);
        dbHelper = DBHelper.getInstance(this);
        // Assigns the bar's controls and inputManager; every later click, counter update and
        // keyboard call depends on them.
        findView();
        handler = new Handler();
        // Throws if the starting intent carries no extras; the serializable extra under key video
        // supplies the channel.
        videoChannel = (VideoChannel) getIntent().getExtras().getSerializable("video");
        newsList = new ArrayList<News>();
        mParam = new HashMap();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_newslist");
        intentFilter.addAction("out_show");
        // Both actions reach popshowReceiver: refresh_newslist reloads the list without touching
        // the praise icon, and out_show opens the download dialog.
        registerReceiver(popshowReceiver, intentFilter);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarBgColor(R.color.transparent);
        hideLine();
        showMenu(R.mipmap.img_more);
        // Read before any rotation, so this is the portrait height used when restoring later.
        height = ryt_video.getLayoutParams().height;

        // The player is bound to the root layout. The anonymous subclass ties stream-bar
        // visibility to the duration display on each orientation toggle, and the builder chain
        // hides its back, menu, stream and rotation controls.
        player = new PlayerView(this, lyt_videoroot) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == 1);
                // When getScreenOrientation() returns 1, the stream bar is hidden and 0 is passed
                // on; any other value shows the stream bar and passes 1.
                return setProcessDurationOrientation(getScreenOrientation() == 1 ? 0 : 1);
            }

            @Override
            public PlayerView setPlaySource(String url) {
                return super.setPlaySource(url);
            }
        }.setScaleType(4)
                .hideBack(true)
                .hideMenu(true)
                .hideSteam(true)
                .hideRotation(true)
                .setNetWorkTypeTie(true);
        // Stays hidden until the first successful load with items makes it visible.
        commentline.setVisibility(View.GONE);
        adapter = new KJAdapter<News>(listView, newsList, R.layout.item_video_1p) {
            @Override
            public void convert(AdapterHolder helper, News item, boolean isScrolling) {
                // Icon URLs are comma-separated and only the first is shown; for example
                // "a.jpg,b.jpg" loads a.jpg.
                String[] url = item.getIconUrls().split(",");
                if (url.length > 0) {
                    helper.setImageByUrl(VideoDetailActivity.this, R.id.item_icon1, url[0]);
                }
                helper.setText(R.id.item_title, item.getTitle());
                helper.setText(R.id.item_brief, item.getSource());
                helper.setText(R.id.item_read, item.getHints());
                helper.setText(R.id.item_praise, item.getLikes());
            }
        };
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        // Both pull actions wait one second on the handler before requesting; refresh asks for
        // page 1 and replaces the list, while load-more asks for the next page and appends to it.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getVideoListRequest(true, 0);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getVideoListRequest(false, 0);
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from newsList indexes, so the row at position 1 is
                // newsList[0].
                news = newsList.get(position - 1);
                // sharePopupWindow already exists here, because rows only appear after a load that
                // also built it.
                sharePopupWindow.setNews(news);

                // The visit request reloads the list on success; since first is already false,
                // that reload re-finds this news by id and refreshes its counters and praise
                // state.
                addVideoVisitRequest((int) news.getId().longValue());
                tv_cNum.setText(news.getCommens());
                tv_pNum.setText(news.getLikes());
                // Any isLike value other than "0" counts as liked.
                iv_praise.setSelected(news.getIsLike().equals("0") ? false : true);
                // The previous playback is stopped before the new thumbnail and source are set,
                // and the overlay play button is hidden because playback starts right away.
                player.stopPlay();
                player.statusChange(336);
                iv_play.setVisibility(View.GONE);
                player.showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        String[] url = news.getIconUrls().split(",");
                        if (url.length > 0) {
                            Glide.with(getApplicationContext())
                                    .load(url[0])
                                    .into(ivThumbnail);
                        }
                    }
                });
                // With no URL, the player keeps the new thumbnail but nothing starts.
                if (!StringUtils.isEmpty(news.getVideoUrl())) {
                    player.setPlaySource(news.getVideoUrl())
                            .seekTo(0)
                            .startPlay();
                } else {
                    toastShow(VideoDetailActivity.this, "未找到视频地址", Toast.LENGTH_SHORT);
                }
            }
        });
        // Initial load of page 1 with type 0, which also picks the first video as current.
        getVideoListRequest(true, 0);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Dispatches clicks by view id; the bar's ids share this switch with the root layout and
        // the overlay play button.
        switch (v.getId()) {
            /* 空白点击 */
            case R.id.video_root:
                // The keyboard is dismissed only when the comment field holds focus; otherwise a
                // tap on empty space does nothing.
                if (edit_message.hasFocus()) {
                    edit_message.clearFocus();
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;

            case R.id.video_play:
                // Starts the source set by the first load; the overlay is then hidden for the rest
                // of the playback.
                player.startPlay();
                iv_play.setVisibility(View.GONE);
                break;

            /* 底部弹窗 */
            case R.id.line_message:
                // Shows the comment popup, raises the keyboard for its field and hides the bar;
                // the popup's dismiss listener shows the bar again.
                popupWindow.show(findViewById(R.id.video_root));
                popupInputMethodWindow();
                commentline.setVisibility(View.GONE);
                break;

            /* 评论 */
            case R.id.line_comment:
                // Opens the comments screen for the current video, passing its id narrowed to int
                // under the key newsid.
                Intent intent = new Intent(VideoDetailActivity.this, CommentActivity.class);
                intent.putExtra("newsid", (int) news.getId().longValue());
                showActivity(this, intent);
                break;

            case R.id.line_praise:
                videoLikeRequest();
                break;

            case R.id.line_share:
                // Passes setDisLine(false) for the bar's share button, while the title-bar menu
                // passes true.
                sharePopupWindow.setDisLine(false);
                sharePopupWindow.show(findViewById(R.id.video_root));
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // All controls are looked up inside commentline, which must already be bound when initData
        // calls this.
        lyt_comment = (LinearLayout) commentline.findViewById(R.id.line_comment);
        lyt_praise = (LinearLayout) commentline.findViewById(R.id.line_praise);
        edit_message = (EditText) commentline.findViewById(R.id.line_message);
        tv_cNum = (TextView) commentline.findViewById(R.id.line_txt_commen);
        tv_pNum = (TextView) commentline.findViewById(R.id.line_txt_praise);
        iv_share = (ImageView) commentline.findViewById(R.id.line_share);
        iv_praise = (ImageView) commentline.findViewById(R.id.line_img_praise);

        /* 隐藏软键盘 */
        inputManager = (InputMethodManager) edit_message.getContext().getSystemService(INPUT_METHOD_SERVICE);

        /* 监听事件 */
        edit_message.setOnTouchListener(this);
        // The soft keyboard shows a Send action; pressing it reaches the editor-action listener
        // below.
        edit_message.setImeOptions(EditorInfo.IME_ACTION_SEND);
        edit_message.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        lyt_comment.setOnTouchListener(this);
        lyt_praise.setOnTouchListener(this);
        iv_share.setOnTouchListener(this);
        edit_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send posts the comment; returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postCommentRequest();
                }
                return false;
            }
        });
    }

    /**
     * 获取视频列表
     *
     * @param refresh
     */
    private void getVideoListRequest(final boolean refresh, final int type) {
        // Loads one page of ten items for the channel. Refresh replaces the list and otherwise the
        // page is appended; type 1 leaves the praise icon in its local state.
        mParam.clear();
        // Example: with page 3, refresh false gives page 4, and refresh true gives 1 regardless.
        page = refresh ? 1 : ++page;
        String url = Link.NewsListLink;
        mParam.put("classId", videoChannel.classId + "");
        mParam.put("pageIndex", page + "");
        mParam.put("pageSize", "10");
        // The session id is sent only when the stored user has one; anonymous users get the list
        // without it.
        if (!StringUtils.isEmpty(user.sid)) {
            mParam.put("sid", user.sid);
        }
        asynchttp.addRequest(new KJStringRequest(url, mParam, null,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // The list is cleared on success, not before the request, so the old rows
                        // stay visible while loading; after a refresh whose response code is not
                        // "0", the list stays empty.
                        if (refresh) {
                            newsList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        NewsResponse result = Parser.getNewsResponse(t);
                        if (result.responseCode.equals("0")) {
                            List<News> newses = result.data.result;
                            newsList.addAll(newses);
                            // Everything below, including the current video and the popups, is set
                            // only when the merged list has at least one item.
                            if (newsList.size() > 0) {
                                if (first) {
                                    // On the first load, item 0 becomes current; its source is set
                                    // without starting, and the play overlay lets the user start
                                    // it.
                                    news = newsList.get(0);
                                    if (!StringUtils.isEmpty(news.getVideoUrl())) {
                                        player.setPlaySource(news.getVideoUrl());

                                    } else {
                                        toastShow(VideoDetailActivity.this, "未找到视频地址", Toast.LENGTH_SHORT);
                                    }
                                    player.showThumbnail(new OnShowThumbnailListener() {
                                        @Override
                                        public void onShowThumbnail(ImageView ivThumbnail) {
                                            String[] url = news.getIconUrls().split(",");
                                            if (url.length > 0) {
                                                Glide.with(getApplicationContext())
                                                        .load(url[0])
                                                        .into(ivThumbnail);
                                            }
                                        }
                                    });
                                    iv_play.setVisibility(View.VISIBLE);
                                    first = false;
                                } else {
                                    // A reload keeps the same video, read afresh from the list.
                                    for (News n : newsList) {
                                        // If the current id is absent from the reloaded list, the
                                        // previous object stays current with its old counters.
                                        if (n.getId().equals(news.getId())) {
                                            news = n;
                                        }
                                    }
                                }

                                // The play overlay forwards touches to the activity's touch
                                // handler; this is set again on each load.
                                iv_play.setOnTouchListener(VideoDetailActivity.this);
                                tv_cNum.setText(news.getCommens());
                                tv_pNum.setText(news.getLikes());
                                // type 1 comes from the like handler and the refresh_newslist
                                // broadcast, where the icon already holds the newer local state;
                                // other loads take the state from the server.
                                if (type != 1)
                                    iv_praise.setSelected(!"0".equals(news.getIsLike()));
                                // The share, comment and download popups are recreated on every
                                // load with items, each bound to the news object that is current
                                // at that moment.
                                sharePopupWindow = new SharePopupWindow(VideoDetailActivity.this, news);
                                sharePopupWindow.hideSize();
                                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        sharePopupWindow.backgroundAlpha(1f);
                                    }
                                });

                                popupWindow = new NewsCommentPopupWindow(VideoDetailActivity.this, news);
                                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // Dismissing the comment popup clears focus and hides the
                                        // keyboard before showing the bar again, reversing what
                                        // line_message did.
                                        popupWindow.getMessage().clearFocus();
                                        inputManager.hideSoftInputFromWindow(popupWindow.getMessage().getWindowToken(), 0);
                                        popupWindow.backgroundAlpha(1f);
                                        commentline.setVisibility(View.VISIBLE);
                                    }
                                });

                                downWindow = new MyPopurWindow(VideoDetailActivity.this, MyPopurWindow.Number.TWO);
                                downWindow.setTitle("确认下载");
                                downWindow.setMessage("视频:《" + news.getTitle() + "》" + "\n" + "大小:" + news.getVideoSize() + "\n" + "提示：请在有WiFi的情况下使用下载功能");
                                downWindow.setButtonText("取消", "确定");
                                downWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
                                    @Override
                                    public void firstClick(View v) {
                                        downWindow.dismiss();
                                    }

                                    @Override
                                    public void secondClick(View v) {
                                        // A video is queued only if it is neither finished nor
                                        // currently downloading; either way DownActivity opens,
                                        // with first=1 for a new download and 0 otherwise.
                                        Map<VideoEntry, FileDownloader.DownloadController> downloads = mDownloader.getDownloads();
                                        VideoEntry videoEntry = new VideoEntry();
                                        videoEntry.setName(news.getTitle());
                                        videoEntry.setUrl(news.getVideoUrl());
                                        Intent intent = new Intent(VideoDetailActivity.this, DownActivity.class);
                                        if (!BaseApplication.getInstance().mVideoDownedList.contains(videoEntry) && !downloads.containsKey(videoEntry)) {
                                            // The video is saved to the database, handed to the
                                            // downloader and added to the application's
                                            // in-progress list, in that order.
                                            dbHelper.addVideo(videoEntry);
                                            mDownloader.addRequest(videoEntry);
                                            BaseApplication.getInstance().mVideoDowningList.add(videoEntry);
                                            intent.putExtra("first", 1);
                                            showActivity(VideoDetailActivity.this, intent);
                                            downWindow.dismiss();
                                            toastShow(VideoDetailActivity.this, "视频下载中", Toast.LENGTH_SHORT);
                                        } else {
                                            intent.putExtra("first", 0);
                                            showActivity(VideoDetailActivity.this, intent);
                                            downWindow.dismiss();
                                        }
                                    }
                                });
                                downWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        downWindow.backgroundAlpha(1f);
                                    }
                                });

                                commentline.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both pull indicators are stopped whichever action started the request,
                        // and the refresh time is stamped.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime(SystemTool.getDateforHHmm());
                    }
                })
        );
    }

    /**
     * 判断是否收藏
     */
    private void checkCollectRequest() {
        // Needs a logged-in sid and a current news; called from onActivityResult after a
        // successful login.
        mParam.clear();
        String url = Link.MyCollectLink;
        mParam.put("sid", user.sid);
        mParam.put("newsId", news.getId() + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String t) {
                        CollectResponse result = Parser.getCollectResponse(t);
                        if (result.responseCode.equals("0")) {
                            if (result.data.result != null && result.data.result.size() > 0) {
                                // The share popup takes the first returned entry, and the
                                // broadcast then reloads the list through this activity's own
                                // receiver.
                                sharePopupWindow.setNews(result.data.result.get(0));
                                Intent intent = new Intent("refresh_newslist");
                                sendBroadcast(intent);
                            }
                        }

                    }
                })
        );
    }

    /**
     * 发表评论
     */
    private void postCommentRequest() {
        // Checks run in order: empty text gets a toast, a missing session opens login, and
        // otherwise the comment is posted with source 1.
        if (StringUtils.isEmpty(edit_message.getText().toString())) {
            toastShow(VideoDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT);
        } else {
            if (StringUtils.isEmpty(user.sid)) {
                Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                // The login result returns through onActivityResult, which refreshes the user but
                // does not resend the comment.
                startActivityForResult(intent, StaticNumber.LOGINREQUEST);
            } else {
                mParam.clear();
                String url = Link.PostCommentLink;
                mParam.put("body", edit_message.getText().toString());
                mParam.put("sid", user.sid);
                mParam.put("source", "1");
                mParam.put("newsId", news.getId() + "");
                asynchttp.addRequest(new KJStringRequest(url, mParam, null,
                        new Listener<String>() {
                            @Override
                            public void onSuccess(String t) {
                                CommentResult result = Parser.getCommentResult(t);
                                if (result.responseCode.equals("0")) {
                                    // The field is cleared only on success, so a failed post keeps
                                    // the typed text for another try.
                                    edit_message.setText("");
                                    toastShow(VideoDetailActivity.this, "发帖成功,等待审核", Toast.LENGTH_SHORT);
                                } else {
                                    toastShow(VideoDetailActivity.this, result.msg, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                super.onError(volleyError);
                                toastShow(VideoDetailActivity.this, "发帖失败", Toast.LENGTH_SHORT);
                            }
                        })
                );
            }
        }
    }

    /**
     * 点赞
     */
    private void videoLikeRequest() {
        // Without a session, the user is sent to login instead of liking.
        if (StringUtils.isEmpty(user.sid)) {
            Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
        } else {
            mParam.clear();
            String url = Link.NewsLikeLink;
            mParam.put("sid", user.sid);
            mParam.put("newsId", news.getId() + "");
            mParam.put("source", "1");
            // The request flips the current state: a selected icon sends isLike 0, and an
            // unselected one sends 1.
            mParam.put("isLike", iv_praise.isSelected() ? 0 + "" : 1 + "");
            asynchttp.addRequest(new KJStringRequest(url, mParam, null,
                    new Listener<String>() {
                        @Override
                        public void onSuccess(String t) {
                            CommentResult result = Parser.getCommentResult(t);
                            if (result.responseCode.equals("0")) {
                                toastShow(VideoDetailActivity.this, iv_praise.isSelected() ? "取消点赞" : "点赞成功", Toast.LENGTH_SHORT);
                                // The icon still holds its old state here, so it picks the
                                // direction: for example, likes "12" with the icon unselected
                                // becomes 13. The stored count must parse as an integer.
                                if (iv_praise.isSelected()) {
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
                                // The icon is flipped only after the count update; the list is
                                // then reloaded with type 1 so the server data does not override
                                // the new icon state.
                                iv_praise.setSelected(!iv_praise.isSelected());
                                // This activity's own receiver does not handle refresh_videolist.
                                Intent intent = new Intent("refresh_videolist");
                                sendBroadcast(intent);
                                getVideoListRequest(true, 1);
                            } else {
                                toastShow(VideoDetailActivity.this, result.msg, Toast.LENGTH_SHORT);
                            }
                        }
                    })
            );
        }
    }

    /**
     * 判断是否点赞
     */
    private void checkLikeRequest() {
        // Asks the server whether the user liked the current video; a non-empty result list marks
        // the icon as liked.
        mParam.clear();
        String url = Link.MyLikeLink;
        mParam.put("sid", user.sid);
        mParam.put("newsId", news.getId() + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String t) {
                        CollectResponse result = Parser.getCollectResponse(t);
                        if (result.responseCode.equals("0")) {
                            if (result.data.result != null) {
                                iv_praise.setSelected(result.data.result.size() > 0);
                                // This broadcast also reaches popshowReceiver, which reloads with
                                // type 1 and so keeps the icon state just set.
                                Intent intent = new Intent("refresh_newslist");
                                sendBroadcast(intent);
                            }
                        }

                    }
                })
        );
    }

    /**
     * 返回
     */
    @Override
    protected void onBackClick() {
        // In portrait, back closes the screen; in landscape it only returns to portrait and
        // restores the saved container height and the lower area.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ryt_video.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ryt_other.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMenuClick() {
        if (sharePopupWindow != null) {
            sharePopupWindow.setDisLine(true);
            sharePopupWindow.show(findViewById(R.id.video_root));
        }
    }

    private BroadcastReceiver popshowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh_newslist reloads page 1 with type 1; out_show opens the download dialog
            // built by the last load.
            if (intent.getAction().equals("refresh_newslist")) {
                getVideoListRequest(true, 1);
            } else if (intent.getAction().equals("out_show")) {
                downWindow.show(findViewById(R.id.video_root));
            }
        }
    };

    private void popupInputMethodWindow() {
        // Posting with zero delay runs the toggle after the current message, so the popup is on
        // screen first; inputManager is replaced with one taken from the popup field's context.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                inputManager = (InputMethodManager) popupWindow.getMessage().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }

        }, 0);

    }

    /**
     * 增加视点浏览量
     */
    private void addVideoVisitRequest(int id) {
        // Records a view of the given video id; the sid is optional, and success reloads page 1
        // and broadcasts refresh_videolist.
        mParam.clear();
        String url = Link.AddNewsVisitLink;
        if (!StringUtils.isEmpty(user.sid)) {
            mParam.put("sid", user.sid);
        }
        mParam.put("newsId", id + "");
        mParam.put("source", "1");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // Uses type 0, so the praise icon is taken from the server data of the
                        // reload.
                        getVideoListRequest(true, 0);
                        Intent intent = new Intent("refresh_videolist");
                        sendBroadcast(intent);
                    }
                })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result reloads the user and refreshes the collect and like state
        // of the current video; the two requests are sent one right after the other.
        if (requestCode == StaticNumber.LOGINREQUEST && resultCode == RESULT_OK) {
            user = UserKeeper.readUser(this);
            checkCollectRequest();
            checkLikeRequest();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the lower area and lets the container fill the screen; portrait restores
        // the height saved in initWidget. Android calls this only for configuration changes the
        // activity declares it handles.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            ryt_video.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ryt_other.setVisibility(View.VISIBLE);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            ryt_other.setVisibility(View.GONE);
            ryt_video.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is created in initWidget, so these guards cover lifecycle calls made before
        // it exists.
        if (player != null)
            player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null)
            player.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initData is removed first; the player is released after the
        // base teardown.
        unregisterReceiver(popshowReceiver);
        super.onDestroy();
        if (player != null)
            player.onDestroy();
    }
}
