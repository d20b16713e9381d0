/*
 * Decodes an image file at a power-of-two sample size: a bounds-only pass reads its size, then the
 * real decode uses the chosen inSampleSize.
 */
package com.aldavex.hbgk.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片按目标尺寸采样解码，避免大图占用过多内存
 */
public class BitmapUtils {

	public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Non-positive targets keep sample size 1. E.g. 4000×3000 for 1000×700 doubles to 2, then
		// 4 (1000×750), and stops since 4000/8 = 500 < 1000.
		if (reqWidth > 0 && reqHeight > 0) {
			// 取不小于目标尺寸的最大2的幂
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
