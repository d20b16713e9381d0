/*
 * Hosts the app's five-tab home screen and its update check. initWidget builds the exit
 * confirmation, fills the fragment list that TabAdapter pages through, then calls setUi and
 * checkVersion, which reads the user and mParam that initData sets. When the server reports a
 * newer version code, checkVersion shows a popup whose confirm button starts updateVersion.
 * updateVersion downloads an APK while createNotification and setUpdateUI drive a progress
 * notification. A receiver registered in initData lets the notification's stop button abort the
 * download, and lets a paper_turn broadcast switch to the paper tab.
 */
package com.aldavex.hbgk.module;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.http.volley.toolbox.FileDownloader;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.ApplicationUtil;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconPagerAdapter;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.more.fragment.MoreFragment;
import com.aldavex.hbgk.module.news.entity.Version;
import com.aldavex.hbgk.module.news.entity.VersionResponse;
import com.aldavex.hbgk.module.news.fragment.MainFragment;
import com.aldavex.hbgk.module.paper.activity.PaperMoreListActivity;
import com.aldavex.hbgk.module.paper.activity.PaperSearchActivity;
import com.aldavex.hbgk.module.paper.fragment.PaperDateFragment;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.personal.fragment.PersonFragment;
import com.aldavex.hbgk.module.video.fragment.VideoChannelFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @BindView(id = R.id.viewpager)
    private ViewPager mViewPager;
    @BindView(id = R.id.indicator)
    private IconTabPageIndicator mIconPageIndicator;
    private List<Fragment> fragments;
    private TabAdapter adapter;
    private User user;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    private Notification notification;
    private NotificationManager notificationManager;
    private String appname;
    private RemoteViews contentView;
    /**
     * Handles two actions. notification_update comes from the stop button wired in
     * createNotification and discards the running download before removing the notification.
     * paper_turn moves the tab indicator to index 2, the PaperDateFragment tab.
     */
    private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果点击了暂停按钮
            if (intent.getAction().equals("notification_update")) {
                // downloadController is only assigned by updateVersion, so it stays null until an
                // update download has begun.
                if (downloadController != null)
                    downloadController.discard();
                updateFinish();
            }
            if (intent.getAction().equals("paper_turn")) {
                mIconPageIndicator.setCurrentItem(2);
            }
        }
    };
    /**
     * Request parameters reused by checkVersion, which clears the map before each request.
     */
    private Map<String, String> mParam;
    private FileDownloader.DownloadController downloadController;
    private MyPopurWindow popurWindow;
    private int height;
    /**
     * Tab icons in page order; getIconResId looks them up by tab position.
     */
    private int[] imgTitles = {R.drawable.tab_main_selector, R.drawable.tab_video_selector,
            R.drawable.tab_paper_selector, R.drawable.tab_mine_selector, R.drawable.tab_more_selector};

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        super.initData();
        user = UserKeeper.readUser(this);
        mParam = new HashMap<String, String>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_update");
        filter.addAction("paper_turn");
        // Only broadcasts from senders holding the package-specific BROADCAST permission reach
        // onClickReceiver; onDestroy unregisters it.
        registerReceiver(onClickReceiver, filter, getPackageName() + ".permission.BROADCAST", null);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        // Two-button exit confirmation shown by onBackPressed; only the second button finishes the
        // activity.
        popurWindow = new MyPopurWindow(this, MyPopurWindow.Number.TWO);
        popurWindow.setMessage("是否退出?");
        popurWindow.setButtonText("取消", "确定");
        popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
            @Override
            public void firstClick(View v) {
                popurWindow.dismiss();
            }

            @Override
            public void secondClick(View v) {
                popurWindow.dismiss();
                finish();
            }
        });
        popurWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity behind the popup whenever it closes, whichever button
                // dismissed it.
                popurWindow.backgroundAlpha(1f);
            }
        });
        // This order fixes each tab's index, and onMenuClick, onExtraClick and the paper_turn
        // broadcast all rely on PaperDateFragment being at index 2.
        fragments = new ArrayList<Fragment>();
        fragments.add(new MainFragment());
        fragments.add(new VideoChannelFragment());
        fragments.add(new PaperDateFragment());
        fragments.add(new PersonFragment());
        fragments.add(new MoreFragment());
        adapter = new TabAdapter(getSupportFragmentManager());
        setUi();
        checkVersion();
    }

    public void setUi() {
        mViewPager.setAdapter(adapter);
        // A limit of 5 exceeds the four other pages, so every fragment stays alive while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(5);
        adapter.notifyDataSetChanged();
        mIconPageIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position) {
                    case 0:
                        showTitlebar();
                        hideBack();
                        hideMenu();
                        hideExtra();
                        setTitlebar(R.mipmap.title_logo, getString(R.string.app_name), R.color.white);
                        // Tells the fragment it is visible again; the default branch marks all
                        // five as hidden instead.
                        fragments.get(0).onHiddenChanged(false);
                        break;
                    case 1:
                        showTitlebar();
                        hideBack();
                        hideMenu();
                        hideExtra();
                        setTitlebarText("视频");
                        fragments.get(1).onHiddenChanged(false);
                        break;
                    case 2:
                        showTitlebar();
                        hideBack();
                        // Only the paper tab shows the menu and extra buttons, which onMenuClick
                        // and onExtraClick handle for index 2.
                        showMenu(R.mipmap.img_list);
                        showExtra(R.mipmap.img_search);
                        setTitlebarText("版面");
                        fragments.get(2).onHiddenChanged(false);
                        break;
                    case 3:
                        // The PersonFragment tab shows no title bar at all.
                        hideTitlebar();
                        hideMenu();
                        hideExtra();
                        fragments.get(3).onHiddenChanged(false);
                        break;
                    case 4:
                        showTitlebar();
                        hideBack();
                        hideMenu();
                        hideExtra();
                        setTitlebarText("更多");
                        fragments.get(4).onHiddenChanged(false);
                        break;
                    default:
                        fragments.get(0).onHiddenChanged(true);
                        fragments.get(1).onHiddenChanged(true);
                        fragments.get(2).onHiddenChanged(true);
                        fragments.get(3).onHiddenChanged(true);
                        fragments.get(4).onHiddenChanged(true);
                        break;

                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // The menu button acts only on the paper tab, where it opens the paper list screen.
        switch (mViewPager.getCurrentItem()) {
            case 2:
                showActivity(this, PaperMoreListActivity.class);
                break;
        }
    }

    @Override
    protected void onExtraClick() {
        super.onExtraClick();
        switch (mViewPager.getCurrentItem()) {
            case 2:
                showActivity(this, PaperSearchActivity.class);
                break;
        }
    }

    /**
     * Pages through the shared fragments list, so its count and items always follow that list.
     */
    class TabAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives no tab a text title; tab icons come from getIconResId.
            return null;
        }

        @Override
        public int getIconResId(int index) {
            // The modulo keeps the lookup inside the five icons, so index 5 would wrap to 0.
            return imgTitles[index % imgTitles.length];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it shows the exit confirmation anchored on the root view.
        popurWindow.show(findViewById(R.id.main_root));
    }

    /**
     * 版本更新弹窗
     */
    private PopupWindow mUpdataMenuWnd = null;
    private View updataMenu = null;

    private void checkVersion() {
        // Clears earlier entries so that a sid from a previous call is not resent when the current
        // sid is empty.
        mParam.clear();
        String url = Link.CheckVersionLink;
        // sid is sent only when it is non-empty.
        if (!StringUtils.isEmpty(user.sid))
            mParam.put("sid", user.sid);
        mParam.put("macAddr", BaseApplication.getInstance().getImei());
        mParam.put("sourceCode", "1");
        // The installed version code is sent as a string, so 12 becomes "12".
        mParam.put("versionNum", ApplicationUtil.getApplicationVersionCode(MainActivity.this) + "");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!StringUtils.isEmpty(response)) {
                    VersionResponse result = Parser.getVersionResponse(response);
                    // Only responseCode "0" is handled; any other code, or an empty body, shows
                    // nothing.
                    if (result.responseCode.equals("0")) {
                        final Version version = result.data;
                        if (version != null) {
                            // Compares integer version codes: a server value of 13 against an
                            // installed 12 shows the popup, while an equal or lower value does
                            // nothing.
                            if (version.version > ApplicationUtil.getApplicationVersionCode(MainActivity.this)) {
                                initPopWindow(version);
                                showUpdataMenu();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        }));
    }

    private void updateVersion(final Version version) {
        // Uses a fixed cache path, so each download overwrites the previous version.apk.
        final File localFile = new File(getCacheDir().getAbsolutePath(), "version.apk");
        final MyTask myTask = new MyTask();
        // Called directly so the progress notification exists before the download starts;
        // setUpdateUI and updateFinish need the notificationManager it assigns.
        myTask.onPreExecute();
        downloadController = asynchttp.addDownload(version.updateUrl, localFile.getAbsolutePath(), new Listener<Void>() {
            @Override
            public void onSuccess(Void response) {
                // Shows the finished state, then cancels the notification before the APK is
                // checked.
                setUpdateUI(100, true);
                updateFinish();
                // A file whose package name or signatures differ from the installed app is deleted
                // and never offered for install.
                if (!isSignedAsThisApp(localFile)) {
                    localFile.delete();
                    return;
                }
                // 设置文件可读取权限
                if (localFile.getParentFile() != null)
                    ApplicationUtil.setPermission("755", localFile.getParentFile().getAbsolutePath());
                // Directory mode 755 and file mode 644 let the package installer, running as
                // another process, read the APK from the app's cache directory.
                ApplicationUtil.setPermission("644", localFile.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Hands the APK to the system installer, tagging the result with
                // StaticNumber.INSTALLREQUEST.
                startActivityForResult(intent, StaticNumber.INSTALLREQUEST);
            }

            @Override
            public void onError(VolleyError error) {
                updateFinish();
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                // Works in float before truncating: 512 of 2048 bytes gives 25.0, then 25. A
                // fileSize of 0 yields a non-finite float rather than an exception.
                float percent = 100.0F * downloadedSize / fileSize;
                myTask.onProgressUpdate((int) percent);
            }
        });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, carries at
     * least one signature, and has a signature array equal to the installed one.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so a different count or order of
            // signatures returns false.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Must run before showUpdataMenu, which shows the window created here. The updata_ok button
     * starts the download, and all three buttons dismiss the popup.
     */
    public void initPopWindow(final Version version) {
        updataMenu = LayoutInflater.from(this).inflate(R.layout.popwindow_updata, null);
        updataMenu.findViewById(R.id.updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdataMenuWnd.dismiss();
            }
        });
        updataMenu.findViewById(R.id.updata_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateVersion(version);
                mUpdataMenuWnd.dismiss();
            }
        });
        updataMenu.findViewById(R.id.updata_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdataMenuWnd.dismiss();
            }
        });
        ((TextView) updataMenu.findViewById(R.id.updata_message)).setText(version.content);
        mUpdataMenuWnd = new PopupWindow(updataMenu,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable with outside touches ignored, so the full-screen popup takes input until a
        // button closes it.
        mUpdataMenuWnd.setFocusable(true); // 聚焦
        mUpdataMenuWnd.setOutsideTouchable(false);
        mUpdataMenuWnd.setBackgroundDrawable(new ColorDrawable(0));
        mUpdataMenuWnd.update();
    }

    public void showUpdataMenu() {
        View contentView = findViewById(R.id.main_root);
        mUpdataMenuWnd.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts the ongoing progress notification and assigns notification, contentView and
     * notificationManager, which setUpdateUI and updateFinish reuse under the same id.
     */
    public void createNotification() {
        appname = getString(R.string.app_name);
        //创建要给Notification
        notification = new Notification(R.mipmap.logo, appname + "版本更新", System.currentTimeMillis());
        //设置为不可清除状态
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        //要给contentview，作为下拉状态栏显示view，可以设置进度条以及其他view
        contentView = new RemoteViews(getPackageName(), R.layout.notification_update);
        contentView.setTextViewText(R.id.update_name, getString(R.string.app_name));
        contentView.setTextViewText(R.id.update_progress_number, "0%");
        contentView.setProgressBar(R.id.update_progress_bar, 100, 0, false);

        //给notification设置pendingintent
        Intent buttonIntent = new Intent("notification_update");
        // The broadcast carries the notification_update action, which onClickReceiver treats as
        // the stop request.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);
        contentView.setOnClickPendingIntent(R.id.updata_stop, pendingIntent);

        notification.contentView = contentView;

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The layout id doubles as the notification id shared by setUpdateUI and updateFinish.
        notificationManager.notify(R.layout.notification_update, notification);
    }

    /**
     * Used only through direct calls from updateVersion: onPreExecute creates the notification and
     * onProgressUpdate forwards changed percentages.
     */
    private class MyTask extends AsyncTask<String, Integer, File> {
        private int percent = 0;

        @Override
        protected File doInBackground(String... strings) {

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            createNotification();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Skips repeats so the notification is reposted once per whole percent; many callbacks
            // at 37 produce a single update.
            if (percent != values[0]) {
                percent = values[0];
                setUpdateUI(values[0], false);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Before completion the text shows a value such as "42%"; when done it switches to the
     * completion message. In both cases the bar is set to progrss out of 100.
     */
    public void setUpdateUI(int progrss, boolean done) {
        if (!done) {
            contentView.setTextViewText(R.id.update_progress_number, progrss + "%");
        } else {
            contentView.setTextViewText(R.id.update_progress_number, "下载完毕");
        }
        contentView.setProgressBar(R.id.update_progress_bar, 100, progrss, false);
        notification.contentView = contentView;
        notificationManager.notify(R.layout.notification_update, notification);
    }

    @Override
    protected void onDestroy() {
        // Resets the application's WIFI flag before unregistering the receiver added in initData.
        BaseApplication.getInstance().setWIFI(false);
        unregisterReceiver(onClickReceiver);
        super.onDestroy();
    }

    public void updateFinish() {
        // Removes the progress notification by its layout id; the stop broadcast and the download
        // callbacks both call this.
        notificationManager.cancel(R.layout.notification_update);
    }
}
