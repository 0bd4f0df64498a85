/*
 * Drives an online invoice-collection application screen. The user picks invoice types and
 * quantities, a purchaser, a receiver and a delivery mode, and the form becomes a tax XML request
 * that is passed on to FplyPDFFragment. Setup runs as a chain: initViews wires the listeners and
 * calls checkYspJkjg. That remote pre-check either shows blocking messages or calls loadCshData,
 * whose "csh" reply fills the invoice and purchaser lists and, when an sxid argument exists, calls
 * loadSxXml to restore earlier choices through the "sxidxx" reply. invoiceList is the shared
 * state: each row view writes its selection flag and quantity back into it, and validation and
 * both outputs read it.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zaldavan.gxydbs.core.config.AppSettings;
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

public class FplyFragmentNingxia extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * Overwritten with the code of the tax office picked in the receive-address dialog; being
     * static, the value is shared by every instance of this fragment.
     */
    public static String str = "";

    /**
     * Read once from GlobalVar when the fragment object is created; checkYspJkjg, buildSubmitXml
     * and buildSenderInfo use this copy rather than reading GlobalVar again.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private TextView tvPurchaser;
    private LinearLayout llFplyViews;
    private Button btnCreate;
    private Map<String, Object> yspzXmlMap;
    private LinearLayout llDeliveryDetail;
    private LinearLayout llDetailAddress;
    private LinearLayout llReceiverPhone;
    private LinearLayout llOtherReceiver;
    private TextView tvReceiver;
    private TextView tvReceiverPhone;
    private TextView tvReceiveAddress;
    private EditText etDetailAddress;
    private TextView tvDeliveryMode;
    private TextView tvPurchaserPhone;
    private EditText etOtherName;
    private EditText etOtherPhone;
    private List<Map<String, Object>> purchaserList;
    /**
     * Invoice-type rows from the "csh" reply; each row gains sfxz ("1" selected, "2" not) and lysl
     * (quantity as a string), and row views update it by list position.
     */
    private List<Map<String, Object>> invoiceList;
    private List<Map<String, Object>> addressList;
    private List<Map<String, Object>> receiverList;
    private List<Map<String, Object>> deliveryModeList;
    private List<Map<String, Object>> fpWslpMxList;
    SlswjgDiolog swjgDialog;
    /**
     * Set to false when the pre-check reply contains blocking entries.
     */
    Boolean validPass = true;
    /**
     * Dialog options for the purchaser picker; each code is the row index into purchaserList as a
     * string, which is how a selection maps back to the purchaser's phone and ID fields.
     */
    private List<Map<String, Object>> purchaserOptions = new ArrayList<>();
    private String sxId = "";
    /**
     * Filled from address records flagged "Y" in the "hqcydz" reply; later flagged records
     * overwrite keys copied from earlier ones.
     */
    private Map<String, Object> selectedAddress;
    private List<Map<String, Object>> addressRecords = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_fply, null);
        setTitle("网上领票申请");
        initViews(ret);
        return ret;
    }

    private void initViews(View ret) {
        // Local copy shadowing the field, fetched again from GlobalVar for building the receiver
        // options and testing the authority code.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        addressList = new ArrayList<>();
        receiverList = new ArrayList<>();
        // Slot 0 of receiverList is a blank placeholder that the "csh" reply later overwrites with
        // the first purchaser's name and phone. In every option, code holds a phone number and
        // text holds a name.
        Map<String,Object> map0=new LinkedHashMap<>();
        map0.put("code", "  ");
        map0.put("text", "  ");
        receiverList.add(map0);
        Map<String, Object> map = new LinkedHashMap<>();
        // The space is appended before the null check, so a null getter result becomes "null ",
        // which trims to "null" and is turned into "" by toNonNullString. A real value keeps the
        // trailing space, for example a name "X" becomes "X ".
        map.put("code", toNonNullString(nsrdjxx.getFddbryddh()+" "));
        map.put("text", toNonNullString(nsrdjxx.getFddbrxm()+" "));
        receiverList.add(map);

        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("code", toNonNullString(nsrdjxx.getCwfzryddh()+" "));
        map2.put("text", toNonNullString(nsrdjxx.getCwfzrxm()+" "));
        receiverList.add(map2);

        Map<String, Object> map3 = new LinkedHashMap<>();
        map3.put("code", toNonNullString(nsrdjxx.getBsryddh()+" "));
        map3.put("text", toNonNullString(nsrdjxx.getBsrxm()+" "));
        receiverList.add(map3);

        // The final "其他" option has no phone; picking it switches the form to the free-text name
        // and phone fields.
        Map<String, Object> map4 = new LinkedHashMap<>();
        map4.put("code", " ");
        map4.put("text", "其他");
        receiverList.add(map4);
        llReceiverPhone = (LinearLayout) ret.findViewById(R.id.ll_sjrlxdh);
        llOtherReceiver = (LinearLayout) ret.findViewById(R.id.ll_qtsjrxx);
        llDetailAddress = (LinearLayout) ret.findViewById(R.id.ll_xxdz);
        btnCreate = (Button) ret.findViewById(R.id.btn_createsbb);
        llFplyViews = (LinearLayout) ret.findViewById(R.id.ll_fply_views);
        tvPurchaser = (TextView) ret.findViewById(R.id.tv_gprxx);
        etDetailAddress = (EditText) ret.findViewById(R.id.et_xxdz);
        tvReceiverPhone = (TextView) ret.findViewById(R.id.tv_sjrlxdh);
        tvReceiver = (TextView) ret.findViewById(R.id.tv_sjr);
        tvReceiveAddress = (TextView) ret.findViewById(R.id.tv_sjdz);
        tvDeliveryMode = (TextView) ret.findViewById(R.id.tv_lpfs);
        tvPurchaserPhone = (TextView) ret.findViewById(R.id.tv_gprlxfs);
        etOtherPhone = (EditText) ret.findViewById(R.id.et_qtshjlxdh);
        etOtherName = (EditText) ret.findViewById(R.id.et_qtsjrxm);
        llDeliveryDetail = (LinearLayout) ret.findViewById(R.id.ll_lqfs_show);
        // Hidden at start because the default delivery mode is code "1", which the delivery-mode
        // listener also treats as "hide details".
        llDeliveryDetail.setVisibility(View.GONE);
        // Requires the authority code to have at least five characters, or substring throws.
        // Whichever branch runs, the result is a single delivery option, window pickup with tag
        // "1".
        if (("16401".equals(nsrdjxx.getZgswjDm().substring(0, 5))) || ("16402".equals(nsrdjxx.getZgswjDm().substring(0, 5)))) {
            tvDeliveryMode.setText("窗口自取");
            tvDeliveryMode.setTag("1");
            deliveryModeList = new ArrayList<>();
            Map<String, Object> mapm = new LinkedHashMap<>();
            mapm.put("code", "1");
            mapm.put("text", "窗口自取");
            deliveryModeList.add(mapm);
        } else {
            tvDeliveryMode.setText("窗口自取");
            tvDeliveryMode.setTag("1");
            deliveryModeList = new ArrayList<>();
            Map<String, Object> mapm = new LinkedHashMap<>();
            mapm.put("code", "1");
            mapm.put("text", "窗口自取");
            deliveryModeList.add(mapm);
        }

        tvReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "收件人", receiverList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        // The chosen code is the receiver's phone and the text is the name, so
                        // both labels are filled from one pick.
                        tvReceiver.setText(toNonNullString(text));
                        tvReceiverPhone.setText(toNonNullString(code));
                        // "其他" swaps the fixed phone row for the editable name and phone inputs;
                        // any named receiver does the reverse.
                        if (text.equals("其他")) {
                            llOtherReceiver.setVisibility(View.VISIBLE);
                            llReceiverPhone.setVisibility(View.GONE);
                        } else {
                            llOtherReceiver.setVisibility(View.GONE);
                            llReceiverPhone.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        tvReceiveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tax-office picker with an empty preset list and mode 2. Choosing an
                // office stores its code as the label's tag and in the static str, shows the
                // detail-address row, and clears the receiver fields so they must be picked again.
                swjgDialog = new SlswjgDiolog(mActivity, new ArrayList<String>(), new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onSelect(String swjgmc, String swjgDm) {
                        tvReceiveAddress.setTag(swjgDm);
                        llDetailAddress.setVisibility(View.VISIBLE);
                        tvReceiveAddress.setText(swjgmc);
                        tvReceiver.setText("");
                        tvReceiverPhone.setText("");
                        str = swjgDm;
                        swjgDialog.dismiss();
                    }
                }, 2);

                swjgDialog.show();


            }
        });

        tvDeliveryMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "领取方式", deliveryModeList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        tvDeliveryMode.setText(text);
                        tvDeliveryMode.setTag(code);
                        // Only code "1" hides the delivery details; any other code shows them.
                        if (code.equals("1")) {
                            llDeliveryDetail.setVisibility(View.GONE);
                        } else {
                            llDeliveryDetail.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        });
        tvPurchaser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchaserOptions is filled only by the "csh" reply, so until that reply arrives
                // (or when it lists no purchasers) a toast is shown instead of the picker.
                if (purchaserOptions.size() > 0) {
                    PbUtils.showCallDmDialog(getActivity(), "购票人员", purchaserOptions, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            tvPurchaser.setText(text);
                            tvPurchaser.setTag(code);
                            try{
                                // The option code is the purchaserList index as a string; if
                                // parsing or the lookup fails, the phone label is cleared instead
                                // of crashing.
                                tvPurchaserPhone.setText(purchaserList.get(Integer.parseInt(code)).get("lxdh")+"");
                            }catch(Exception e){
                                tvPurchaserPhone.setText("");
                            }

                        }
                    });
                } else {
                    toast("暂无购票员信息");
                }
            }
        });
        // Runs after all listeners are wired and starts the remote chain that fills the lists
        // these listeners depend on.
        checkYspJkjg();//预检查对接结果

        //点击生成申报表
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateLysl returns true when the quantities are invalid, so the negation means
                // "quantities passed"; validateDelivery returns true on success. Both checks must
                // pass before anything is built.
                if (!validateLysl()) {
                    // 2.校验递送方式
                    if (validateDelivery()) {
                        Bundle bundle = new Bundle();
                        // The sxid argument is read again here so the bundle carries it even when
                        // no earlier step has set sxId.
                        if (getArguments() != null) {
                            sxId = getArguments().getString("sxid");
                        }
                        bundle.putString("sxid", sxId);
                        // The HashMap and ArrayList returned by the builders are serializable,
                        // which the casts rely on.
                        bundle.putSerializable("from", (Serializable) buildSenderInfo());
                        bundle.putSerializable("grid", (Serializable) buildFpGrid());
                        bundle.putString("bcxx", buildSubmitXml());
                        nextFragment(new FplyPDFFragment(), bundle);
                    }

                }
            }
        });
    }

    /**
     * Asks the remote service for the pre-approval check results for this taxpayer. Blocking
     * entries are shown and stop the chain; otherwise loadCshData continues setup. If nsrdjxx is
     * null, no request is made and the form is never filled.
     */
    private void checkYspJkjg() {
        if (nsrdjxx != null) {
            AnimDialogHelper.alertProgressMessage(mActivity);//查询预审批接口校验结果
            Map<String, String> param1 = new HashMap<String, String>();
            // The request body is hand-built XML holding the taxpayer's djxh plus fixed matter
            // codes and an empty zsxmDm element.
            param1.put("s", "<YspTyslJkcxtjVO><djxh>" + nsrdjxx.getDjxh() + "</djxh>" + "<lcswsxDm>LCSXW09108984</lcswsxDm><slswsxDm>SLSXW09108984</slswsxDm><zsxmDm></zsxmDm>" + "</YspTyslJkcxtjVO>");
            param1.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
            RemoteServiceInvoker.invokeService("D6666", param1, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object responseData) {
                    Map<String, Object> respMap = (Map<String, Object>) responseData;
                    // A reply without the result grid ends the chain here, so loadCshData is not
                    // called.
                    if (respMap.get("YspjkjgGrid")==null){
                        return;
                    }
                    List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) respMap.get("YspjkjgGrid"), "YspjkjgGridlb");
                    StringBuffer stb=new StringBuffer();
                    for (Map<String,Object> map:list){
                        // Only entries whose jkjgDm is "2" are collected, and each entry must have
                        // a jkjgDm or equals throws. For two such entries with gyxx "A" and "B",
                        // the text becomes "A；B；".
                        if (map.get("jkjgDm").equals("2")){
                            stb.append(map.get("gyxx")+"；");
                        }
                    }
                    // Any collected text blocks the form and sets validPass to false; an empty
                    // result moves on to loadCshData.
                    if ( !TextUtils.isEmpty(stb.toString())){
                        validPass = false;
                        AnimDialogHelper.alertErrorMessage(mActivity, "校验未通过：" +stb.toString() , new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        loadCshData();
                    }
                }
            });
        }
    }

    /**
     * Posts the sxid to fetch the saved application XML; the reply returns to callBack with mark
     * "sxidxx", and errors go to callBackError, since this fragment serves as both listeners.
     */
    private void loadSxXml(String sxidxx) {
        List<String> paramsName = new ArrayList<String>();
        paramsName.add("sxid");
        List<String> paramsValue = new ArrayList<String>();

        paramsValue.add(sxidxx);
        InternewPostGet.postXmlData(getActivity(), paramsName, paramsValue, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ", "sxidxx", this, this);
    }

    /**
     * Requests the initial invoice data; the reply reaches callBack under mark "csh".
     */
    private void loadCshData() {
        List<String> paramsName = new ArrayList<String>();
        paramsName.add("djxh");
        paramsName.add("ssswjgDm");
        List<String> paramsValue = new ArrayList<String>();
        // For a natural-person login the current user's djxh is sent; otherwise the taxpayer
        // record's djxh is used.
        if (GlobalVar.getInstance().isZrr()) {
            paramsValue.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            paramsValue.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        // The ssswjgDm parameter takes the taxpayer's zgswskfjDm value.
        paramsValue.add(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        InternewPostGet.postXmlDataCopy(getActivity(), paramsName, paramsValue, "D6666", "SWZJ.DZSWJ.ZXBS.FP.CSHFPFSYW", "csh", this, this);
    }

    @Override
    public void callBack(Map<String, Object> map, String mark) {

        // Replies are routed by the mark string passed with each request, so a new request type
        // needs a matching case here.
        switch (mark) {
            case "csh":
                // Closes the progress dialog opened in checkYspJkjg.
                AnimDialogHelper.dismiss();
                invoiceList = new ArrayList<>();
                Map<String, Object> mapRoot = (Map<String, Object>) map.get("FPFpLyCHSVO");
                invoiceList = JSONUtils.getListValue((Map<String, Object>) mapRoot.get("lyfpzlVOList"), "lyfpzlVOListlb");
                // The empty-list warning appears only when the app's target code starts with
                // "10007". The key listener also closes the dialog and returns false, so the key
                // event is not consumed.
                if (AppSettings.getTargetCode().startsWith("10007")){
                    if (invoiceList.size()<=0){
                        AnimDialogHelper.alertConfirmMessage(getActivity(), "您不存在有效票种核定信息，请先进行票种核定申请!", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                AnimDialogHelper.dismiss();
                                return false;
                            }
                        });
                    }
                }
                // The first purchaser becomes the default selection with an Integer tag of 0.
                // Later picks set a String tag; buildSubmitXml handles both because it turns the
                // tag into text before parsing.
                purchaserList = JSONUtils.getListValue((Map<String, Object>) mapRoot.get("pzhdgprxxVOList"), "pzhdgprxxVOListlb");
                for (int i = 0; i < purchaserList.size(); i++) {
                    if (i == 0) {
                        tvPurchaser.setText(purchaserList.get(i).get("gprxm") + "");
                        tvPurchaser.setTag(i);
                        tvPurchaserPhone.setText(purchaserList.get(i).get("lxdh") + "");
                        // Replaces receiverList's placeholder slot 0, so the first receiver option
                        // becomes the default purchaser.
                        receiverList.get(0).put("code",purchaserList.get(i).get("lxdh") + "");
                        receiverList.get(0).put("text",purchaserList.get(i).get("gprxm") + "");
                    }
                    Map<String, Object> mapPurchaser = new HashMap<>();
                    mapPurchaser.put("code", i + "");
                    mapPurchaser.put("text", purchaserList.get(i).get("gprxm") + "");
                    purchaserOptions.add(mapPurchaser);
                }
                // With arguments, the row views are built only after the saved XML arrives in
                // "sxidxx"; without them, every invoice row is added at once as unselected with
                // quantity "0".
                if (getArguments() != null) {
                    sxId = getArguments().getString("sxid");
                    loadSxXml(sxId);
                } else {
                    for (int i = 0; i < invoiceList.size(); i++) {
                        invoiceList.get(i).put("sfxz", "2");
                        invoiceList.get(i).put("lysl", "0");
                        addInvoiceItemView(invoiceList.get(i), i, false);

                    }
                }
                break;
            case "sxidxx":
                // A reply without yspzXmlsj falls back to an empty map before the grid is read.
                Map<String, Object> mapRootYsp = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
                if (mapRootYsp.containsKey("yspzXmlsj")) {
                    yspzXmlMap = (Map<String, Object>) mapRootYsp.get("yspzXmlsj");
                } else {
                    yspzXmlMap = new HashMap<String, Object>();
                }
                fpWslpMxList = JSONUtils.getListValue((Map<String, Object>) yspzXmlMap.get("fpWslpMxGrid"), "fpWslpMxGridlb");
                if (invoiceList.size() > 0) {
                    // All rows are reset to unselected first, so only rows matched in the saved
                    // grid end up selected.
                    for (int i = 0; i < invoiceList.size(); i++) {
                        invoiceList.get(i).put("sfxz", "2");
                        invoiceList.get(i).put("lysl", "0");
                    }
                    // Rows are matched on fpzlDm as text. For example, if invoice row 2 and a
                    // saved row share an fpzlDm and the saved bs is 25, row 2 becomes sfxz "1"
                    // with lysl "25". When several saved rows match, the last one wins.
                    for (int i = 0; i < invoiceList.size(); i++) {
                        for (int j = 0; j < fpWslpMxList.size(); j++) {
                            if ((invoiceList.get(i).get("fpzlDm") + "").equals(fpWslpMxList.get(j).get("fpzlDm") + "")) {
                                invoiceList.get(i).put("sfxz", "1");
                                invoiceList.get(i).put("lysl", fpWslpMxList.get(j).get("bs") + "");
                            }
                        }

                    }
                    // Views are added in list order with their list index, so each row's change
                    // callback updates the matching invoiceList entry.
                    for (int i = 0; i < invoiceList.size(); i++) {
                        if ((invoiceList.get(i).get("sfxz") + "").equals("1")) {
                            addInvoiceItemView(invoiceList.get(i), i, true);
                        } else {
                            addInvoiceItemView(invoiceList.get(i), i, false);
                        }

                    }
                }
                break;
            case "hqcydz":
            // Builds the address options from the "hqcydz" reply. One "常用地址" option with code "0"
            // is added for each record flagged "Y", followed by the business address (code 1), the
            // registered address (code 2) and "其它" (code 3). addressList is appended to, not
            // reset.
            Map<String, Object> addressResponse = (Map<String, Object>) map.get("NsrshdzwhbVOGrid");
            addressRecords.clear();
            addressRecords = JSONUtils.getListValue(addressResponse, "NsrshdzwhbVOGridlb");
            selectedAddress = new LinkedHashMap<>();
            // The flag is compared as text, so a missing mrbz reads as "null" and is skipped.
            for (int idxAddr = 0; idxAddr < addressRecords.size(); idxAddr++) {
                if ((addressRecords.get(idxAddr).get("mrbz") + "").equals("Y")) {
                    selectedAddress.putAll(addressRecords.get(idxAddr));
                    Map<String, Object> mapCommon = new LinkedHashMap<>();
                    mapCommon.put("code", "0");
                    mapCommon.put("text", "常用地址");
                    addressList.add(mapCommon);

                }
            }

            // The address texts come from the taxpayer record in GlobalVar at reply time.
            Nsrdjxx nsrdjxxLocal = GlobalVar.getInstance().getNsrdjxx();
            Map<String, Object> mapScjydz = new LinkedHashMap<>();
            mapScjydz.put("code", "1");
            mapScjydz.put("text", nsrdjxxLocal.getScjydz());
            addressList.add(mapScjydz);

            // 注册地址 code=2
            Map<String, Object> mapZcdz = new LinkedHashMap<>();
            mapZcdz.put("code", "2");
            mapZcdz.put("text", nsrdjxxLocal.getZcdz());
            addressList.add(mapZcdz);

            // 其它 code=3
            Map<String, Object> mapQt = new LinkedHashMap<>();
            mapQt.put("code", "3");
            mapQt.put("text", "其它");
            addressList.add(mapQt);
            break;

        default:
            break;

        }
    }

    /**
     * Shows the mark argument as the error text, not FailCode, and the dialog's button closes the
     * helper's current dialog.
     */
    @Override
    public void callBackError(String FailCode, String mark) {
        AnimDialogHelper.alertErrorMessage(getActivity(), mark, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 添加票种信息
     */
    private void addInvoiceItemView(Map<String, Object> map, int i, Boolean isLy) {
        // Each call appends one row to the container, so rows appear in call order. The index i is
        // passed through to the callback as the position used to update invoiceList.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_fply, null);
        llFplyViews.addView(view);
        FplyViewShow sbViewHelper = new FplyViewShow();
        sbViewHelper.bind(view, map, i, isLy, new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int position, int tag) {
                // Only tags 1 and 2 change the selection flag; any other tag updates just the
                // quantity.
                if (tag == 1 || tag == 2) {
                    invoiceList.get(position).put("sfxz", tag + "");
                }
                // The quantity is always copied as text, so a missing lysl is stored as "null",
                // which validateLysl treats as empty.
                invoiceList.get(position).put("lysl", map.get("lysl") + "");

            }
        });
    }

    /*
     * 提交申报信息使用xml格式
     */
    private String buildSubmitXml() {
        // Only rows with sfxz "1" become detail entries, each wrapped in its own map under
        // fpWslpMxGridlb so that it serialises as a separate list element.
        List<Map<String, Object>> fpWslpMxGridList = new ArrayList<>();
        for (int i = 0; i < invoiceList.size(); i++) {
            if ((invoiceList.get(i).get("sfxz") + "").equals("1")) {
                Map<String, Object> mapGridLb2 = new LinkedHashMap<>();
                Map<String, Object> mapGridLb = new LinkedHashMap<>();
                mapGridLb2.put("wslpmxuuid ", "");
                mapGridLb2.put("fpzlDm", invoiceList.get(i).get("fpzlDm") + "");
                mapGridLb2.put("fpzlmc", invoiceList.get(i).get("fpzlmc") + "");
                mapGridLb2.put("fpDm", "");
                mapGridLb2.put("bs", invoiceList.get(i).get("lysl") + "");
                mapGridLb2.put("fpqshm", "");
                mapGridLb2.put("zgswskfjDm", "");
                mapGridLb2.put("zfbz1", "");
                mapGridLb2.put("wslpsjmxztDm", "");
                // Both remaining-quantity fields take the row's kgpsl value.
                mapGridLb2.put("sycxlgptpsl ", invoiceList.get(i).get("kgpsl") + "");
                mapGridLb2.put("sytggptpsl", invoiceList.get(i).get("kgpsl") + "");
                mapGridLb2.put("sjgsdq", "");
                mapGridLb2.put("sjtbbz", "");
                mapGridLb.put("fpWslpMxGridlb", mapGridLb2);
                fpWslpMxGridList.add(mapGridLb);
            }
        }
        Map<String, Object> mapGridLb3 = new LinkedHashMap<>();
        mapGridLb3.put("wslpuuid", "");
        mapGridLb3.put("ywslxh", "");
        mapGridLb3.put("djxh", nsrdjxx.getDjxh());
        mapGridLb3.put("nsrsbh", nsrdjxx.getNsrsbh());
        // The purchaser tag is parsed as an index into purchaserList. It is set only once the
        // "csh" reply lists at least one purchaser; without one, getTag gives "null" and parseInt
        // throws.
        mapGridLb3.put("gprxm", purchaserList.get(Integer.parseInt(tvPurchaser.getTag() + "")).get("gprxm") + "");
        mapGridLb3.put("sfzjzlDm", purchaserList.get(Integer.parseInt(tvPurchaser.getTag() + "")).get("sfzjzlDm") + "");
        mapGridLb3.put("sfzjhm", purchaserList.get(Integer.parseInt(tvPurchaser.getTag() + "")).get("sfzjhm") + "");
        mapGridLb3.put("wslpywztDm", "01");
        mapGridLb3.put("wslpqrfsDm", "01");
        mapGridLb3.put("shbtgyy", "");
        mapGridLb3.put("zgswskfjDm", nsrdjxx.getZgswskfjDm());
        // With "其他" chosen, the name and phone come from the free-text inputs; otherwise they come
        // from the labels filled by the receiver picker.
        if ((tvReceiver.getText() + "").equals("其他")) {
            mapGridLb3.put("slcs", etOtherName.getText() + "");
        } else {
            mapGridLb3.put("slcs", tvReceiver.getText() + "");
        }
        if ((tvReceiver.getText() + "").equals("其他")) {
            mapGridLb3.put("lxdh", etOtherPhone.getText() + "");
        } else {
            mapGridLb3.put("lxdh", tvReceiverPhone.getText() + "");
        }
        mapGridLb3.put("yjyjsdsj", "");
        mapGridLb3.put("sycxltpje", "");
        mapGridLb3.put("sytgtpje", "");
        // The "其它" address uses only the typed detail; any other address puts the detail directly
        // after the picked name, so "A" and "B" give "AB".
        if ((tvReceiveAddress.getText() + "").equals("其它")) {
            mapGridLb3.put("dz", etDetailAddress.getText() + "");
        } else {
            mapGridLb3.put("dz", tvReceiveAddress.getText() + "" + etDetailAddress.getText());
        }
        // bz carries the delivery-mode tag, "1" for window pickup.
        mapGridLb3.put("bz", tvDeliveryMode.getTag());
        mapGridLb3.put("sjgsdq", "");
        mapGridLb3.put("kddh", "");
        mapGridLb3.put("fpkfDm", "");
        mapGridLb3.put("lrrDm", nsrdjxx.getLrrDm());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("fpWslpMxGrid", fpWslpMxGridList);
        // The detail grid XML is followed by an fpWslpVO element holding the header, and both are
        // wrapped in a taxML envelope of request type HXZGFP15106Request. This local str hides the
        // static field of the same name.
        String str = XmlUtils.toXml(map) + "<fpWslpVO>" + XmlUtils.toXml(mapGridLb3) + "</fpWslpVO>";
        String str2 = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML xsi:type=\"HXZGFP15106Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + str + "</taxML>";
        return str2;
    }

    /*
     * 校验领取数量
     */
    private boolean validateLysl() {
        // Returns true when the form must be blocked. The flag stays true until at least one
        // selected row has a positive quantity.
        boolean lyslFlag = true;
        if (invoiceList != null && invoiceList.size() > 0) {
            for (int i = 0; i < invoiceList.size(); i++) {
                if ((invoiceList.get(i).get("sfxz") + "").equals("1")) {
                    // A selected row whose quantity is empty or the text "null" stops the check at
                    // once with a toast.
                    if (!(invoiceList.get(i).get("lysl") + "").equals("") && !(invoiceList.get(i).get("lysl") + "").equals("null")) {
                        // The quantity must parse as a number, or Double.parseDouble throws. For
                        // rows {sfxz "1", lysl "3"} and {sfxz "2", lysl "0"}, the first clears the
                        // flag and the second is skipped, so the result is false (proceed). A
                        // selected row with "0" returns true.
                        if (Double.parseDouble(invoiceList.get(i).get("lysl") + "") <= 0) {
                            toast("请您输入本次领用份数");
                            return true;
                        } else {
                            lyslFlag = false;
                        }
                    } else {
                        toast("请您输入本次领用份数");
                        return true;
                    }
                }
            }
        }
        // Reached when no selected row failed; the flag is still true only if no row was selected
        // at all.
        if (lyslFlag) {
            toast("请您至少选择一条领取信息");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Header data for the PDF page: taxpayer ID, name and today's date from DateUtils.
     */
    private Map<String, Object> buildSenderInfo() {
        Map<String, Object> mapFrom = new HashMap<>();
        mapFrom.put("nsrsbh", nsrdjxx.getNsrsbh());
        mapFrom.put("nsrmc", nsrdjxx.getNsrmc());
        mapFrom.put("sprq", DateUtils.getToday());
        return mapFrom;
    }

    /**
     * Keys carry the row's 1-based position in invoiceList rather than a count of selected rows,
     * so selecting rows 0 and 2 gives fpzlmc1 and fpzlmc3. The dw entry takes kgpsl.
     */
    private List<Map<String, Object>> buildFpGrid() {
        List<Map<String, Object>> mapGridList = new ArrayList<>();
        for (int i = 0; i < invoiceList.size(); i++) {
            if ((invoiceList.get(i).get("sfxz") + "").equals("1")) {
                Map<String, Object> mapGrid = new LinkedHashMap<>();
                mapGrid.put("fpzlmc" + (i + 1), invoiceList.get(i).get("fpzlmc") + "");
                mapGrid.put("dw" + (i + 1), invoiceList.get(i).get("kgpsl") + "");
                mapGrid.put("fpsl" + (i + 1), invoiceList.get(i).get("lysl") + "");
                Map<String, Object> mapGrid2 = new LinkedHashMap<>();
                mapGrid2.put("gridlb", mapGrid);
                mapGridList.add(mapGrid2);
            }
        }
        return mapGridList;
    }

    /*
     * 判断递送方式
     */
    private Boolean validateDelivery() {
        // Returns true unless the mode text is "快递领取" and a required field is blank or "null".
        // With only window pickup offered, it returns true.
        boolean flag = true;
        // Checks run in a fixed order: address, detail address, receiver, then phone. The first
        // missing field shows its toast and returns false.
        if (("" + tvDeliveryMode.getText()).equals("快递领取")) {
            if (tvReceiveAddress.getText().equals("") || tvReceiveAddress.getText().equals("null")) {
                flag = false;
                toast("请选择收件地址");
                return flag;
            } else {
                if (("" + etDetailAddress.getText()).trim().equals("") || ("" + etDetailAddress.getText()).trim().equals("null")) {
                    flag = false;
                    toast("请填写详细地址");
                    return flag;
                }
                // For "其他", the typed name and phone are required; for a picked receiver, the
                // phone label filled by the picker is checked instead.
                if (("" + tvReceiver.getText()).trim().equals("") || ("" + tvReceiver.getText()).trim().equals("null")) {
                    flag = false;
                    toast("请选择或者填写收件人");
                    return flag;
                } else if (("" + tvReceiver.getText()).trim().equals("其他")) {
                    if (("" + etOtherName.getText()).trim().equals("") || ("" + etOtherName.getText()).trim().equals("null")) {
                        flag = false;
                        toast("请选择或者填写收件人");
                        return flag;
                    }
                    if (("" + etOtherPhone.getText()).trim().equals("") || ("" + etOtherPhone.getText()).trim().equals("null")) {
                        flag = false;
                        toast("请输入联系联系电话");
                        return flag;
                    }
                } else {
                    if (("" + tvReceiverPhone.getText()).trim().equals("") || ("" + tvReceiverPhone.getText()).trim().equals("null")) {
                        flag = false;
                        toast("请输入联系联系电话");
                        return flag;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns "" for null or for text that trims to "null"; any other text is returned untrimmed.
     */
    private String toNonNullString(String text) {
        if (text == null||text.trim().equals("null")){
            return "";
        }
        return text;
    }
}
