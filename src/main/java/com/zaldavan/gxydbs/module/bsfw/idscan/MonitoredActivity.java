/*
 * An activity base class that passes its create, start, stop and destroy callbacks on to
 * registered listeners. Each callback runs the superclass step first and then notifies listeners
 * in the order they were added. LifeCycleAdapter supplies empty bodies, so a listener overrides
 * only the events it needs. A listener added after onCreate has run does not receive onCreate2.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan;

import android.os.Bundle;

import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;

public class MonitoredActivity extends BaseActivity{

    private final ArrayList<LifeCycleListener> lifeCycleListeners = new ArrayList<LifeCycleListener>();

    public interface LifeCycleListener {
        public void onCreate2(MonitoredActivity activity);

        public void onStart2(MonitoredActivity activity);

        public void onStop2(MonitoredActivity activity);

        public void onDestroy2(MonitoredActivity activity);
    }

    public static class LifeCycleAdapter implements LifeCycleListener {

        @Override
        public void onCreate2(MonitoredActivity activity) {
        }

        @Override
        public void onStart2(MonitoredActivity activity) {
        }

        @Override
        public void onStop2(MonitoredActivity activity) {
        }

        @Override
        public void onDestroy2(MonitoredActivity activity) {
        }
    }

    /**
     * contains uses equals, so adding the same listener twice keeps one entry and it gets each
     * event once.
     */
    public void addLifeCycleListener(LifeCycleListener listener) {
        if (lifeCycleListeners.contains(listener))
            return;
        lifeCycleListeners.add(listener);
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners run after super.onCreate, so they see an activity whose base setup is already
        // done.
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As in the other callbacks, listeners are told only after the superclass has finished its
        // own teardown.
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : lifeCycleListeners) {
            listener.onStop2(this);
        }
    }
}
