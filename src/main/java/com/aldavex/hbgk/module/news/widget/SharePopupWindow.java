/*
 * A bottom-anchored popup for one news item. It offers sharing through the Umeng share SDK, plus
 * favourite, offline and text-size actions. The constructor inflates the layout, gives each option
 * view the same ZoomTouch listener and caches the share fields through setNews. That listener's
 * onTouchUp picks the action by view id. show should run before any option is handled, because it
 * loads the stored user that the favourite and share-report requests read, and it dims the
 * activity window. Both requests go through the shared AsyncHttp queue and reuse one parameter
 * map.
 */
package com.aldavex.hbgk.module.news.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.utils.StringUtils;

import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.ZoomTouch;
import com.aldavex.hbgk.module.news.entity.CollectResponse;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 分享弹出框
 */
public class SharePopupWindow extends PopupWindow {
    /**
     * Host activity, used to start the login screen, send broadcasts, build share actions and
     * change the window alpha.
     */
    private Activity activity;

    private UMShareAPI mController;
    private LinearLayout weixin;
    private LinearLayout friendcircle;
    private LinearLayout qqfriend;
    private LinearLayout qqspace;
    private LinearLayout sina;
    private LinearLayout collect;
    private TextView cancel;
    private LinearLayout size;
    private LinearLayout outLine;
    private LinearLayout lyt_disline;
    private ImageView iv_collect;
    /**
     * Refreshed in show(). An empty sid counts as logged out: favouriting then opens the login
     * screen, and the share report leaves sid out.
     */
    private User user;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Shared by collectRequest and addShareRequest, so each clears it first to drop the other's
     * keys.
     */
    private Map<String, String> mParams;
    private News news;
    /**
     * Filled by setNews. The title doubles as the share text.
     */
    private String shareurl;
    private String sharetitle;
    private String sharetext;

    /**
     * One listener for all option views; onTouchUp switches on the touched view's id.
     */
    private ZoomTouch zoomTouch = new ZoomTouch() {
        @Override
        public void onTouchUp(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.share_weixin:
                    shareTo(activity, SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.share_friendcircle:
                    shareTo(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.share_qqfriend:
                    shareTo(activity, SHARE_MEDIA.QQ);
                    break;
                case R.id.share_qqspace:
                    shareTo(activity, SHARE_MEDIA.QZONE);
                    break;
                case R.id.share_sina:
                    shareTo(activity, SHARE_MEDIA.SINA);
                    break;
                case R.id.share_collect:
                    // When logged out, login starts for a result with LOGINREQUEST and the popup
                    // stays open; the host activity receives that result.
                    if (StringUtils.isEmpty(user.sid)) {
                        activity.startActivityForResult(new Intent(activity, LoginActivity.class), StaticNumber.LOGINREQUEST);
                    } else {
                        collectRequest(news);
                    }
                    break;
                case R.id.share_outline:
                        // The offline and size options only broadcast an action string for a
                        // receiver to handle, then close the popup.
                        intent = new Intent("out_show");
                        activity.sendBroadcast(intent);
                        dismiss();
                    break;
                case R.id.share_size:
                    intent = new Intent("size_show");
                    activity.sendBroadcast(intent);
                    dismiss();
                    break;
                case R.id.share_cancel:
                    dismiss();
                    break;

            }
        }
    };


    public SharePopupWindow(Activity activity, News news) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwin_share, null);
        setContentView(view);
        weixin = (LinearLayout) view.findViewById(R.id.share_weixin);
        friendcircle = (LinearLayout) view.findViewById(R.id.share_friendcircle);
        qqfriend = (LinearLayout) view.findViewById(R.id.share_qqfriend);
        qqspace = (LinearLayout) view.findViewById(R.id.share_qqspace);
        sina = (LinearLayout) view.findViewById(R.id.share_sina);
        lyt_disline = (LinearLayout) view.findViewById(R.id.share_disline);
        cancel = (TextView) view.findViewById(R.id.share_cancel);
        collect = (LinearLayout) view.findViewById(R.id.share_collect);
        iv_collect = (ImageView) view.findViewById(R.id.share_collect_icon);
        size = (LinearLayout) view.findViewById(R.id.share_size);
        outLine = (LinearLayout) view.findViewById(R.id.share_outline);
        this.activity = activity;
        mParams = new HashMap<String, String>();
        weixin.setOnTouchListener(zoomTouch);
        friendcircle.setOnTouchListener(zoomTouch);
        qqfriend.setOnTouchListener(zoomTouch);
        qqspace.setOnTouchListener(zoomTouch);
        sina.setOnTouchListener(zoomTouch);
        cancel.setOnTouchListener(zoomTouch);
        collect.setOnTouchListener(zoomTouch);
        size.setOnTouchListener(zoomTouch);
        outLine.setOnTouchListener(zoomTouch);
        // Must follow the findViewById calls, because setNews sets iv_collect's selected state.
        setNews(news);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable, even a fully transparent one, lets the popup react to touches
        // outside it and dismiss.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_menu_bottombar);

        initSocialSDK();
    }

    /**
     * Replaces the item being shared. An isAttention of "0" shows the favourite icon unselected;
     * any other value shows it selected.
     */
    public void setNews(News news) {
        this.news = news;
        shareurl = news.getShareUrl();
        sharetitle = news.getTitle();
        sharetext = news.getTitle();
        iv_collect.setSelected(news.getIsAttention().equals("0") ? false : true);
    }

    /**
     * GONE removes the row from the layout entirely.
     */
    public void setDisLine(boolean visit) {
        lyt_disline.setVisibility(visit ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE hides the size option but keeps its space, so the other options do not shift.
     */
    public void hideSize() {
        size.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化
     */
    public void initSocialSDK() {
        mController = UMShareAPI.get(activity);
    }

    /**
     * The image defaults to the app logo. If iconUrls is non-empty, the first comma-separated
     * entry is used instead, so "a.jpg,b.jpg" shares "a.jpg". Only a successful result reports the
     * share; errors and cancels do nothing.
     */
    private void shareTo(Activity activity, SHARE_MEDIA share_media) {
        UMImage image = new UMImage(activity, R.mipmap.logo);
        if (!TextUtils.isEmpty(news.getIconUrls())) {
            String[] urls = news.getIconUrls().split(",");
            image = new UMImage(activity, urls[0]);
        }
        new ShareAction(activity).setPlatform(share_media)
                .withText(sharetext).withTitle(sharetitle).withTargetUrl(shareurl)
                .withMedia(image)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        addShareRequest();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    /**
     * isAttention carries the requested new state. A selected icon (already favourited) sends 0,
     * an unselected one sends 1.
     */
    private void collectRequest(final News news) {
        mParams.clear();
        final String url = Link.NewsCollectLink;
        mParams.put("sid", user.sid);
        mParams.put("newsId", "" + news.getId());
        mParams.put("isAttention", (iv_collect.isSelected() ? 0 : 1) + "");
        KJStringRequest request = new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CollectResponse collectResponse = Parser.getCollectResponse(response);
                // The toast text is chosen before the icon is toggled. A selected icon therefore
                // produces the cancelled message, then flips to unselected, and a refresh_newslist
                // broadcast follows.
                if (collectResponse.responseCode.equals("0")) {
                    BaseApplication.getInstance().showToast(activity, iv_collect.isSelected() ? "取消收藏" : "收藏成功", Toast.LENGTH_SHORT);
                    iv_collect.setSelected(!iv_collect.isSelected());
                    Intent intent = new Intent("refresh_newslist");
                    activity.sendBroadcast(intent);
                } else {
                    // On any other response code, the server's msg is shown and the icon is left
                    // unchanged.
                    BaseApplication.getInstance().showToast(activity, collectResponse.msg, Toast.LENGTH_SHORT);
                }
            }
        });
        asynchttp.addRequest(request);
    }

    /**
     * The user is re-read on every show, so a login finished since the last show is picked up. The
     * anchor view only supplies the window; the popup sits at the bottom with no offset and the
     * activity is dimmed to 0.7.
     */
    public void show(View view) {
        user = UserKeeper.readUser(activity);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.7f);
    }

    /**
     * Changes the alpha of the whole activity window; 1.0 is fully opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Reports a completed share. The sid is sent only when logged in; otherwise the request goes
     * out with an empty parameter map. The response is ignored.
     */
    public void addShareRequest() {
        mParams.clear();
        final String url = Link.AddShareLink;
        if (!StringUtils.isEmpty(user.sid))
            mParams.put("sid", user.sid);
        KJStringRequest request = new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {

            }
        });
        asynchttp.addRequest(request);
    }
}
