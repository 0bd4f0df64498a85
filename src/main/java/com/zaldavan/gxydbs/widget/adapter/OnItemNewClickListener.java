package com.zaldavan.gxydbs.widget.adapter;

/**
 * Type of the item listener field of AutoRVMenuNewAdapter; the adapters forward taps
 * themselves, so no member is called through it.
 */
public interface OnItemNewClickListener {
}
