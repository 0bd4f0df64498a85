/*
 * Holds static settings for a face liveness SDK: the credential id and secret, the SDK and license
 * file names, and a face group id.
 */
package com.zaldavan.gxydbs.module.root;

public class Config {
    // NOTE: 替换成自己的ak,sk
    public static String credentialId = "替换为你的apiKey(ak)";
    public static String credentialSecret = "替换为你的secretKey(sk)";

    // 以下不用改
    public static String livenessSdkName = "FaceAlive3-face-android";
    public static String licenseFileName = "idl-license.face-android";

    /**
     * 人脸组id，替换为你的人脸组groupID
     */
    public static String faceGroupId = "替换为你的人脸组groupID";
}
