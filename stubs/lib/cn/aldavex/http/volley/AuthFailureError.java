// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// thrown by a request's getParams/getBody.
package cn.aldavex.http.volley;

public class AuthFailureError extends VolleyError {
}
