/*
 * Keeps a list of items for subclasses to read. A reader gets either a snapshot copied while the
 * list is locked, or the live list itself.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import java.util.ArrayList;
import java.util.List;

public abstract class Observable<T> {
    protected final ArrayList<T> items = new ArrayList<T>();

    protected List<T> getItems() {
        return getItemsMaybeCopy(true);
    }

    protected List<T> getItemsMaybeCopy(boolean makeCopy) {
        if (makeCopy) {
            //copy
            List<T> listeners;
            synchronized (this.items) {
                listeners = new ArrayList<T>(this.items);
            }

            return listeners;
        } else {
            //no need to copy
            return this.items;
        }
    }
}
