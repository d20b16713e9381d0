/*
 * Turns a Uri returned by a content picker into a file path, or null when none is found. Document
 * Uris are resolved by their provider's authority, plain content Uris query their _data column,
 * and file Uris give their path directly.
 */
package com.aldavex.hbgk.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 4.4以上从选图返回的Uri取得文件路径
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// A document id looks like "type:rest", e.g. "image:42" splits into ["image", "42"].
			String[] split = docId.split(":");
			switch (uri.getAuthority()) {
			case "com.android.externalstorage.documents":
				// Only the primary volume is resolved, as a path under external storage; other
				// volumes fall through to null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				break;
			case "com.android.providers.downloads.documents":
				// Here the whole document id is parsed as a numeric row id; a non-numeric id
				// throws NumberFormatException.
				return getDataColumn(context, ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
			case "com.android.providers.media.documents":
				Uri contentUri = null;
				if ("image".equals(split[0]))
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				else if ("video".equals(split[0]))
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				else if ("audio".equals(split[0]))
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// Looks up the media row whose _id is the part after the colon; other types leave
				// contentUri null and return null.
				if (contentUri != null && split.length > 1)
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				break;
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			// Only the first row is read; the finally block closes the cursor on every path, this
			// return included.
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
