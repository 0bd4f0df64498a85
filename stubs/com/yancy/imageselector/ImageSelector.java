// Stand-in for the image selector library (com.yancy.imageselector), not served by any registry:
// opens ImageSelectorActivity, which answers the config's request code with the picked paths.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_CONFIG, config), config.requestCode);
    }
}
