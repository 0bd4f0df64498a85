/*
 * Handles the face-comparison service response for JdsldlActivity. It dismisses the progress
 * dialog and reads the nested "result" map. If the score is above 80, it updates the login status;
 * otherwise it shows a rejection toast or the service's error_msg. When the response has neither a
 * result map nor an error_msg, closing the dialog is all it does.
 */
package com.zaldavan.gxydbs.module.ggfw.jdsldl;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;

import java.util.Map;

class FaceCompareResultHandler extends ServiceResponseHandler
{
	JdsldlActivity activity;
    

	protected FaceCompareResultHandler()
	{
		super(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleResult(Object result)
	{
	    AnimDialogHelper.dismiss();
		Map<String, Object> map = (Map<String, Object>)result;
		
		
		Map<String, Object> resultMap = (Map<String, Object>)map.get("result");
		if (resultMap != null)
        {
			// The score is parsed from its string form, so a numeric value and a text value both
			// work. The test is strict: a score of 80 is rejected and 80.5 passes.
			double score = Double.valueOf(resultMap.get("score").toString());
			if (score > 80)
            {
                    activity.updateLoginStatus();
            }
            else
            {
            	
            	activity.toast("人像比对不通过，请再次尝试识别或到税务机关前台办理");
    			return;
            	
            }
        }
		else if(map.get("error_msg") != null)
		{
			activity.toast(map.get("error_msg").toString());
			return;
		}
	}
	
}
