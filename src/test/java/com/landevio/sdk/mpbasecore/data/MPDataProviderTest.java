/*
 * Checks the record store behind MPDataProvider under Robolectric. A helper builds records, and
 * the test inserts two of them, filters by algorithm type with a bound parameter, reads one by
 * position, deletes one by uid and counts what is left.
 */
package com.landevio.sdk.mpbasecore.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPDataProviderTest {

    /**
     * MPRecogServiceTest also uses this helper. Only uid, algorithm type and first image vary, so
     * the result code and capture time are the same for every record.
     */
    static MPDataInfo record(String uid, String algType, byte[] image) {
        MPDataInfo info = new MPDataInfo();
        info.uid = uid;
        info.algType = algType;
        info.resultCode = "1";
        info.captureTime = "2026-12-14 10:00:00";
        info.imgData1 = image;
        return info;
    }

    /** Records go through the declared provider: inserted, queried with parameters, and deleted by uid. */
    @Test
    public void insertsQueriesAndDeletesRecords() {
        Context context = RuntimeEnvironment.getApplication();
        MPDataProvider.insertData(context, record("u1", "action_live", new byte[]{1, 2}));
        // The null image checks that a record with no picture data can still be stored.
        MPDataProvider.insertData(context, record("u2", "silent_live", null));

        List<MPDataInfo> found = MPDataProvider.queryAll(context,
                MPDataProvider.RECORD_ALG_TYPE + "=?", new String[]{"action_live"});
        assertEquals(1, found.size());
        assertEquals("u1", found.get(0).uid);
        assertArrayEquals(new byte[]{1, 2}, found.get(0).imgData1);
        // The test expects position 1 to give u2, the second of the two records inserted.
        assertEquals("u2", MPDataProvider.queryByPosition(context, 1).uid);

        // deleteData is expected to report one row removed, which leaves u2 as the only record.
        assertEquals(1, MPDataProvider.deleteData(context, "u1"));
        assertEquals(1, MPDataProvider.getDataCounts(context));
    }
}
