// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the params of a request sent as an entity. Nothing is ever added to it, so its entity is an empty form.
package cn.aldavex.http.volley.toolbox;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.IOException;

public class RequestParams {

	public HttpEntity getEntity() throws IOException {
		return new StringEntity("", ContentType.APPLICATION_FORM_URLENCODED);
	}
}
