package com.zaldavan.gxydbs.module.bsfw.yhssb;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

/**
 * Response handler that hands the result to showDeclareResult. The fragment field must be set
 * before any callback arrives.
 */
class MenuOneSbjk_YhssbFragment$9 extends ServiceResponseHandler {
    MenuOneSbjk_YhssbFragment fragment;

    @Override
    public void handleResult(Object result) {
        System.out.println("接口返回的纳税人基本信息："+result.toString());
        fragment.showDeclareResult((Map<String, Object>) result);
    }
    
    @Override
    public void handleError(RemoteServiceInvokeError code, String errMsg) {
        System.out.println("纳税人基本返回失败：");
        super.handleError(code, errMsg);
    }

    protected MenuOneSbjk_YhssbFragment$9() {
        // Built with a null activity, so the base handler has no activity.
        super(null);
    }
}
