package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The months a disabled-persons fund period spans, which scale the average wage to a year. */
@RunWith(RobolectricTestRunner.class)
public class CjrjybzjPeriodTest {

	@Test
	public void monthsOfAPeriodCountBothEnds() throws Exception {
		assertEquals(1, CjrjybzjFragment.countMonths("2026-03-01", "2026-03-31"));
		assertEquals(3, CjrjybzjFragment.countMonths("2026-01-01", "2026-03-31"));
		assertEquals(12, CjrjybzjFragment.countMonths("2025-01-01", "2025-12-31"));
		assertEquals(4, CjrjybzjFragment.countMonths("2025-11-01", "2026-02-28"));
	}
}
