package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the device's videos in the file picker.
 */
public class SendVideoView extends ListView {

    public SendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setChoiceMode(CHOICE_MODE_NONE);
        setFastScrollEnabled(true);
    }
}
