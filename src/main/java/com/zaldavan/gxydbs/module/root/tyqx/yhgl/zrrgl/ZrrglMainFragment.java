/*
 * Shows the signed-in natural person's linked taxpayer record and has a button that opens a
 * query-and-bind page. Loading runs as a chain. loadUserInfo posts an XML query for the current
 * user's id, and handleUserInfoResponse keeps the inner record map in responseData. loadIdTypeName
 * then turns the document-type code into its dictionary name. Only after that does fillUserViews
 * write the name, taxpayer number and masked id number. The progress dialog opened at the start is
 * closed in the dictionary callback.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 自然人管理
 *
 */
public class ZrrglMainFragment extends BaseFragment {

    /**
     * 当前用户
     */
    private User user = GlobalVar.getInstance().getCurrentUser();
    /**
     * 查询到的用户与纳税人信息
     */
    private Map<String,Object> responseData;

    /**
     * 姓名
     */
    @ViewInject(R.id.tv_zrrgl_xm)
    private TextView nameText;

    /**
     * 纳税人识别号
     */
    @ViewInject(R.id.tv_zrrgl_nsrsbh)
    private TextView taxpayerIdText;

    /**
     * 证件类型
     */
    @ViewInject(R.id.tv_zrrgl_sfzjzl)
    private TextView idTypeText;

    /**
     * 证件号码
     */
    @ViewInject(R.id.tv_zrrgl_sfzjhm)
    private TextView idNumberText;

    /**
     * Inflates the layout and binds the annotated views before the load starts. The asynchronous
     * callbacks write into those TextView fields and would find them null if inject ran later.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注入布局文件
        View view=inflater.inflate(R.layout.activity_zrrgl,container,false);
    //初始化  把注解的控件隐射为 view 的控件
        ViewUtils.inject(this,view);

        // The load starts on every view creation, so recreating the view sends the query again.
        loadUserInfo();
        return view;
    }
// 查询用户信息

    private void loadUserInfo() {
        // The title is set before the null check, so the page has a title even with no signed-in
        // user. In that case no request is sent and the views stay empty.
        setTitle("自然人管理");
        if (user == null) {
            return;
        }
        // Opens the progress dialog; it is closed in loadIdTypeName's callback.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Request body built by string concatenation: the user's yhid is inserted as is, and the
        // list asks for the single identity type code 200.
        String tranData="<QdqxYhynsrglxxcxRequest><yhid>"
                + user.getYhid()
                + "</yhid><reCode>0</reCode>" +"<QdqxYhynsrglxxcxRequestList><QdqxYhynsrglxxcxRequestListlb><yhsflxbm>200</yhsflxbm></QdqxYhynsrglxxcxRequestListlb></QdqxYhynsrglxxcxRequestList></QdqxYhynsrglxxcxRequest>";
        Map<String, String> params = new HashMap<>();
        // The XML goes under key "s" and the transaction id under "tranId".
        params.put("s",tranData);
        params.put("tranId","DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");
//        特殊：自然人业务权限管理D6666    QdqxYhynsrglxxcxRequest：一、查询用户与纳税人信息
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                handleUserInfoResponse(result);
            }
        });
    }

    /**
     * Expects the result to be a map. When it holds QdqxYhynsrglxxcxResponse, the nested
     * QdqxYhynsrglxxcxResponselb map becomes responseData; otherwise the message entry is shown as
     * an error.
     */
    private void handleUserInfoResponse(Object result) {
        if (result == null) {
            return;
        }
        Map<String, Object> resultMap = (Map<String, Object>) result;
        if (resultMap.get("QdqxYhynsrglxxcxResponse") != null) {
            Map<String, Object> nsrxx = (Map<String, Object>) resultMap.get("QdqxYhynsrglxxcxResponse");
            responseData =(Map<String,Object>)nsrxx.get("QdqxYhynsrglxxcxResponselb");
            loadIdTypeName();
        } else {
            // Concatenating with "" turns a missing message into the text "null".
            AnimDialogHelper.alertErrorMessage(mActivity, "" + resultMap.get("message"));
        }
    }

    /**
     * Looks up the name for code sfzjlx in dictionary DM_GY_SFZJLX keyed by SFZJLX_DM. The code is
     * sent as text, so a missing value is sent as "null".
     */
    private void loadIdTypeName() {
        DMUtils.queryDictValue(mActivity, "DM_GY_SFZJLX", "SFZJLX_DM", responseData.get("sfzjlx") + "",
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {
                        // Runs when the lookup returns: the id type is shown, the dialog closes
                        // and the other fields are filled, so those stay blank until then.
                        idTypeText.setText(result + "");
                        AnimDialogHelper.dismiss();
                        fillUserViews();
                    }
                });
    }

    /**
     * 填充自然人数据
     */
    private void fillUserViews() {
        // Name and taxpayer number go through toNonNullString. The id number is turned into text
        // and passed through maskIdCard instead of being shown in full.
        nameText.setText(WdsbUtils.toNonNullString( responseData.get("sfzzjxm")));
        taxpayerIdText.setText(WdsbUtils.toNonNullString(responseData.get("nsrsbh")));
        idNumberText.setText(WdsbUtils.maskIdCard(responseData.get("sfzjhm")+""));
    }

    /**
     * 按钮事件监听
     * @param v
     */
    @OnClick({R.id.btn_zrrgl_cxbd})
    public void onBtnClicks(View v) {
        // Opens ZrrglCxbdFragment through nextFragment; any other view id is ignored.
        if(v.getId()==R.id.btn_zrrgl_cxbd) {
            //跳转查询和绑定页面
            nextFragment(new ZrrglCxbdFragment());
        }
    }

}
