/*
 * Builds an invoice-pickup application screen. On view creation it fills local receiver and
 * pickup-method pick lists, then chains remote calls: a pre-check, an initial invoice query, a
 * saved-form query when the arguments carry an sxid, and an address query. Their results all
 * arrive in callBack, keyed by a mark string. Each invoice-type row writes its selection ("sfxz")
 * and quantity ("lysl") back into invoiceList, which is the shared state read at submit. On
 * submit, the quantity and receiver checks must pass before the header map, grid list, request XML
 * and express-delivery parameters are bundled and passed to FplyPDFFragment.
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
 * 描述:增加领票申请界面，封装了表格填报的xml
 */
public class FplyFragment extends BaseFragment implements CallBackAddress,
        CallBackError {


    /**
     * Invoice-type rows from the "csh" response. This class adds "sfxz" ("1" selected, "2" not)
     * and "lysl" (quantity as a string) to each row, and the row listeners in addInvoiceItem keep
     * both up to date by list index.
     */
    private List<Map<String, Object>> invoiceList;
    private LinearLayout invoiceItemsLayout;
    private Button submitButton;
    private Nsrdjxx taxpayerInfo;
    /**
     * Saved form data from the "sxidxx" response; an empty map when the response has no
     * "yspzXmlsj" entry.
     */
    private Map<String, Object> yspConfigMap;
    /**
     * Saved detail rows whose "fpzlDm" values decide which invoice types start selected, and with
     * what quantity ("bs").
     */
    private List<Map<String, Object>> invoiceDetailList;
    private TextView pickupMethodView;
    private TextView purchaserPhoneView;
    private LinearLayout pickupShowLayout;
    /**
     * Two fixed options, code "1" for window pickup and code "2" for express delivery; the code is
     * stored as the view tag.
     */
    private List<Map<String, Object>> pickupMethodList;
    private TextView addressView;
    /**
     * Filled in the "hqcydz" callback with code "0" for each default address, then "1", "2" and
     * "3". The address dialog branches on these codes.
     */
    private List<Map<String, Object>> addressList;
    private LinearLayout detailAddressLayout;
    private EditText detailAddressEdit;
    private TextView receiverView;
    /**
     * Index 0 is a blank placeholder that the "csh" callback overwrites with the first purchaser.
     * Each entry's code is a phone and its text is a name, so picking one fills both receiver
     * views.
     */
    private List<Map<String, Object>> receiverList;
    private TextView receiverPhoneView;
    private LinearLayout otherReceiverLayout;
    private LinearLayout receiverPhoneLayout;
    private EditText otherPhoneEdit;
    private EditText otherReceiverNameEdit;
    //用于校验前判断是否能提交
    Boolean canSubmit = true;
    private TextView purchaserNameView;
    /**
     * Dialog items whose code is the item's index in purchaserInfoList as a string. The purchaser
     * dialog and buildRequestXml parse that index back out.
     */
    private List<Map<String, Object>> purchaserList = new ArrayList<>();
    //购票人个数
    private List<Map<String, Object>> purchaserInfoList;
    //对应的宿主模块的sxid
    private String sxid = "";
    /**
     * Raw address rows from the "hqcydz" response, scanned for the default marker "mrbz" == "Y".
     */
    private List<Map<String, Object>> addressDataList = new ArrayList<>();
    /**
     * Merged fields of the default address rows. If more than one row is marked, later rows
     * overwrite earlier keys.
     */
    private Map<String, Object> defaultAddress;
    /**
     * Delivery fields for the next page. They are only filled when the pickup tag is "2";
     * otherwise the map is passed as it stands.
     */
    private Map<String, Object> submitParams = new HashMap<>();

    /**
     * Taxpayer info is read once at construction. queryYspCheck, buildRequestXml and
     * buildHeaderMap all use this copy.
     */
    public FplyFragment() {
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    }

    @Override
    public View createViewImpl(LayoutInflater layoutInflater,
                               ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without a parent, and initViews wires every listener before the
        // view is returned.
        View view = layoutInflater.inflate(R.layout.fragment_fply,
                null);
        setTitle("网上领票申请");
        initViews(view);
        return view;
    }


    /**
     * Builds the receiver list, binds the views, installs the four pick-list listeners, starts the
     * remote request chain and finally installs the submit listener.
     */
    private void initViews(View view) {
        Nsrdjxx djxx = GlobalVar.getInstance().getNsrdjxx();
        addressList = new ArrayList<>();
        receiverList = new ArrayList<>();
        // 创建空白项
        Map<String, Object> emptyItem = new LinkedHashMap<>();
        // Blank code and text keep the first dialog slot present until the "csh" callback replaces
        // it with the first purchaser's phone and name.
        emptyItem.put("code", "  ");
        emptyItem.put("text", "  ");
        receiverList.add(emptyItem);

        // 法定代表人 移动电话
        Map<String, Object> legalRepItem = new LinkedHashMap<>();
        // The space appended before the call turns a null getter result into "null ", which
        // nullToEmpty trims, matches and maps to "". A real value keeps its trailing space.
        String legalRepPhone = nullToEmpty(djxx.getFddbryddh() + " ");
        String legalRepName = nullToEmpty(djxx.getFddbrxm() + " ");
        legalRepItem.put("code", legalRepPhone);
        legalRepItem.put("text", legalRepName);
        receiverList.add(legalRepItem);

        // 财务负责人 移动电话
        Map<String, Object> financeManagerItem = new LinkedHashMap<>();
        String financeManagerPhone = nullToEmpty(djxx.getCwfzryddh() + " ");
        String financeManagerName = nullToEmpty(djxx.getCwfzrxm() + " ");
        financeManagerItem.put("code", financeManagerPhone);
        financeManagerItem.put("text", financeManagerName);
        receiverList.add(financeManagerItem);

        // 办税人 移动电话
        Map<String, Object> taxContactItem = new LinkedHashMap<>();
        String taxContactPhone = nullToEmpty(djxx.getBsryddh() + " ");
        String taxContactName = nullToEmpty(djxx.getBsrxm() + " ");
        taxContactItem.put("code", taxContactPhone);
        taxContactItem.put("text", taxContactName);
        receiverList.add(taxContactItem);

        // 其他选项
        Map<String, Object> otherOption = new LinkedHashMap<>();
        // The "其他" entry carries a blank code, so picking it puts " " in the phone view. The typed
        // fields shown for it are used instead of that view.
        otherOption.put("code", " ");
        otherOption.put("text", "其他");
        receiverList.add(otherOption);

        receiverPhoneLayout = view.findViewById(R.id.ll_sjrlxdh);
        otherReceiverLayout = view.findViewById(R.id.ll_qtsjrxx);
        detailAddressLayout = view.findViewById(R.id.ll_xxdz);
        submitButton = view.findViewById(R.id.btn_createsbb);
        invoiceItemsLayout = view.findViewById(R.id.ll_fply_views);
        purchaserNameView = view.findViewById(R.id.tv_gprxx);
        detailAddressEdit = view.findViewById(R.id.et_xxdz);
        receiverPhoneView = view.findViewById(R.id.tv_sjrlxdh);
        receiverView = view.findViewById(R.id.tv_sjr);
        addressView = view.findViewById(R.id.tv_sjdz);
        pickupMethodView = view.findViewById(R.id.tv_lpfs);
        purchaserPhoneView = view.findViewById(R.id.tv_gprlxfs);
        otherPhoneEdit = view.findViewById(R.id.et_qtshjlxdh);
        otherReceiverNameEdit = view.findViewById(R.id.et_qtsjrxm);
        pickupShowLayout = view.findViewById(R.id.ll_lqfs_show);
        // Window pickup is the default: the delivery block is hidden and the tag "1" goes into the
        // request XML as "bz" unless the user picks express.
        pickupShowLayout.setVisibility(View.GONE);
        pickupMethodView.setText("窗口自取");
        pickupMethodView.setTag("1");
        pickupMethodList = new ArrayList<>();
        // 窗口自取
        Map<String, Object> windowPickupItem = new LinkedHashMap<>();
        windowPickupItem.put("code", "1");
        windowPickupItem.put("text", "窗口自取");
        pickupMethodList.add(windowPickupItem);
        // 快递领取
        Map<String, Object> expressDeliveryItem = new LinkedHashMap<>();
        expressDeliveryItem.put("code", "2");
        expressDeliveryItem.put("text", "快递领取");
        pickupMethodList.add(expressDeliveryItem);

        receiverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "收件人", receiverList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        receiverView.setText(nullToEmpty(value));
                        receiverPhoneView.setText(nullToEmpty(code));
                        // This text is the switch that checkReceiverInput and buildRequestXml also
                        // test, to choose between the typed other-receiver fields and the selected
                        // phone.
                        if (value.equals("其他")) {
                            otherReceiverLayout.setVisibility(View.VISIBLE);
                            receiverPhoneLayout.setVisibility(View.GONE);
                        } else {
                            otherReceiverLayout.setVisibility(View.GONE);
                            receiverPhoneLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "收件地址", addressList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        // The tag keeps the address code. Code "3" (free text) shows the
                        // detail-address field and clears the receiver, so one must be chosen
                        // again.
                        addressView.setTag(code);
                        if (code.equals("3")) {
                            detailAddressLayout.setVisibility(View.VISIBLE);
                            addressView.setText(value);
                            receiverView.setText("");
                            receiverPhoneView.setText("");
                        } else {
                            detailAddressLayout.setVisibility(View.GONE);
                            // Code "0" fills the address, contact and phone from defaultAddress,
                            // joining "dz" and "xxdz" into one address string.
                            if (code.equals("0")) {
                                addressView.setText(nullToEmpty(defaultAddress.get("dz") + String.valueOf
                                        (defaultAddress.get("xxdz"))));
                                receiverView.setText(nullToEmpty(defaultAddress.get("lxr") + ""));
                                receiverPhoneView.setText(nullToEmpty(defaultAddress.get("lxfs") + ""));
                            } else {
                                // Codes "1" and "2" show the registered address text and blank the
                                // receiver fields.
                                addressView.setText(value);
                                receiverPhoneView.setText("");
                                receiverView.setText("");
                            }
                        }
                    }
                });
            }
        });
        pickupMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(getActivity(), "领取方式", pickupMethodList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String value) {
                        pickupMethodView.setText(value);
                        pickupMethodView.setTag(code);
                        // Only code "2" shows the delivery block. checkReceiverInput likewise
                        // validates delivery fields only when the visible text is "快递领取".
                        if (code.equals("1")) {
                            pickupShowLayout.setVisibility(View.GONE);
                        } else {
                            pickupShowLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        purchaserNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchaserList stays empty until the "csh" callback fills it, so a tap before
                // then only shows a toast.
                if (purchaserList.size() > 0) {
                    PbUtils.showCallDmDialog(getActivity(), "购票人员", purchaserList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String value) {
                            purchaserNameView.setText(value);
                            purchaserNameView.setTag(code);
                            try {
                                // The code is an index into purchaserInfoList. If parsing it or
                                // looking up the row fails, the phone view is blanked instead.
                                purchaserPhoneView.setText(purchaserInfoList.get(Integer.parseInt(code))
                                        .get("lxdh") + "");
                            } catch (Exception e) {
                                purchaserPhoneView.setText("");
                            }
                        }
                    });
                } else {
                    toast("暂无购票员信息");
                }
            }
        });

        // Starts the chain: pre-check, then the "csh" callback, then the saved-form and address
        // requests.
        queryYspCheck();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkQuantity returns true when submission must stop, while checkReceiverInput
                // returns true when input is complete. That is why one call is negated and the
                // other is not.
                if (!checkQuantity()) {
                    if (checkReceiverInput()) {
                        Bundle bundle = new Bundle();
                        // sxid is read again from the arguments here, because the field is only
                        // set in the "csh" callback when arguments exist.
                        if (getArguments() != null) {
                            sxid = getArguments().getString("sxid");
                        }
                        bundle.putString("sxid", sxid);
                        //显示子页面可拆分表单的公共头部
                        bundle.putSerializable("from", (Serializable) buildHeaderMap());
                        //总的头部表行数据
                        bundle
                                .putSerializable("grid", (Serializable) buildGridList());
                        //xml请求报文
                        bundle.putString("bcxx", buildRequestXml());
                        // The tag is concatenated with "" so the comparison works whatever object
                        // type the tag holds.
                        if((pickupMethodView.getTag() + "").equals("2")) {
                            submitParams.put("sjrxm", receiverView.getText() + "");
                            submitParams.put("zgswjDm", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
                            submitParams.put("sjrdh", receiverPhoneView.getText() + "");
                            submitParams.put("sjrdz", addressView.getText() + "");
                            submitParams.put("nsrsbh", GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                            submitParams.put("sjrdz1",addressView.getText() + "");
                            submitParams.put("lxdh", receiverPhoneView.getText() + "");
                            submitParams.put("qpfs","2");
                            submitParams.put("sjrdz2",addressView.getText() + "");
                            submitParams.put("sxid","");
                            submitParams.put("slswsxDm","SLSXW09108984");
                            submitParams.put("nsrmc", GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                        }
                        // The map goes to the next page under "yjxx" next to "sxid", "from",
                        // "grid" and "bcxx".
                        bundle.putSerializable("yjxx", (Serializable) submitParams);
                        nextFragment(new FplyPDFFragment(), bundle);
                    }
                }
            }
        });
    }

    /**
     * Only runs when taxpayer info exists. It shows a progress dialog that the "csh" callback
     * later dismisses.
     */
    private void queryYspCheck() {
        if(null != taxpayerInfo) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            Map<String, Object> params = new HashMap<>();
            params.put("s", "<YspTyslJkcxtjVO><djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                    "<lcswsxDm>LCSXW09108984</lcswsxDm><slswsxDm>SLSXW09108984</slswsxDm><zsxmDm></zsxmDm></YspTyslJkcxtjVO>");
            params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.DZSWJTYSLJK");
            RemoteServiceInvoker.invokeService("D6666", params,
                    new ServiceResponseHandler(mActivity) {
                        @Override
                        public void handleResult(Object o) {
                            Map<String, Object> map = (Map<String, Object>) o;
                            // No result grid means the chain stops here, so no invoice rows or
                            // addresses are loaded.
                            if (map.get("YspjkjgGrid") == null) {
                                return;
                            }
                            List<Map<String, Object>> YspjkjgGridlb = JSONUtils.getListValue((Map<String, Object>) map
                                    .get("YspjkjgGrid"), "YspjkjgGridlb");
                            // Collects the "gyxx" text of every row whose "jkjgDm" is "2", each
                            // followed by "；". For example, two failing rows with messages A and B
                            // give "校验未通过：A；B；".
                            StringBuffer erro = new StringBuffer();
                            for (Map<String, Object> map1 : YspjkjgGridlb) {
                                if (map1.get("jkjgDm").equals("2")) {
                                    erro.append(map1.get("gyxx") + "；");
                                }
                            }
                            // Any failure sets canSubmit to false and shows the messages. Only a
                            // fully passing check continues to queryInitInvoice.
                            if (!TextUtils.isEmpty(erro.toString())) {
                                canSubmit = false;
                                AnimDialogHelper.alertErrorMessage(mActivity,
                                        "校验未通过：" + erro.toString(),
                                        new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                            }
                                        });
                            } else {
                                queryInitInvoice();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Posts the sxid under the tag "sxid". The result comes back to callBack with the mark
     * "sxidxx", and errors go to callBackError.
     */
    private void querySxxml(String id) {
        List<String> tags = new ArrayList<>();
        tags.add("sxid");
        List<String> values = new ArrayList<>();
        values.add(id);
        InternewPostGet.postXmlData(getActivity(), tags, values, "D6666", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ",
                "sxidxx", this, this);
    }

    /**
     * The key list and value list are matched by position: djxh first, then ssswjgDm. The result
     * arrives with the mark "csh".
     */
    private void queryInitInvoice() {
        List<String> requestKeys = new ArrayList<>();
        requestKeys.add("djxh");
        requestKeys.add("ssswjgDm");
        List<String> requestValues = new ArrayList<>();
        // For a natural-person login the djxh comes from the current user; otherwise it comes from
        // the taxpayer registration info.
        if (GlobalVar.isZrr()) {
            requestValues.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            requestValues.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }

        requestValues.add(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        InternewPostGet.postXmlDataCopy(getActivity(), requestKeys,
                requestValues, "D6666", "SWZJ.DZSWJ.ZXBS.FP.CSHFPFSYW", "csh", this, this);
    }

    /**
     * Uses the same djxh choice as queryInitInvoice. The result arrives with the mark "hqcydz" and
     * fills addressList.
     */
    private void queryAddressList() {
        List<String> chaxun = new ArrayList<>();
        chaxun.add("djxh");
        List<String> chaxunzhi = new ArrayList<>();
        if (GlobalVar.isZrr()) {
            chaxunzhi.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            chaxunzhi.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), chaxun,
                chaxunzhi, "D6666", "DZSWJ.ZHGLXT.ZXBS.FP.QUERYDZ",
                "hqcydz", this, this);
    }

    /**
     * Dispatches each remote response by its mark. Unknown marks fall through the switch and are
     * ignored.
     */
    @Override
    public void callBack(Map<String, Object> callbackTrannsinfo, String mark) {
        switch (mark) {
            case "csh":
                // Closes the progress dialog opened in queryYspCheck.
                AnimDialogHelper.dismiss();
                invoiceList = new ArrayList<>();
                Map<String, Object> CSHSL = (Map<String, Object>) callbackTrannsinfo.get("FPFpLyCHSVO");
                invoiceList = JSONUtils.getListValue((Map<String, Object>) CSHSL.get
                        ("lyfpzlVOList"), "lyfpzlVOListlb");
                purchaserInfoList = JSONUtils.getListValue((Map<String, Object>) CSHSL.get("pzhdgprxxVOList"),
                        "pzhdgprxxVOListlb");
                //设置购票人
                for (int x = 0; x < purchaserInfoList.size(); x++) {
                    if (x == 0) {
                        purchaserNameView.setText(purchaserInfoList.get(x).get("gprxm") + "");
                        purchaserNameView.setTag(x);
                        purchaserPhoneView.setText(purchaserInfoList.get(x).get("lxdh") + "");
                        //设置默认收件人信息
                        receiverList.get(0).put("code", purchaserInfoList.get(x).get("lxdh") + "");
                        receiverList.get(0).put("text", purchaserInfoList.get(x).get("gprxm") + "");
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", x + "");
                    map.put("text", purchaserInfoList.get(x).get("gprxm") + "");
                    purchaserList.add(map);
                }
                // With arguments, rows are drawn only after the saved form arrives in "sxidxx".
                // Without arguments, every row is drawn unselected with quantity "0".
                if (getArguments() != null) {//当前是宿主模块进来
                    sxid = getArguments().getString("sxid");
                    querySxxml(sxid);
                } else {
                    for (int x = 0; x < invoiceList.size(); x++) {
                        invoiceList.get(x).put("sfxz", "2");
                        invoiceList.get(x).put("lysl", "0");
                        addInvoiceItem(invoiceList.get(x), x, false);
                    }
                }
                // The address request runs on both paths, after the invoice list is known.
                queryAddressList();
                break;
            case "sxidxx":
                Map<String, Object> sxidsj = (Map<String, Object>) callbackTrannsinfo.get("DzswjYspXmlsjbVO");
                // A missing saved payload becomes an empty map, so the detail grid lookup reads
                // from an empty map.
                if (sxidsj.containsKey("yspzXmlsj")) {
                    yspConfigMap = (Map<String, Object>) sxidsj.get("yspzXmlsj");
                } else {
                    yspConfigMap = new HashMap<>();
                }
                invoiceDetailList = JSONUtils.getListValue((Map<String, Object>) yspConfigMap.get("fpWslpMxGrid"),
                        "fpWslpMxGridlb");
                //给发票种类中增加属性
                if (invoiceList.size() > 0) {
                    for (int x = 0; x < invoiceList.size(); x++) {
                        invoiceList.get(x).put("sfxz", "2");//1：勾选；2：未勾选
                        invoiceList.get(x).put("lysl", "0");
                    }
                    for (int x = 0; x < invoiceList.size(); x++) {
                        for (int y = 0; y < invoiceDetailList.size(); y++) {
                            if ((invoiceList.get(x).get("fpzlDm") + "").equals(invoiceDetailList.get(y)
                                    .get("fpzlDm") + "")) {
                                invoiceList.get(x).put("sfxz", "1");
                                invoiceList.get(x).put("lysl", invoiceDetailList.get(y).get("bs") + "");
                            }
                        }
                    }
                    // The position x is passed along, so each row's listener writes back to the
                    // same invoiceList entry.
                    for (int x = 0; x < invoiceList.size(); x++) {
                        if ((invoiceList.get(x).get("sfxz") + "").equals("1")) {
                            addInvoiceItem(invoiceList.get(x), x, true);
                        } else {
                            addInvoiceItem(invoiceList.get(x), x, false);
                        }
                    }
                }
                break;
            case "hqcydz":
                Map<String, Object> NsrshdzwhbVOGrid = (Map<String, Object>) callbackTrannsinfo
                        .get("NsrshdzwhbVOGrid");
                // The list is cleared and then replaced by the newly parsed list.
                addressDataList.clear();
                addressDataList = JSONUtils.getListValue(NsrshdzwhbVOGrid, "NsrshdzwhbVOGridlb");
                defaultAddress = new LinkedHashMap<>();
                // Each row marked "mrbz" == "Y" adds a "常用地址" option with code "0" and merges its
                // fields into defaultAddress.
                for (int x = 0; x < addressDataList.size(); x++) {
                    if ((addressDataList.get(x).get("mrbz") + "").equals("Y")) {
                        defaultAddress.putAll(addressDataList.get(x));
                        Map<String, Object> map = new LinkedHashMap<>();
                        map.put("code", "0");
                        map.put("text", "常用地址");
                        addressList.add(map);
                    }
                }
                Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
                Map<String, Object> scjydz = new LinkedHashMap<>();
                // Codes "1" and "2" carry the registration's business address and registered
                // address as their display text. Code "3" is the free-text option.
                scjydz.put("code", "1");
                scjydz.put("text", nsrdjxx.getScjydz());
                addressList.add(scjydz);
                Map<String, Object> zcdz = new LinkedHashMap<>();
                zcdz.put("code", "2");
                zcdz.put("text", nsrdjxx.getZcdz());
                addressList.add(zcdz);
                Map<String, Object> qita = new LinkedHashMap<>();
                qita.put("code", "3");
                qita.put("text", "其它");
                addressList.add(qita);
                break;
        }
    }

    /**
     * Shared error handler for every request mark. The dialog's button closes it through the
     * helper.
     */
    @Override
    public void callBackError(String mark, String msg) {
        AnimDialogHelper.alertErrorMessage(getActivity(), msg,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Rows are appended to the container in call order. The index ties each row to its invoiceList
     * entry.
     */
    private void addInvoiceItem(Map<String, Object> map, int index, Boolean isSelected) {
        View itemView = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_fply, null);
        invoiceItemsLayout.addView(itemView);
        FplyViewShow viewShow = new FplyViewShow();
        viewShow.bind(itemView, map, index, isSelected, new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> msg, int i, int status) {
                // Only statuses 1 and 2 change the selection flag. The quantity is copied on every
                // status change, so a null "lysl" becomes the text "null", which checkQuantity
                // treats as missing.
                if (status == 1 || status == 2) {
                    invoiceList.get(i).put("sfxz", status + "");
                }
                invoiceList.get(i).put("lysl", msg.get("lysl") + "");
            }
        });
    }

    /*
    * 网上领票申请请求报文
    * */
    private String buildRequestXml() {//勾选的子表发票填报的行
        // Only rows with "sfxz" == "1" become detail entries, each wrapped in its own map under
        // "fpWslpMxGridlb".
        List<Map<String, Object>> gridlb = new ArrayList<>();
        for (Map<String, Object> dzswjYspXmlVOlb : invoiceList) {
            if ((dzswjYspXmlVOlb.get("sfxz") + "").equals("1")) {
                Map<String, Object> map1 = new LinkedHashMap<>();
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("wslpmxuuid ", "");//uuid	string
                map.put("fpzlDm", dzswjYspXmlVOlb.get("fpzlDm") + "");
                map.put("fpzlmc", dzswjYspXmlVOlb.get("fpzlmc") + "");
                map.put("fpDm", "");
                map.put("bs", dzswjYspXmlVOlb.get("lysl") + "");
                map.put("fpqshm", "");
                map.put("zgswskfjDm", "");
                map.put("zfbz1", "");
                map.put("wslpsjmxztDm", "");
                // Both leftover-count fields take the row's "kgpsl" value.
                map.put("sycxlgptpsl ", dzswjYspXmlVOlb.get("kgpsl") + "");
                map.put("sytggptpsl", dzswjYspXmlVOlb.get("kgpsl") + "");
                map.put("sjgsdq", "");
                map.put("sjtbbz", "");
                map1.put("fpWslpMxGridlb", map);
                gridlb.add(map1);
            }
        }
        Map<String, Object> hqfpywxtpmxVO = new LinkedHashMap<>();
        hqfpywxtpmxVO.put("wslpuuid", "");//uuid	string
        hqfpywxtpmxVO.put("ywslxh", "");//业务受理序号	string
        hqfpywxtpmxVO.put("djxh", taxpayerInfo.getDjxh());//登记序号	String	否
        hqfpywxtpmxVO.put("nsrsbh", taxpayerInfo.getNsrsbh());//纳税人识别号	String	是
        // The purchaser is found by parsing purchaserNameView's tag as an index into
        // purchaserInfoList. The tag is set by the "csh" callback or by the purchaser dialog.
        hqfpywxtpmxVO.put("gprxm", purchaserInfoList.get(Integer.parseInt(purchaserNameView
                .getTag() + "")).get("gprxm") + "");//购票人姓名	String	是
        hqfpywxtpmxVO.put("sfzjzlDm", purchaserInfoList.get
                (Integer.parseInt(purchaserNameView.getTag() + "")).get("sfzjzlDm") + "");//证件种类代码	String	是
        hqfpywxtpmxVO.put("sfzjhm", purchaserInfoList.get(Integer.parseInt(purchaserNameView
                .getTag() + "")).get("sfzjhm") + "");//身份证件号码	String	是
        hqfpywxtpmxVO.put("wslpywztDm", "01");//领票业务状态代码	String	是
        hqfpywxtpmxVO.put("wslpqrfsDm", "01");//领票确认方式代码	String	是
        hqfpywxtpmxVO.put("shbtgyy", "");//审核不通过原因	String
        hqfpywxtpmxVO.put("zgswskfjDm", taxpayerInfo.getZgswskfjDm());//主管税务所(科、分局)代码	String	是
        // The text must match the receiver list's "其他" exactly for the typed name and phone to be
        // used. The address check below matches "其它" with a different character, as in
        // addressList.
        if ((receiverView.getText() + "").equals("其他")) {
            hqfpywxtpmxVO.put("slcs", otherReceiverNameEdit.getText() + "");//收件人	string
        } else {
            hqfpywxtpmxVO.put("slcs", receiverView.getText() + "");//收件人	string
        }
        if ((receiverView.getText() + "").equals("其他")) {
            hqfpywxtpmxVO.put("lxdh", otherPhoneEdit.getText() + "");//联系电话	string
        } else {
            hqfpywxtpmxVO.put("lxdh", receiverPhoneView.getText() + "");//联系电话	string
        }
        hqfpywxtpmxVO.put("yjyjsdsj", "");//预计可领取时间	datetime
        hqfpywxtpmxVO.put("sycxltpje", "");//上一次领用未抬头金额	decimal
        hqfpywxtpmxVO.put("sytgtpje", "");//上一次已抬头金额	decimal
        if ((addressView.getText() + "").equals("其它")) {
            hqfpywxtpmxVO.put("dz", detailAddressEdit.getText() + "");//领票地址	String
        } else {
            hqfpywxtpmxVO.put("dz", addressView.getText() + "");//领票地址	String
        }
        // Writes the pickup code tag, "1" or "2", not the displayed text.
        hqfpywxtpmxVO.put("bz", pickupMethodView.getTag());//领票方式	String
        hqfpywxtpmxVO.put("sjgsdq", "");//是否跨地区	string
        hqfpywxtpmxVO.put("kddh", "");//快递号	string
        hqfpywxtpmxVO.put("fpkfDm", "");//发票开放代码	string
        hqfpywxtpmxVO.put("lrrDm", taxpayerInfo.getLrrDm());//录入人代码	string
        Map<String, Object> FpWslpMxGrid = new LinkedHashMap<>();
        FpWslpMxGrid.put("fpWslpMxGrid", gridlb);
        // The detail grid XML comes first, then the main record wrapped in "fpWslpVO", and both
        // sit inside a taxML root with an XML declaration.
        String xml = XmlUtils.toXml(FpWslpMxGrid);
        xml = xml + "<fpWslpVO>" + XmlUtils.toXml(hqfpywxtpmxVO) + "</fpWslpVO>";
        xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><taxML " +
                "xsi:type=\"HXZGFP15106Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" " +
                "xmlns:xsi=\"http://www" +
                ".w3.org/2001/XMLSchema-instance\">" + xml + "</taxML>";
        return xml;
    }

    /**
     * Returns true to block submission. A selected row with lysl "0", empty or "null" blocks with
     * a toast. A selected row with lysl "3" counts as a choice. No selected rows blocks with a
     * different toast.
     */
    private boolean checkQuantity() {
        boolean hasSelect = false;
        if (invoiceList != null && invoiceList.size() > 0) {
            for (Map<String, Object> item : invoiceList) {
                if ((item.get("sfxz") + "").equals("1")) {
                    if (!(item.get("lysl") + "").equals("") && !(item.get("lysl") + "").equals("null")) {
                        double lysl = Double.parseDouble(item.get("lysl") + "");
                        if (lysl <= 0) {
                            toast("请您输入本次领用份数");
                            return true;
                        } else {
                            hasSelect = true;
                        }
                    } else {
                        toast("请您输入本次领用份数");
                        return true;
                    }
                }
            }
        }
        if (!hasSelect) {
            toast("请您至少选择一条领取信息");
            return true;
        }
        return false;
    }

    /**
     * Header for the next page, with the taxpayer number, name and today's date from DateUtils as
     * "sprq".
     */
    private Map<String, Object> buildHeaderMap() {
        Map<String, Object> from = new HashMap<>();
        from.put("nsrsbh", taxpayerInfo.getNsrsbh());
        from.put("nsrmc", taxpayerInfo.getNsrmc());
        from.put("sprq", DateUtils.getToday());
        return from;
    }

    /**
     * Key suffixes use the row's 1-based position in invoiceList, not its position among selected
     * rows. Selected rows at indices 0 and 2 give suffixes 1 and 3, and "dw" takes the row's
     * "kgpsl".
     */
    private List<Map<String, Object>> buildGridList() {
        List<Map<String, Object>> grid = new ArrayList<>();
        for (int x = 0; x < invoiceList.size(); x++) {
            if ((invoiceList.get(x).get("sfxz") + "").equals("1")) {
                Map<String, Object> dataMap = new LinkedHashMap<>();
                dataMap.put("fpzlmc" + (x + 1), invoiceList.get(x).get("fpzlmc") + "");
                dataMap.put("dw" + (x + 1), invoiceList.get(x).get("kgpsl") + "");
                dataMap.put("fpsl" + (x + 1), invoiceList.get(x).get("lysl") + "");
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("gridlb", dataMap);
                grid.add(map);
            }
        }
        return grid;
    }

    /**
     * Checks only when the visible pickup text is "快递领取"; window pickup always passes. It needs an
     * address (plus detail text for "其它"), a receiver, and a phone taken from the fields that
     * match the receiver choice.
     */
    private Boolean checkReceiverInput() {
        if (("" + this.pickupMethodView.getText()).equals("快递领取")) {
            // 检查收件地址
            if (this.addressView.getText().equals("") || this.addressView.getText().equals("null")) {
                toast("请选择或者填写收件地址");
                return false;
            }
            if (this.addressView.getText().equals("其它")) {
                String detailAddressText = ("" + this.detailAddressEdit.getText()).trim();
                if (detailAddressText.equals("") || detailAddressText.equals("null")) {
                    toast("请选择或者填写收件地址");
                    return false;
                }
            }
            // 检查收件人
            String receiverText = ("" + this.receiverView.getText()).trim();
            if (receiverText.equals("") || receiverText.equals("null")) {
                toast("请选择或者填写收件人");
                return false;
            }
            if (receiverText.equals("其他")) {
                String otherReceiverNameText = ("" + this.otherReceiverNameEdit.getText()).trim();
                if (otherReceiverNameText.equals("") || otherReceiverNameText.equals("null")) {
                    toast("请选择或者填写收件人");
                    return false;
                }
                String otherPhoneText = ("" + this.otherPhoneEdit.getText()).trim();
                if (otherPhoneText.equals("") || otherPhoneText.equals("null")) {
                    toast("请输入联系联系电话");
                    return false;
                }
            } else {
                String receiverPhoneText = ("" + this.receiverPhoneView.getText()).trim();
                if (receiverPhoneText.equals("") || receiverPhoneText.equals("null")) {
                    toast("请输入联系联系电话");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps null and any value that trims to "null" to "". Anything else is returned untrimmed, so
     * an input of " x " stays " x ".
     */
    private String nullToEmpty(String value) {
        return (value == null || value.trim().equals("null")) ? "" : value;
    }
}
