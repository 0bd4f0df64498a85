// Stand-in for autolayout's AutoRelativeLayout (com.zhy.autolayout), not served by any registry: the
// plain RelativeLayout; rows and views are sized through AutoUtils where the code asks for it.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
