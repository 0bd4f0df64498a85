/*
 * Callback the adapter uses to report checkbox changes by row.
 */
package com.zaldavan.gxydbs.module.bsfw.rjhjcdlcyqysdsyhsxhxgltjzlcj;

public interface SfscHd
{
    void setChecked(int position,Boolean isChecked);
}
