package com.dorsaza.plugin;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UPosPluginTest {

    @Test
    public void pluginRegistersWithTheWebActivity() {
        Robolectric.buildActivity(UmsWebActivity.class).setup();
        UPosPlugin plugin = new UPosPlugin();
        assertSame(plugin, UmsWebActivity.plugin);
    }
}
