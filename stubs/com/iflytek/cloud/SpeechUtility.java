// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.SpeechUtility), not served by any registry:
// a cloud speech service, not rebuilt. Creating the utility connects to nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
