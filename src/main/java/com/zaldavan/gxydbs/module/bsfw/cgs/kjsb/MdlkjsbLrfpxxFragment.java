/*
 * Runs the invoice-entry step. The invoice code and number are prefilled from the "fpxx" argument.
 * Picking a vehicle registration place in a dialog triggers a dictionary query that fills the
 * bureau name and address. Submit checks the fields and then posts an invoice query with tranType
 * "hqfpxx". The result comes back through callBack, which routes it by tranType. If the invoice's
 * ID number matches the current user's nsrsbh, the invoice record and the first SWJG_DM code move
 * on to MdlksbKjsbXxhsyblFragment. The three static dictionary lists and dz are shared by all
 * instances.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.os.Bundle;
import android.os.Handler;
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
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * InternewPostGet reports back to this fragment through both interfaces: success goes to callBack
 * and failure goes to callBackError.
 */
public class MdlkjsbLrfpxxFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private TextView tvGpd;
    private TextView tvZgswjs;
    private Button yzmButton;
    private TextView tvDz;
    private EditText etFpdm;
    private EditText etFphm;
    private EditText etGmfzjhm;
    private EditText etGmfzjhmAll;
    private Button submitButton;
    /**
     * fydm adds to these lists with addAll and never clears them here, so each new instance
     * appends another copy of the entries.
     */
    public static List<Map<String, Object>> dm_gy_sfzjlx = new ArrayList<>();
    public static List<Map<String, Object>> dm_dj_djzclx = new ArrayList<>();
    public static List<Map<String, Object>> dm_gy_hy = new ArrayList<>();
    /**
     * loadSwjgInfo sets this from the first bureau row, and onDestroy clears it.
     */
    public static String dz = "";
    SlswjgDiolog swjgDialog;
    /**
     * The dialog receives this list, and it is cleared whenever a region is picked.
     */
    List<String> selectedSwjgList = new ArrayList<>();

    private Handler handler = new Handler();
    private List<Map<String, Object>> swjgList = new ArrayList<>();
    private List<Map<String, Object>> swjgDzbList = new ArrayList<>();
    /**
     * This is filled only by the "getyzm" branch of callBack.
     */
    private String yzmbsId;
    private Map<String, Object> sbCgssbfpxxVo;
    private Map<String, Object> fpxxMap;

    Boolean clicked = false;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mdlkjsb_lrfpxx, null);
        initViews(view);
        setTitle("录入发票信息");
        return view;
    }

    private void initViews(View view) {
        // The arguments must hold a serializable map under "fpxx". A missing key shows as the text
        // "null" because of string concatenation.
        fpxxMap = (Map<String, Object>) getArguments().getSerializable("fpxx");
        tvGpd = view.findViewById(R.id.tv_gpd);
        tvZgswjs = view.findViewById(R.id.tv_zgswjs);
        yzmButton = view.findViewById(R.id.btn_hqyzm);
        tvDz = view.findViewById(R.id.tv_dz);

        etFpdm = view.findViewById(R.id.et_fpdm);
        etFpdm.setText(fpxxMap.get("fpdm") + "");
        etFphm = view.findViewById(R.id.et_fphm);
        etFphm.setText(fpxxMap.get("fphm") + "");
        etGmfzjhm = view.findViewById(R.id.et_gmfzjhm);
        etGmfzjhmAll = view.findViewById(R.id.et_gmfzjhm_all);
        // Only the short ID field is made visible here; etGmfzjhmAll keeps the visibility set in
        // its layout.
        etGmfzjhm.setVisibility(View.VISIBLE);
        submitButton = view.findViewById(R.id.btn_scsbb);

        tvGpd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                swjgDialog = new SlswjgDiolog(getActivity(), selectedSwjgList, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String swjgName, String swjgDm) {
                        selectedSwjgList.clear();

                        // The code is stored in the tag and the name in the text; validateInput
                        // checks only the text.
                        tvGpd.setTag(swjgDm);
                        tvGpd.setText(swjgName);
                        swjgDialog.dismiss();

                        loadSwjgInfo(swjgDm);
                    }
                }, 2);
                // The dialog is shown on every tap. The clicked flag only adds the repeat-tap
                // toast, from the second tap onward.
                swjgDialog.show();
                if (clicked) {
                    toast("请不要重复点击");
                } else {
                    clicked = true;
                    swjgDialog.show();
                }
            }
        });

        tvZgswjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The button label holds a code generated on the device; tapping the button replaces it.
        yzmButton.setText(generateRandomCode());

        yzmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzmButton.setText(generateRandomCode());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput returns true when something is missing, so the query runs only
                // when it returns false.
                if (!validateInput()) {
                    queryInvoice();
                }
            }
        });
        // The shared dictionaries are requested as soon as the view is built.
        fydm();
    }

    private void loadSwjgInfo(String swjgDm) {
        // Both lists are cleared first, so choosing another place does not mix in the previous
        // place's rows.
        swjgList.clear();
        swjgDzbList.clear();
        // The request asks for two dictionaries, each filtered by clglbm_dm equal to the chosen
        // code.
        String param = "{\"value\":[" +
                " {\"dname\":\"DM_DZSWJ_CGS_CGSGLBM\"," +
                "\"param\":[{\"clglbm_dm\":[\"" + swjgDm + "\"]}]}," +
                " {\"dname\":\"DM_DZSWJ_CGSSWJGDZB\"," +
                "\"param\":[{\"clglbm_dm\":[\"" + swjgDm + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                //把接口本返回的参数转换成map集合
                Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                ArrayList<Map<String, Object>> valueList = (ArrayList<Map<String, Object>>) resultMap.get("value");
                for (Map<String, Object> map : valueList) {
                    String dname = map.get("dname").toString();
                    ArrayList data = (ArrayList) map.get("data");
                    if (dname.equalsIgnoreCase("DM_DZSWJ_CGS_CGSGLBM")) {
                        swjgList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_DZSWJ_CGSSWJGDZB")) {
                        swjgDzbList.addAll(data);
                    }
                }
                // Both lists must be non-empty. Otherwise the bureau name and address views keep
                // what they showed before.
                if (swjgDzbList.size() > 0 && swjgList.size() > 0) {
                    tvZgswjs.setText(swjgList.get(0).get("BSTMC") + "");
                    tvDz.setText(swjgList.get(0).get("DZ") + "");
                    dz = swjgList.get(0).get("DZ") + "";
                }

            }
        });
    }

    private String generateRandomCode() {
        String SYMBOLS = "0123456789"; // 数字字符集
        Random random = new Random();
        StringBuilder verificationCode = new StringBuilder(4); // 创建一个长度为4的StringBuilder
        for (int i = 0; i < 4; i++) {
            // Each of the 4 characters is drawn from the ten digits, so results such as "0427"
            // keep their leading zero.
            char randomSymbol = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
            verificationCode.append(randomSymbol);
        }
        return verificationCode.toString();
    }

    @Override
    public void onDestroy() {
        // The static address is cleared so the next instance does not start with this place's
        // address.
        dz = "";
        super.onDestroy();
    }

    private Boolean validateInput() {
        // Each check rejects empty text and the literal "null". The three registration-place
        // checks all show the same toast.
        if (("" + tvGpd.getText()).equals("") || ("" + tvGpd.getText()).equals("null")) {
            toast("请选择车辆登记地");
            return true;
        } else if (("" + tvZgswjs.getText()).equals("") || ("" + tvZgswjs.getText()).equals("null")) {
            toast("请选择车辆登记地");
            return true;
        } else if (("" + tvDz.getText()).equals("") || ("" + tvDz.getText()).equals("null")) {
            toast("请选择车辆登记地");
            return true;
        } else if (("" + etFpdm.getText()).equals("") || ("" + etFpdm.getText()).equals("null")) {
            toast("请输入发票代码");
            return true;
        } else if (("" + etFphm.getText()).equals("") || ("" + etFphm.getText()).equals("null")) {
            toast("请输入发票号码");
            return true;
        }
        return false;
    }

    private void queryInvoice() {
        // The progress dialog stays up until the "hqfpxx" branch of callBack dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The two lists are paired by index: Fpdm goes with the code field and Fphm with the
        // number field.
        List<String> propNames = new ArrayList<>();
        propNames.add("Fpdm");
        propNames.add("Fphm");

        List<String> jsonFields = new ArrayList<>();
        jsonFields.add(etFpdm.getText() + "");
        jsonFields.add(etFphm.getText() + "");
        // "hqfpxx" is the tranType that callBack switches on. This fragment is passed as both the
        // success and the error listener.
        InternewPostGet.postXmlData(getActivity(),
                propNames,
                jsonFields,
                "D6666",
                "DZSWJ.ZHGLXT.XXFW.APP.DBRW.SBCLGZSFPXX",
                "hqfpxx",
                this,
                this);
    }

    public void fydm() {
        String param = "{\"value\":[" +
                " {\"dname\":\"dm_gy_sfzjlx\"}," +
                " {\"dname\":\"dm_dj_djzclx\"}," +
                " {\"dname\":\"dm_gy_hy\"}]}";
        DMUtils.queryDictRaw(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                //把接口本返回的参数转换成map集合
                Map<String, Object> resultMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                ArrayList<Map<String, Object>> valueList = (ArrayList<Map<String, Object>>) resultMap.get("value");
                for (Map<String, Object> map : valueList) {
                    String dname = map.get("dname").toString();
                    ArrayList data = (ArrayList) map.get("data");
                    if (dname.equalsIgnoreCase("dm_gy_sfzjlx")) {
                        dm_gy_sfzjlx.addAll(data);
                    } else if (dname.equalsIgnoreCase("dm_dj_djzclx")) {
                        dm_dj_djzclx.addAll(data);
                    } else {
                        dm_gy_hy.addAll(data);
                    }
                }
            }
        });
    }

    @Override
    public void callBack(Map<String, Object> resultMap, String tranType) {
        switch (tranType) {
            case "yzyzm":
                // A code of "00" re-runs the invoice query; a missing yzjgDm throws
                // NullPointerException.
                if (resultMap.get("yzjgDm").equals("00")) {
                    queryInvoice();
                } else {
                    AnimDialogHelper.alertErrorMessage(getActivity(), resultMap.get("yzjgMs") + "");
                }
                break;
            case "getyzm":
                yzmbsId = resultMap.get("yzmbsID") + "";
                break;
            case "hqfpxx":
                AnimDialogHelper.dismiss();
                Map<String, Object> sbCgssbfpxxGrid = (Map<String, Object>) resultMap.get("SbCgssbfpxxGrid");
                // If the response has no grid, the invoice was not found, and an error dialog is
                // shown.
                if (sbCgssbfpxxGrid == null) {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "您所提供的发票有误，请核实", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {
                    sbCgssbfpxxVo = (Map<String, Object>) sbCgssbfpxxGrid.get("SbCgssbfpxxVo");
                    // A missing Zjhm becomes "null" and so fails the comparison with the user's
                    // nsrsbh.
                    if (!(sbCgssbfpxxVo.get("Zjhm") + "").equals(GlobalVar.getInstance().getCurrentUser().getNsrsbh())) {

                        AnimDialogHelper.alertErrorMessage(getActivity(),
                                "您所提供的发票，不是为当前纳税人开具的发票，本功能只适用于本人办理业务", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SbCgssbfpxxVo", (Serializable) sbCgssbfpxxVo);
                        // swjgDm is added only if the bureau lookup returned rows; otherwise the
                        // next fragment gets no swjgDm.
                        if (swjgDzbList.size() > 0) {
                            bundle.putString("swjgDm", swjgDzbList.get(0).get("SWJG_DM") + "");
                        }
                        nextFragment(new MdlksbKjsbXxhsyblFragment(), bundle);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackError(String result, String tranType) {
        // Every failure shows this same message, whatever the tranType.
        AnimDialogHelper.alertErrorMessage(getActivity(), "您的发票有误，请核实", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }
}
