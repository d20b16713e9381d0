/*
 * Runs the app's launch screen, which works one of two ways, chosen by the "first" flag in the
 * "welcome" SharedPreferences. On a first launch it shows a pager of bundled images, and the jump
 * button on the last page asks for permissions before it opens MainActivity. On later launches it
 * shows cached background and advert bitmaps and schedules mAction to open MainActivity after
 * countTime milliseconds. It also fetches the welcome settings from the server, which can change
 * the delay, cancel the auto jump, reload the images and make them open a web page. initData must
 * run before initWidget, because initWidget reads first and pagers, which initData sets.
 */
package com.aldavex.hbgk.module;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.aldavex.AsyncHttp;
import cn.aldavex.KJActivity;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;
import cn.jpush.android.api.JPushInterface;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.imageview.AutoAdjustHeightImageView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.Reload;
import com.aldavex.hbgk.module.news.adapter.NewsBannerAdapter;
import com.aldavex.hbgk.module.news.entity.WelComeResponse;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends KJActivity {
    /**
     * Static, so it outlives any one instance; every path that leaves this screen removes mAction
     * so the delayed jump does not fire a second MainActivity.
     */
    private static Handler mHandler = new Handler();
    private long countTime;
    private boolean first;
    @BindView(id = R.id.welcome)
    private RelativeLayout ryt_welcome;
    @BindView(id = R.id.welcome_root)
    private RelativeLayout ryt_logo;
    @BindView(id = R.id.viewpager)
    private ViewPager viewPager;
    @BindView(id = R.id.welcome_back)
    private ImageView iv_back;
    @BindView(id = R.id.welcome_jump, touch = true)
    private ImageView iv_jump;
    @BindView(id = R.id.welcome_advert)
    private AutoAdjustHeightImageView iv_advert;
    private NewsBannerAdapter adapter;
    private List<View> pagers;
    /**
     * One pager page per entry; the last entry's page gets the jump button.
     */
    private int[] images = {R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3, R.mipmap.welcome_4};
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Posted with a delay from initData on non-first launches only.
     */
    private Runnable mAction = new Runnable() {

        @Override
        public void run() {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }
    };

    /**
     * ------------------------------------------------------------
     * 权限检查
     * ------------------------------------------------------------
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            // 101 is the request code that CheckPermiss sends, so granting those permissions is
            // what moves a first-time user on to MainActivity.
            switch (requestCode) {
                case 100:

                    break;
                case 101:
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode) {

        }
    };
    /**
     * Shown when the permission library reports that an explanation is needed; "好" resumes the
     * request and "拒绝" cancels it.
     */
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override

        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            new AlertDialog.Builder(WelcomeActivity.this)
                    .setTitle("友好提醒！")
                    .setMessage("没有访问权限将不能为您提供更好的服务，请允许获取权限")
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();// 继续申请权限
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();// 取消申请权限
                        }
                    })
                    .show();
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to true, so a fresh install takes the pager path; initWidget writes false.
        first = getSharedPreferences("welcome", MODE_PRIVATE).getBoolean("first", true);
        // Delay in milliseconds, default 3000, overwritten by the server's autoTime.
        countTime = getSharedPreferences("welcome", MODE_PRIVATE).getLong("jump", 3000);
        if (first) {
            pagers = new ArrayList<View>();
        } else {
            // The timer starts here, before the server request, so a new autoTime only changes the
            // delay on later launches.
            mHandler.postDelayed(mAction, countTime);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        if (first) {
            // Hides the splash container so that only the pager is visible.
            ryt_welcome.setVisibility(View.GONE);
            adapter = new NewsBannerAdapter(pagers);
            setViewPager(images);
            // Called after setViewPager has filled pagers, which the adapter was built around.
            adapter.notifyDataSetChanged();
            // Cleared as soon as the pager is shown, so the next launch goes the splash way even
            // if the user never reached the last page.
            getSharedPreferences("welcome", MODE_PRIVATE).edit().putBoolean("first", false).commit();
        } else {
            viewPager.setVisibility(View.GONE);
            // The application object holds these bitmaps; while one is null the layout's default
            // image stays.
            Bitmap back = BaseApplication.getInstance().getWelcomeBack();
            if (back != null) {
                iv_back.setImageBitmap(back);
            }
            Bitmap advert = BaseApplication.getInstance().getWelcomeAdvert();
            if (advert != null) {
                iv_advert.setImageBitmap(advert);
            }
            getImgRequest();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.welcome_jump:
                // Cancels the pending timer so that MainActivity is not started twice.
                mHandler.removeCallbacks(mAction);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * Inflates a fresh page per image; the local iv_back and iv_jump hide the fields and refer to
     * views inside that page.
     */
    private void setViewPager(int[] images) {
        for (int i = 0; i < images.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_welcome, null);
            ImageView iv_back = (ImageView) view.findViewById(R.id.welcome_back);
            ImageView iv_jump = (ImageView) view.findViewById(R.id.welcome_jump);
            iv_back.setImageResource(images[i]);
            // Only the last page shows its jump button, and it starts the permission request
            // instead of opening MainActivity straight away.
            if (i == images.length - 1) {
                iv_jump.setVisibility(View.VISIBLE);
                iv_jump.setImageResource(R.mipmap.welcome_4_jump);
                iv_jump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckPermiss();
                    }
                });
            } else {
                iv_jump.setVisibility(View.INVISIBLE);
            }
            pagers.add(view);
        }
        viewPager.setAdapter(adapter);
    }

    private void CheckPermiss() {
        // Request code 101 matches the case in listener.onSucceed.
        AndPermission.with(this)
                .requestCode(101)
                .permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(mRationaleListener)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the system's result to AndPermission, which calls listener with the request code.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    private void getImgRequest() {
        String url = Link.WelcomeLink + "?sourceCode=1";
        asynchttp.addRequest(new KJStringRequest(url, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                final WelComeResponse data = Parser.getWelComeResponse(response);
                // The stored paths and urls are compared with the response to detect changes; the
                // versions start from the stored values, or 0 if none are stored.
                String backpath = getSharedPreferences("welcome", MODE_PRIVATE).getString("backpath", "");
                String backurl = getSharedPreferences("welcome", MODE_PRIVATE).getString("backurl", "");
                String advertPath = getSharedPreferences("welcome", MODE_PRIVATE).getString("advertPath", "");
                String adverturl = getSharedPreferences("welcome", MODE_PRIVATE).getString("adverturl", "");

                int backversion = getSharedPreferences("welcome", MODE_PRIVATE).getInt("backversion", 0);
                int advertversion = getSharedPreferences("welcome", MODE_PRIVATE).getInt("advertversion", 0);

                // Acts only on responseCode "0" with a non-empty list; item 0 drives the
                // background and item 1 the advert.
                if (data.responseCode.equals("0") && data.data != null && data.data.size() > 0) {
                    // With isAuto "y" the timer keeps running; any other value cancels it, so the
                    // user must tap the jump button or an image.
                    if (data.data.get(0).isAuto.equals("y")) {
                        if (data.data.get(0).autoTime > 0) {
                            // For example, autoTime 5 gives 5000 ms, which is stored under "jump"
                            // only if it differs from the current delay.
                            if (countTime != data.data.get(0).autoTime * 1000) {
                                countTime = data.data.get(0).autoTime * 1000;
                                getSharedPreferences("welcome", MODE_PRIVATE).edit().putLong("jump", countTime).commit();
                            }
                        }
                    } else {
                        mHandler.removeCallbacks(mAction);
                    }
                    // A new, non-empty picture path triggers a reload with the version raised by
                    // one, and the path is remembered so the same image is not fetched again.
                    if (!backpath.equals(data.data.get(0).picturePath) && !StringUtils.isEmpty(data.data.get(0).picturePath)) {
                        backversion++;
                        Reload.getInstance().reloadBack(data.data.get(0).picturePath, backversion);
                        getSharedPreferences("welcome", MODE_PRIVATE).edit().putString("backpath", data.data.get(0).picturePath).commit();
                    }

                    if (!backurl.equals(data.data.get(0).url) && !StringUtils.isEmpty(data.data.get(0).url)) {
                        getSharedPreferences("welcome", MODE_PRIVATE).edit().putString("backurl", data.data.get(0).url).commit();
                    }
                    // Tapping the background cancels the timer and opens item 0's url in
                    // WelcomeWebActivity, finishing this screen.
                    if (!StringUtils.isEmpty(data.data.get(0).url)) {
                        iv_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHandler.removeCallbacks(mAction);
                                Intent intent = new Intent(WelcomeActivity.this, WelcomeWebActivity.class);
                                intent.putExtra("url", data.data.get(0).url);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    // A second item means an advert is configured; without one, the cached advert
                    // is deleted.
                    if (data.data.size() > 1) {
                        if (!advertPath.equals(data.data.get(1).picturePath) && !StringUtils.isEmpty(data.data.get(1).picturePath)) {
                            advertversion++;
                            Reload.getInstance().reloadAdvert(data.data.get(1).picturePath, advertversion);
                            getSharedPreferences("welcome", MODE_PRIVATE).edit().putString("advertPath", data.data.get(1).picturePath).commit();
                        }

                        if (!adverturl.equals(data.data.get(1).url) && !StringUtils.isEmpty(data.data.get(1).url)) {
                            getSharedPreferences("welcome", MODE_PRIVATE).edit().putString("adverturl", data.data.get(1).url).commit();
                        }

                        // Tapping the advert works the same way as tapping the background, but
                        // with item 1's url.
                        if (!StringUtils.isEmpty(data.data.get(1).url)) {
                            iv_advert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHandler.removeCallbacks(mAction);
                                    Intent intent = new Intent(WelcomeActivity.this, WelcomeWebActivity.class);
                                    intent.putExtra("url", data.data.get(1).url);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    } else {
                        BaseApplication.getInstance().delWelcomeAdvert();
                    }
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is static, so without this removal mAction could run after the activity is
        // gone.
        mHandler.removeCallbacks(mAction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports lifecycle changes to JPush, paired with onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
