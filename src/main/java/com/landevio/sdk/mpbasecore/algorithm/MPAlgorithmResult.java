/*
 * Base result of executeAlgorithm; status holds one of the codes below, and subclasses add their
 * own result fields.
 */
package com.landevio.sdk.mpbasecore.algorithm;

/**
 * 算法执行结果
 */
public class MPAlgorithmResult {
    /**
     * Zero and positive codes are success or progress states and negative codes are errors, so
     * status < 0 marks failure.
     */
    public static final int RESULT_ALG_SUCCESS = 0;         //算法成功
    public static final int RESULT_ALG_CONTINUE = 1;        //继续算法
    public static final int RESULT_ALG_CANCEL = 2;          //用户取消
    public static final int RESULT_ALG_FINISH = 3;          //算法执行完毕,需要使用算法结果

    public static final int RESULT_ALG_FAIL = -1;            //算法错误
    public static final int RESULT_ALG_NO_AUTH = -2;         //算法无权限
    public static final int RESULT_ALG_PARAM_ERR = -3;       //算法输入参数错误
    public static final int RESULT_ALG_ERR_NET_NOTCONECT = -4;       //算法请求服务器网络连接不可用
    public static final int RESULT_ALG_ERR_SERVER_REJECT = -5;        //服务器拒绝请求

    public int status;  //算法当前状态

    //子类自己定义算法结果
}
