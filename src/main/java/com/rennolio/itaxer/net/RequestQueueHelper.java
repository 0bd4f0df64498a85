package com.rennolio.itaxer.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the tax chat screens, opened by EtaxApplication.
 */
public class RequestQueueHelper {
	private static RequestQueue queue;

	public static synchronized void init(Context context) {
		if (queue != null) {
			queue.stop();
		}
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static <T> Request<T> addRequest(Request<T> request) {
		return queue.add(request);
	}
}
