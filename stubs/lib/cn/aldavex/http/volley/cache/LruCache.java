// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the app only names it as a field type.
package cn.aldavex.http.volley.cache;

public class LruCache<K, V> {
}
