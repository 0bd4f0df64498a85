package com.landevio.sdk.mpbasecore.algorithm;

/**
 * 图像服务类算法接口:
 *  人脸搜索、身份证认证、名片认证等
 *  eg: FaceSearch、IdCardOCR、CrediCardOCR...
 */
public interface IImageMatch<P, R> {
    /** 具体图像比对过程 */
    R doImageMatch(P param);
}
