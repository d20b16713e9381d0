/*
 * Lets a user submit a post with a title, body, author and pictures. Pictures come from the
 * gallery or the camera through a bottom popup menu; onActivityResult turns each result into a
 * 150x150 thumbnail in lyt_picline, tags it with its file path and adds it to picList, and the add
 * button hides once three are attached. On send, request checks the session and fields, then reads
 * each tagged file again at reduced size, compresses it to JPEG and Base64-encodes it into a
 * comma-joined body_imgs argument before posting through AsyncHttp. A successful response closes
 * the screen with RESULT_OK.
 */
package com.aldavex.hbgk.module.more.activity;

import Decoder.BASE64Encoder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.BitmapUtils;
import com.aldavex.hbgk.common.util.GetPathFromUri4kitkat;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.more.entity.InteractResult;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractPostActivity extends BaseActivity {
	@BindView(id = R.id.post_send, touch = true)
	private Button btn_send;
	@BindView(id = R.id.post_title)
	private EditText edit_title;
	@BindView(id = R.id.post_content)
	private EditText edit_content;
	@BindView(id = R.id.post_author)
	private EditText edit_author;
	@BindView(id = R.id.post_addpic, touch = true)
	private ImageView img_add;
	@BindView(id = R.id.post_changepic, touch = true)
	private ImageView img_change;
	@BindView(id = R.id.post_picline)
	private LinearLayout lyt_picline;

	/**
	 * Holds the attached thumbnails in the order they were added, which is also the order their
	 * images are encoded into body_imgs.
	 */
	private List<ImageView> picList;
	/**
	 * One map reused for every send; request clears it before filling it.
	 */
	private Map<String, String> requestArg;
	private User user;
	private ProgressDialog proDialog;

	/**
	 * Used by addImage as a fallback source only when resolving the picked URI throws.
	 */
	private File mCaptureFile = null;

	private AsyncHttp asynchttp = AsyncHttp.getInstance();

	/**
	 * The picture source menu is built once in initPopWindow and only shown again afterwards.
	 */
	private PopupWindow mImageMenuWnd = null;
	private View imageMenu = null;
	// 弹出窗的视图
	private TextView tv_photo, tv_album, tv_cancel;

	/**
	 * Sent as the "classId" argument of each post.
	 */
	private int classId = 4;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_interactpost);
	}

	@Override
	public void initData() {
		super.initData();
		user = UserKeeper.readUser(this);
		requestArg = new HashMap<String, String>();
		picList = new ArrayList<ImageView>();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("投稿");

		initPopWindow();
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("发送中...");
		// The dialog cannot be dismissed by the user, so it stays until one of the request
		// callbacks cancels it.
		proDialog.setCancelable(false);
	}

	@Override
	protected void onBackClick() {
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.post_addpic:
			showPopMenu();
			break;
		case R.id.post_send:
			request();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After returning from login the user is read again so that the next send carries the new
		// sid.
		if (requestCode == StaticNumber.LOGINREQUEST && resultCode == RESULT_OK) {
			user = UserKeeper.readUser(this);
		}
		// Result from the gallery picker started with PICTUREREQUEST.
		if (requestCode == StaticNumber.PICTUREREQUEST && resultCode == RESULT_OK) {
			View view = LayoutInflater.from(this).inflate(R.layout.picture_post, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.post_img);
			// 150 pixels square; these sizes also become the target size for decoding, since
			// addImage reads them back from the image view's layout params.
			int width = 150;
			int height = 150;
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(width, height);
			viewParams.setMargins(5, 0, 5, 0);
			view.setLayoutParams(viewParams);
			RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(width, height);
			// The image view's params must be set before addImage, which reads
			// getLayoutParams().width and height.
			imageView.setLayoutParams(ivParams);
			addImage(data, imageView);
			// addImage sets a tag only when it found a file, so a picture that could not be read
			// is dropped without being added.
			if (imageView.getTag() == null) return; // 图片读取失败
			// Tapping a thumbnail removes it from both the layout and picList, and shows the add
			// button again since fewer than three remain.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lyt_picline.removeView(view);
					picList.remove(imageView);
					img_add.setVisibility(View.VISIBLE);
					img_change.setVisibility(View.GONE);
				}
			});
			picList.add(imageView);
			lyt_picline.addView(view);
			// The third picture makes the size 3, which hides the add button and shows img_change
			// instead.
			if (picList.size() > 2) {
				img_add.setVisibility(View.GONE);
				img_change.setVisibility(View.VISIBLE);
			}
		}
		// 8 is the request code that the camera option in showPopMenu passes; the camera returns a
		// bitmap in the "data" extra rather than a file.
		if (resultCode == RESULT_OK && requestCode == 8) {
			Bitmap photo = (Bitmap) data.getExtras().get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
			View view = LayoutInflater.from(this).inflate(R.layout.picture_post, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.post_img);
			int width = 150;
			int height = 150;
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(width, height);
			viewParams.setMargins(5, 0, 5, 0);
			view.setLayoutParams(viewParams);
			RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(width, height);
			imageView.setLayoutParams(ivParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageBitmap(photo);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lyt_picline.removeView(view);
					picList.remove(imageView);
					img_add.setVisibility(View.VISIBLE);
					img_change.setVisibility(View.GONE);
				}
			});
			// The camera bitmap is saved to the media store to obtain a file path, because request
			// reads every picture again from the path in its tag.
			Uri uril = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null));
			String path = GetPathFromUri4kitkat.getPath(this, uril);
			imageView.setTag(path);

			picList.add(imageView);
			lyt_picline.addView(view);
			if (picList.size() > 2) {
				img_add.setVisibility(View.GONE);
				img_change.setVisibility(View.VISIBLE);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills iv_image from a picked URI and tags it with the file's absolute path; the decoded
	 * bitmap is sampled to the view's layout size.
	 */
	private void addImage(Intent data, ImageView iv_image) {
		Cursor cr = null;
		try {
			Uri uri = data.getData();
			// URIs whose text contains "com." are resolved through GetPathFromUri4kitkat; others
			// are queried for the media DATA column.
			if (!uri.toString().contains("com.")) {
				cr = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
						null);
				// An empty cursor leaves the image view without a tag, so the caller discards it.
				if (cr.moveToFirst()) {
					File localFile = new File(cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA)));
					iv_image.setTag(localFile.getAbsolutePath());
					iv_image.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFd(localFile.getAbsolutePath(),
							iv_image.getLayoutParams().width, iv_image.getLayoutParams().height));
				}
				cr.close();
			} else {
				File localFile = new File(GetPathFromUri4kitkat.getPath(this, uri));
				iv_image.setTag(localFile.getAbsolutePath());
				iv_image.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFd(localFile.getAbsolutePath(),
						iv_image.getLayoutParams().width, iv_image.getLayoutParams().height));
			}
		} catch (Exception e) {
			// Any exception while resolving closes the cursor if open and falls back to
			// mCaptureFile when that file exists.
			if (cr != null) cr.close();
			if (mCaptureFile != null && mCaptureFile.exists()) {
				iv_image.setTag(mCaptureFile.getAbsolutePath());
				iv_image.setImageBitmap(BitmapUtils.decodeSampledBitmapFromFd(mCaptureFile.getAbsolutePath(),
						iv_image.getLayoutParams().width, iv_image.getLayoutParams().height));
			}
		}
	}

	/**
	 * Builds the picture source menu once: full width, content height, focusable and closed by
	 * outside taps, with a transparent background, and on every dismissal restores full window
	 * opacity.
	 */
	public void initPopWindow() {
		imageMenu = LayoutInflater.from(this).inflate(R.layout.popwin_head, null);
		mImageMenuWnd = new PopupWindow(imageMenu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_photo = (TextView) imageMenu.findViewById(R.id.pop_photo);
		tv_album = (TextView) imageMenu.findViewById(R.id.pop_album);
		tv_cancel = (TextView) imageMenu.findViewById(R.id.pop_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageMenuWnd.dismiss();
			}
		});
		mImageMenuWnd.setFocusable(true);
		mImageMenuWnd.setOutsideTouchable(true);
		mImageMenuWnd.setAnimationStyle(R.style.ImageSelectMenuStyle);
		mImageMenuWnd.setBackgroundDrawable(new ColorDrawable(0));
		mImageMenuWnd.update();
		mImageMenuWnd.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
	}

	/**
	 * Sets the alpha of the whole activity window; showPopMenu dims it to 0.5 and the menu's
	 * dismiss listener restores 1.0.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void showPopMenu() {
		View contentView = findViewById(R.id.post_root);
		backgroundAlpha(0.5f);

		// The option listeners are attached on every opening; each one dismisses the menu before
		// starting its picker.
		tv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageMenuWnd.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 8);
			}
		});
		tv_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageMenuWnd.dismiss();
				// Requests any openable image through ACTION_GET_CONTENT, handled by the
				// PICTUREREQUEST branch of onActivityResult.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
				startActivityForResult(intent, StaticNumber.PICTUREREQUEST);

			}
		});
		mImageMenuWnd.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Checks run in order: a missing sid opens login, then an empty title stops the send, then the
	 * body may be empty only when at least one picture is attached.
	 */
	private void request() {
		if (StringUtils.isEmpty(user.sid)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, StaticNumber.LOGINREQUEST);
		} else if (StringUtils.isEmpty(edit_title.getText().toString())) {
			toastShow(this, "请输入标题", Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(edit_content.getText().toString()) && picList.size() == 0) {
			toastShow(this, "请输入内容", Toast.LENGTH_SHORT);
		} else {
			// Clearing first keeps arguments from an earlier failed send, such as an old
			// body_imgs, out of this request.
			requestArg.clear();
			proDialog.show();
			String url = Link.PostInteractLink;
			requestArg.put("sid", user.sid);
			requestArg.put("source", "1");
			requestArg.put("classId", classId + "");
			requestArg.put("title", edit_title.getText().toString());
			requestArg.put("body", edit_content.getText().toString());
			requestArg.put("author", edit_author.getText().toString());
			StringBuilder sb = new StringBuilder();
			BASE64Encoder encode = new BASE64Encoder();
			// Each picture is read again from its tagged path and encoded; two pictures A and B
			// give "A,B," including the trailing comma.
			for (ImageView imageView : picList) {
				sb.append(encode.encode(getBitmap(imageView.getTag().toString())) + ",");
			}
			// body_imgs is sent only when at least one picture was encoded.
			if (!StringUtils.isEmpty(sb.toString())) {
				requestArg.put("body_imgs", sb.toString());
			}
			asynchttp.addRequest(new KJStringRequest(url, requestArg, null, new Listener<String>() {
				@Override
				public void onSuccess(String response) {
					proDialog.cancel();
					InteractResult result = Parser.getInteractResult(response);
					// A responseCode of "0" means success; otherwise the server's msg is shown and
					// the screen stays open so the user can retry.
					if (result.responseCode.equals("0")) {
						toastShow(InteractPostActivity.this, "投稿成功,等待审核", Toast.LENGTH_SHORT);
						if (result.data != null) {
							if (result.data.result == 1) {
							} else {
							}
						}
						setResult(RESULT_OK);
						finish();
					} else {
						toastShow(InteractPostActivity.this, result.msg, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onError(VolleyError error) {
					proDialog.cancel();
					toastShow(InteractPostActivity.this, "发帖失败，请稍候再试", Toast.LENGTH_SHORT);
				}
			}));
		}
	}

	/**
	 * Decodes the file once to read its size, picks a sample size from that, decodes again with it
	 * and returns the image as JPEG bytes at quality 40.
	 */
	private byte[] getBitmap(String localPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap tBitmap = BitmapFactory.decodeFile(localPath);
		int width = tBitmap.getWidth();
		int height = tBitmap.getHeight();
		options.inSampleSize = 1;
		// Only images taller than 1280 or wider than 720 are sampled; for 2560x1440 both ratios
		// are 2, so every second pixel is kept, and the smaller ratio wins when they differ.
		if (height > 1280 || width > 720) {
			final int heightRatio = Math.round((float) height / 1280);
			final int widthRatio = Math.round((float) width / 720);
			options.inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		options.inJustDecodeBounds = false;
		tBitmap.recycle();
		tBitmap = BitmapFactory.decodeFile(localPath, options);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		tBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		tBitmap.recycle();
		return baos.toByteArray();
	}
}
