// Stand-in for ijkplayer's OnShowThumbnailListener (the video player widget, not served): fills the thumbnail view.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
	void onShowThumbnail(ImageView ivThumbnail);
}
