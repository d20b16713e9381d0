/*
 * Base activity with a shared title bar. onCreate drops the system title and gets the input method
 * manager. initData then finds the title bar views in the subclass layout and registers touch
 * listeners on the back, menu and extra frames, and widgetClick turns clicks on those frames into
 * overridable hook calls. The protected setters show, hide and fill the title, back, menu and
 * extra parts; they dereference the stored views, so they must run after initData. It also hides
 * the keyboard on touch, locks portrait on resume and reuses one toast.
 */
package com.aldavex.hbgk.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.KJActivity;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;

/**
 * <p/>
 * 本类使用简单的返回键处理，标题栏处理
 */
public abstract class BaseActivity extends KJActivity {

    /* 输入法管理器 */
    private InputMethodManager mInputMethodManager;
    /* 标题栏 */
    private RelativeLayout titlebar;
    /**
     * Title bar views are found in initData; each is null until then, and stays null if the layout
     * lacks that id.
     */
    private FrameLayout titlebar_line;
    private LinearLayout titlebar_frame_back;
    private LinearLayout titlebar_frame_menu;
    private LinearLayout titlebar_frame_extra;
    private ImageView titlebar_img_title;
    private ImageView titlebar_img_back;
    private ImageView titlebar_img_menu;
    private ImageView titlebar_img_extra;
    private TextView titlebar_txt_title;
    private TextView titlebar_txt_back;
    private TextView titlebar_txt_menu;

    /**
     * Single toast reused by toastShow, created on its first call.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call precedes
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 判断标题栏是否存在，设置点击事件
     */
    @Override
    public void initData() {
        // Only the three frames are dereferenced here, so a layout missing one of them lands in
        // the catch; any other missing view stays null and fails only when a setter uses it.
        try {
            titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
            titlebar_line = (FrameLayout) this.findViewById(R.id.titlebar_line);
            titlebar_frame_back = (LinearLayout) this.findViewById(R.id.titlebar_frame_back);
            titlebar_frame_menu = (LinearLayout) this.findViewById(R.id.titlebar_frame_menu);
            titlebar_frame_extra = (LinearLayout) this.findViewById(R.id.titlebar_frame_extra);

            titlebar_img_title = (ImageView) this.findViewById(R.id.titlebar_img_title);
            titlebar_img_back = (ImageView) this.findViewById(R.id.titlebar_img_back);
            titlebar_img_menu = (ImageView) this.findViewById(R.id.titlebar_img_menu);
            titlebar_img_extra = (ImageView) this.findViewById(R.id.titlebar_img_extra);

            titlebar_txt_title = (TextView) this.findViewById(R.id.titlebar_txt_title);
            titlebar_txt_back = (TextView) this.findViewById(R.id.titlebar_txt_back);
            titlebar_txt_menu = (TextView) this.findViewById(R.id.titlebar_txt_menu);

            titlebar_frame_back.setOnTouchListener(this);
            titlebar_frame_menu.setOnTouchListener(this);
            titlebar_frame_extra.setOnTouchListener(this);
        } catch (NullPointerException e) {
            // The caught exception is replaced by one whose message names the cause; the caught
            // exception's stack trace is not kept.
            throw new NullPointerException("TitleBar Notfound from Activity layout");
        }

        super.initData();
    }

    @Override
    public void widgetClick(View v) {
        // Base handling runs first; then the three frame ids map to the hooks, and any other id
        // does nothing here.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.titlebar_frame_back:
                onBackClick();
                break;
            case R.id.titlebar_frame_extra:
                onExtraClick();
                break;
            case R.id.titlebar_frame_menu:
                onMenuClick();
                break;
            default:
                break;
        }
    }

    /**
     * 子类可重写此方法，定制点击返回按键事件
     */
    protected void onBackClick() {

    }

    /**
     * 子类可重写此方法，定制点击功能扩展按钮事件
     */
    protected void onExtraClick() {

    }

    /**
     * 子类可重写此方法，定制点击菜单按钮事件
     */
    protected void onMenuClick() {

    }

    /**
     * 设置标题栏，标题文字
     */
    protected void setTitlebarText(String title) {
        // A title that StringUtils.isEmpty rejects is ignored and the bar stays as it was; any
        // other title replaces the title image with text.
        if (!StringUtils.isEmpty(title)) {
            titlebar_img_title.setVisibility(View.GONE);
            titlebar_txt_title.setVisibility(View.VISIBLE);
            titlebar_txt_title.setText(title);
        }
    }

    /**
     * 设置标题栏，标题图片
     *
     * @param id 图片id
     */
    protected void setTitlebarImg(int id) {
        // Resource id 0 means no image and is ignored; any other id makes the image replace the
        // text title.
        if (id != 0) {
            titlebar_txt_title.setVisibility(View.GONE);
            titlebar_img_title.setVisibility(View.VISIBLE);
            titlebar_img_title.setImageResource(id);
        }
    }

    /**
     * 显示标题栏。
     */
    protected void showTitlebar() {
        titlebar.setVisibility(View.VISIBLE);
    }

    protected void setTitlebarBgColor(int id) {
        // The argument is a color resource id resolved through getResources, not a color value;
        // setting the color also makes the bar visible.
        titlebar.setVisibility(View.VISIBLE);
        titlebar.setBackgroundColor(getResources().getColor(id));
    }

    /**
     * 隐藏标题栏。
     */
    protected void hideTitlebar() {
        titlebar.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏
     *
     * @param imgResid 图片id，“0”为不显示。如果title不为空，显示文字
     * @param title    标题名
     */
    protected void setTitlebar(int imgResid, String title, int color) {
        // Unlike the single setters, this hides each part whose input is empty or 0, so one call
        // can show text, image, both or neither; color is a color resource id, used only when a
        // title is given.
        if (StringUtils.isEmpty(title)) {
            titlebar_txt_title.setVisibility(View.GONE);
        } else {
            titlebar_txt_title.setVisibility(View.VISIBLE);
            titlebar_txt_title.setText(title);
            titlebar_txt_title.setTextColor(getResources().getColor(color));
        }

        if (imgResid == 0) {
            titlebar_img_title.setVisibility(View.GONE);
        } else {
            titlebar_img_title.setVisibility(View.VISIBLE);
            titlebar_img_title.setImageResource(imgResid);
        }
    }

    /**
     * 显示系统默认提供的菜单。
     */
    protected void showMenu() {
        // Shows the menu frame with whatever image it currently holds and hides the text label.
        titlebar_frame_menu.setVisibility(View.VISIBLE);
        titlebar_txt_menu.setVisibility(View.GONE);
        titlebar_img_menu.setVisibility(View.VISIBLE);
    }

    protected void showExtra() {
        titlebar_frame_extra.setVisibility(View.VISIBLE);
        titlebar_img_extra.setVisibility(View.VISIBLE);
    }

    /**
     * 显示自定义图标的菜单
     *
     * @param resid 图标id
     */
    protected void showMenu(int resid) {
        titlebar_frame_menu.setVisibility(View.VISIBLE);
        titlebar_txt_menu.setVisibility(View.GONE);
        titlebar_img_menu.setVisibility(View.VISIBLE);
        titlebar_img_menu.setImageResource(resid);
    }

    protected void showExtra(int resid) {
        titlebar_frame_extra.setVisibility(View.VISIBLE);
        titlebar_img_extra.setVisibility(View.VISIBLE);
        titlebar_img_extra.setImageResource(resid);
    }

    /**
     * 隐藏菜单
     */
    protected void hideMenu() {
        // INVISIBLE keeps the frame's space in the layout, whereas GONE would remove it; hideExtra
        // and hideBack do the same.
        titlebar_frame_menu.setVisibility(View.INVISIBLE);
    }

    protected void hideExtra() {
        titlebar_frame_extra.setVisibility(View.INVISIBLE);
    }

    protected void hideLine() {
        titlebar_line.setVisibility(View.GONE);
    }

    /**
     * 显示文字的菜单
     *
     * @param name  文字
     * @param color 颜色
     */
    protected void showMenu(int imgResid, String name, int color) {
        // The frame is made visible only when text or an image is given. With an empty name and
        // image id 0, both children are hidden but the frame keeps its current visibility.
        // Example: showMenu(0, "Save", c) shows the text and hides the image.
        if (StringUtils.isEmpty(name)) {
            titlebar_txt_menu.setVisibility(View.GONE);
        } else {
            titlebar_frame_menu.setVisibility(View.VISIBLE);
            titlebar_txt_menu.setVisibility(View.VISIBLE);
            titlebar_txt_menu.setText(name);
            titlebar_txt_menu.setTextColor(getResources().getColor(color));
        }

        if (imgResid == 0) {
            titlebar_img_menu.setVisibility(View.GONE);
        } else {
            titlebar_frame_menu.setVisibility(View.VISIBLE);
            titlebar_img_menu.setVisibility(View.VISIBLE);
            titlebar_img_menu.setImageResource(imgResid);
        }
    }

    /**
     * 显示系统默认提供的返回按钮
     */
    protected void showBack() {
        titlebar_frame_back.setVisibility(View.VISIBLE);
        titlebar_txt_menu.setVisibility(View.GONE);
        titlebar_img_back.setVisibility(View.VISIBLE);
    }

    protected void hideBack() {
        titlebar_frame_back.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示自定义图标的返回按钮
     *
     * @param resid 图标id
     */
    protected void showBack(int resid) {
        titlebar_frame_back.setVisibility(View.VISIBLE);
        titlebar_txt_menu.setVisibility(View.GONE);
        titlebar_img_back.setVisibility(View.VISIBLE);
        titlebar_img_back.setImageResource(resid);
    }

    /**
     * 显示文字的返回按钮
     *
     * @param name  文字
     * @param color 颜色
     */
    protected void showBack(int imgResid, String name, int color) {
        // Follows the same rules as the three-argument showMenu, applied to the back frame.
        if (StringUtils.isEmpty(name)) {
            titlebar_txt_back.setVisibility(View.GONE);
        } else {
            titlebar_frame_back.setVisibility(View.VISIBLE);
            titlebar_txt_back.setVisibility(View.VISIBLE);
            titlebar_txt_back.setText(name);
            titlebar_txt_back.setTextColor(getResources().getColor(color));
        }

        if (imgResid == 0) {
            titlebar_img_back.setVisibility(View.GONE);
        } else {
            titlebar_frame_back.setVisibility(View.VISIBLE);
            titlebar_img_back.setVisibility(View.VISIBLE);
            titlebar_img_back.setImageResource(imgResid);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so a press on empty
        // space hides the keyboard; HIDE_NOT_ALWAYS leaves it open if it was shown with
        // SHOW_FORCED.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without a focused view that has a window token, there is no input window to close.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        // Portrait is reapplied on every resume; the check skips the request when portrait is
        // already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void toastShow(Context context, String msg, int duration) {
        // One toast is reused, so a new message replaces the one showing instead of queueing
        // behind it; the context and the first toast are fixed by the first call.
        if (toast == null) {
            toast = Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
