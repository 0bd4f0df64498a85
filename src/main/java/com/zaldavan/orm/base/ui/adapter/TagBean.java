/*
 * A per-row tag that adapters put on a view so the shared click listeners can report the row's
 * position, click type and view id. Fields the constructors do not set stay zero, and equality
 * compares only the position.
 */
package com.zaldavan.orm.base.ui.adapter;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class TagBean{
    public int    position;
    public int    clickType;
    public int    adapterViewId;
    public Object other;

    public TagBean(int position) {
        this.position = position;
    }

    public TagBean(int position, int clickType) {
        this.position = position;
        this.clickType = clickType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        return position == ((TagBean) o).position;
    }
}
