// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the error handed to Listener.onError.
package cn.aldavex.http.volley;

public class VolleyError extends Exception {

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
