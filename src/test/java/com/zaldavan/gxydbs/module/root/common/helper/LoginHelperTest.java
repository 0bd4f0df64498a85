package com.zaldavan.gxydbs.module.root.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.GatewayTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.gateway.GatewayServer;

/**
 * Taxpayer login (D1062) against the gateway stand-in, which checks the account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

	private static GatewayServer gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new GatewayServer(0);
		System.setProperty("gxydbs.http.host", gateway.url());
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
		System.clearProperty("gxydbs.http.host");
	}

	private static void login(String password) throws Exception {
		final Object[] done = new Object[2];
		PublicMethodHelper.loadSystemConfig(RuntimeEnvironment.getApplication(), new PublicMethodHelper.OnResultListener() {
			@Override
			public void onResult(Object object) {
				done[0] = object;
			}
		});
		GatewayTestSupport.await(done);
		final Object[] result = new Object[2];
		LoginHelper.loginEnterprise(RuntimeEnvironment.getApplication(), "91640100TEST00001X", "", password, "",
				new LoginHelper.ResponseHandler() {
					@Override
					public void onResult(String retCode) {
						result[0] = retCode;
					}
				});
		// a refused login only shows a toast, so wait for the answer a while
		GatewayTestSupport.await(result, 3000);
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		login("Wrong999");
		assertFalse(GlobalVar.getInstance().isLogin() && GlobalVar.getInstance().getNsrdjxx() != null);

		login("Test1234");
		assertEquals("10116401000000000001", GlobalVar.getInstance().getNsrdjxx().getDjxh());
	}
}
