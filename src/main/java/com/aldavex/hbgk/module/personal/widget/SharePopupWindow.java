/*
 * Shows a bottom popup sheet with share targets, a collect toggle, and buttons that broadcast the
 * "size_show" and "out_show" actions to the host. One ZoomTouch listener is shared by the tappable
 * rows and dispatches on view id. Share rows build a ShareAction from the title, brief and URL
 * given to the constructor, collect posts a toggle for the current News, and the remaining rows
 * send a broadcast and dismiss. show must run before the collect row is tapped, because it loads
 * the user whose sid the collect branch reads.
 */
package com.aldavex.hbgk.module.personal.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SharePopupWindow extends PopupWindow {

    private Activity activity;
    /**
     * These are the tappable rows from popwin_share. lyt_disline is only a divider toggled by
     * setDisLine and gets no touch listener.
     */
    private LinearLayout weixin,friendcircle,qqfriend,qqspace,sina,lyt_disline,collect,size,outLine;
    private TextView cancel;
    private UMShareAPI mController;
    private String sharetitle;
    private String sharetext;
    private String shareurl;

    /**
     * Reused for every collect request and cleared first, so parameters never carry over between
     * taps.
     */
    private Map<String, String> mParams;

    private AsyncHttp asynchttp = AsyncHttp.getInstance();

    /**
     * Refreshed from UserKeeper on each show, so a login that happened while the popup was hidden
     * is picked up the next time it opens.
     */
    private User user;

    private ImageView iv_collect;
    private News news;

    public SharePopupWindow(Activity activity,String title,String brief,String url) {

        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_share, null);
        this.setContentView(view);

        weixin = (LinearLayout) view.findViewById(R.id.share_weixin);
        friendcircle = (LinearLayout) view.findViewById(R.id.share_friendcircle);
        qqfriend = (LinearLayout) view.findViewById(R.id.share_qqfriend);
        qqspace = (LinearLayout) view.findViewById(R.id.share_qqspace);
        sina = (LinearLayout) view.findViewById(R.id.share_sina);
        lyt_disline = (LinearLayout) view.findViewById(R.id.share_disline);
        cancel = (TextView) view.findViewById(R.id.share_cancel);
        collect = (LinearLayout) view.findViewById(R.id.share_collect);
        iv_collect = (ImageView) view.findViewById(R.id.share_collect_icon);
        size=(LinearLayout) view.findViewById(R.id.share_size);
        outLine=(LinearLayout) view.findViewById(R.id.share_outline);

        this.activity = activity;

        mParams = new HashMap<String, String>();

        // zoomTouch is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        weixin.setOnTouchListener(zoomTouch);
        friendcircle.setOnTouchListener(zoomTouch);
        qqfriend.setOnTouchListener(zoomTouch);
        qqspace.setOnTouchListener(zoomTouch);
        sina.setOnTouchListener(zoomTouch);
        cancel.setOnTouchListener(zoomTouch);
        collect.setOnTouchListener(zoomTouch);
        size.setOnTouchListener(zoomTouch);
        outLine.setOnTouchListener(zoomTouch);
        sharetext=brief;
        sharetitle=title;
        shareurl=url;

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background drawable (color 0) combined with setOutsideTouchable lets
        // touches outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.anim_menu_bottombar);

        initSocialSDK();

    }

    /**
     * 设置分割线是否显示
     */
    public void setDisLine(boolean visit ){
        lyt_disline.setVisibility(visit ? View.VISIBLE :View.GONE);
    }
    /**
     * 初始化
     */
    public  void initSocialSDK(){
        mController = UMShareAPI.get(activity);
    }
    private  ZoomTouch zoomTouch = new ZoomTouch() {
        @Override
        public void onTouchUp(View v) {
            // Dispatches on the touched view's id. Ids with no case fall through to default and do
            // nothing.
            switch (v.getId()) {
                case R.id.share_weixin:
                    shareTo(activity,SHARE_MEDIA.WEIXIN);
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
                    // An empty sid means there is no logged-in user. The login screen is opened
                    // with StaticNumber.LOGINREQUEST so the activity can handle its result, and
                    // the popup stays open.
                    if (StringUtils.isEmpty(user.sid)) {
                        activity.startActivityForResult(new Intent(activity,
                                LoginActivity.class), StaticNumber.LOGINREQUEST);
                    } else {
                        collectRequest(news);
                    }
                    break;
                case R.id.share_outline:
                    // The popup does not act on these itself. It broadcasts the action to whatever
                    // receiver is registered and then closes.
                    activity.sendBroadcast(new Intent("out_show"));
                    dismiss();
                    break;
                case R.id.share_size:
                    activity.sendBroadcast(new Intent("size_show"));
                    dismiss();
                    break;
                case R.id.share_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    private void shareTo (Context context, SHARE_MEDIA share_media){


        // The app logo is attached as the share image for every platform.
        UMImage shareImage = new UMImage(activity,R.mipmap.logo);


        // The same title, brief and URL from the constructor are sent to whichever platform was
        // tapped.
        new ShareAction(activity)
                .setPlatform(share_media)
                .withText(sharetext)
                .withTitle(sharetitle)
                .withTargetUrl(shareurl)
                .withMedia(shareImage)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

    }

    //收藏相关回调
    private void collectRequest(News news) {
        // The toggle is built from the icon's current state: isAttention is sent as "0" when the
        // icon is selected and "1" otherwise.
        mParams.clear();
        String url = Link.NewsCollectLink;
        mParams.put("sid", user.sid);
        mParams.put("newsId", news.getId() + "");
        mParams.put("isAttention", iv_collect.isSelected() ? "0" : "1" + "");
        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CollectResponse collectResponse = Parser.getCollectResponse(response);
                // Only responseCode "0" flips the icon. For example, an unselected icon sends "1",
                // and on "0" the toast uses the unselected-state message, then the icon becomes
                // selected and a refresh_newslist broadcast goes out. Any other code shows the
                // server's msg and leaves the icon as it was.
                if (collectResponse.responseCode.equals("0")) {
                    // The message is picked before setSelected flips the state, so it describes
                    // the change just made.
                    BaseApplication.getInstance().showToast(activity, iv_collect.isSelected() ? "取消收藏" : "收藏成功", Toast.LENGTH_SHORT);
                    iv_collect.setSelected(!iv_collect.isSelected());
                    //发出广播，刷新新闻列表
                    Intent intent = new Intent("refresh_newslist");
                    activity.sendBroadcast(intent);
                } else {
                    BaseApplication.getInstance().showToast(activity, collectResponse.msg, Toast.LENGTH_SHORT);
                }
            }
        }));
    }

    public void show(View view) {
        // Reads the stored user each time the popup is shown, and the collect branch and
        // collectRequest depend on this having run.
        user = UserKeeper.readUser(activity);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the host window to 70% opacity while the sheet is open. Calling backgroundAlpha(1f)
        // restores full opacity.
        backgroundAlpha(0.7f);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
