package com.zaldavan.gxydbs.core.remote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;

/**
 * Runs gateway calls in tests: waits on the main looper until the handler has its answer.
 */
public final class GatewayTestSupport {

	private GatewayTestSupport() {
	}

	/** [result, error] of one call. */
	public static Object[] call(String serviceId, Map<String, ?> params) throws InterruptedException {
		final Object[] answer = new Object[2];
		RemoteServiceInvoker.invokeService(serviceId, params, new ServiceResponseHandler(null) {
			@Override
			public void handleResult(Object result) {
				answer[0] = result;
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				answer[1] = error;
			}
		});
		await(answer);
		return answer;
	}

	/** Runs the main looper until answer[0] or answer[1] is set, for 15 s at most. */
	public static void await(Object[] answer) throws InterruptedException {
		await(answer, 15000);
	}

	public static void await(Object[] answer, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
