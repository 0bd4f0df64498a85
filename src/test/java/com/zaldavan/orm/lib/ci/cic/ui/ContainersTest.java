/*
 * Checks the containers other than the single page. Before each test, a home configuration with
 * two tabs is written into the template directory and parsed. The tests then build the home
 * intent, a multi-page grid, a tabbed H5 page and a scheme link, and check which activity,
 * fragments and tabs each one produces.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

import com.zaldavan.orm.OrmTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.lib.ci.cic.CIGlobalXmlManager;
import com.zaldavan.orm.lib.cibase.widget.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The other H5 containers: the tabbed home page, a tabbed page, the multi-page grid and the scheme link entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainersTest {

    private Application app;

    /**
     * Restarts the framework for each test, then writes www/config/app.json into the template
     * directory and parses it, so the global manager's home configuration is the two-tab one
     * below.
     */
    @Before
    public void installTemplate() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OrmTestSupport.init(app, false);
        File config = new File(DirUtils.getInstance().getTemplateDir(), "www/config");
        // mkdirs creates www/config if the freshly set-up template directory lacks it.
        config.mkdirs();
        FileOutputStream json = new FileOutputStream(new File(config, "app.json"));
        // "first" selects "home", and homeArgs lists two tabs, t1 and t2. Each tab has its action
        // id, citp page URL, label and the selected and unselected text colours.
        json.write(("{\"first\":\"home\",\"home\":{\"homeArgs\":["
                + "{\"pageId\":\"t1\",\"pageActionID\":\"CI\",\"pageUrl\":\"citp://www/a.html\",\"tabTxt\":\"办税\",\"tabTxtSelectColor\":\"#1E88E5\",\"tabTxtUnSelectColor\":\"#666666\"},"
                + "{\"pageId\":\"t2\",\"pageActionID\":\"CI\",\"pageUrl\":\"citp://www/b.html\",\"tabTxt\":\"我的\",\"tabTxtSelectColor\":\"#1E88E5\",\"tabTxtUnSelectColor\":\"#666666\"}]}}").getBytes("UTF-8"));
        json.close();
        // Parsing comes after the file is closed, so the manager reads the complete JSON.
        CIGlobalXmlManager.parse(app);
    }

    @Test
    public void homeWithTwoTabsOpensTabbedPage() {
        // With two homeArgs entries, the home intent targets CITabActivity.
        Intent home = CIGlobalXmlManager.getInstance(app).getJumpHomeIntent(app);
        assertEquals(CITabActivity.class.getName(), home.getComponent().getClassName());
        CITabActivity activity = Robolectric.buildActivity(CITabActivity.class, home).setup().get();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // The tab host shadow finds a tab spec by its pageId tag, which confirms t2 was added.
        assertNotNull(((org.robolectric.shadows.ShadowTabHost) org.robolectric.shadow.api.Shadow.extract(tabHost)).getSpecByTag("t2"));
        tabHost.setCurrentTabByTag("t2");
        // Switching to t2 makes the tab host's current tab hold that tab's fragment, which is read
        // directly from the field.
        Fragment shown = tabHost.currentTab.fragment;
        assertTrue(shown instanceof CIFragment);
        // The page URL reaches the fragment through its arguments under "extra_url".
        assertEquals("citp://www/b.html", shown.getArguments().getString("extra_url"));
    }

    @Test
    public void multiPageShowsOneFragmentPerCell() {
        // One row at percent 1 holds two cells at percent 1 each, with pageIds "l" and "r".
        String args = "{\"multiArgs\":[{\"percent\":1,\"items\":[{\"percent\":1,\"pageId\":\"l\",\"actionId\":\"CI\","
                + "\"pageUrl\":\"citp://www/a.html\"},{\"percent\":1,\"pageId\":\"r\",\"actionId\":\"CI\",\"pageUrl\":\"citp://www/b.html\"}]}]}";
        // The "MultiCI" action id with an empty URL builds an intent for the grid container, and
        // the jump result exposes it as .intent.
        Intent intent = CIJumpPage.getJumpIntent(app, "MultiCI", "", args, null).intent;
        CIFragActivity activity = Robolectric.buildActivity(CIFragActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof CIMultiFragment);
        // Each cell fragment is added under "center_" plus its pageId, so "l" gives "center_l".
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("center_l"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("center_r"));
    }

    @Test
    public void tabbedH5PageShowsOneTabPerItem() {
        // Two items, each with a pageId, a tab label and a citp URL, plus the shared tab text
        // colours.
        String args = "{\"args\":{},\"tabTxtSelectColor\":\"#1E88E5\",\"tabTxtUnSelectColor\":\"#666666\",\"items\":["
                + "{\"pageId\":\"p1\",\"tabTxt\":\"待办\",\"actionId\":\"CI\",\"url\":\"citp://www/a.html\"},"
                + "{\"pageId\":\"p2\",\"tabTxt\":\"已办\",\"actionId\":\"CI\",\"url\":\"citp://www/b.html\"}]}";
        // The "TabCI" action id opens the tabbed page in NtFragActivity.
        Intent intent = CIJumpPage.getJumpIntent(app, "TabCI", "", args, null).intent;
        com.zaldavan.orm.base.ui.page.NtFragActivity activity = Robolectric.buildActivity(
                com.zaldavan.orm.base.ui.page.NtFragActivity.class, intent).setup().get();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) activity
                .findViewById(com.zaldavan.orm.lib.ci.R.id.tabLayout);
        // One tab per item, so two items give a tab count of 2.
        assertEquals(2, tabs.getTabCount());
        // The label sits in each tab's custom view under tab_text, and tab 1 carries the second
        // item's label.
        assertEquals("已办", ((android.widget.TextView) tabs.getTabAt(1).getCustomView()
                .findViewById(com.zaldavan.orm.lib.ci.R.id.tab_text)).getText().toString());
    }

    @Test
    public void schemeLinkOpensHomeThenPage() throws Exception {
        Bundle meta = new Bundle();
        // Sets the app's meta-data so the "cip_citp_key" value matches the link's scheme "gxydbs".
        meta.putString("cip_citp_key", "gxydbs");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gxydbs://CI?url=citp%3A%2F%2Fwww%2Fb.html&args=%7B%7D"));
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // Idling the main looper for 300 ms lets delayed posts from the scheme entry run, so the
        // follow-up activity starts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // the home page opens with the linked page, or, while the app runs, the linked page opens on top
        String linked = null;
        // Drains every started intent, because the linked URL can arrive in either of two places.
        // It is under "extra_schemeUrl" on the home intent, or under "extra_url" on a
        // CIFragActivity intent opened on top.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getStringExtra("extra_schemeUrl") != null) linked = next.getStringExtra("extra_schemeUrl");
            if (CIFragActivity.class.getName().equals(next.getComponent().getClassName())) linked = next.getStringExtra("extra_url");
        }
        assertEquals("citp://www/b.html", linked);
        // The scheme entry activity finishes itself after handing the link on.
        assertTrue(activity.isFinishing());
    }
}
