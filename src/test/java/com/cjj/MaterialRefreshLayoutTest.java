package com.cjj;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialRefreshLayoutTest {
    private final StringBuilder calls = new StringBuilder();

    private void drag(MaterialRefreshLayout layout, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void dragsCallRefreshAndLoadMoreOnceUntilFinished() {
        MaterialRefreshLayout layout = new MaterialRefreshLayout(RuntimeEnvironment.getApplication(), null);
        layout.addView(new ListView(RuntimeEnvironment.getApplication()));
        layout.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        layout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                calls.append("refresh;");
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                calls.append("more;");
            }
        });

        drag(layout, 100, 400);
        drag(layout, 100, 400);
        layout.finishRefresh();
        drag(layout, 400, 100);
        layout.setLoadMore(true);
        drag(layout, 400, 100);
        drag(layout, 100, 400);

        assertEquals("refresh;more;", calls.toString());
    }
}
