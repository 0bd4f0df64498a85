// Stand-in for the Baidu OCR SDK (com.baidu.ocr), not served by any registry: its ID-card camera screen. The
// camera is a device and is not rebuilt: this plain screen takes no picture, and returning from it
// gives the caller no result.
package com.baidu.ocr.ui.camera;

import android.app.Activity;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
}
