/*
 * Checks that the flow layout wraps a child onto a new line when it no longer fits the parent's
 * exact width. The test measures with an unspecified height, so the measured height comes only
 * from the rows.
 */
package com.zaldavan.gxydbs.widget.custom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XCFlowLayoutTest {

    @Test
    public void childThatNoLongerFitsStartsANewLine() {
        XCFlowLayout layout = new XCFlowLayout(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(100, 40);
            params.rightMargin = 10;
            layout.addView(new View(RuntimeEnvironment.getApplication()), params);
        }
        // Each child takes 100 plus a 10 right margin, which is 110 wide. The first child spans 0
        // to 110 and the second spans 110 to 220. The third would end at 330, past 250, so it
        // wraps to a second row at top 40, and two rows of 40 give a height of 80.
        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 250, layout.getMeasuredHeight());
        assertEquals(80, layout.getMeasuredHeight());
        assertEquals(110, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(40, layout.getChildAt(2).getTop());
    }
}
