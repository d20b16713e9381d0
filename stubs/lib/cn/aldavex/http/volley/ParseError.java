// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// a response that could not be parsed.
package cn.aldavex.http.volley;

public class ParseError extends VolleyError {

	public ParseError(NetworkResponse response, Exception cause) {
		super(cause);
	}
}
