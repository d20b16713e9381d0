/*
 * Shows a swipeable help guide of four full-screen images; only the last page has a button that
 * closes the screen. initData creates the empty page list. initWidget wraps that list in an
 * adapter, then setViewPager inflates one page per image into it and attaches the adapter to the
 * pager.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.aldavex.KJActivity;
import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.module.news.adapter.NewsBannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends KJActivity {
    @BindView(id = R.id.viewpager)
    private ViewPager viewPager;

    private NewsBannerAdapter adapter;
    private int[] images ={R.mipmap.welcome_1,R.mipmap.welcome_2,R.mipmap.welcome_3,R.mipmap.welcome_4};
    private List<View> pagers;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    public void initData() {
        super.initData();
        pagers = new ArrayList<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The adapter gets the list before it is filled, so it shows the pages that setViewPager
        // adds afterwards.
        adapter = new NewsBannerAdapter(pagers);
        setViewPager(images);
        adapter.notifyDataSetChanged();
    }

    private void setViewPager(int[] images)
    {
        for (int i = 0; i < images.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_welcome,null);
            ImageView imageView = (ImageView) view.findViewById(R.id.welcome_back);
            ImageView image = (ImageView) view.findViewById(R.id.welcome_jump);
            imageView.setImageResource(images[i]);

            // With four images only index 3 shows the jump button. Earlier pages keep it
            // INVISIBLE, which still reserves its space, so every page has the same layout.
            if (i==images.length-1){
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.mipmap.welcome_4_jump);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }else{
                image.setVisibility(View.INVISIBLE);
            }
            pagers.add(view);
        }
        viewPager.setAdapter(adapter);
    }
}
