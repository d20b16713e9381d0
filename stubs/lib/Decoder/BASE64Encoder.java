// Stand-in for Decoder.BASE64Encoder (not served): base64 with a line break every 76 characters, by Android's encoder.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
