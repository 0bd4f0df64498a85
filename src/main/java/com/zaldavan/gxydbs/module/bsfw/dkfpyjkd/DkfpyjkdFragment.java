/*
 * Collects a recipient's name, phone, region and detailed address and returns them as one map to a
 * ListMapHd handler before going back. createViewImpl picks a personal or enterprise layout by
 * GlobalVar.isZrr(). Each path wires its own views, prefills them from the "yjxx" map in the
 * fragment arguments, and validates on confirm. The personal path also requests saved addresses
 * from the server, and callBack turns the reply into indexed picker options. The enterprise path
 * instead offers contacts and addresses from the registration record held in GlobalVar.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpyjkd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DkfpyjkdFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private Button confirmButton;
    private Button confirmButtonQy;
    private TextView taxOrgView;
    private EditText consigneeNameEdit,consigneeAddressEdit,consigneePhoneEdit;
    private Button commonAddressButton;
    /**
     * Raw saved-address rows from the server reply. The options list below holds one code/text
     * pair per row, with the row's index as a string for the code, so a picked code maps straight
     * back into this list.
     */
    private List<Map<String, Object>> commonAddressData = new ArrayList<>();
    private List<Map<String, Object>> commonAddressOptions = new ArrayList<>();
    List<String> taxOrgList = new ArrayList<>();
    /**
     * Rebuilt on every tap of either region view; both paths share this one field.
     */
    private SlswjgDiolog taxOrgDialog;
    //企业
    private TextView taxOrgViewQy,consigneeNameView,consigneeAddressView,consigneePhoneView;
    /**
     * Built only on the enterprise path and null on the personal one.
     */
    private List<Map<String,Object>> contactOptions;
    private List<Map<String,Object>> addressOptions;
    /**
     * Receives the built result on confirm. It must be set through setListMapHd before a confirm
     * tap, or that tap throws a NullPointerException.
     */
    private ListMapHd listMapHd;

    public void setListMapHd(ListMapHd listMapHd){
        this.listMapHd = listMapHd;
    }

    @Override
    public View createViewImpl(LayoutInflater infalter, ViewGroup parent, Bundle bundle) {
        View v ;
       // The layout and handler set are chosen once, when the view is created; the fields of the
       // other path stay null.
       if(GlobalVar.isZrr()){
           v = infalter.inflate(R.layout.frangment_dkfp_kdxx,null);
           initPersonalViews(v);
       }else{
           v = infalter.inflate(R.layout.fragment_dkfp_kdxx_qy,null);
           initEnterpriseViews(v);
       }
        return v;
    }
    //初始化 个人
    private void initPersonalViews(View v){
        consigneeNameEdit=(EditText)v.findViewById(R.id.et_sjrxm);
        //收件地址所属地区
        taxOrgView=(TextView)v.findViewById(R.id.tv_zgswjg);
        //收件人电话
        consigneePhoneEdit=(EditText)v.findViewById(R.id.et_sjrdh);
        //收件人详细地址
        consigneeAddressEdit=(EditText)v.findViewById(R.id.et_sjrxxdz);
        //个人确定按钮
        confirmButton=(Button)v.findViewById(R.id.btn_qr);
        //个人常用地址按钮
        commonAddressButton=(Button)v.findViewById(R.id.btn_cydi);
        //常用地址监听
        commonAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are filled only after the address request answers, so a tap before that
                // reports that there is no saved address.
                if(commonAddressOptions.size()<1){
                    toast("暂无常用地址");
                }else{
                    PbUtils.showCallDmDialog(getActivity(),"常用地址",commonAddressOptions,new CallDm(){
                        @Override
                        public void onPairSelected(String code, String dm) {
                            // Joining with "" turns a null code into "null", so a null or empty
                            // code clears all three fields. Otherwise the code is a row index:
                            // picking "2" loads row 2's lxr into the name, lxfs into the phone and
                            // dz into the region view, and dm goes into the detail field.
                            if(("" + code).equals("null") || ("" + code).equals("")){
                                consigneeNameEdit.setText("");
                                consigneePhoneEdit.setText("");
                                consigneeAddressEdit.setText("");
                            }else{
                                consigneeNameEdit.setText("" + commonAddressData.get(Integer.parseInt(code)).get("lxr"));
                                consigneePhoneEdit.setText("" + commonAddressData.get(Integer.parseInt(code)).get("lxfs"));
                                taxOrgView.setText("" + commonAddressData.get(Integer.parseInt(code)).get("dz"));
                                consigneeAddressEdit.setText("" + dm);}
                        }
                    });
                }
            }
        });
        //收件人地址主管税务所
        taxOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taxOrgDialog = new SlswjgDiolog(getActivity(), taxOrgList, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String regionName, String regionCode) {
                        // The region name is shown and its code is kept as the tag; confirm reads
                        // only the text.
                        taxOrgView.setText(regionName+"");
                        taxOrgView.setTag(""+regionCode);
                    }
                }, 2);
                taxOrgDialog.show();
            }
        });
        //个人确定键监听
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validatePersonalForm returns true on failure, so the map is built only when
                // every check passes.
                if(!validatePersonalForm()){
                    Map<String,Object> extra = new LinkedHashMap<>();
                    extra.put("sxid","");
                    //收件人姓名
                    extra.put("sjrxm",""+consigneeNameEdit.getText());
                    //收件人宅（单）位
                    extra.put("sjrdz",""+taxOrgView.getText()+ consigneeAddressEdit.getText());
                    //收件人电话
                    extra.put("sjrdh",""+ consigneePhoneEdit.getText());
                    //所属地区
                    extra.put("sjrdz1",""+ taxOrgView.getText());
                    //详细地址（门牌号等）
                    extra.put("sjrdz2",""+ consigneeAddressEdit.getText());
                    //纳税人识别号
                    extra.put("nsrsbh",GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                    //纳税人名称
                    extra.put("nsrmc",GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                    // Both paths send qpfs "2" with empty sxid and slswsxDm, and lxdh repeats the
                    // recipient phone.
                    extra.put("qpfs","2");
                    //联系电话，就是收件人卡片电话
                    extra.put("lxdh",""+consigneePhoneEdit.getText());
                    extra.put("slswsxDm","");
                    List<Map<String ,Object>> dataList =new ArrayList<>();
                    dataList.add(extra);
                    // A one-element list with flag 1 goes to the handler before the back press
                    // closes this screen.
                    listMapHd.onListChanged(dataList,1);
                    getActivity().onBackPressed();
                }
            }
        });
        //填充个人表单
        fillPersonalForm();
    }

    //初始化 企业
    private void initEnterpriseViews(View v){
        //电子税务局信息
        Nsrdjxx pNsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        contactOptions = new ArrayList<>();
        // Joining with "" turns a null name into "null", so a contact is offered only when its
        // name is present. Codes "0", "1" and "2" mark legal representative, finance lead and tax
        // handler, and the text adds the role in brackets.
        if(!(""+pNsrdjxx.getFddbrxm()).equals("null")){
            Map<String,Object> m = new LinkedHashMap<>();
            //code 0 法人，1财务负责人，2办税人
            m.put("dh",""+pNsrdjxx.getFddbryddh());
            m.put("text",""+pNsrdjxx.getFddbrxm() + "（法人）");
            m.put("xm",pNsrdjxx.getFddbrxm());
            m.put("code","0");
            contactOptions.add(m);
        }
        if(!(""+pNsrdjxx.getCwfzrxm()).equals("null")){
            Map<String,Object> m = new LinkedHashMap<>();
            m.put("dh",""+pNsrdjxx.getCwfzryddh());
            m.put("code","1");
            m.put("text",""+pNsrdjxx.getCwfzrxm()+"（财务负责人）");
            m.put("xm",pNsrdjxx.getCwfzrxm());
            contactOptions.add(m);
        }
        if(!(""+pNsrdjxx.getBsrxm()).equals("null")){
            Map<String,Object> m = new LinkedHashMap<>();
            m.put("code","2");
            m.put("dh",""+pNsrdjxx.getBsryddh());
            m.put("text",""+pNsrdjxx.getBsrxm()+"（办税人）");
            m.put("xm",pNsrdjxx.getBsrxm());
            contactOptions.add(m);
        }
        addressOptions = new ArrayList<>();
        // The registered and business addresses each become an option when present. Both carry
        // code "1", so the tag set on a pick doesn't tell them apart.
        if(!(""+pNsrdjxx.getZcdz()).equals("null")){
            Map<String,Object> m =new LinkedHashMap<>();
            m.put("code","1");
            m.put("text",""+pNsrdjxx.getZcdz());
            addressOptions.add(m);
        }
        if(!(""+pNsrdjxx.getScjydz()).equals("null")){
            Map<String,Object> m =new LinkedHashMap<>();
            m.put("code","1");
            m.put("text",""+pNsrdjxx.getScjydz());
            addressOptions.add(m);
        }
        //收件人
        consigneeNameView=(TextView)v.findViewById(R.id.et_sjrxm_qy);
        //主管税务机关
        taxOrgViewQy=(TextView)v.findViewById(R.id.tv_zgswjg_qy);
        //电话
        consigneePhoneView=(TextView)v.findViewById(R.id.et_sjrdh_qy);
        //详细地址
        consigneeAddressView=(TextView)v.findViewById(R.id.et_sjrxxdz_qy);
        //确定按钮
        confirmButtonQy=(Button)v.findViewById(R.id.btn_qr_qy);

        //收件人
        consigneeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(contactOptions.size()>0){
                   PbUtils.showCallDmDialog(getActivity(), "收件人", contactOptions, new CallDm() {
                       @Override
                       public void onPairSelected(String s, String s1) {
                           // The picked code is parsed and used as an index into contactOptions to
                           // copy the name (xm) and phone (dh); a null code changes nothing.
                           if(s != null){
                               consigneeNameView.setText(""+contactOptions.get(Integer.parseInt(s)).get("xm"));
                               consigneePhoneView.setText(""+contactOptions.get(Integer.parseInt(s)).get("dh"));
                           }
                       }
                   });
               }else{
                    toast("暂无收件人");
               }
            }
        });
        //详细地址
        consigneeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addressOptions.size()>0){
                    PbUtils.showCallDmDialog(getActivity(), "收件人地址", addressOptions, new CallDm() {
                        @Override
                        public void onPairSelected(String s, String s1) {
                            // The second callback value is shown as the address and the first goes
                            // to the tag.
                            consigneeAddressView.setText(""+s1);
                            consigneeAddressView.setTag(""+s);
                        }
                    });
                }else{
                    toast("暂无收件人地址");
                }
            }
        });
        //收件人地址主管税务所
        taxOrgViewQy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taxOrgDialog = new SlswjgDiolog(getActivity(), taxOrgList, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String regionName, String regionCode) {
                        taxOrgViewQy.setText(regionName+"");
                        taxOrgViewQy.setTag(""+regionCode);
                    }
                }, 2);
                taxOrgDialog.show();
            }
        });
        //确定键监听
        confirmButtonQy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same map shape as the personal confirm, filled from the enterprise
                // views.
                if(!validateEnterpriseForm()){
                    Map<String,Object> extra = new LinkedHashMap<>();
                    extra.put("sxid","");
                    //收件人姓名
                    extra.put("sjrxm",""+consigneeNameView.getText());
                    //收件人宅（单）位
                    extra.put("sjrdz",""+taxOrgViewQy.getText()+consigneeAddressView.getText());
                    //收件人电话
                    extra.put("sjrdh",""+consigneePhoneView.getText());
                    //所属地区
                    extra.put("sjrdz1",""+ taxOrgViewQy.getText());
                    //详细地址（门牌号等）
                    extra.put("sjrdz2",""+consigneeAddressView.getText());
                    //纳税人识别号
                    extra.put("nsrsbh",GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                    //纳税人名称
                    extra.put("nsrmc",GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                    extra.put("qpfs","2");
                    //联系电话，就是收件人卡片电话
                    extra.put("lxdh",""+consigneePhoneView.getText());
                    extra.put("slswsxDm","");
                    List<Map<String ,Object>> dataList =new ArrayList<>();
                    dataList.add(extra);
                    listMapHd.onListChanged(dataList,1);
                    getActivity().onBackPressed();
                }
            }
        });
        //填充企业表单
        fillEnterpriseForm();
    }
    //填充 个人表单
    private void fillPersonalForm(){
        // The arguments must carry a Serializable map under "yjxx", or this throws. A missing key
        // gives "null" after joining with "", and nullToEmpty turns that into "".
        Map<String,Object> inMapData = (Map<String, Object>) getArguments().getSerializable("yjxx");
        //收件人姓名
        consigneeNameEdit.setText(nullToEmpty(""+inMapData.get("sjrxm")));
        //详细地址
        consigneeAddressEdit.setText(nullToEmpty(""+inMapData.get("sjrdz2")));
        //所属地区
        taxOrgView.setText(nullToEmpty(""+inMapData.get("sjrdz1")));
        //电话
        consigneePhoneEdit.setText(nullToEmpty(""+inMapData.get("sjrdh")));
        //获取常用地址
        queryCommonAddresses();
    }
  //填充企业表单
    private void fillEnterpriseForm(){
        // Same prefill as the personal form, but no saved-address request is sent on this path.
        Map<String,Object> inMapData = (Map<String, Object>) getArguments().getSerializable("yjxx");
        //收件人姓名
        consigneeNameView.setText(nullToEmpty(""+inMapData.get("sjrxm")));
        //详细地址
        consigneeAddressView.setText(nullToEmpty(""+inMapData.get("sjrdz2")));
        //所属地区
        taxOrgViewQy.setText(nullToEmpty(""+inMapData.get("sjrdz1")));
        //电话
        consigneePhoneView.setText(nullToEmpty(""+inMapData.get("sjrdh")));
    }


    //常用地址回调方法
    @Override
    public void callBack(Map<String, Object> result, String what) {
        // Only the "hqcydz" reply is handled; any other tag does nothing.
        switch (what){
            case "hqcydz":
                //取出返回数据中的列表字段
                Map<String , Object> gridMap = (Map<String, Object>) result.get("NsrshdzwhbVOGrid");
                commonAddressData.clear();
                // The field is pointed at the parsed rows, so the clear above only empties the
                // list it held before.
                commonAddressData = JSONUtils.getListValue(gridMap, "NsrshdzwhbVOGridlb");
                //数据填充常用地址下拉列表
                for (int i = 0; i<commonAddressData.size(); i++){
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("code",""+ i);
                    map.put("text",""+commonAddressData.get(i).get("xxdz"));
                    commonAddressOptions.add(map);
                }
                break;
        }
    }
    //返回错误回调方法
    @Override
    public void callBackError(String what, String msg) {

    }

    //请求常用地址方法
    private void queryCommonAddresses(){
        // Keys and values are parallel lists: the single key djxh pairs with the value at the same
        // index.
        List<String> listkey = new ArrayList<>();
        listkey.add("djxh");
        List<String> listVla = new ArrayList<>();
        //个人取用户的登记序号，企业取纳税人登记信息中的登记序号
        if(GlobalVar.isZrr()){
            listVla.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        }else{
            listVla.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        // The tax office code always comes from the registration record, even for individuals. The
        // reply is routed to callBack with what set to "hqcydz", and this fragment serves as both
        // the success and the error callback.
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),
                getActivity(), listkey, listVla, "D6666", "DZSWJ.ZHGLXT.ZXBS.FP.QUERYDZ", "hqcydz", this, this);
    }
    //验证个人表单
    private Boolean validatePersonalForm(){
        if(("" + taxOrgView.getText()).equals("null")){
            toast("请选择收件地址");
            return true;
        }
        if(("" + consigneeNameEdit.getText()).equals("null")){
            toast("请填写收件人");
            return true;
        }
        if(("" + consigneeAddressEdit.getText()).equals("null")){
            toast("请填写收件人地址");
            return true;
        }
        if(("" + consigneePhoneEdit.getText()).equals("null")){
            toast("请填写收件人电话");
            return true;
        }
        if(!Validator.isMobileNumber("" + consigneePhoneEdit.getText())){
            toast("请填写正确的手机号码");
            return true;
        }
        return false;
    }
    //验证企业表单
    private Boolean validateEnterpriseForm(){
        if(("" + taxOrgViewQy.getText()).equals("null")){
            toast("请选择收件地址");
            return true;
        }
        if(("" + consigneeNameView.getText()).equals("null")){
            toast("请填写收件人");
            return true;
        }
        if(("" + consigneeAddressView.getText()).equals("null")){
            toast("请填写收件人地址");
            return true;
        }
        if(("" + consigneePhoneView.getText()).equals("null")){
            toast("请填写收件人电话");
            return true;
        }
        if(!Validator.isMobileNumber("" + consigneePhoneView.getText())){
            toast("请填写正确的手机号码");
            return true;
        }
        return false;
    }
    /**
     * Only the exact string "null" maps to ""; a null argument throws.
     */
    private String nullToEmpty(String str){
        return str.equals("null") ? "" : str;
    }
}
