/*
 * Shows the settings screen. Three on/off toggles (push, save, wifi) are read from the "SET"
 * preferences when the screen opens and are held only as the selected state of their image views
 * until onDestroy writes them back. Taps on the rows and images go through one ColorTouch
 * listener, which flips the toggles, opens sub-screens, or shows a confirm popup that clears the
 * local database and the HTTP cache. The exit button is the only view handled in widgetClick; it
 * clears the stored user and returns RESULT_OK.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.ColorTouch;
import com.aldavex.hbgk.common.widget.MyPopurWindow;

public class SetActivity  extends BaseActivity {
    /**
     * Shared AsyncHttp instance; this screen uses it only to clear its cache.
     */
    private AsyncHttp asynchttp=AsyncHttp.getInstance();

    @BindView(id = R.id.set_change, touch = true)
    private RelativeLayout ryt_change;
    @BindView(id = R.id.set_exit, touch = true)
    private Button btn_exit;
    @BindView(id = R.id.set_push, touch = true)
    private RelativeLayout ryt_push;
    @BindView(id = R.id.set_save, touch = true)
    private RelativeLayout ryt_save;
    @BindView(id = R.id.set_wifi, touch = true)
    private RelativeLayout ryt_wifi;
    @BindView(id = R.id.set_clear, touch = true)
    private RelativeLayout ryt_clear;
    @BindView(id = R.id.set_help, touch = true)
    private RelativeLayout ryt_help;
    @BindView(id = R.id.set_aboutus, touch = true)
    private LinearLayout ryt_aboutus;
    @BindView(id = R.id.set_suggest, touch = true)
    private LinearLayout ryt_suggest;

    /**
     * The selected state of these three images is the live value of each setting; nothing else
     * holds it until onDestroy saves it.
     */
    @BindView(id = R.id.set_img_push, click = true)
    private ImageView iv_push;
    @BindView(id = R.id.set_img_save, click = true)
    private ImageView iv_save;
    @BindView(id = R.id.set_img_wifi, click = true)
    private ImageView iv_wifi;

    private MyPopurWindow popurWindow;
    /**
     * Used only by the clear-cache confirm button.
     */
    private DBHelper dbHelper;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_set);
    }


    @Override
    public void initData() {
        super.initData();

        dbHelper= DBHelper.getInstance(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();

        setTitlebarText("设置");

        // A missing key defaults to true, so on first run all three toggles show as on.
        iv_push.setSelected(getSharedPreferences("SET",MODE_PRIVATE).getBoolean("push", true));
        iv_save.setSelected(getSharedPreferences("SET",MODE_PRIVATE).getBoolean("save", true));
        iv_wifi.setSelected(getSharedPreferences("SET",MODE_PRIVATE).getBoolean("wifi", true));

        // Because these views use colorTouch, they act in onTouchUp rather than in widgetClick.
        ryt_push.setOnTouchListener(colorTouch);
        ryt_save.setOnTouchListener(colorTouch);
        ryt_wifi.setOnTouchListener(colorTouch);
        ryt_help.setOnTouchListener(colorTouch);

        iv_push.setOnTouchListener(colorTouch);
        iv_save.setOnTouchListener(colorTouch);
        iv_wifi.setOnTouchListener(colorTouch);
        ryt_clear.setOnTouchListener(colorTouch);
        ryt_suggest.setOnTouchListener(colorTouch);
        ryt_aboutus.setOnTouchListener(colorTouch);
        ryt_change.setOnTouchListener(colorTouch);


        // The two-button confirm popup is built once here and shown again each time the clear row
        // is tapped.
        popurWindow = new MyPopurWindow(this, MyPopurWindow.Number.TWO);
        popurWindow.setMessage("是否清除缓存");
        popurWindow.setButtonText("取消", "确定");
        popurWindow
                .setButtonClickListener(new MyPopurWindow.ButtonClickListener() {

                    @Override
                    public void firstClick(View v) {
                        popurWindow.dismiss();
                    }

                    @Override
                    public void secondClick(View v) {

                        // Drops the local database, then asks AsyncHttp to clear its cache. The
                        // callback passed is empty, so nothing reports when the clearing ends, and
                        // the popup closes without waiting for it.
                        dbHelper.drop();
                        asynchttp.clearCache(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        popurWindow.dismiss();
                    }
                });
        popurWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 窗口关闭事件
            @Override
            public void onDismiss() {
                // Restores full background opacity whenever the popup closes, whichever button or
                // route closed it.
                popurWindow.backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.set_exit:

                // Clears the stored user and turns the auto flag off before returning RESULT_OK,
                // so the caller can see that the user signed out.
                UserKeeper.clear(this);
                BaseApplication.getInstance().setIsauto(false);
                toastShow(this,"退出登录", Toast.LENGTH_SHORT);

                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each setting is written back under the same key initWidget read, with a synchronous
        // commit. This runs on every destroy, so the toggles are kept however the screen is left.
        getSharedPreferences("SET",MODE_PRIVATE).edit().putBoolean("push", iv_push.isSelected()).commit();
        getSharedPreferences("SET",MODE_PRIVATE).edit().putBoolean("save", iv_save.isSelected()).commit();
        getSharedPreferences("SET",MODE_PRIVATE).edit().putBoolean("wifi", iv_wifi.isSelected()).commit();
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    private ColorTouch colorTouch= new ColorTouch() {
        @Override
        public void onTouchUp(View v) {
            switch (v.getId()){
                case R.id.set_change:
                    showActivity(SetActivity.this, ChangePasswordActivity.class);
                    break;
                case R.id.set_push:
                case R.id.set_img_push:
                    // Inverts the current state. The row and its image share one case, so a tap on
                    // either flips the setting once.
                    iv_push.setSelected(iv_push.isSelected()?false:true);
                    break;
                case R.id.set_save:
                case R.id.set_img_save:
                    iv_save.setSelected(iv_save.isSelected()?false:true);
                    break;
                case R.id.set_wifi:
                case R.id.set_img_wifi:
                    iv_wifi.setSelected(iv_wifi.isSelected()?false:true);
                    break;
                case R.id.set_help:
                    showActivity(SetActivity.this, HelpActivity.class);
                    break;
                case R.id.set_aboutus:
                    showActivity(SetActivity.this, AboutActivity.class);
                    break;
                case R.id.set_suggest:
                    showActivity(SetActivity.this, SuggestActivity.class);
                    break;
                case R.id.set_clear:
                    // The popup is anchored to the screen's root view.
                    popurWindow.show(findViewById(R.id.set_root));
                    break;
            }
        }

    };

}
