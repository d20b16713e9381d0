// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the server answered with an error code of its own.
package cn.aldavex.http.volley;

public class CustomError extends VolleyError {

	public CustomError(long code, NetworkResponse response) {
		super("responseCode " + code);
	}
}
