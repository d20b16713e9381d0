/*
 * Clipboard copy and paste helpers that trim the text, plus checks on a string's characters that
 * use only ASCII ranges.
 */
package com.aldavex.hbgk.common.util;

import android.content.ClipboardManager;
import android.content.Context;

public class TextUtil {

	public static void copy(Context con, String text) {
		ClipboardManager cmb = (ClipboardManager) con
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text.trim());
	}

	public static String paste(Context con) {
		ClipboardManager cmb = (ClipboardManager) con
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns an empty string when the clipboard holds no text.
		return cmb.getText() == null ? "" : cmb.getText().toString().trim();
	}

	/**
	 * 验证是否含有数字
	 */
	public static boolean isNumber(String word) {
		int l = word.length();
		// Scans from the end and stops at the first digit found; an empty string gives false.
		while (--l >= 0) {
			char ch = word.charAt(l);
			if (ch >= '0' && ch <= '9') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证末位是否为字母
	 */
	public static boolean isLetter(String word) {
		int l = word.length();
		// Only the final character is tested, so "1a" passes; an empty string skips the test and
		// returns true.
		if (--l >= 0) {
			char ch = word.charAt(l);
			if (ch < 'A' || ch > 'Z') {
				if (ch < 'a' || ch > 'z') {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 验证末位是否为数字或字母
	 */
	public static boolean isLetterAndNumber(String word) {
		int l = word.length();
		// Likewise tests just the last character: "ab!" fails, "ab1" passes, and an empty string
		// returns true.
		if (--l >= 0) {
			char ch = word.charAt(l);
			if (ch < 'A' || ch > 'Z') {
				if (ch < 'a' || ch > 'z') {
					if (ch < '0' || ch > '9') {
						return false;
					}
				}
			}
		}
		return true;
	}

}
