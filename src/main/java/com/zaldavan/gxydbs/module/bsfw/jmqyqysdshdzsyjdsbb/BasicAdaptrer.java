/*
 * Declares an abstract BaseAdapter subclass with no members of its own.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.widget.BaseAdapter;

public abstract class BasicAdaptrer extends BaseAdapter {
}
