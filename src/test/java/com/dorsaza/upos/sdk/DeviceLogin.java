package com.dorsaza.upos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorsaza.upos.sdk.action.system.LoginStatus;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.uapi.DeviceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Binds the SDK to the stand-in device service the way MainAction's login binds it. */
public final class DeviceLogin {
    private DeviceLogin() {
    }

    public static DeviceService login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.setupService(DeviceService.class);
        Intent intent = new Intent("com.dorsaza.upos.uservice").setPackage("com.dorsaza.upos.uapi");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.dorsaza.upos.uapi", DeviceService.class.getName()), service.onBind(intent));
        final CountDownLatch loggedIn = new CountDownLatch(1);
        final int[] status = {-1};
        MainAction mainAction = new MainAction(app, s -> {
            status[0] = s;
            loggedIn.countDown();
        });
        mainAction.execute("login");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedIn.await(5, TimeUnit.SECONDS));
        assertEquals(0, status[0]);
        assertEquals(LoginStatus.LOGINED, MainAction.getInstance().getLoginState());
        return service;
    }
}
