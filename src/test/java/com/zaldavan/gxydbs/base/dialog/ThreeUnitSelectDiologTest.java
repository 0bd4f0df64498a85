/*
 * Drives ThreeUnitSelectDiolog over a flat code table in which each row names its parent code in
 * pcode. The test checks three things in order: the dialog first lists only the top rows, a tap on
 * a row opens that row's children, and a tap on a leaf hands the leaf's text and code to the
 * listener and closes the dialog.
 */
package com.zaldavan.gxydbs.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreeUnitSelectDiologTest {

    /**
     * Builds one table row as a map with the keys code, text and pcode; an empty pcode marks a top
     * row, as the first count below shows.
     */
    private static Map<String, Object> row(String code, String text, String pcode) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("code", code);
        row.put("text", text);
        row.put("pcode", pcode);
        return row;
    }

    @Test
    public void opensChildrenOfATappedRowAndSelectsALeaf() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, Object>> table = new ArrayList<Map<String, Object>>();
        table.add(row("1", "管理人员", ""));
        table.add(row("2", "专业技术人员", ""));
        table.add(row("21", "工程技术人员", "2"));
        table.add(row("2101", "软件工程师", "21"));
        final String[] picked = new String[2];
        ThreeUnitSelectDiolog dialog = new ThreeUnitSelectDiolog(activity, "职业", table, new ThreeUnitSelectDiolog.onSelectedListener() {
            @Override
            public void onSelected(String name, String code) {
                picked[0] = name;
                picked[1] = code;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.lv_items);
        // Only rows 1 and 2 have an empty pcode, so two items are listed at first.
        assertEquals(2, list.getAdapter().getCount());
        // Trace: position 1 is code 2, whose only child is 21; tapping 21 at position 0 then lists
        // its only child, 2101. The view is null and the id matches the position.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertEquals("软件工程师", list.getAdapter().getItem(0));
        // Code 2101 has no children, so this tap selects it.
        list.performItemClick(null, 0, 0);
        assertEquals("软件工程师", picked[0]);
        assertEquals("2101", picked[1]);
        assertFalse(dialog.isShowing());
    }
}
