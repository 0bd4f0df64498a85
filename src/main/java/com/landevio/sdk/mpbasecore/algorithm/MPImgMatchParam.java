/*
 * Matching input that adds a main image path, an auxiliary image path and business text.
 */
package com.landevio.sdk.mpbasecore.algorithm;

import java.util.HashMap;

/**
 * 图像1比1或者1比N比对参数
 */
public class MPImgMatchParam extends MPAlgorithmParam {
    public String imagePath;        //比对图片路径
    public String secImagePath;//图像比对的辅助路径,比如人脸的基准图片路径等
    public HashMap<String, String> textMap; //业务相关文本信息
}
