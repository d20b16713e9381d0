/*
 * Shows and edits the current user's profile. On start it fetches the profile from the server and
 * fills the row labels; each row except the avatar opens WriteActivity with a title and the loaded
 * profile, and the profile is fetched again when that screen returns OK. The avatar row dims the
 * window and opens a bottom popup to take a photo or pick an image. The chosen file is
 * downsampled, JPEG-compressed, Base64-encoded and uploaded, and the returned image path is shown
 * and saved into the stored user. Every request method shares one parameter map and sends the sid
 * of the user field.
 */
package com.aldavex.hbgk.module.personal.activity;

import Decoder.BASE64Encoder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.GetPathFromUri4kitkat;
import com.aldavex.hbgk.common.util.GlideCircleTransform;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.ColorTouch;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.personal.entry.UserInfo;
import com.aldavex.hbgk.module.personal.entry.UserInfoResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataActivity extends BaseActivity {
    @BindView(id = R.id.data_head, touch = true)
    private RelativeLayout ryt_head;
    @BindView(id = R.id.data_name, touch = true)
    private LinearLayout ryt_name;
    @BindView(id = R.id.data_sex, touch = true)
    private LinearLayout ryt_sex;
    @BindView(id = R.id.data_company, touch = true)
    private LinearLayout ryt_company;
    @BindView(id = R.id.data_position, touch = true)
    private LinearLayout ryt_position;
    @BindView(id = R.id.data_phone, touch = true)
    private LinearLayout ryt_phone;

    @BindView(id = R.id.data_txt_name)
    private TextView tv_name;
    @BindView(id = R.id.data_txt_sex)
    private TextView tv_sex;
    @BindView(id = R.id.data_txt_company)
    private TextView tv_company;
    @BindView(id = R.id.data_txt_position)
    private TextView tv_position;
    @BindView(id = R.id.data_txt_phone)
    private TextView tv_phone;

    @BindView(id = R.id.data_img_head)
    private ImageView iv_head;

    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Single map reused by every request; each request method clears it before filling, so
     * parameters from an earlier request do not carry over.
     */
    private Map<String, String> mParam;
    private PopupWindow mImageMenuWnd = null;
    private View imageMenu = null;
    /**
     * initPopWindow later assigns the popup's photo entry to this field.
     */
    @BindView(click = true, id = R.id.pop_album)
    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_cancel;
    private ProgressDialog proDialog;

    private User user = null;
    private UserInfo userInfo;

    /**
     * File the camera is asked to write into. It is set when the photo entry is tapped and nulled
     * when the album entry is tapped, so onActivityResult only falls back to it after a capture.
     */
    private File mCaptureFile = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_data);
    }

    @Override
    public void initData() {
        super.initData();
        user = UserKeeper.readUser(this);
        mParam = new HashMap<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("个人资料");
        // Non-cancelable progress dialog shown during the avatar upload and cancelled in both
        // upload callbacks.
        proDialog = new ProgressDialog(this);
        proDialog.setMessage("保存中...");
        proDialog.setCancelable(false);
        // The popup has to exist before any touch reaches changeHead, which shows it.
        initPopWindow();
        ryt_head.setOnTouchListener(colorTouch);
        ryt_name.setOnTouchListener(colorTouch);
        ryt_sex.setOnTouchListener(colorTouch);
        ryt_company.setOnTouchListener(colorTouch);
        ryt_position.setOnTouchListener(colorTouch);
        ryt_phone.setOnTouchListener(colorTouch);
        // Fetches the profile once the views are bound; refreshUser fills the labels when the
        // response arrives.
        userInfoRequest();
    }

    public void initPopWindow() {
        imageMenu = LayoutInflater.from(this).inflate(R.layout.popwin_head, null);
        tv_photo = (TextView) imageMenu.findViewById(R.id.pop_photo);
        tv_album = (TextView) imageMenu.findViewById(R.id.pop_album);

        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageMenuWnd.dismiss();
                // The capture target sits in the app's external DCIM folder and is named by the
                // current time in epoch milliseconds.
                mCaptureFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), (new Date().getTime()) + ".jpg");
                Intent pickIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the picture to mCaptureFile, which is read
                // back in onActivityResult.
                pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
                startActivityForResult(pickIntent, StaticNumber.PICTUREREQUEST);
            }
        });

        tv_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageMenuWnd.dismiss();
                // Cleared so that a failure while resolving the picked Uri cannot upload an older
                // capture.
                mCaptureFile = null;
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
                startActivityForResult(pickIntent, StaticNumber.PICTUREREQUEST);
            }
        });

        tv_cancel = (TextView) imageMenu.findViewById(R.id.pop_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageMenuWnd.dismiss();
            }
        });

        // Full width and content height; changeHead anchors it at the bottom of the screen.
        mImageMenuWnd = new PopupWindow(imageMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mImageMenuWnd.setFocusable(true);
        mImageMenuWnd.setOutsideTouchable(true);
        mImageMenuWnd.setAnimationStyle(R.style.ImageSelectMenuStyle);
        // A transparent background together with focusable and outside-touchable lets a touch
        // outside the menu close it.
        mImageMenuWnd.setBackgroundDrawable(new ColorDrawable(0));
        mImageMenuWnd.update();
        // Every dismissal (either entry, cancel, or an outside touch) restores the full window
        // opacity that changeHead lowered to 0.5.
        mImageMenuWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * Touch listener attached to all six rows in initWidget; onTouchUp dispatches on the view id.
     */
    private ColorTouch colorTouch = new ColorTouch() {

        @Override
        public void onTouchUp(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // Ids not listed here return without starting anything.
                default:
                    return;
                case R.id.data_head:
                    changeHead();
                    break;
                case R.id.data_name:
                    intent.putExtra("title", "姓名");
                    break;
                case R.id.data_sex:
                    intent.putExtra("title", "性别");
                    break;
                case R.id.data_company:
                    intent.putExtra("title", "单位");
                    break;
                case R.id.data_phone:
                    intent.putExtra("title", "单位电话");
                    break;
                case R.id.data_position:
                    intent.putExtra("title", "职务");
                    break;
            }
            // The avatar row only opens the popup. The other rows pass the title set above plus
            // the current userInfo, which is still null until a profile fetch has succeeded.
            if (v.getId() != R.id.data_head) {
                intent.setClass(DataActivity.this, WriteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, StaticNumber.DATAREQUEST);
            }
        }
    };

    private void changeHead() {
        View contentView = findViewById(R.id.data_root);
        //设置透明度
        backgroundAlpha(0.5f);
        mImageMenuWnd.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * getBitmap decodes, compresses and encodes the file on the calling thread before the request
     * is queued.
     */
    private void changeHeadRequest(String path) {
        mParam.clear();
        String url = Link.UserChangeHeadLink;
        mParam.put("sid", user.sid);
        BASE64Encoder encode = new BASE64Encoder();
        mParam.put("base64DataHeadImg", encode.encode(getBitmap(path)));
        proDialog.show();
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                proDialog.cancel();
                Result result = Parser.getResult(response);
                // On code 0 the response data is the new image path. It goes into userInfo if a
                // profile is loaded, the views are refreshed, and the stored user is rewritten
                // with it so later UserKeeper.readUser calls return it.
                if (result.responseCode.equals("0")) {
                    if (userInfo != null)
                        userInfo.imgPath = result.data;
                    // refreshUser ignores a null userInfo, so without a loaded profile only the
                    // stored user changes.
                    refreshUser(userInfo);
                    user.imgPath = result.data;
                    UserKeeper.writeUser(DataActivity.this, user);
                } else
                    toastShow(DataActivity.this, result.msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                proDialog.cancel();
                toastShow(DataActivity.this, "设置失败，请检查网络后重试", Toast.LENGTH_SHORT);
            }
        }));
    }

    private void userInfoRequest() {
        mParam.clear();
        String url = Link.UserInfoLink;
        mParam.put("sid", user.sid);
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                UserInfoResponse userInfoResponse = Parser.getUserInfoResponse(response);
                if (userInfoResponse.responseCode.equals("0")) {
                    userInfo = userInfoResponse.data.ExtraInfo;
                    // Both the profile details and the user object are replaced from the response;
                    // onActivityResult later replaces user again from UserKeeper.
                    user = userInfoResponse.data.user;
                    refreshUser(userInfo);
                } else
                    toastShow(DataActivity.this, userInfoResponse.msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                toastShow(DataActivity.this, "获取用户信息失败，请检查网络连接", Toast.LENGTH_SHORT);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the user saved by UserKeeper before handling any result, replacing an object
        // that userInfoRequest may have set from the server.
        user = UserKeeper.readUser(this);
        if (resultCode == RESULT_OK && requestCode == StaticNumber.PICTUREREQUEST) {
            try {
                Uri uri = data.getData();
                // Uris whose text lacks "com." are resolved by querying the media DATA column
                // directly; all others go through GetPathFromUri4kitkat.
                if (!uri.toString().contains("com.")) {
                    Cursor cr = this.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
                    try {
                        // An empty cursor uploads nothing.
                        if (cr.moveToFirst()) {
                            String localPath = cr.getString(cr.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            changeHeadRequest(localPath);
                        }
                    } finally {
                        cr.close();
                    }
                } else {
                    String localPath = GetPathFromUri4kitkat.getPath(this, uri);
                    changeHeadRequest(localPath);
                }
            } catch (Exception e) {
                // the camera returns no data; fall back to the capture file
                if (mCaptureFile != null && mCaptureFile.exists()) {
                    // This runs only when a capture file was set and exists, so an album pick that
                    // throws uploads nothing.
                    changeHeadRequest(mCaptureFile.getAbsolutePath());
                }
            }
        }
        // WriteActivity returning OK triggers a new fetch, so the labels show the saved values.
        if (resultCode == RESULT_OK && requestCode == StaticNumber.DATAREQUEST) {
            userInfoRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null userInfo leaves every view untouched. An empty sex keeps the current label, and any
     * value other than girl or boy shows the not-set label. An empty imgPath keeps the current
     * avatar, and each remaining empty field shows the not-set label.
     */
    private void refreshUser(UserInfo userInfo) {
        if (userInfo != null) {
            if (!StringUtils.isEmpty(userInfo.sex))
                switch (userInfo.sex) {
                    case "girl":
                        tv_sex.setText("女");
                        break;
                    case "boy":
                        tv_sex.setText("男");
                        break;
                    default:
                        tv_sex.setText("未设置");
                        break;
                }
            if (!StringUtils.isEmpty(userInfo.imgPath))
                Glide.with(getApplicationContext()).load(userInfo.imgPath).
                        placeholder(R.mipmap.person_head).transform(new GlideCircleTransform(this)).into(iv_head);
            tv_phone.setText(StringUtils.isEmpty(userInfo.businessPhone)?"未设置":userInfo.businessPhone);
            tv_name.setText(StringUtils.isEmpty(userInfo.name)?"未设置":userInfo.name);
            tv_company.setText(StringUtils.isEmpty(userInfo.business)?"未设置":userInfo.business);
            tv_position.setText(StringUtils.isEmpty(userInfo.position)?"未设置":userInfo.position);
        }
    }

    /**
     * Sets the activity window's alpha: 0.5 dims it while the popup is open, and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns the JPEG bytes of a reduced copy of the image at localPath, ready for Base64
     * encoding.
     */
    private byte[] getBitmap(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        options.inSampleSize = 1;
        // Downsampling applies only when the height exceeds 1280 or the width exceeds 720. The
        // sample size is the smaller of height/720 and width/1280, each rounded. For a 3000-wide,
        // 4000-high image, round(5.56)=6 and round(2.34)=2, so inSampleSize is 2 and the decode is
        // about 1500 by 2000.
        if (height > 1280 || width > 720) {
            int heightRatio = Math.round((float) height / (float) 720);
            int widthRatio = Math.round((float) width / (float) 1280);
            if (heightRatio >= widthRatio)
                heightRatio = widthRatio;
            options.inSampleSize = heightRatio;
        }
        options.inJustDecodeBounds = false;
        Bitmap tBitmap = BitmapFactory.decodeFile(localPath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses at JPEG quality 40 into memory; the decoded bitmap is recycled once its bytes
        // are written, since only the byte array is returned.
        tBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        tBitmap.recycle();
        return baos.toByteArray();
    }
}
