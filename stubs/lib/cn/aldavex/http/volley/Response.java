// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// what parseNetworkResponse returns: a result or an error.
package cn.aldavex.http.volley;

public class Response<T> {

	public final T result;
	public final VolleyError error;

	private Response(T result, VolleyError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> Response<T> success(T result, NetworkResponse response) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
