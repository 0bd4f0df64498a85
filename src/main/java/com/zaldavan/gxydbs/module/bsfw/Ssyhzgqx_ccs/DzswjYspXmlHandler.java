/*
 * Checks a service result for a "yspzXmlsj" entry inside its "DzswjYspXmlsjbVO" map and reports
 * failure through callback when that entry is null; a present entry leads to no further action.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.content.Context;
import android.util.Log;

import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackHandler;

import java.util.Map;

/**处理预申请XML数据的查询结果*/
final class DzswjYspXmlHandler extends ServiceResponseHandler {
    /**
     * The constructor sets neither field, so both must be assigned before a result arrives.
     */
    Context context;
    CallbackHandler callback;

    @Override
    public void handleResult(Object args) {
        Map<String, Object> result = (Map<String,Object>)args;
        Map<String,Object> dzswjYspXmlsjbVO  = (Map<String,Object>)result.get("DzswjYspXmlsjbVO");
        Log.i("dzswjYspXmlsjbVO","dzswjYspXmlsjbVO : "+dzswjYspXmlsjbVO.get("yspzXmlsj"));

        if (dzswjYspXmlsjbVO.get("yspzXmlsj") == null) {
            callback.onFailure(context,"获取对应的预申请信息失败", true);
            return;
        }

    }

    protected DzswjYspXmlHandler() {
        super(null);
    }
}
