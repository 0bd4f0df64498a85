/*
 * Checks each liveness mode without a licence through MPAlgorithmAgent. setUp makes a fresh agent
 * and init parameters, and each test sets mode flags or actions on those parameters before calling
 * init. Silent, action and dual-camera modes must give an authority error at init, a null result
 * per frame, and exactly one null passed to onLiveDetected. Remote mode instead returns a no-auth
 * status for a list of image paths.
 */
package com.landevio.sdk.mplivedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmParam;
import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmResult;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Each liveness mode, started as the app starts it, is refused at init and at each frame without a licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPLiveDetectTest {
    private Context context;
    private MPAlgorithmAgent agent;
    private MPLiveDetectInitParam initParam;
    /**
     * Gathers every onLiveDetected call, null included. JUnit 4 builds a new instance for each
     * test method, so the list starts empty in each test.
     */
    private final List<MPLiveDetectResult> detected = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        agent = new MPAlgorithmAgent(context, IMPAlgorithm.ALGORITHM_TYPE_LIVE_DETECT);
        initParam = new MPLiveDetectInitParam();
        initParam.context = context;
    }

    private int init() {
        return agent.initAlgorithm(new IMPLiveDetectListener() {
            @Override
            public MPAlgorithmInitParam onAlgorithmInit() {
                // Returns the shared field, so the flags a test set before calling init are what
                // the agent sees.
                return initParam;
            }

            @Override
            public int onAlgorithmFinished(MPAlgorithmResult result) {
                // Results sent to onAlgorithmFinished are not checked here, and the tests look
                // only at onLiveDetected.
                return 0;
            }

            @Override
            public void onLiveDetected(MPLiveDetectResult result) {
                detected.add(result);
            }
        });
    }

    private MPLiveDetectParam frame() {
        MPLiveDetectParam param = new MPLiveDetectParam();
        param.width = 64;
        param.height = 48;
        // Both buffers hold 64*48*3/2 = 4608 bytes, the size of a YUV420 frame, and data1 is
        // filled the same way as data.
        param.data = new byte[64 * 48 * 3 / 2];
        param.data1 = new byte[64 * 48 * 3 / 2];
        param.type = MPAlgorithmParam.IMAGE_DATA_TYPE_YUV420_ANDROID;
        return param;
    }

    private void assertFrameRefused() {
        // A refused frame returns null and reports a single null result to the listener, and
        // release still returns 0.
        assertNull(agent.executeAlgorithm(frame()));
        assertEquals(1, detected.size());
        assertNull(detected.get(0));
        assertEquals(0, agent.releaseAlgorithm());
    }

    @Test
    public void silentDetectionIsRefusedWithoutLicence() {
        initParam.flag = MPLiveDetect.FLAG_MODE_SILENT;
        assertEquals(IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY, init());
        assertFrameRefused();
    }

    @Test
    public void actionDetectionIsRefusedWithoutLicence() {
        initParam.liveActions = new LinkedList<>();
        // No flag is set here, so the test relies on the action list alone to start action mode.
        initParam.liveActions.add(new MPLiveAction(3, 1));
        assertEquals(IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY, init());
        assertFrameRefused();
    }

    @Test
    public void dualCameraDetectionIsRefusedWithoutLicence() {
        initParam.flag = MPLiveDetect.FLAG_MODE_DUAL_CAM;
        assertEquals(IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY, init());
        assertFrameRefused();
    }

    @Test
    public void remoteDetectionIsRefusedOnAnUnregisteredDevice() {
        // Remote mode is combined with the silent flag through a bitwise OR.
        initParam.flag = MPLiveDetect.FLAG_MODE_SILENT | MPLiveDetect.FLAG_MODE_SILENT_REMOTE;
        assertEquals(IMPAlgorithm.INIT_ALGORITHM_ERROR_AUTHORITY, init());
        MPLiveDetectParam upload = new MPLiveDetectParam();
        // The upload carries only a path under the cache directory and no pixel data, and no file
        // is written at that path.
        upload.imageList = new ArrayList<>();
        upload.imageList.add(context.getCacheDir() + "/live_0.jpg");
        MPLiveDetectResult result = (MPLiveDetectResult) agent.executeAlgorithm(upload);
        // Here the refusal is a result object with status RESULT_ALG_NO_AUTH rather than null, and
        // the listener gets that same object.
        assertEquals(MPAlgorithmResult.RESULT_ALG_NO_AUTH, result.status);
        assertEquals(result, detected.get(0));
        assertEquals(0, agent.releaseAlgorithm());
    }
}
