/*
 * Builds a bottom-anchored settings popup from the popwin_newset layout, with a favourite row and
 * a text-size seek bar. Touch-ups on the row go to the registered CollectTouchListener. The seek
 * bar only records its progress in size, which the caller reads back through getSize. The
 * collected flag is fixed at construction, and getCollectStatu returns it unchanged.
 */
package com.aldavex.hbgk.module.news.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.widget.ZoomTouch;

public class CollectPopupWindow extends PopupWindow {

    @BindView(id = R.id.collect_icon)
    private ImageView collectIcon;
    @BindView(id = R.id.newset_collect)
    private LinearLayout collectLine;
    @BindView(id = R.id.newset_sizebar)
    private SeekBar sizeBar;
    private CollectTouchListener collectTouchListener;
    private int size;
    private boolean collected = false;

    @SuppressWarnings("deprecation")
    public CollectPopupWindow(Context context, Boolean collected, int size) {
        // The views are found with findViewById right after inflation; the BindView annotations on
        // the fields take no part in this constructor.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_newset, null);
        setContentView(view);
        collectIcon = (ImageView) view.findViewById(R.id.collect_icon);
        collectLine = (LinearLayout) view.findViewById(R.id.newset_collect);
        sizeBar = (SeekBar) view.findViewById(R.id.newset_sizebar);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        collectLine.setOnTouchListener(new ZoomTouch() {
            @Override
            public void onTouchUp(View v) {
                // Runs on touch-up without a null check, so setCollectTouchListener must be called
                // before the user can touch the row.
                collectTouchListener.collect(v);
            }
        });
        // Auto-unboxing the Boolean argument throws NullPointerException if null is passed.
        this.collected = collected;
        //控件初始化 这里是对字号的调节初始化参数化
        this.size = size;
        // The progress is set before the listener is attached, so it is not echoed back through
        // onProgressChanged; size already holds the value.
        sizeBar.setProgress(size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only records the value; nothing is resized here.
                CollectPopupWindow.this.size = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    public boolean getCollectStatu() {
        return collected;
    }


    public interface CollectTouchListener {
        public abstract void collect(View v);
    }

    public void setCollectTouchListener(CollectTouchListener collectTouchListener) {
        this.collectTouchListener = collectTouchListener;
    }

    public int getSize() {
        return size;
    }

    public void show(View view) {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window that
        // holds view.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

}
