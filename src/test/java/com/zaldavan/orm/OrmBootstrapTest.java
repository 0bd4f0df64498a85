/*
 * Checks the framework start-up. After init, the ORM singleton holds the host application, the
 * plugin registry lists the built-in plugins, and the JS API script defines the cipLocalStorage
 * object.
 */
package com.zaldavan.orm;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldavan.orm.lib.ci.cic.CIPScript;
import com.zaldavan.orm.lib.ci.cic.CIPluginXmlManager;
import com.zaldavan.orm.lib.cibase.utils.ORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Bootstrap: the host application starts the framework (as GlobalVar does), which reads the plugin registry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrmBootstrapTest {

    @Test
    public void initStartsFrameworkAndRegistersPlugins() {
        // The second argument is assetHtml5, set to false here.
        OrmTestSupport.init(RuntimeEnvironment.getApplication(), false);
        assertSame(RuntimeEnvironment.getApplication(), ORM.getInstance().getApplication());
        // containsAll passes even if the registry holds more plugins than these four.
        assertTrue(CIPluginXmlManager.getInstance(RuntimeEnvironment.getApplication()).getPlugins().keySet()
                .containsAll(java.util.Arrays.asList("cipWidget", "cipDialog", "cipFileMgr", "cipNetData")));
        // Checks that the script handed to pages declares cipLocalStorage as an object literal.
        assertTrue(CIPScript.ORM_Plugin_JS_API.contains("window.cipLocalStorage={"));
    }
}
