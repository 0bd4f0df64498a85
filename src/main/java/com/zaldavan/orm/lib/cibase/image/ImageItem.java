/*
 * Serializable image record that exposes its url through IImageUrl, plus name, sort, childCount
 * and onlineId fields.
 */
package com.zaldavan.orm.lib.cibase.image;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public class ImageItem implements IImageUrl {

    private static final long serialVersionUID = 6726651842968297276L;
    public String url;
    public String name;
    public int sort;
    public int childCount;
    public String onlineId;

    @Override
    public String getImageUrl() {
        return url;
    }

    public ImageItem() {
        super();
    }

    /**
     * The third argument p is stored as sort; childCount and onlineId keep their default values.
     */
    public ImageItem(String url, String name, int p) {
        super();
        this.url = url;
        this.name = name;
        this.sort = p;
    }
}
