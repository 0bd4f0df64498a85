/*
 * Chooses one liveness detector implementation from the init flags when it is constructed, then
 * forwards the init, detect and release calls to it, so callers need not know which mode is
 * active.
 */
package com.landevio.sdk.mplivedetect;

import com.landevio.sdk.mpbasecore.algorithm.MPAlgorithmInitParam;
import com.landevio.sdk.mpbasecore.util.MPLog;
import com.landevio.sdk.mplivedetect.algorithm.ILiveDetect;
import com.landevio.sdk.mplivedetect.algorithm.MPLiveDetectActions;
import com.landevio.sdk.mplivedetect.algorithm.MPLiveDetectDualCam;
import com.landevio.sdk.mplivedetect.algorithm.MPLiveDetectRemote;
import com.landevio.sdk.mplivedetect.algorithm.MPLiveDetectSilent;

public class MPLiveDetectAlgAdapter implements ILiveDetect{
    private MPAlgorithmInitParam mInitParam;
    private ILiveDetect mLiveDetectAlg;

    public MPLiveDetectAlgAdapter(MPAlgorithmInitParam initParam){
        mInitParam = initParam;
        MPLog.i("MPLiveDetectAlgAdapter", "flag=" + mInitParam.flag);
        // The silent bit takes precedence over dual-camera, and the remote bit matters only
        // together with the silent bit. Example: flag 0x140 selects the remote detector, while
        // 0x100 alone has neither the silent nor the dual-camera bit and falls through to the
        // action-based detector.
        if((mInitParam.flag & MPLiveDetect.FLAG_MODE_SILENT) > 0){  //单vis
            if((mInitParam.flag & MPLiveDetect.FLAG_MODE_SILENT_REMOTE) > 0){ //vis远程
                mLiveDetectAlg = new MPLiveDetectRemote(mInitParam);
            }
            else{ //vis本地
                mLiveDetectAlg = new MPLiveDetectSilent(mInitParam);
            }
        }
        else{
            if((mInitParam.flag & MPLiveDetect.FLAG_MODE_DUAL_CAM) > 0) {//双目
                mLiveDetectAlg = new MPLiveDetectDualCam(mInitParam);
            }
            else{//activeVis
                mLiveDetectAlg = new MPLiveDetectActions(mInitParam);
            }
        }
    }

    @Override
    public int initLiveDetect(){
        return mLiveDetectAlg.initLiveDetect();
    }
    @Override
    public MPLiveDetectResult doLiveDetect(MPLiveDetectParam detectParam){
        return mLiveDetectAlg.doLiveDetect(detectParam);
    }
    @Override
    public int releaseLiveDetect(){
        // Returns 0 whatever the delegate reports.
        mLiveDetectAlg.releaseLiveDetect();
        return 0;
    }
}
