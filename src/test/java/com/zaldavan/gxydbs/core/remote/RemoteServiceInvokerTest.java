/*
 * Exercises the app's gateway calls against a GatewayServer on a free port. Its address reaches
 * the app through the gxydbs.http.host system property, which is set for the whole class and
 * cleared at the end. One test reads a code table through DMUtils and its callback. The other
 * shows that an unknown service and a stopped server both end in the handler's error path, and
 * then starts a new server so that the rest of the class still has one.
 */
package com.zaldavan.gxydbs.core.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.gateway.GatewayServer;

/**
 * The app's calls to the gateway, against the gateway stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceInvokerTest {

	private static GatewayServer gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the server take any free port; url() then gives the address the app is
		// pointed at.
		gateway = new GatewayServer(0);
		System.setProperty("gxydbs.http.host", gateway.url());
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
		System.clearProperty("gxydbs.http.host");
	}

	@Test
	public void aCodeTableComesThroughDmUtils() throws Exception {
		final Object[] answer = new Object[2];
		DMUtils.queryDictList(RuntimeEnvironment.getApplication(), "DM_GY_ZSXM", new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object result) {
				answer[0] = result;
			}
		});
		// The callback runs on the main looper, so await idles the looper until answer[0] is set
		// or 15 s pass; answer[1] stays unused here.
		GatewayTestSupport.await(answer);
		assertEquals("增值税", ((List<Map<String, Object>>) answer[0]).get(0).get("text"));
	}

	@Test
	public void errorsReachTheHandlersErrorPath() throws Exception {
		// An unknown service id gives no result and an error whose code is NOSERVICE.
		Object[] unknown = GatewayTestSupport.call("D9999", new HashMap<String, Object>());
		assertNull(unknown[0]);
		assertEquals("NOSERVICE", ((RemoteServiceInvokeError) unknown[1]).getCode());

		// With the server stopped, the call fails at the transport, and its error code starts with
		// http.
		gateway.stop();
		try {
			Object[] down = GatewayTestSupport.call("D1011", new HashMap<String, Object>());
			assertTrue(((RemoteServiceInvokeError) down[1]).getCode().startsWith("http"));
		} finally {
			gateway = new GatewayServer(0);
			System.setProperty("gxydbs.http.host", gateway.url());
		}
	}
}
