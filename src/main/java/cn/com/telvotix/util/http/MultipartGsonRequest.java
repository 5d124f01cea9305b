/*
 * Sends a GsonRequest as a multipart body: the app-wide fields from getParams are merged into the
 * multipart parameters, and the resulting entity is written to a byte array. getBodyContentType
 * reads the entity stored by getBody, so it only works after getBody has run; before that the
 * field is null.
 */
package cn.com.telvotix.util.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;

public class MultipartGsonRequest<T> extends GsonRequest<T> {

    private MultipartRequestParams params = null;
    private HttpEntity httpEntity = null;

    public MultipartGsonRequest(Context context, int method, String url,
                                Class<T> clazz, Response.Listener<T> successListener, GsonErrorListener errorListener,
                                MultipartRequestParams params) {
        // Null params make getParams start from a fresh map holding only the app-wide fields.
        super(context, method, url, clazz, successListener, errorListener, null);
        this.params = params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // With no parameters given, the body carries only the app-wide fields.
        if (params == null) {
            params = new MultipartRequestParams();

        }

        Set<String> keys = getParams().keySet();
        Iterator<String> keyIt = keys.iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            params.put(key, getParams().get(key));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (params != null) {
            httpEntity = params.getEntity();
            try {
                // If writing fails, the request fails rather than sending a truncated body.
                httpEntity.writeTo(baos);
            } catch (IOException e) {
                throw new AuthFailureError("multipart body not written", e);
            }
        }
        return baos.toByteArray();
    }

    @Override
    public String getBodyContentType() {

        return httpEntity.getContentType().getValue();
    }

}
