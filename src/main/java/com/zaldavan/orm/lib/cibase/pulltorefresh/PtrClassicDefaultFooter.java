package com.zaldavan.orm.lib.cibase.pulltorefresh;

import android.content.Context;

/**
 * The footer shown below pulled-up content.
 */
public class PtrClassicDefaultFooter extends PtrClassicDefaultHeader {

    public PtrClassicDefaultFooter(Context context) {
        super(context, false);
    }
}
