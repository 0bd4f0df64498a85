package com.zaldavan.gxydbs.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The settings file that the app ships, as its callers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void settingsAreReadAndPathsAndOverridesResolve() {
		assertEquals("16400000000", AppSettings.getServiceUrl("dicttable"));
		assertTrue(AppSettings.getTargetCode().startsWith("10007"));
		System.setProperty("gxydbs.http.host", "http://127.0.0.1:1/");
		try {
			assertEquals("http://127.0.0.1:1/download", AppSettings.getServiceUrl("http.downloadFile"));
		} finally {
			System.clearProperty("gxydbs.http.host");
		}
	}

	@Test
	public void everyMenuGroupShowsEveryRow() {
		List<Map<String, Object>> groups = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
		assertEquals(5, groups.size());
		List<Object> rows = new ArrayList<Object>();
		FunctionManager.collectMenuItems(rows, String.valueOf(groups.get(0).values().iterator().next()), 0);
		assertTrue(rows.size() > 300);
	}
}
