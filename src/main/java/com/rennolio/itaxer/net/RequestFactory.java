package com.rennolio.itaxer.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the requests of the tax chat server: a form POST whose answer is a JSON object.
 */
public class RequestFactory {

	public static Request<JSONObject> createJsonRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, final Map<String, String> params) {
		Request<JSONObject> request = new JsonPostRequest(url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Volley cannot encode a null value, so a missing one is left out.
				Map<String, String> sent = new HashMap<String, String>();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						sent.put(e.getKey(), e.getValue());
					}
				}
				return sent;
			}
		};
		return request;
	}

	/** A POST request that hands the answer, read as a JSON object, to its listener. */
	static class JsonPostRequest extends Request<JSONObject> {
		private final Response.Listener<JSONObject> listener;

		JsonPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(Method.POST, url, errorListener);
			this.listener = listener;
			setShouldCache(false);
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			listener.onResponse(response);
		}
	}
}
