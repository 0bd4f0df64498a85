/*
 * Sets the query password used by the login screen, through three server requests that must happen
 * in order. The code button asks for an SMS code for the phone number, and the yzmId in the reply
 * is kept. Submitting sends yzmId with the typed code, and only when that reply's yzjgDm is 00
 * does it send the ID number and the new password. Each request carries an actionId, and callBack
 * switches on it to run the next step, while callBackError shows any failure message.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrsdswsxxwscxSetCxmmFragment extends BaseFragment implements CallBackAddress,CallBackError{
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_et_yzm)
	EditText et_yzm;//验证码
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_et_cxmm_next)
	EditText newPassword;//新设查询密码
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_et_cxmm_next)
	EditText et_cxmm_next;//再次输入新查询密码
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_et_id_card)
	EditText et_id_card;//身份证
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_et_name)
	EditText et_name;//姓名
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_et_phone_number)
	EditText et_phone_number;//电话号码
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_btn_yzm)
	Button mBtnGetCode;//获取验证码
	
	
	/**
	 * Seconds left in the resend countdown; after onClick sets it to 60, only the posted Runnable
	 * changes it.
	 */
	private int timerCount;
	private Handler mHandler = new Handler();
	/**
	 * Identifier from the getcode reply; submitVerification sends whatever value it holds at that
	 * moment.
	 */
	private String yzmId = "";
	
	
	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.fragment_grsdswsxxcx_set_cxmm, null);
		ViewUtils.inject(this, root);
		// The code field stays disabled until a code has been requested.
		et_yzm.setEnabled(false);
		return root;
	}
	
	 @OnClick({R.id.grsdswsxxwscx_set_cxmm_btm,R.id.grsdswsxxwscx_set_cxmm_btn_yzm})
	    public void onClick(View v){
	        switch (v.getId()){
	        case R.id.grsdswsxxwscx_set_cxmm_btn_yzm:
	        	if(Validator.isEmpty(et_phone_number.getText().toString())){
	        		toast("请输入电话号码");
	        	}
	        	else if(!Validator.isValidPhone(et_phone_number.getText().toString())){
	        		toast("请输入正确电话号码");
	        	}
	        	 else if (mBtnGetCode.getText().toString().equals("发送验证码") || mBtnGetCode.getText().toString().equals("重新获取")) {
	        		 // The request goes out and the countdown starts at once, without waiting for
	        		 // the server reply.
	        		 getYzm();
	                 et_yzm.setEnabled(true);
	                 timerCount = 60;
	                 // Runs once a second on mHandler. Starting from 60, the first run shows
	                 // 59秒后获取, and the 60th run reaches 0, stops reposting and restores the 重新获取
	                 // label.
	                 final Runnable r = new Runnable() {
	                     public void run() {
	                         timerCount--;
	                         if (timerCount == (0)) {
	                             mHandler.removeCallbacks(this);
	                             mBtnGetCode.setText("重新获取");
	                         } else {
	                             mBtnGetCode.setText(timerCount + "秒后获取");
	                             mHandler.postDelayed(this, 1000);
	                         }
	                     }
	                 };
	                 mHandler.postDelayed(r, 1000);
	        	 }
	        	break;
	        case R.id.grsdswsxxwscx_set_cxmm_btm:
	            if(!validateInputs()){
	                submitVerification();
	            }
	            break;
	        }
	    }
	 
	    private void getYzm() {
	    	List<String> nameList = new ArrayList<String>();
			nameList.add("sjhm");
			nameList.add("mbbm");
			nameList.add("jsonParam");
			nameList.add("isYzm");
			nameList.add("kzcs");
			
			// Values line up by index with nameList: the phone number, the fixed mbbm value, an
			// empty jsonParam, isYzm set to Y, and an empty kzcs.
			List<String> valueList = new ArrayList<String>();
			valueList.add(et_phone_number.getText().toString());
			valueList.add("NSRDXDLYZM");
			valueList.add("");
			valueList.add("Y");
			valueList.add("");
			InternewPostGet.postXmlData(getActivity(), nameList, valueList, "D6666", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", "getcode", this,this);
		}
	    
	    /**
	     * 提交认证 */
	    private void submitVerification(){
	    	List<String> nameList = new ArrayList<String>();
			nameList.add("yzmbsID");
			nameList.add("yzm");
			
			List<String> valueList = new ArrayList<String>();
			valueList.add(yzmId);
			valueList.add(et_yzm.getText().toString());
			
			InternewPostGet.postXmlData(getActivity(), nameList, valueList, "D6666", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", "yzyzm", this,this);
	    }
	    /**
	     * 设置查询密码
	     */
	    private void setQueryPassword(){
	    	List<String> nameList = new ArrayList<String>();
			nameList.add("sfzjhm");
			nameList.add("cxmm");
			
			List<String> valueList = new ArrayList<String>();
			valueList.add(et_id_card.getText().toString());
			valueList.add(newPassword.getText().toString());
			
			InternewPostGet.postXmlData(getActivity(), nameList, valueList, "D6666", "DZSWJ.ZHGLXT.MHQX.GSCX.SETPASSWORD", "setCxmm", this,this);

	    }

		@Override
		public void callBack(Map<String, Object> result, String actionId) {
			switch (actionId) {
			case "getcode":
				// Stores the code id for the later yzyzm request; the toString call assumes the
				// reply contains yzmId.
				yzmId = result.get("yzmId").toString();
				break;
			case "yzyzm":
				// 00 is the only result code treated as a match. Any other value shows a
				// wrong-code error, and the password is not set.
				if(result.get("yzjgDm").equals("00")){
					setQueryPassword();
				} else{
					AnimDialogHelper.alertErrorMessage(getActivity(), "验证码错误");
				}
				break;
			case "setCxmm":
				toast("设置查询，密码成功");
        		getActivity().onBackPressed();
			
			default:
				break;
			}
		}

		@Override
		public void callBackError(String actionId, String errorMessage) {
			AnimDialogHelper.alertErrorMessage(getActivity(), errorMessage);
			
		}
		
		/**
		 * 表单验证
		 */
		private boolean validateInputs(){

			 // Checks run in order and stop at the first failure, showing its toast and returning
			 // true. False means every field passed, and it is the only case in which onClick
			 // submits.
			 if(et_id_card.getText().toString().equals("")){
		            toast("请输入身份证号码");
		            return true;
		        }
		        else if(!Validator.isIdCard(et_id_card.getText().toString())){
		            toast("请输入正确身份证号码");
		            return true;
		        }
		        else if(et_name.getText().toString().equals("")){
		            toast("请输入姓名");
		            return true;
		        }
		        else if(et_phone_number.getText().toString().equals("")){
		            toast("请输入电话号码");
		            return true;
		        }
		        else if(!Validator.isValidPhone(et_phone_number.getText().toString())){
		        	toast("请输入正确电话号码");
		        	return true;
		        }
		        else if(et_yzm.getText().toString().equals("")){
		        	toast("请输入验证码");
		        	return true;
		        }
		        else if(newPassword.getText().toString().equals("")){
		        	toast("请输入查询密码");
		        	return true;
		        }
		        else if(et_cxmm_next.getText().toString().equals("")){
		        	toast("请再次输入查询密码");
		        	return true;
		        }
		        else if(!et_cxmm_next.getText().toString().equals(newPassword.getText().toString())){
		        	toast("请输入相同查询密码");
		        	return true;
		        }
		        else{
		            return false;
		        }
		}
}
