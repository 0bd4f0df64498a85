/*
 * Checks how the face-quality algorithm behaves without a licence, driven through MPAlgorithmAgent
 * as an app would drive it. The agent asks the listener for init parameters, and init reports an
 * authority error. A blank YUV frame still runs and yields a result with quality -1, and that same
 * result reaches onAlgorithmFinished. Release still succeeds afterwards.
 */
package com.landevio.sdk.mpfacequalitydetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPFaceQualDetectTest {

    /** Without a licence the algorithm is refused at init, and each frame reports no quality. */
    @Test
    public void faceQualityIsRefusedWithoutLicence() {
        final Context context = RuntimeEnvironment.getApplication();
        // Collects every result passed to onAlgorithmFinished, so the test can compare it with the
        // returned one.
        final List<MPAlgorithmResult> finished = new ArrayList<>();
        MPAlgorithmAgent agent = new MPAlgorithmAgent(context, IMPAlgorithm.ALGORITHM_TYPE_FACE_QUALITY_DETECT);

        int init = agent.initAlgorithm(new IMPFaceQualDetectListener() {
            @Override
            public MPAlgorithmInitParam onAlgorithmInit() {
                MPFaceQualInitParam param = new MPFaceQualInitParam();
                param.context = context;
                // Only the context is set, and the other init parameters keep their defaults.
                return param;
            }

            @Override
            public int onAlgorithmFinished(MPAlgorithmResult result) {
                finished.add(result);
                return 0;
            }
        });
        assertEquals(IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY, init);

        MPFaceQualDetectParam frame = new MPFaceQualDetectParam();
        frame.width = 64;
        frame.height = 48;
        // A YUV420 frame needs width*height*3/2 bytes: 64*48 = 3072 luma bytes plus 1536 chroma
        // bytes, 4608 in all.
        frame.data = new byte[64 * 48 * 3 / 2];
        frame.type = MPAlgorithmParam.IMAGE_DATA_TYPE_YUV420_ANDROID;
        MPFaceQualDetectResult result = (MPFaceQualDetectResult) agent.executeAlgorithm(frame);
        assertEquals(-1, result.quality);
        // assertSame requires the listener to have received the very object that executeAlgorithm
        // returned.
        assertSame(result, finished.get(0));
        // Release returns 0 even though init was refused.
        assertEquals(0, agent.releaseAlgorithm());
    }
}
