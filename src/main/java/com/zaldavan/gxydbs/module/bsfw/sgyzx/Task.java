package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Handler;

/**
 * A unit of work that a TaskScheduler registers under its key and a worker runs once.
 */
public abstract class Task {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;

    public Config config = new Config();
    public Info info;
    public State state;
    public Handler handler;

    public String getKey() {
        return info.key;
    }

    public int getStatus() {
        return state.status;
    }

    public void cancel() {
        state.cancelled = true;
    }

    /**
     * Runs the work unless cancelled; returns whether the task is to be removed from its registry.
     */
    public boolean perform() {
        if (state.cancelled) {
            return true;
        }
        state.status = STATUS_RUNNING;
        execute(info.args);
        state.status = STATUS_DONE;
        return info.autoRemove;
    }

    protected abstract void execute(Object[] args);

    public static class Config {
        public boolean customExecutor;
    }

    public static class Info {
        public final boolean autoRemove;
        public final String key;
        public final Object[] args;

        public Info(boolean autoRemove, String key, Object[] args) {
            this.autoRemove = autoRemove;
            this.key = key;
            this.args = args;
        }
    }

    public static class State {
        public volatile int status = STATUS_PENDING;
        public volatile boolean cancelled;
    }
}
