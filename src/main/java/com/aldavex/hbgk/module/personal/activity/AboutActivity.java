/*
 * Shows an about screen with a back button, filling one text view with the app name and another
 * with the installed package's version name read from the package manager.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(id = R.id.about_name)
    private TextView tv_name;
    @BindView(id = R.id.about_code)
    private TextView tv_code;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitlebarText("关于我们");
        showBack();
        tv_name.setText(getString(R.string.app_name));
        // Looks up this app's own package; a NameNotFoundException puts an error text in the
        // version view instead. Appending an empty string makes a null version name display as the
        // text null.
        try {
            tv_code.setText(getPackageManager().getPackageInfo(getApplication()
                    .getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName + "");
        } catch (PackageManager.NameNotFoundException e) {
            tv_code.setText("版本号获取错误");
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
