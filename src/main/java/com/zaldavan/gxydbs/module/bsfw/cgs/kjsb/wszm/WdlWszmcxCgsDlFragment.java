/*
 * Lets a user look up one record from two fields, behind a four-digit check code generated on the
 * device. The code is shown on a button, and tapping the button regenerates it. Submitting needs
 * the typed code to equal it exactly before checkInput runs. A valid form posts five parallel
 * name/value lists through InternewPostGet, with this fragment as both callbacks. A non-empty
 * "wszms" map in the reply opens WszmXXFragment with its first "wszm" entry; anything else shows
 * an error dialog. The nsrsbh field is filled from the current user and locked.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb.wszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WdlWszmcxCgsDlFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private EditText nsrsbhEdit;
    private EditText cjhEdit;
    private Button submitButton;

    private Button captchaButton;
    private EditText captchaEdit;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cgs_mdl_wszmcx, null);

        captchaButton = (Button)contentView.findViewById(R.id.btn_hqyzm);
        captchaEdit = (EditText)contentView.findViewById(R.id.et_gmfzjhm_all);
        // The first code is set here; each tap replaces it, so a code typed before the tap no
        // longer matches.
        captchaButton.setText(generateCaptcha());
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captchaButton.setText(generateCaptcha());
            }
        });


        nsrsbhEdit = (EditText)contentView.findViewById(R.id.et_nsrsbh);
        cjhEdit = (EditText)contentView.findViewById(R.id.et_cjh);
        submitButton = (Button)contentView.findViewById(R.id.btn_scsbb);
        // getCurrentUser() is dereferenced directly, so a current user must exist; focus is then
        // removed so the value can't be edited.
        nsrsbhEdit.setText(GlobalVar.getInstance().getCurrentUser().getNsrsbh());
        nsrsbhEdit.setFocusable(false);
        nsrsbhEdit.setFocusableInTouchMode(false);
        setTitle("完税证明");


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code check comes first; checkInput returns true on bad input, hence the
                // negation.
                if (captchaMatches()){
                    if (!checkInput()){
                        queryWszm(nsrsbhEdit.getText() + "",cjhEdit.getText() + "");
                    }
                }else{
                    toast("您的验证码有误！请您核对");
                }

            }
        });

        return contentView;
    }

    /**
     * 查询完税证明
     */
    private void queryWszm(String nsrsbh,String cjh){
        // The progress dialog stays up until callBack dismisses it on the found path.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // names and values are parallel: each value must be added at the same index as its name,
        // so reordering one list alone misaligns the request; djxh is sent empty.
        List<String> names = new ArrayList<String>();
        names.add("djxh");
        names.add("nsrsbh");
        names.add("clsbdh");
        names.add("kjrqq");
        names.add("kjrqz");

        List<String> values = new ArrayList<String>();
        values.add("");
        values.add(nsrsbh);
        values.add(cjh);
        // The range starts at element 0 of getPeriodRange(today, 2) and ends today.
        values.add(DateUtils.getPeriodRange(DateUtils.getToday(), 2)[0]);
        values.add(DateUtils.getToday());
        InternewPostGet.postXmlData(this.getActivity(), names, values, "D6666",
                "DZSWJ.ZHGLXT.SBJS.DZWSZM.QUERYCLGZSZM", "yzmzxh", this, this);
    }

    /**
     * 检验数据输入是否合理，输入有误时返回true
     */
    private Boolean checkInput(){
        // Concatenating with "" turns a null into the text "null", so null, empty and a literal
        // "null" all count as missing.
        if (("" + nsrsbhEdit.getText()).equals("null") || ("" + nsrsbhEdit.getText()).equals("")) {
            toast("请输入纳税人识别号");
            return true;
        }
        if (("" + cjhEdit.getText()).equals("null") || ("" + cjhEdit.getText()).equals("")) {
            toast("请输入车架号");
            return true;
        }
        return false;
    }

    @Override
    public void callBack(Map<String, Object> requestMap, String method) {
        // The list is read from wszms.wszm, but the branch below tests the map itself.
        Map<String, Object> wszmMap = (Map<String, Object>)requestMap.get("wszms");
        List<Map<String,Object>> wszmList = JSONUtils.getListValue(wszmMap,"wszm");
        if (wszmMap != null && wszmMap.size() > 0){
            AnimDialogHelper.dismiss();
            Bundle bundle = new Bundle();
            // Only the first entry is forwarded, under the key "wszm".
            bundle.putSerializable("wszm",(Serializable) wszmList.get(0));
            nextFragment(new WszmXXFragment(),bundle);
        }else{
            AnimDialogHelper.alertErrorMessage(getActivity(), "您暂无完税证明信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }

    }
    @Override
    public void callBackError(String method, String error) {
        AnimDialogHelper.alertErrorMessage(getActivity(), error,
                new AnimAlertDialog.OnAnimDialogClickListener() {

                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        AnimDialogHelper.dismiss();
                    }
                });

    }

    private String generateCaptcha(){
        String chars = "0123456789";
        StringBuilder builder = new StringBuilder(4);
        for(int i=0;i<4;i++){
            // Each of the four digits is drawn independently from 0-9, so leading zeros are kept,
            // e.g. "0471".
            builder.append(chars.charAt(new Random().nextInt(chars.length())));
        }
        return builder.toString();
    }

    private boolean captchaMatches(){
        String caText = captchaButton.getText()+"";
        String ceText = captchaEdit.getText()+"";
        // Exact string comparison: an empty or padded entry never equals the four-character code.
        if (caText.equals(ceText)){
            return true;
        }
        return false;
    }
}
