/*
 * Lazily creates one shared factory and turns an algorithm type id from IMPAlgorithm into an
 * instance by reflection. Each known id maps to a fully qualified class name. That class is loaded
 * with Class.forName, built through its no-argument constructor and cast to IMPAlgorithm. The
 * factory holds no state between calls, so each call returns a new object. An unknown id returns
 * null, and so does a class that cannot be found at runtime or cannot be instantiated. Callers
 * must therefore check for null before calling initAlgorithm.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.util.MPLog;

/**
 * 算法工厂(生产所有算法对象)
 */
public class MPAlgorithmFactory {
    private static final String TAG = "MPAlgorithmFactory";
    private static MPAlgorithmFactory sInstance;

    private MPAlgorithmFactory(){

    }

    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * calls still share a single instance.
     */
    public static synchronized MPAlgorithmFactory getInstance(){
        if(sInstance == null){
            sInstance = new MPAlgorithmFactory();
        }
        return sInstance;
    }

    /**
     * 根据算法type返回算法对象
     */
    public IMPAlgorithm createMPAlgorithm(int type){
        MPLog.i(TAG, "createMPAlgorithm->type:" + type);

        String className = null;

        // Example: type 6 selects the ID card OCR class, while type 16 falls to default, leaves
        // className null, and the method returns null at the isEmpty check.
        switch (type){
            case IMPAlgorithm.ALGORITHM_TYPE_LIVE_DETECT:
                className = "com.landevio.sdk.mplivedetect.MPLiveDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_FACE_SEARCH:
                className = "com.landevio.sdk.mpfacesearch.MPFaceSearch";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_FACE_QUALITY_DETECT:
                className = "com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_BANK_CARD_DETECT:
                className = "com.landevio.sdk.mpbankcarddetect.MPBankCardDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_ID_CARD_QUALITY_DETECT:
                className = "com.landevio.sdk.mpidcardqualitydetect.MPIDCardQualityDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_ID_CARD_OCR:
                className = "com.landevio.sdk.mpidcardocr.MPIDCardOCR";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_RMB_DETECT:
                className = "com.landevio.sdk.mprmbdetect.MPRMBDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_VIN_DETECT:
                className = "com.landevio.sdk.mpvindetect.MPVinDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_CAR_NUM_OCR:
                className = "com.landevio.sdk.mpcarnumocr.MPCarNumOcr";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_DRIVING_LICENCE_OCR:
                className = "com.landevio.sdk.mpdrivinglicenceocr.MPDrivingLicenceOcr";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_DOCUMENT_QUAL:
                className = "com.landevio.sdk.mpdocumentqualitydetect.MPDocumentQualityDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_MULTI_FACE_DETECT:
                className = "com.landevio.sdk.mpfacecapture.MPMultiFaceDetect";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_BUSINESS_CARD_OCR:
                className = "com.landevio.sdk.mpbusinesscard.MPBusinessCardOcr";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_PASSPORT_OCR:
                className = "com.landevio.sdk.mppassportocr.MPPassportOcr";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_DRIVINGCAR_OCR:
                className = "com.landevio.sdk.mpdrivingcarocr.MPDrivingCarOcr";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_CARD_OCR:
                className = "com.landevio.sdk.mpcardocr.MPCardOcr";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_VEHICLE_LICENSE_OCR:
                className = "com.landevio.mpvehiclelicenseocr.MPVehicleLicenseOCR";
                break;
            case IMPAlgorithm.ALGORITHM_TYPE_FACE_MASK_DETECT:
                className = "com.landevio.sdk.mpfacemask.MPFaceMaskDetect";
                break;
            default:
                MPLog.e(TAG, "createMPAlgorithm->unkown algorithm type");
                break;
        }

        if(TextUtils.isEmpty(className))
            return null;

        IMPAlgorithm algorithm = null;
        try {
            // newInstance needs an accessible no-argument constructor; the class is loaded by
            // name, so the algorithm modules are not compile-time dependencies of this package.
            algorithm = (IMPAlgorithm)Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            MPLog.e(TAG, "createMPAlgorithm->ClassNotFoundException:" + e);
        } catch (InstantiationException e) {
            MPLog.e(TAG, "createMPAlgorithm->InstantiationException:" + e);
        } catch (IllegalAccessException e) {
            MPLog.e(TAG, "createMPAlgorithm->IllegalAccessException:" + e);
        }

        // Still null when one of the three caught exceptions occurred; the cause is only logged,
        // not passed to the caller.
        return algorithm;
    }

}
