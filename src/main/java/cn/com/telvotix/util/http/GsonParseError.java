/*
 * Volley error that GsonRequest passes to its error listener for unparsable replies and
 * server-flagged failures, built from the response, a cause or a message.
 */
package cn.com.telvotix.util.http;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class GsonParseError extends VolleyError {

	public GsonParseError(NetworkResponse response) {
		super(response);
	}

	public GsonParseError(Throwable cause) {
		super(cause);
	}

	public GsonParseError(String exceptionMessage) {
		super(exceptionMessage);
	}

}
