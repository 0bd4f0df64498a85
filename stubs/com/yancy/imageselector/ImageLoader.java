// Stand-in for the image selector library (com.yancy.imageselector), not served by any registry: how
// the caller shows an image by its path.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
