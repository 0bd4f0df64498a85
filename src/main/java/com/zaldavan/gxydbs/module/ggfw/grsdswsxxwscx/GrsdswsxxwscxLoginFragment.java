/*
 * Handles the login screen for the personal income tax query. It checks the ID number and query
 * password, posts them through InternewPostGet, and on the reply either opens the detail screen or
 * shows an error. The two text links open the screens for setting or resetting the query password
 * instead. This fragment registers itself as both the reply and the error listener of the request.
 */
package com.zaldavan.gxydbs.module.ggfw.grsdswsxxwscx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.StringUtils;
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

public class GrsdswsxxwscxLoginFragment extends BaseFragment implements CallBackAddress,CallBackError{

	@ViewInject(R.id.grsdswsxxwscx_login_et_sfzhm)
	EditText et_sfzhm;//身份证号码
	@ViewInject(R.id.grsdswsxxwscx_login_et_cxmm)
	EditText et_cxmm;//查询密码


    @Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_gssdswsxxwscx_login, null);


        // Binds the @ViewInject fields and the @OnClick handler to views inside root, so the
        // fields stay null until this runs.
        ViewUtils.inject(this, root);

        setTitle("个人所得税完税信息网上查询");


    return root;
    }


    @OnClick({R.id.grsdswsxxwscx_login_btm,R.id.grsdswsxxwscx_login_tv_sz_mm,R.id.grsdswsxxwscx_login_tv_cz_mm})
    public void onClick(View v){
        switch (v.getId()){
        case R.id.grsdswsxxwscx_login_btm:
            // validateInputs returns true when a check fails, so the request is sent only when it
            // returns false.
            if(!validateInputs()){
                submitLogin();
            }
            break;
        case R.id.grsdswsxxwscx_login_tv_sz_mm :
            this.nextFragment(new GrsdswsxxwscxSetCxmmFragment());
            break;
        case R.id.grsdswsxxwscx_login_tv_cz_mm:
            this.nextFragment(new GrsdswsxxwscxCzCxmmFragment());
            break;
        default:break;
        }
    }


    /**
     * 提交登录请求 */
	private void submitLogin() {
		// nameList and valueList are parallel: each value is sent under the name at the same
		// index, so both lists must keep the same order.
		List<String> nameList = new ArrayList<String>();
		nameList.add("sfzjhm");
		nameList.add("cxmm");
		
		List<String> valueList = new ArrayList<String>();
		valueList.add(et_sfzhm.getText().toString());
		valueList.add(et_cxmm.getText().toString());
		
		InternewPostGet.postXmlData(getActivity(), nameList, valueList, "D6666", "DZSWJ.ZHGLXT.MHQX.GSCX.GSYHLOGIN", "login", this,this);
	}
	
    /**
     * 表单验证 */
    private boolean validateInputs(){
        // Checks run in order and stop at the first failure, showing its toast; an empty ID number
        // is reported before its format is checked.
        if(et_sfzhm.getText().toString().equals("")){
            toast("请输入身份证号码");
            return true;
        }
        else if(!Validator.isIdCard(et_sfzhm.getText().toString())){
            toast("请输入正确身份证号码");
            return true;
        }
        else if(et_cxmm.getText().toString().equals("")){
            toast("请输入查询密码");
            return true;
        }
        else{
            return false;
        }
    }
    



	@Override
	public void callBack(Map<String, Object> result, String actionId) {
		// Login counts as successful only when the reply carries a non-empty name. The name and
		// the entered ID number are then passed to the detail screen as xm and sfzhm.
		if(!StringUtils.isEmpty(result.get("name"))) {
			Bundle bundle=new Bundle();
			bundle.putString("xm", result.get("name")+"");
			bundle.putString("sfzhm", et_sfzhm.getText().toString());
			  //显示明细
            nextFragment(new GrsdswsxxwscxMxFragment(),bundle);
		} else {
            AnimDialogHelper.alertErrorMessage(getActivity(), "密码错误");
		}
		
	}

	@Override
	public void callBackError(String actionId, String errorMessage) {
		AnimDialogHelper.alertErrorMessage(getActivity(), errorMessage);
	}
}
