// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the body of an answer and its charset (from Content-Type, UTF-8 when it names none).
package cn.aldavex.http.volley;

public class NetworkResponse {

	public final byte[] data;
	public final String charset;

	public NetworkResponse(byte[] data, String charset) {
		this.data = data;
		this.charset = charset;
	}
}
