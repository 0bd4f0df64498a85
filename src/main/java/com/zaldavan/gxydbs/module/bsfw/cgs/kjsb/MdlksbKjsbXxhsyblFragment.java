/*
 * Drives a two-step check before a vehicle purchase-tax filing. On view creation it reads the
 * vehicle map and tax office code from the arguments, resolves the taxpayer ids and posts a
 * certificate import-and-check request. InternewPostGet calls back into this fragment, and the tag
 * sent with each request ("clxxsmyjjk" or "jsjg") selects the branch in callBack. A passing
 * certificate check triggers the tax calculation request, and a result flagged "js" sets status to
 * 2. The submit button then checks the phone number and, when status is 2 and a result is stored,
 * forwards the collected maps to MdKKJKPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CallBackAddress and CallBackError so both responses and failures come back here.
 * status starts at 1 and is only ever set to 2, so once a calculation returns flag "js" the screen
 * stays in the passed state for the life of this instance.
 */
public class MdlksbKjsbXxhsyblFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private TextView taxpayerTypeView, vehicleCodeView, buyerNameView, buyerIdView, invoiceCodeView;
    private TextView invoiceNumView, taxIncludedView, taxExcludedView, issueDateView;
    private TextView industryCodeView, registerTypeView, taxpayerIdView, idTypeView;
    private TextView swjgView;

    private EditText contactPhoneEdit, addressEdit, overseasTaxEdit;
    private EditText mobileEdit;

    private Button submitButton;

    /**
     * Kept in a field so the selection listener can dismiss the dialog it belongs to; each click
     * on swjgView builds a new dialog.
     */
    private SlswjgDiolog swjgDialog;

    private List<Map<String, Object>> invoiceList = new ArrayList<>();

    /**
     * Comes from the "SbCgssbfpxxVo" argument with keys such as Clsbdh, Fpdm, Fphm and Kprq.
     * callBack adds jdczccchgz and clxlh, and submit forwards the map under "sbCgssbfpxxVo".
     */
    private Map<String, Object> vehicleInfo;
    /**
     * Holds the "SBClgzsJsResVO" body of the "jsjg" response, replaced on each such response;
     * submit refuses to continue while it is null.
     */
    private Map<String, Object> taxCalcResult;
    // 1 = monitoring not passed yet, 2 = tax calculation passed
    private int status = 1;

    /**
     * Handed to every new SlswjgDiolog and cleared after a selection is made.
     */
    List<String> swjgNames = new ArrayList<>();
    /**
     * Read from the "swjgDm" argument and forwarded unchanged as "swjg".
     */
    private String swjgDm;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mdlkssb_kjsb_xxhsybl_head, null);
        setTitle("信息核实与补录");
        // initViews must come first because loadData and the callbacks write into the views it
        // looks up.
        initViews(view);
        loadData();
        return view;
    }

    private void initViews(View view) {
        taxpayerTypeView = view.findViewById(R.id.tv_nsrlx);
        submitButton = view.findViewById(R.id.btn_scsbb);
        swjgView = view.findViewById(R.id.tv_gpd);
        mobileEdit = view.findViewById(R.id.et_sjhm);
        overseasTaxEdit = view.findViewById(R.id.et_jwfyhj);
        buyerNameView = view.findViewById(R.id.tv_gmfmc);
        buyerIdView = view.findViewById(R.id.tv_gmfzjhm);
        vehicleCodeView = view.findViewById(R.id.tv_clsbdm);
        invoiceCodeView = view.findViewById(R.id.tv_fpdm);
        invoiceNumView = view.findViewById(R.id.tv_fphm);
        taxIncludedView = view.findViewById(R.id.tv_hsjg);
        taxExcludedView = view.findViewById(R.id.tv_bhsjg);
        issueDateView = view.findViewById(R.id.tv_kjrq);
        addressEdit = view.findViewById(R.id.et_dz);
        industryCodeView = view.findViewById(R.id.tv_hydm);
        registerTypeView = view.findViewById(R.id.tv_zclxdm);
        taxpayerIdView = view.findViewById(R.id.tv_nsrsbh);
        idTypeView = view.findViewById(R.id.tv_nsrzjmc);
        contactPhoneEdit = view.findViewById(R.id.et_gcrlxdh);

        swjgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener shows the first argument as text and stores the second as the
                // view's tag; the final argument 2 is passed through as given.
                swjgDialog = new SlswjgDiolog(getActivity(), swjgNames, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String s, String s1) {
                        swjgNames.clear();
                        swjgView.setTag(s1);
                        swjgView.setText(s);
                        swjgDialog.dismiss();
                    }
                }, 2);
                swjgDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateContactPhone returns true on a problem, so the negation means this
                // branch runs only when the phone number is present and passes
                // Validator.isMobileNumber; otherwise a toast was already shown.
                if (!validateContactPhone()) {
                    // status is still 1 when no calculation response has carried flag "js",
                    // including while the requests are still running.
                    if(status == 1){
                        AnimDialogHelper.alertErrorMessage(getActivity(), "未通过监控,请您前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }else {
                        if(taxCalcResult == null){
                            AnimDialogHelper.alertErrorMessage(getActivity(), "未通过监控,请您前往大厅办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }else{
                            // vehicleInfo here already holds the jdczccchgz and clxlh values
                            // copied in callBack, and vehicleFormData is the form from the
                            // certificate response.
                            Bundle b = new Bundle();
                            b.putSerializable("SBClgzsJsResVO",(Serializable) taxCalcResult);
                            b.putSerializable("sbCgssbfpxxVo",(Serializable) vehicleInfo);
                            b.putSerializable("clgzssbxxForm",(Serializable) vehicleFormData);
                            // The value comes from the fragment arguments; the tag set by the tax
                            // office picker is not read here.
                            b.putString("swjg",swjgDm);

                            nextFragment(new MdKKJKPdfFragment(),b);
                        }
                    }
                }
            }
        });
    }

    private void loadData() {
        // The "jsjg" branch of callBack dismisses this progress dialog once status becomes 2.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The same GlobalVar.isZrr test decides below whether the ids come from the current User
        // or from the Nsrdjxx record.
        if (GlobalVar.isZrr()) {
            taxpayerTypeView.setText("个人");
        } else {
            taxpayerTypeView.setText("单位");
        }
        if (getArguments() != null) {
            // The argument key is read with a capital S, while submit forwards the map as
            // "sbCgssbfpxxVo".
            vehicleInfo = (Map<String, Object>) getArguments().getSerializable("SbCgssbfpxxVo");
            swjgDm = getArguments().getString("swjgDm");

            // String concatenation turns a missing Clsbdh into the text "null".
            vehicleCodeView.setText("" + vehicleInfo.get("Clsbdh"));
        }
        if (GlobalVar.isZrr()) {
            User user = GlobalVar.getInstance().getCurrentUser();
            taxpayerId = user.getNsrsbh();
            registrationId = user.getDjxh();
        } else {
            Nsrdjxx nsrjbxx = GlobalVar.getInstance().getNsrdjxx();
            taxpayerId = nsrjbxx.getNsrsbh();
            registrationId = nsrjbxx.getDjxh();
        }
        // Starts the request chain; its response arrives in callBack under the tag "clxxsmyjjk".
        queryVehicleCheck();
    }

    /** Returns true when the contact phone is missing or invalid. */
    private Boolean validateContactPhone() {
        // Concatenating with "" turns the Editable into a String; the "null" test also catches
        // text that is literally "null", such as a prefilled missing phone.
        if ((contactPhoneEdit.getText() + "").equals("") || (contactPhoneEdit.getText() + "").equals("null")) {
            toast("请输入手机号码");
            return true;
        } else if (!Validator.isMobileNumber(contactPhoneEdit.getText() + "")) {
            toast("请输正确入手机号码");
            return true;
        }
        return false;
    }

    /**
     * Set by loadData just before queryVehicleCheck runs.
     */
    private String taxpayerId = "";
    private String registrationId = "";

    // Imports the vehicle certificate data and runs the certificate monitoring check
    private void queryVehicleCheck() {
        List<Map<String, Object>> lists_grid = new ArrayList<>();
        // The loop runs once, giving a one-element list of {"fpcjGridlb": invoice map} whose
        // values are copied from the Fpdm, Fphm, Kprq, Jdcxstyfpjg and Jdcxstyfpjshj entries of
        // vehicleInfo.
        for (int i = 0; i < 1; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("fpDm", vehicleInfo.get("Fpdm"));
            map.put("jdcxstyfphm", vehicleInfo.get("Fphm"));
            map.put("fpkjrq", vehicleInfo.get("Kprq"));
            map.put("jdcxstyfpjg", vehicleInfo.get("Jdcxstyfpjg"));
            map.put("jdcxstyfpjshj", vehicleInfo.get("Jdcxstyfpjshj"));
            Map<String, Object> grid = new HashMap<>();
            grid.put("fpcjGridlb", map);
            lists_grid.add(grid);
        }

        Map<String, Object> sbUrl = new HashMap<>();
        Map<String, Object> sbIds = new HashMap<>();
        Map<String, Object> sbClgzssbywbw = new HashMap<>();
        Map<String, Object> clgzssb = new HashMap<>();
        Map<String, Object> nsrxxForm = new HashMap<>();
        Map<String, Object> clgzssbxxForm = new HashMap<>();
        nsrxxForm.put("nsrsbh", taxpayerId);
        nsrxxForm.put("djxh", registrationId);
        clgzssbxxForm.put("clsbdh", vehicleInfo.get("Clsbdh") + "");
        clgzssbxxForm.put("jdczccchgz", vehicleInfo.get("Jdczccchgz") + "");
        // The other sections are sent as empty strings; only clgzssbxxForm and fpcjGrid carry
        // data.
        clgzssb.put("nsrxxForm", "");
        clgzssb.put("clgzssbxxForm", clgzssbxxForm);
        clgzssb.put("clgzssbhzxxForm", "");
        clgzssb.put("fjxxForm", "");
        clgzssb.put("flzlGrid", "");
        clgzssb.put("fpcjGrid", lists_grid);
        clgzssb.put("escfpcjGrid", "");
        clgzssb.put("yjsxxGrid", "");
        sbIds.put("clgzssb", clgzssb);
        // Gives the nesting {body: {clgzssb: {...}}}, and only sbClgzssbywbw is serialized to XML
        // below.
        sbClgzssbywbw.put("body", sbIds);
        sbUrl.put("clgzssbywbw", sbClgzssbywbw);

        // name and nameValue are parallel lists, so index i of one pairs with index i of the
        // other, e.g. "msbz" with "ms0" and "flag" with "sbdr"; both must keep the same order and
        // length.
        List<String> name = new ArrayList<>();
        name.add("clgzssbywbw");
        name.add("msbz");
        name.add("flag");
        name.add("clgzssbxxForm");

        List<String> nameValue = new ArrayList<>();
        nameValue.add(XmlUtils.toXml(sbClgzssbywbw));
        nameValue.add("ms0");
        nameValue.add("sbdr");
        nameValue.add("");

        InternewPostGet.postXmlData(getActivity(), name, nameValue, "D6666", "SWZJ.HXZG.SB.ClhgzxxDrAndJk", "clxxsmyjjk", this, this);
    }

    private Map<String, Object> vehicleFormData = new HashMap<>();

    @Override
    public void callBack(Map<String, Object> res, String method) {
        switch (method) {
            case "clxxsmyjjk":
                try {
                    // Any missing or mistyped level in the response throws a NullPointerException
                    // or ClassCastException, which the catch below turns into the certificate
                    // error dialog.
                    Map<String, Object> clxxsmyjjk = (Map<String, Object>) res.get("SBClhgzxxDrAndJkResVO");
                    Map<String, Object> SBCgsHgzLockCheckResVO = (Map<String, Object>) clxxsmyjjk.get("SBCgsHgzLockCheckResVO");

                    vehicleFormData.clear();

                    Map<String, Object> clgzssbywbw = (Map<String, Object>) clxxsmyjjk.get("clgzssbywbw");
                    Map<String, Object> clbody = (Map<String, Object>) clgzssbywbw.get("body");
                    Map<String, Object> clgzssbs = (Map<String, Object>) clbody.get("clgzssb");
                    // If the response has no clgzssbxxForm this becomes null, and the get on it
                    // below throws into the catch.
                    vehicleFormData = (Map<String, Object>) clgzssbs.get("clgzssbxxForm");
                    Map<String, Object> clgzssbhzxxForm = (Map<String, Object>) clgzssbs.get("clgzssbhzxxForm");
                    // These fixed codes match the hyDm and djzclxDm values that submitTaxCalc
                    // sends.
                    industryCodeView.setText("Z990");
                    registerTypeView.setText("900");
                    idTypeView.setText("身份证");
                    // A missing phone becomes the text "null", which validateContactPhone rejects
                    // on submit.
                    contactPhoneEdit.setText(GlobalVar.getInstance().getCurrentUser().getLxdh() + "");
                    // nilTrstrnull blanks values that concatenation turned into "null", e.g. a
                    // missing address shows as empty.
                    addressEdit.setText(nilTrstrnull("" + GlobalVar.getInstance().getCurrentUser().getJzdz()));
                    taxpayerIdView.setText(nilTrstrnull("" + GlobalVar.getInstance().getCurrentUser().getNsrsbh()));
                    buyerNameView.setText(nilTrstrnull("" + GlobalVar.getInstance().getCurrentUser().getNsrmc()));
                    buyerIdView.setText(nilTrstrnull("" + GlobalVar.getInstance().getCurrentUser().getSfzjhm()));
                    // Copied into vehicleInfo so the submit button forwards them; a missing value
                    // is stored as the text "null".
                    vehicleInfo.put("jdczccchgz", vehicleFormData.get("jdczccchgz") + "");
                    vehicleInfo.put("clxlh", vehicleFormData.get("clxlh") + "");

                    // Only a non-empty hgzjk other than "N" lets the tax calculation go on
                    boolean bz = true;
                    if (SBCgsHgzLockCheckResVO != null) {
                        // A missing hgzjk yields null, and null + "" gives "null", so an absent
                        // key fails this test just like an empty value.
                        if ((SBCgsHgzLockCheckResVO.get("hgzjk") + "").equals("") || (SBCgsHgzLockCheckResVO.get("hgzjk") + "").equals("null")) {
                            bz = false;
                            AnimDialogHelper.alertErrorMessage(getActivity(), "未查询到车辆合格证信息，请与开票方核实", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        } else if ((SBCgsHgzLockCheckResVO.get("hgzjk") + "").equals("N")) {
                            bz = false;
                            AnimDialogHelper.alertErrorMessage(getActivity(), "未查询到车辆合格证信息，请与开票方核实", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog animAlertDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    } else {
                        bz = false;
                        AnimDialogHelper.alertErrorMessage(getActivity(), "未查询到车辆合格证信息，请与开票方核实", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                    if (bz) {
                        // Only reached when hgzjk is present and not "N"; the response arrives in
                        // callBack under "jsjg".
                        submitTaxCalc(vehicleFormData, null);
                    }
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "未查询到车辆合格证信息，请与开票方核实", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
                break;

            case "jsjg":
                taxCalcResult = (Map<String, Object>) res.get("SBClgzsJsResVO");
                // A blank or missing flag skips every case, so status stays 1 and the progress
                // dialog is not dismissed in this branch.
                if (!("" + taxCalcResult.get("flag")).equals("") && !("" + taxCalcResult.get("flag")).equals("null")) {
                    if (("" + taxCalcResult.get("flag")).equals("clsbdh")) {
                        AnimDialogHelper.alertErrorMessage(getActivity(), "车架号监控异常", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }

                    if (("" + taxCalcResult.get("flag")).equals("ba")) {
                        AnimDialogHelper.alertErrorMessage(getActivity(), "表示车价信息监控未通过需要触发最低计税价格备案", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog animAlertDialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                    }
                    // Only this flag moves the screen to the passed state; "clsbdh" and "ba" only
                    // show their error dialogs.
                    if (("" + taxCalcResult.get("flag")).equals("js")) {
                        status = 2;
                    }
                }
                if (status == 2) {
                    AnimDialogHelper.dismiss();
                }
                break;
        }
    }

    // Requests the vehicle purchase tax calculation
    private void submitTaxCalc(Map<String, Object> form, Map<String, Object> clgzs) {
        // Always reads the current User, whichever source loadData used for taxpayerId and
        // registrationId.
        Map<String, Object> nsrxxForm = new HashMap<>();
        User user = GlobalVar.getInstance().getCurrentUser();
        nsrxxForm.put("djxh", user.getDjxh());
        nsrxxForm.put("nsrsbh", user.getNsrsbh());
        nsrxxForm.put("nsrmc", user.getNsrmc());
        nsrxxForm.put("nsrsfzjzlDm", user.getSfzzjzlDm());
        nsrxxForm.put("zjhm", user.getSfzjhm());
        nsrxxForm.put("lxdh", user.getLxdh());
        nsrxxForm.put("hyDm", "Z990");
        nsrxxForm.put("djzclxDm", "900");

        List<Map<String, Object>> lists_fpcj = new ArrayList<>();
        // The loop runs once, building the same single invoice grid as queryVehicleCheck.
        for (int i = 0; i < 1; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fpDm", vehicleInfo.get("Fpdm"));
            map.put("jdcxstyfphm", vehicleInfo.get("Fphm"));
            map.put("fpkjrq", vehicleInfo.get("Kprq"));
            map.put("jdcxstyfpjg", vehicleInfo.get("Jdcxstyfpjg"));
            map.put("jdcxstyfpjshj", vehicleInfo.get("Jdcxstyfpjshj"));
            Map<String, Object> grid = new HashMap<>();
            grid.put("fpcjGridlb", map);
            lists_fpcj.add(grid);
        }


        Map<String, Object> clgzssbxxForm = new HashMap<>();
        // Values mix vehicleInfo entries, such as Clsbdh, Fdjhm and Jdcxstyfpjshj, with the
        // certificate response form; missing entries become "null" and are stripped when
        // serialized.
        clgzssbxxForm.put("clsbdh", vehicleInfo.get("Clsbdh") + "");
        clgzssbxxForm.put("fdjhm", vehicleInfo.get("Fdjhm") + "");
        clgzssbxxForm.put("clgzstsywlxDm", "");
        // Maps a missing jdczccchgz to "" here, so the text "null" never reaches this field.
        clgzssbxxForm.put("jdczccchgz", (form.get("jdczccchgz") + "").equals("null") ? "" : form.get("jdczccchgz") + "");
        clgzssbxxForm.put("clxlh", form.get("clxlh") + "");
        clgzssbxxForm.put("clscqymc", form.get("clscqymc") + "");
        clgzssbxxForm.put("cllbDm1", form.get("cllbDm1") + "");
        clgzssbxxForm.put("cllxDm", form.get("cllxDm") + "");
        clgzssbxxForm.put("clcp", form.get("clcp") + "");
        clgzssbxxForm.put("clxh", form.get("clxh") + "");
        clgzssbxxForm.put("cldw", form.get("cldw") + "");
        clgzssbxxForm.put("zws", form.get("zws") + "");
        clgzssbxxForm.put("pql", form.get("pql") + "");
        clgzssbxxForm.put("clgzsrlnyzlDm", form.get("clgzsrlnyzlDm") + "");
        clgzssbxxForm.put("zypz", form.get("zypz") + "");
        clgzssbxxForm.put("zdjsjg", vehicleInfo.get("Jdcxstyfpjshj") + "");
        clgzssbxxForm.put("cdsx", form.get("cdsx") + "");
        clgzssbxxForm.put("xnyqclxDm", "");
        clgzssbxxForm.put("clgzdsxDm", "1");
        clgzssbxxForm.put("ywlx", form.get("ywlx") + "");
        clgzssbxxForm.put("clgzsjsfsDm", "1");
        clgzssbxxForm.put("clgzstsjsyjlxDm", "");
        clgzssbxxForm.put("clgzsmjstjDm", "");
        clgzssbxxForm.put("ywszmhm", "");
        clgzssbxxForm.put("ccnssbrq", "");
        clgzssbxxForm.put("mstjxsrq", "");
        clgzssbxxForm.put("clgzssblxDm", "0100");
        // The same DateUtils.getToday value is used for gzrq, nsqx and, below, jsrq.
        clgzssbxxForm.put("gzrq", DateUtils.getToday());
        clgzssbxxForm.put("nsqx", DateUtils.getToday());
        clgzssbxxForm.put("jdcxstyfpjg", vehicleInfo.get("Jdcxstyfpjg"));
        clgzssbxxForm.put("escfphyxpzjg", "");

        clgzssbxxForm.put("xclsbdh", "");
        clgzssbxxForm.put("hggszyjksjkshm", "");
        clgzssbxxForm.put("gswsjg", "");
        clgzssbxxForm.put("jwfy", "");
        clgzssbxxForm.put("gsje", "");
        clgzssbxxForm.put("xfsse", "");
        clgzssbxxForm.put("clmc", "");


        // Parallel to nameValue by index, e.g. "sl1" pairs with "0.1" and "yhjmse" with "0.00".
        List<String> name = new ArrayList<>();
        name.add("nsrxxForm");
        name.add("clgzssbxxForm");
        name.add("sl1");
        name.add("yhjmse");
        name.add("jsrq");
        name.add("msbz");
        name.add("fpcjGrid");

        List<String> nameValue = new ArrayList<>();
        // replaceAll removes every "null" substring from the serialized XML, blanking values that
        // became "null" through concatenation; "null" has no regex metacharacters, so it matches
        // literally.
        nameValue.add(XmlUtils.toXml(nsrxxForm).replaceAll("null", ""));
        nameValue.add(XmlUtils.toXml(clgzssbxxForm).replaceAll("null", ""));
        nameValue.add("0.1");
        nameValue.add("0.00");
        nameValue.add(DateUtils.getToday());
        nameValue.add("ms0");
        // Only the first and only grid entry is serialized.
        nameValue.add(XmlUtils.toXml(lists_fpcj.get(0)).replaceAll("null", ""));

        InternewPostGet.postXmlData(getActivity(), name, nameValue, "D6666", "SWZJ.HXZG.SB.ClgzsJs", "jsjg", this, this);
    }

    @Override
    public void callBackError(String code, String errorMsg) {
        // Concatenation shows the text "null" when errorMsg is null.
        AnimDialogHelper.alertErrorMessage(getActivity(), "" + errorMsg, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Matches only exact "null" or "NULL": "null" returns "", while "Null" or " null" pass through
     * unchanged.
     */
    private String nilTrstrnull(String url) {
        if (url.equals("null") || url.equals("NULL")) {
            return "";
        } else {
            return url;
        }
    }
}
