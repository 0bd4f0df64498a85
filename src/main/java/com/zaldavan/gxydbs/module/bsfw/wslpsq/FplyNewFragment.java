/*
 * Runs an online invoice pickup application screen, from loading the data through building the
 * request passed to the next page. When the view is created, a pre-check request is sent first. If
 * no item fails, the initial data ("csh") is fetched. Its callback fills the purchaser list and
 * the invoice rows, then asks for either the saved record ("sxidxx") or none, and always asks for
 * the address list ("hqcydz"). The invoice rows in invoiceItemList are shared state: each row view
 * writes its selection flag "sfxz" and quantity "lysl" back into them. On submit, those rows and
 * the receiver fields are validated, turned into a summary, a grid and an XML request, and handed
 * to FplyPDFFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives every remote result through callBack, which switches on the request code each query
 * passes in ("csh", "sxidxx" or "hqcydz"), and receives failures through callBackError.
 */
public class FplyNewFragment extends BaseFragment implements CallBackAddress, CallBackError{
    private LinearLayout fplyViewsLayout;
    private LinearLayout otherReceiverLayout;
    private LinearLayout receiverPhoneLayout;
    private LinearLayout detailAddressLayout;
    private Button submitButton;
    private TextView purchaserText;
    private TextView receiverText;
    private TextView pickupMethodText;
    private TextView receiverPhoneText;
    private TextView receiveAddressText;
    private TextView purchaserPhoneText;
    private EditText detailAddressEdit;
    private EditText otherReceiverPhoneEdit;
    private EditText otherReceiverNameEdit;
    /**
     * Read once, when the fragment is built. If it is null, checkYspValidity sends nothing, so no
     * purchaser, invoice or address data is ever loaded.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Set to false when the pre-check returns at least one failing item.
     */
    Boolean validPassed = true;
    private LinearLayout pickupShowLayout;

    /**
     * Holds two entries, code "1" for window pickup and code "2" for delivery. The selected code
     * is stored as the tag of pickupMethodText.
     */
    private List<Map<String, Object>> pickupMethods;
    /**
     * Holds one entry per purchaser. Its code is the purchaser's index in purchaserList as a
     * string, so that index can be parsed back to look up the full record.
     */
    private List<Map<String, Object>> purchaserOptions = new ArrayList<>();
    /**
     * Invoice rows from the "csh" response. Each row gets "sfxz" ("1" selected, "2" not) and
     * "lysl" (quantity as a string) before it is rendered.
     */
    private List<Map<String, Object>> invoiceItemList;
    private List<Map<String, Object>> purchaserList;
    /**
     * Codes are phone numbers and texts are names. Index 0 is a placeholder that the first
     * purchaser overwrites, followed by the legal representative, the finance officer, the tax
     * handler and the "其他" entry.
     */
    private List<Map<String, Object>> receiverOptions;
    /**
     * Filled only by the "hqcydz" callback, with code "0" for each default address, then "1", "2"
     * and "3". The address click handler branches on these codes.
     */
    private List<Map<String, Object>> addressOptions;
    /**
     * Saved detail rows from the "sxidxx" response. They are matched against invoiceItemList by
     * fpzlDm to restore earlier selections.
     */
    private List<Map<String, Object>> wslpDetailList;

    private Map<String, Object> yspXmlData;
    /**
     * Taken from the fragment arguments, both when loading a saved record and on submit. It stays
     * empty when there are no arguments.
     */
    private String sxId = "";

    private List<Map<String,Object>> addressList = new ArrayList<>();
    /**
     * Built in the "hqcydz" callback from the address flagged mrbz "Y". The "0" address option
     * reads its dz, xxdz, lxr and lxfs values.
     */
    private Map<String,Object> defaultAddress;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so BaseFragment attaches the returned view.
        View contentView = inflater.inflate(R.layout.fragment_fply, null);
        setTitle("网上领票申请");
        initViews(contentView);//绑定视图 事件处理
        return contentView;
    }

    private void initViews(View contentView){
        //获取Nsrdjxx
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        receiverOptions= new ArrayList<>();
        addressOptions=new ArrayList<>();
        //首项在初始化数据返回后填入第一个购票人
        Map<String,Object> ordkdz=new LinkedHashMap<>();
        // Blank placeholder, so the receiver dialog has a first entry before the "csh" response
        // replaces its code and text.
        ordkdz.put("code","  ");
        ordkdz.put("text","  ");
        receiverOptions.add(ordkdz);

        //法人代表
        Map<String,Object> fddbr=new LinkedHashMap<>();
        // The space is appended before nullToEmpty runs. A null getter therefore gives "null ",
        // which trims to "null" and becomes "". A value "abc" is kept as "abc ", trailing space
        // included.
        fddbr.put("code",nullToEmpty(nsrdjxx.getFddbryddh()+" "));
        fddbr.put("text",nullToEmpty(nsrdjxx.getFddbrxm()+" "));
        receiverOptions.add(fddbr);
        //财务负责人
        Map<String,Object> cwfzr=new LinkedHashMap<>();
        cwfzr.put("code",nullToEmpty(nsrdjxx.getCwfzryddh()+" "));
        cwfzr.put("text",nullToEmpty(nsrdjxx.getCwfzrxm()+" "));
        receiverOptions.add(cwfzr);
        //办税人
        Map<String,Object> bsr=new LinkedHashMap<>();
        bsr.put("code",nullToEmpty(nsrdjxx.getBsryddh()+" "));
        bsr.put("text",nullToEmpty(nsrdjxx.getBsrxm()+" "));
        receiverOptions.add(bsr);
        //其他
        Map<String,Object> qt=new LinkedHashMap<>();
        // Choosing this entry makes the click handler show the free-text name and phone fields.
        // buildXmlRequest and checkReceiverInfo then read those fields.
        qt.put("code"," ");
        qt.put("text","其他");
        receiverOptions.add(qt);
        otherReceiverLayout=(LinearLayout)contentView.findViewById(R.id.ll_qtsjrxx);
        receiverPhoneLayout=(LinearLayout)contentView.findViewById(R.id.ll_sjrlxdh);
        detailAddressLayout=(LinearLayout)contentView.findViewById(R.id.ll_xxdz);
        submitButton=(Button)contentView.findViewById(R.id.btn_createsbb);
        fplyViewsLayout =  (LinearLayout)contentView.findViewById(R.id.ll_fply_views);
        purchaserText =(TextView)contentView.findViewById(R.id.tv_gprxx);
        detailAddressEdit=(EditText)contentView.findViewById(R.id.et_xxdz);
        receiverPhoneText =(TextView)contentView.findViewById(R.id.tv_sjrlxdh);
        receiverText =(TextView)contentView.findViewById(R.id.tv_sjr);
        receiveAddressText =(TextView)contentView.findViewById(R.id.tv_sjdz);
        pickupMethodText =(TextView)contentView.findViewById(R.id.tv_lpfs);
        purchaserPhoneText =(TextView)contentView.findViewById(R.id.tv_gprlxfs);
        otherReceiverPhoneEdit=(EditText)contentView.findViewById(R.id.et_qtshjlxdh);
        otherReceiverNameEdit=(EditText)contentView.findViewById(R.id.et_qtsjrxm);
        pickupShowLayout = (LinearLayout)contentView.findViewById(R.id.ll_lqfs_show);
        // Hidden because the default method is window pickup, code "1". Only a non-"1" choice
        // shows the delivery section.
        pickupShowLayout.setVisibility(View.GONE);

        //领取方式默认 窗口自取
        pickupMethodText.setText("窗口自取");
        // The tag, not the text, is what buildXmlRequest sends as "bz", so it must stay in step
        // with the codes in pickupMethods.
        pickupMethodText.setTag("1");
        pickupMethods = new ArrayList<>();
        Map<String, Object> pickup_by_window = new LinkedHashMap<>();
        pickup_by_window.put("code", "1");
        pickup_by_window.put("text", "窗口自取");
        pickupMethods.add(pickup_by_window);
        Map<String, Object> pickup_by_delivery = new LinkedHashMap<>();
        pickup_by_delivery.put("code", "2");
        pickup_by_delivery.put("text", "快递领取");
        pickupMethods.add(pickup_by_delivery);

        //处理事件
        //收件人
        receiverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PbUtils.showCallDmDialog(getActivity(), "收件人", receiverOptions, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        // The dialog returns the entry's code, which is the phone number, and its
                        // text, which is the name. Both are shown directly.
                        receiverText.setText(nullToEmpty(value));
                        receiverPhoneText.setText(nullToEmpty(code));
                        // "其他" hides the fixed phone row and shows the editable name and phone,
                        // because that entry carries no phone number of its own.
                        if(value.equals("其他")){
                            otherReceiverLayout.setVisibility(View.VISIBLE);
                            receiverPhoneLayout.setVisibility(View.GONE);
                        }else{
                            otherReceiverLayout.setVisibility(View.GONE);
                            receiverPhoneLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        //收件地址
        receiveAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "收件地址",addressOptions, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        // The tag keeps the chosen address code. The submitted address, however,
                        // is taken from the displayed text.
                        receiveAddressText.setTag(code);
                        // Code "3" is the free-text option. Receiver name and phone are cleared so
                        // that none are left over from an earlier choice.
                        if(code.equals("3")){
                            detailAddressLayout.setVisibility(View.VISIBLE);
                            receiveAddressText.setText(value);
                            receiverText.setText("");
                            receiverPhoneText.setText("");
                        }else{
                            detailAddressLayout.setVisibility(View.GONE);
                            if (code.equals("0")){
                                // Code "0" fills all three fields from defaultAddress, with the
                                // address made by joining dz and xxdz. This option only exists
                                // after the "hqcydz" callback has filled defaultAddress.
                                receiveAddressText.setText(nullToEmpty(defaultAddress.get("dz")+""+defaultAddress.get("xxdz")));
                                receiverText.setText(nullToEmpty("" +defaultAddress.get("lxr")));
                                receiverPhoneText.setText(nullToEmpty(""+defaultAddress.get("lxfs")));
                            }else{
                                // Codes "1" and "2" show the taxpayer's registered or business
                                // address text and clear the receiver fields, so the user must
                                // pick a receiver again.
                                receiveAddressText.setText(value);
                                receiverPhoneText.setText("");
                                receiverText.setText("");
                            }
                        }
                    }
                });
            }
        });
        //处理领取方式
        pickupMethodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "领取方式", pickupMethods, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        pickupMethodText.setText(value);
                        pickupMethodText.setTag(code);
                        // Code "1" (window pickup) hides the receiver and address section. Any
                        // other code shows it.
                        if(code.equals("1")){
                            pickupShowLayout.setVisibility(View.GONE);
                        }else{
                            pickupShowLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        // 购票人
        purchaserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchaserOptions stays empty until the "csh" response arrives, so an early tap
                // only shows a toast.
                if (purchaserOptions.size() > 0) {
                    PbUtils.showCallDmDialog(getActivity(), "购票人员", purchaserOptions, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String value) {
                            purchaserText.setText(value);
                            // The tag becomes the index string. buildXmlRequest later parses it
                            // with Integer.parseInt to pick the purchaser's name and ID fields.
                            purchaserText.setTag(code);
                            //购票人联系电话
                            try{
                                // Looks up the phone by the parsed index. Any failure, such as a
                                // non-numeric code or an index out of range, blanks the phone
                                // instead of throwing.
                                purchaserPhoneText.setText(purchaserList.get(Integer.parseInt(code)).get("lxdh")+"");
                            }catch (Exception e){ purchaserPhoneText.setText("");}

                        }
                    });
                } else { toast("暂无购票员信息");}
            }
        });

        // Called after every view is bound, because the asynchronous callbacks it sets off write
        // into these views.
        checkYspValidity();
        //提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数量不为空
                if(!checkQuantity()){
                        //收件人
                        if(checkReceiverInfo()){
                            Bundle bundle=new Bundle();
                            // Re-read on each submit. Without arguments, sxId keeps its current
                            // value, empty by default.
                            if(getArguments()!=null){
                                sxId=getArguments().getString("sxid");
                            }
                            bundle.putString("sxid",sxId);
                            // HashMap and ArrayList both implement Serializable, so the casts
                            // succeed for the values built here.
                            bundle.putSerializable("from", (Serializable) buildApplicantInfo());
                            bundle.putSerializable("grid",(Serializable) buildGridList());
                            bundle.putString("bcxx",buildXmlRequest());
                            // The next fragment receives four extras: "sxid", the applicant
                            // summary "from", the selected-invoice grid "grid", and the XML
                            // request "bcxx".
                            nextFragment(new FplyPDFFragment(),bundle);
                        }
                }
            }
        });
    }

    /**
     * Sends a pre-check query for the taxpayer and checks each result row. Loading continues only
     * if no row is marked failing.
     */
    private void  checkYspValidity() {

        if(taxpayerInfo!=null) {
            // Opens the progress dialog that the "csh" branch of callBack closes.
            AnimDialogHelper.alertProgressMessage(mActivity);
            HashMap<String, Object> params = new HashMap<>();

            // The query is a small XML document carrying the taxpayer's djxh and fixed codes. It
            // is sent as parameter "s" with a transaction id.
            StringBuilder sbParams = new StringBuilder();
            sbParams.append("<YspTyslJkcxtjVO>");
            sbParams.append("<djxh>").append(taxpayerInfo.getDjxh()).append("</djxh>");
            sbParams.append("<lcswsxDm>LCSXW09108984</lcswsxDm>");
            sbParams.append("<slswsxDm>SLSXW09108984</slswsxDm>");
            sbParams.append("<zsxmDm></zsxmDm>");
            sbParams.append("</YspTyslJkcxtjVO>");
            params.put("s", sbParams.toString());
            params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");

            RemoteServiceInvoker.invokeService("D6666",params, new ServiceResponseHandler(mActivity) {

                @Override
                public void handleResult(Object result) {
                    Map<String, Object> data = (Map<String, Object>) result;

                    // With no result grid, it returns without loading purchasers, invoices or
                    // addresses.
                    if (data.get("YspjkjgGrid") == null) {

                        return;
                    }
                    List<Map<String, Object>> yspjkjgGridlb = JSONUtils.getListValue((Map<String, Object>) data.get("YspjkjgGrid"), "YspjkjgGridlb");

                    StringBuffer gyxxBuffer = new StringBuffer();
                    // Collects the gyxx text of each failing row, each followed by a full-width
                    // semicolon. For example, failing rows "A" and "B" give "A；B；".
                    for (Map<String, Object> map : yspjkjgGridlb) {
                        // 2.不通过
                        if (map.get("jkjgDm").equals("2")) {
                            gyxxBuffer.append(map.get("gyxx") + "；");
                        }
                    }

                    // Any collected message means a failure: an error dialog is shown and nothing
                    // more is loaded. An empty or all-passing grid goes on to queryInitData.
                    if (!TextUtils.isEmpty(gyxxBuffer.toString())) {
                        validPassed = false;
                        AnimDialogHelper.alertErrorMessage(mActivity, "校验未通过：" + gyxxBuffer.toString(), new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog d) {
                                d.dismiss();
                            }
                        });

                    }else{

                        queryInitData();
                    }
                }
            });
        }
    }

    /**
     * Fetches a saved record by its sxid. The response arrives in callBack as "sxidxx", and errors
     * arrive in callBackError, because this fragment is passed for both.
     */
    private void querySxidXml(String sxidStr) {
        //按sxid查询事项的XML数据
        List<String> keyList = new ArrayList<>();
        keyList.add("sxid");
        List<String> valList = new ArrayList<>();
        valList.add(sxidStr);
        InternewPostGet.postXmlData(getActivity(), keyList, valList, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }

    /**
     * Sends the registration number as "djxh". A natural-person login uses the current user's
     * number, otherwise the taxpayer record's. The response arrives in callBack as "csh".
     */
    private void queryInitData(){
        List<String> keyList = new ArrayList<>();
        List<String> valList = new ArrayList<>();
        keyList.add("djxh");
        //判断登录人是自然人还是企业
        if (GlobalVar.getInstance().isZrr()) {
            valList.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            valList.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        InternewPostGet.postXmlDataCopy(getActivity(), keyList, valList, "D6666", "SWZJ.HXZG.FP.CSHPZHDSQ", "csh", this, this);
    }

    /**
     * Uses the same djxh choice as queryInitData and also passes the taxpayer's zgswskfjDm. The
     * response arrives in callBack as "hqcydz".
     */
    private void queryAddressList(){
        List<String> keyList = new ArrayList<>();
        List<String> valList = new ArrayList<>();
        keyList.add("djxh");
        //判断登录人是自然人还是企业
        if (GlobalVar.getInstance().isZrr()) {
            valList.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            valList.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), keyList, valList, "D6666", "DZSWJ.ZHGLXT.ZXBS.FP.QUERYDZ", "hqcydz", this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String requestCode) {
        // Requests are chained: the "csh" branch sends the "sxidxx" query, when there are
        // arguments, and then the "hqcydz" query. The shown code does not fix the order in which
        // those two responses arrive.
        switch(requestCode){
            case "csh":
                // Closes the progress dialog opened in checkYspValidity.
                AnimDialogHelper.dismiss();
                invoiceItemList =new ArrayList<>();
                Map<String, Object> map= (Map<String, Object>) data.get("fpPzhdCSHVO");
                // Invoice rows and purchaser rows come from two grids nested under fpPzhdCSHVO.
                invoiceItemList=JSONUtils.getListValue((Map<String, Object>) map.get("fpPzhdxxGrid"), "fpPzhdxxGridlb");
                purchaserList = JSONUtils.getListValue((Map<String, Object>) map.get("fpPzhdgprxxGrid"), "fpPzhdgprxxGridlb");
                for (int i = 0; i < purchaserList.size(); i++) {
                    // The first purchaser becomes the default purchaser and also the first
                    // receiver option. Its tag here is the Integer 0, which the parsing code reads
                    // through string concatenation.
                    if (i == 0) {
                        purchaserText.setText("" + purchaserList.get(i).get("gprxm"));
                        purchaserText.setTag(i);
                        purchaserPhoneText.setText(""+purchaserList.get(i).get("lxdh"));
                        //第一个购票人作为收件人首项
                        receiverOptions.get(0).put("code",""+purchaserList.get(i).get("lxdh"));
                        receiverOptions.get(0).put("text",""+purchaserList.get(i).get("gprxm"));
                    }
                    Map<String, Object> map1 = new HashMap<>();
                    // The code is the purchaser's index, so for three purchasers the codes are
                    // "0", "1" and "2".
                    map1.put("code", i + "");
                    map1.put("text", purchaserList.get(i).get("gprxm") + "");
                    purchaserOptions.add(map1);
                }
                //有参数时按sxid加载已填数据
                if(getArguments()!=null){
                    sxId=getArguments().getString("sxid");
                   querySxidXml(sxId);
                }else{
                    //发票数据展现默认不选中+领用数量 本次用量
                    for(int i=0;i<invoiceItemList.size();i++){
                        invoiceItemList.get(i).put("sfxz","2");
                        invoiceItemList.get(i).put("lysl","0");
                        //增加界面 本次用量
                        addItemView(invoiceItemList.get(i),i, false);
                    }
                }

                // Sent in both branches, without waiting for the saved-record response.
                queryAddressList();
                break;
            case "sxidxx":
                Map<String, Object> xx = (Map<String, Object>) data.get("DzswjYspXmlsjbVO");
                // A record without yspzXmlsj falls back to an empty map.
                if(xx.containsKey("yspzXmlsj")){
                    yspXmlData=  (Map<String, Object>) xx.get("yspzXmlsj");
                }else{
                    yspXmlData =new HashMap<>();
                }
                wslpDetailList = JSONUtils.getListValue((Map<String, Object>) yspXmlData.get("fpWslpMxGrid"), "fpWslpMxGridlb");
               //发票数据展现默认不选中+领用数量
                if(invoiceItemList.size()>0){
                    for(int i=0;i<invoiceItemList.size();i++){
                        invoiceItemList.get(i).put("sfxz","2");
                        invoiceItemList.get(i).put("lysl","0");
                    }
                    for(int i=0;i<invoiceItemList.size();i++){
                        for(int j=0;j<wslpDetailList.size();j++){
                            if((invoiceItemList.get(i).get("fpzlDm")+"").equals(wslpDetailList.get(j).get("fpzlDm")+"")){
                                //选择本次领取发票 领用数量
                                invoiceItemList.get(i).put("sfxz","1");
                                invoiceItemList.get(i).put("lysl",wslpDetailList.get(j).get("bs")+"");
                            }
                        }
                    }

                   //增加界面展现
                    for(int i=0;i<invoiceItemList.size();i++){
                        if((""+invoiceItemList.get(i).get("sfxz")).equals("1")){
                            addItemView(invoiceItemList.get(i),i,true);
                        }else{
                            addItemView(invoiceItemList.get(i),i, false);
                        }
                    }
                }
                break;
            case "hqcydz":
                Map<String, Object> dataMap = (Map<String, Object>) data.get("NsrshdzwhbVOGrid");
                // The list is cleared and then replaced by the new grid contents.
                addressList.clear();
                addressList = JSONUtils.getListValue(dataMap, "NsrshdzwhbVOGridlb");
                defaultAddress=new LinkedHashMap<>();
                for(int i=0;i<addressList.size();i++){
                    // Every row flagged "Y" is merged into defaultAddress and adds its own "0"
                    // option. With two flagged rows, the later row's values win on shared keys,
                    // and two "常用地址" entries appear.
                    if((""+addressList.get(i).get("mrbz")).equals("Y")){
                        defaultAddress.putAll(addressList.get(i));
                        //默认地址  收件地址
                        Map<String,Object> mrdz=new LinkedHashMap<>();
                        mrdz.put("code","0");
                        mrdz.put("text","常用地址");
                        addressOptions.add(mrdz);
                    }
                }
                //基本地址及其它
                Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                //生产经营地址
                Map<String,Object> jbdz=new LinkedHashMap<>();
                // Codes "1", "2" and "3" are the ones the address click handler branches on. "1"
                // and "2" show the text stored here.
                jbdz.put("code","1");
                jbdz.put("text",nsrdjxx.getScjydz());
                addressOptions.add(jbdz);
                //注册地址
                Map<String,Object> zcdz=new LinkedHashMap<>();
                zcdz.put("code","2");
                zcdz.put("text",nsrdjxx.getZcdz());
                addressOptions.add(zcdz);
                //其它
                Map<String,Object> qt=new LinkedHashMap<>();
                qt.put("code","3");
                qt.put("text","其它");
                addressOptions.add(qt);
                break;
        }
    }

    @Override
    public void callBackError(String t, String errMessage) {
        // Shows the server's error message. Tapping closes it through AnimDialogHelper.dismiss
        // rather than through the dialog that was passed in.
        AnimDialogHelper.alertErrorMessage(getActivity(), errMessage,new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    //展现界面
    private void addItemView(final Map<String,Object> mapItem, final int position, final Boolean code){
        // Rows are appended in call order, so a row's position matches its index in
        // invoiceItemList.
        View itemView =  LayoutInflater.from(mActivity).inflate(R.layout.item_fply, null);
        fplyViewsLayout.addView(itemView);
        FplyViewShow fplyViewShow = new FplyViewShow();
        fplyViewShow.bind(itemView, mapItem, position, code,new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> itemMap, int index, int status) {
                // Status 1 or 2 updates the selection flag. Any status writes the row's current
                // quantity back. Checks and the request builders read this index-matched row
                // later.
                if(status==1||status==2){
                    invoiceItemList.get(index).put("sfxz",status+"");
                }
                invoiceItemList.get(index).put("lysl",itemMap.get("lysl")+"");
            }
        });
    }

    //获取报文
    private String buildXmlRequest( ) {
        //1 申领明细
        List<Map<String, Object>> wslpmxGrid = new ArrayList<>();
        Map<String, Object> wslpmxMap;
        // Only rows with "sfxz" "1" are sent. Each is wrapped in its own "fpWslpMxGridlb" map
        // before being added to the grid list.
        for (Map<String, Object> invoice : invoiceItemList) {
            if((""+invoice.get("sfxz")).equals("1")){
            wslpmxMap = new LinkedHashMap<>();
            Map<String, Object> fpWslpMxGridlb = new LinkedHashMap<>();
            wslpmxMap.put("wslpmxuuid ", "");

            wslpmxMap.put("fpzlDm" , invoice.get("fpzlDm") + "");
            wslpmxMap.put("fpzlmc" , invoice.get("fpzlmc")+ "");
            wslpmxMap.put("fpDm" , "");
            wslpmxMap.put("bs" , invoice.get("lysl")+ "");
            wslpmxMap.put("fpqshm" , "");
            wslpmxMap.put("zgswskfjDm" , "");
            wslpmxMap.put("zfbz1" , "");
            wslpmxMap.put("wslpsjmxztDm" , "");
            // Both fields take the row's kgpsl value.
            wslpmxMap.put("sycxlgptpsl " , invoice.get("kgpsl")+ "");
            wslpmxMap.put("sytggptpsl" , invoice.get("kgpsl")+ "");
            wslpmxMap.put("sjgsdq" , "");
            wslpmxMap.put("sjtbbz" , "");

            fpWslpMxGridlb.put("fpWslpMxGridlb", wslpmxMap);
            wslpmxGrid.add(fpWslpMxGridlb);
            }
        }

        //2 领票信息
        Map<String, Object> fpWslpVo = new LinkedHashMap<>();
        fpWslpVo.put("wslpuuid", "");
        fpWslpVo.put("ywslxh", "");
        fpWslpVo.put("djxh", taxpayerInfo.getDjxh());
        fpWslpVo.put("nsrsbh", taxpayerInfo.getNsrsbh());
        // The purchaser tag is parsed back into an index into purchaserList. The same lookup feeds
        // the name, ID type and ID number.
        fpWslpVo.put("gprxm", "" + purchaserList.get(Integer.parseInt("" + purchaserText.getTag())).get("gprxm"));
        fpWslpVo.put("sfzjzlDm", "" + purchaserList.get(Integer.parseInt("" + purchaserText.getTag())).get("sfzjzlDm"));
        fpWslpVo.put("sfzjhm", "" + purchaserList.get(Integer.parseInt("" + purchaserText.getTag())).get("sfzjhm"));
        fpWslpVo.put("wslpywztDm", "01");
        fpWslpVo.put("wslpqrfsDm", "01");
        fpWslpVo.put("shbtgyy", "");
        fpWslpVo.put("zgswskfjDm", taxpayerInfo.getZgswskfjDm());
        // Receiver name: for "其他" it comes from the free-text field, otherwise from the displayed
        // receiver.
        fpWslpVo.put("slcs", (receiverText.getText()+"").equals("其他")?(otherReceiverNameEdit.getText()+""):(receiverText.getText()+""));
        //收件人联系电话
        fpWslpVo.put("lxdh", (receiverText.getText()+"").equals("其他")?(otherReceiverPhoneEdit.getText()+""):(receiverPhoneText.getText()+""));
        fpWslpVo.put("yjyjsdsj", "");
        fpWslpVo.put("sycxltpje", "");
        fpWslpVo.put("sytgtpje", "");
        // The address side uses "其它", while the receiver side uses "其他". Each comparison must
        // match the text of its own options list.
        fpWslpVo.put("dz", (receiveAddressText.getText()+"").equals("其它")?detailAddressEdit.getText()+"":(receiveAddressText.getText()+""));
        //领取方式
        fpWslpVo.put("bz", pickupMethodText.getTag());
        fpWslpVo.put("sjgsdq", "");
        fpWslpVo.put("kddh", "");
        fpWslpVo.put("fpkfDm", "");
        fpWslpVo.put("lrrDm", taxpayerInfo.getLrrDm());

        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("fpWslpMxGrid", wslpmxGrid);
        // The detail grid is serialised first and the fpWslpVO block appended after it. Both are
        // wrapped in a taxML root with an XML declaration.
        String xml = XmlUtils.toXml(m);
        xml += "<fpWslpVO>" + XmlUtils.toXml(fpWslpVo) + "</fpWslpVO>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"HXZGFP15106Request\" " +
                "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
                xml + "</taxML>";
    }

    //判断录入 不能全为空，校验不通过时返回true
    private  boolean checkQuantity(){
        // sl stays 2 until a selected row with a positive quantity is found. It then becomes 1, so
        // 2 at the end means nothing was selected.
        int sl=2;
        if(invoiceItemList!=null&&invoiceItemList.size()>0){
            for(Map<String,Object> item:invoiceItemList){
                if((item.get("sfxz")+"").equals("1")){
                    // A selected row with a missing, empty or "null" quantity fails at once. A
                    // quantity of "0" or less fails at the next check, and "3" passes.
                    if(item.get("lysl")!=null&&(!(""+item.get("lysl")).equals(""))&&(!(""+item.get("lysl")).equals("null"))){
                        if(Double.parseDouble(""+item.get("lysl"))<=0){
                            toast("请您输入本次领用份数");
                            return true;
                        }
                        sl=1;
                    }else{
                        toast("请您输入本次领用份数");
                        return true;
                    }
                }
            }
        }
        // Also reached when invoiceItemList is null or empty, giving the same "select at least
        // one" toast.
        if(sl==2){toast("请您至少选择一条领取信息"); return true;}
        return false;
    }

    //申请人信息
    private Map<String,Object> buildApplicantInfo(){
        // Passed on as "from": taxpayer id, name and today's date from DateUtils.getToday.
        Map<String,Object> applicantInfo=new HashMap<>();
        applicantInfo.put("nsrsbh",taxpayerInfo.getNsrsbh());
        applicantInfo.put("nsrmc",taxpayerInfo.getNsrmc());
        applicantInfo.put("sprq", DateUtils.getToday());
        return applicantInfo;
    }

    //发票数量具体信息
    private List<Map<String,Object>> buildGridList(){
        List<Map<String,Object>> list=new ArrayList<>();
        Map<String,Object> gridlb;
        // The key suffix is the row's original index plus one, not a count of selected rows.
        // Selecting only the third row gives the keys "fpzlmc3", "dw3" and "fpsl3".
        for(int i=0;i<invoiceItemList.size();i++){
            if(("" +invoiceItemList.get(i).get("sfxz")).equals("1")){
                gridlb=new LinkedHashMap<>();
                Map<String,Object> gridlbLb=new LinkedHashMap<>();
                gridlbLb.put("fpzlmc"+(i+1),""+invoiceItemList.get(i).get("fpzlmc"));
                // The unit field "dw" is filled from the row's klysl value.
                gridlbLb.put("dw"+(i+1),""+invoiceItemList.get(i).get("klysl"));
                gridlbLb.put("fpsl"+(i+1),""+invoiceItemList.get(i).get("lysl"));
                gridlb.put("gridlb",gridlbLb);
                list.add(gridlb);
            }
        }
        return list;
    }

    //提交前检查收件信息
    private Boolean checkReceiverInfo(){
        //领取方式为“快递领取”时，判断收件地址、收件人及电话是否填写
        if((pickupMethodText.getText()+"").equals("快递领取")){

            // Checks run in order: address, free-text address when "其它" is chosen, receiver, then
            // either the free-text name and phone or the fixed phone. The first failure shows a
            // toast and returns false.
            if((receiveAddressText.getText()).equals("")||(receiveAddressText.getText()).equals("null")){
                toast("请选择或者填写收件地址");
                return false;
            }
            //判断其他详细地址是否为空
            if(receiveAddressText.getText().equals("其它")&&((detailAddressEdit.getText()+"").trim().equals("")||(detailAddressEdit.getText()+"").trim().equals("null"))){
                toast("请选择或者填写收件地址");
                return false;
            }
            //   收件人
            if((receiverText.getText()+"").trim().equals("")||(receiverText.getText()+"").trim().equals("null")){
                toast("请选择或者填写收件人");
                return false;
            }
            //判断其他的收件人信息
            if((receiverText.getText()+"").trim().equals("其他")){
                if((otherReceiverNameEdit.getText()+"").trim().equals("")||(otherReceiverNameEdit.getText()+"").trim().equals("null")){
                    toast("请选择或者填写收件人");
                    return false;
                }
                if((otherReceiverPhoneEdit.getText()+"").trim().equals("")||(otherReceiverPhoneEdit.getText()+"").trim().equals("null")){
                    toast("请输入联系联系电话");
                    return false;
                }
            }else{
                if((receiverPhoneText.getText()+"").trim().equals("")||(receiverPhoneText.getText()+"").trim().equals("null")){
                    toast("请输入联系联系电话");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns "" for null or for text that trims to "null", and otherwise returns the input
     * untrimmed. For example, " null " gives "" and "abc " stays "abc ".
     */
    private String nullToEmpty(String str){ if(str!=null&&(!str.trim().equals("null"))){return str;}else{return "";}}
}
