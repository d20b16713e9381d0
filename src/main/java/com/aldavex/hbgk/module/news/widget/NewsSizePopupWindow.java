/*
 * Bottom popup with a five-step seek bar that changes the reading text size of a news page.
 * Depending on the constructor, it sets a WebView's text-size setting or sets sp sizes on three
 * TextViews. Both constructors read the step from the "news" preferences, defaulting to 2, and
 * dismiss writes it back, so the two modes share one stored step. Changes apply live as the bar
 * moves, and size holds the latest step for getSize and for saving. show dims the activity window
 * behind the popup.
 */
package com.aldavex.hbgk.module.news.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.webview.UIWebView;

/**
 * 新闻页底部Size
 */
public class NewsSizePopupWindow extends PopupWindow {

    private SeekBar seekBar;
    /**
     * Step from 0 to 4 as reported by the seek bar; 2 is the middle and is used when nothing has
     * been saved yet.
     */
    private int size = 0;

    private Activity activity;
    private String url;

    @SuppressWarnings("deprecation")
    public NewsSizePopupWindow(final Activity activity, final UIWebView webView, String url) {
        this.activity = activity;
        this.url = url;
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_size, null);
        setContentView(view);
        seekBar = (SeekBar) view.findViewById(R.id.news_size);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_menu_bottombar);
        size = activity.getSharedPreferences("news", Context.MODE_PRIVATE).getInt("size", 2);

        // The progress is set before the listener is attached, so the saved step is not applied to
        // the page here. The page changes only when the bar moves or setSize changes the step.
        seekBar.setProgress(size);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                NewsSizePopupWindow.this.size = progress;
                // Steps 0 to 4 map to SMALLEST through LARGEST, with 2 as NORMAL. Any other
                // progress is still stored in size but leaves the text size unchanged.
                switch (progress) {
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
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * TextView variant; it never sets url.
     */
    public NewsSizePopupWindow(final Activity activity, final TextView title,
                               final TextView page, final TextView content) {

        this.activity = activity;
        View view = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_size,
                null);
        setContentView(view);
        seekBar = (SeekBar) view.findViewById(R.id.news_size);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_menu_bottombar);
        size = activity.getSharedPreferences("news", Context.MODE_PRIVATE).getInt("size", 2);

        seekBar.setProgress(size);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                NewsSizePopupWindow.this.size = progress;
                // Each step adds 2sp; title and page share one size, and content is 4sp smaller.
                // Example: step 3 gives title and page 20sp and content 16sp, while step 0 gives
                // 14sp and 10sp.
                switch (progress) {
                    case 0:
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        break;
                    case 1:
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        break;
                    case 2:
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        break;
                    case 3:
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case 4:
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void dismiss() {
        SharedPreferences sp = activity.getSharedPreferences("news", Context.MODE_PRIVATE);
        sp.edit().putInt("size", size).commit();
        super.dismiss();
    }

    /**
     * setProgress calls onProgressChanged when the value changes, so this also resizes the text.
     * The assignment above keeps size correct when the value is unchanged and no callback fires.
     */
    public void setSize(int size) {
        this.size = size;
        seekBar.setProgress(size);
    }

    public int getSize() {
        return size;
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The host window's alpha drops to 0.7 while the popup is shown.
        backgroundAlpha(0.7f);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
