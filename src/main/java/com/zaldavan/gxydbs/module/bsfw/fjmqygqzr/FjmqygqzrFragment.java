/*
 * Runs a multi-section equity-transfer application screen: it gathers target-company, transferee,
 * transferor and equity details into the static formData map, which is visible to other classes in
 * the package, checks each section for completeness, and on submit builds a PDF request and an XML
 * request for FjmqygqzrPdfFragment. createViewImpl seeds formData and starts loading the country
 * dictionary. Only when that dictionary arrives does initFromExtras choose between reloading a
 * saved application by sxid and filling a new one from the global taxpayer record. Section status
 * is recomputed in onHiddenChanged each time the screen is shown again. The submit handler reads
 * the static flags set there together with checkPassed, which verifyFlow sets.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four section rows open separate fragments, and the switch decides whether the logged-in
 * taxpayer fills the transferor side or the transferee side.
 */
public class FjmqygqzrFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvTaxpayerNo;

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvTaxpayerName;

    @ViewInject(R.id.tv_sqrq)
    private TextView tvApplyDate;

    @ViewInject(R.id.et_jbr)
    private EditText etOperator;

    @ViewInject(R.id.tv_bzrqy)
    private TextView tvTargetCompanyStatus;

    @ViewInject(R.id.tv_zrfxx)
    private TextView tvTransferorStatus;

    @ViewInject(R.id.tv_srfxx)
    private TextView tvTransfereeStatus;

    @ViewInject(R.id.tv_gqzrxx)
    private TextView tvEquityStatus;

    @ViewInject(R.id.sv)
    private SwitchView switchView;

    @ViewInject(R.id.bt_submit)
    private Button btnSubmit;

    /**
     * Taxpayer record from GlobalVar, assigned only after the country dictionary callback reaches
     * initFromExtras; CreatPdf, CreatXml and the switch handler all read it.
     */
    Nsrdjxx taxpayerInfo;

    /**
     * Static country dictionary list filled by loadRegionList; loadApplyData uses it to turn saved
     * country codes back into display text.
     */
    static List<Map<String, Object>> countryList;

    // 流程ID
    private String flowId = PbUtils.generateUuid();

    /**
     * Image view owned by the host activity's action bar, reused as a help button; onHiddenChanged
     * shows it while this screen is visible and hides it otherwise.
     */
    private ImageView ivHelp;

    // 被转让企业信息
    static Boolean targetCompanyValid = false;

    // 受让方信息
    static Boolean transfereeValid = false;

    // 转让方信息
    static Boolean transferorValid = false;

    // 股权转让信息
    static Boolean equityValid = false;

    // 流程校验结果
    Boolean checkPassed = false;

    /**
     * Shared form state keyed by short field codes. initFormData replaces it with a fresh map on
     * every createViewImpl, so values from an earlier instance are discarded. Every key must hold
     * a non-null value, because onHiddenChanged and the submit handler call equals on each value
     * directly.
     */
    static Map<String, Object> formData;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflation and ViewUtils.inject must both finish before any annotated view field
        // is touched; the later init steps depend on that.
        View v = inflater.inflate(R.layout.fragment_fjmqygqzr, container, false);
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        ViewUtils.inject(this, v);
        // Seeding formData has to come before loadRegionList, because that callback leads to
        // fillFromGlobal or loadApplyData, which write into the map.
        initFormData();
        initViews();
        // Shows a progress dialog that stays up until verifyFlow or loadApplyData dismisses it.
        loadRegionList();
        initHelpButton();
        return v;
    }

    /**
     * Turns the activity's action-bar image into a help icon; a tap opens YwsmFragment with GNID
     * taken from the intent's "id" extra.
     */
    private void initHelpButton() {
        ivHelp = mActivity.getmMy();
        ivHelp.setVisibility(View.VISIBLE);
        ivHelp.setImageResource(R.drawable.wen_hao);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getStringExtra("id"));
                FjmqygqzrFragment.this.nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Picks the mode from the intent extras. With an sxid the screen edits an existing
     * application: the button reads "修改", flowId takes the sxid so the resubmission keeps the same
     * id, and saved data is fetched. Without one, the taxpayer defaults are filled and verifyFlow
     * runs. When the extras are null, neither path runs.
     */
    private void initFromExtras() {
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            if (bundle.containsKey("sxid")) {
                btnSubmit.setText("修改");
                flowId = bundle.getString("sxid");
                taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
                tvTaxpayerName.setText(taxpayerInfo.getNsrmc());
                tvTaxpayerNo.setText(taxpayerInfo.getNsrsbh());
                loadApplyData(bundle.getString("sxid"));
            } else {
                fillFromGlobal();
                verifyFlow();
            }
        }
    }

    /**
     * Fetches a saved application by sxid through service D6666, then copies the response into the
     * display fields and formData. The response is reached through DzswjYspXmlsjbVO, then
     * yspzXmlsj, which holds the form values and the DJYsqywslxxbVO date and operator.
     */
    private void loadApplyData(String sxid) {
        Map params = new HashMap<>();
        // The sxid is escaped before being wrapped in its element, so a value containing < or &
        // cannot change the request structure.
        params.put("s", "<sxid>" + escapeXml(sxid) + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                // The response is serialized to JSON and parsed back, so the nested values can be
                // read as plain Maps with get.
                Map json = (Map) JSONUtils.parseMap(JSONUtils.toJson((Map) data));
                Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) json.get("DzswjYspXmlsjbVO");
                Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                Map<String, Object> rdQyfhtsxswclgdtjkjczrdbVO = (Map<String, Object>) yspzXmlsj.get("RdQyfhtsxswclgdtjkjczrdbVO");
                Map<String, Object> sl = (Map<String, Object>) yspzXmlsj.get("DJYsqywslxxbVO");
                tvApplyDate.setText((String) sl.get("sqrq"));
                etOperator.setText((String) sl.get("jbr"));
                // A zrfbz of "1" turns the switch on. CreatXml later writes zrfbz back as 1 or 0
                // from switchView.getzrsr(), so the flag round-trips.
                if (rdQyfhtsxswclgdtjkjczrdbVO.get("zrfbz").equals("1")) {
                    switchView.setswitch(true);
                } else {
                    switchView.setswitch(false);
                }
                formData.put("qynsrsbh", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqynsrsbh"));
                formData.put("qymc", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqymc"));
                formData.put("qylxr", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqylxr"));
                formData.put("qylxdh", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqylxdh"));
                formData.put("qydz", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqydz"));
                formData.put("qyzgswjg", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqyszdzgswjg"));
                formData.put("srfnsrsbh", rdQyfhtsxswclgdtjkjczrdbVO.get("srfnsrsbh"));
                formData.put("srfmc", rdQyfhtsxswclgdtjkjczrdbVO.get("srfmc"));
                formData.put("srflxr", rdQyfhtsxswclgdtjkjczrdbVO.get("srflxr"));
                formData.put("srflxdh", rdQyfhtsxswclgdtjkjczrdbVO.get("srflxdh"));
                formData.put("srfdz", rdQyfhtsxswclgdtjkjczrdbVO.get("srfdz"));
                // Both forms of the country are stored: display text in srfssgj for the
                // completeness check and the PDF, the raw code in srfssgjdm for the XML.
                formData.put("srfssgj", YsqjmUtils.getTextByCode(countryList, (String) rdQyfhtsxswclgdtjkjczrdbVO.get("srfssgjdq")));
                formData.put("srfssgjdm", rdQyfhtsxswclgdtjkjczrdbVO.get("srfssgjdq"));
                formData.put("srfzgswjg", rdQyfhtsxswclgdtjkjczrdbVO.get("srfjnszdzgswjg"));
                formData.put("zrfnsrsbh", rdQyfhtsxswclgdtjkjczrdbVO.get("zrfnsrsbh"));
                formData.put("zrfmc", rdQyfhtsxswclgdtjkjczrdbVO.get("zrfmc"));
                formData.put("zrfssgj", YsqjmUtils.getTextByCode(countryList, (String) rdQyfhtsxswclgdtjkjczrdbVO.get("zrfssgjdq")));
                formData.put("zrfssgjdm", rdQyfhtsxswclgdtjkjczrdbVO.get("zrfssgjdq"));
                formData.put("gqqx", rdQyfhtsxswclgdtjkjczrdbVO.get("sy59hwdqtdqx"));
                // Saved ratios arrive as fractions and are multiplied by 100 for entry as
                // percentages. For example, 0.25 becomes 25 in whatever form NumberUtils.multiply2
                // returns; CreatXml divides by 100 again before sending.
                formData.put("gqgfbl", String.valueOf(NumberUtils.multiply2(rdQyfhtsxswclgdtjkjczrdbVO.get("zrfcydgfzbzrqyqbgfdbl"), Integer.valueOf(100))));
                formData.put("gqzebl", String.valueOf(NumberUtils.multiply2(rdQyfhtsxswclgdtjkjczrdbVO.get("srfgqzfjezjyzfzedbl"), Integer.valueOf(100))));
                formData.put("gqze", rdQyfhtsxswclgdtjkjczrdbVO.get("gqzrjyzfze"));
                formData.put("gqje", rdQyfhtsxswclgdtjkjczrdbVO.get("gqzrjyzfzezgqzfje"));
                formData.put("gqsxsj", rdQyfhtsxswclgdtjkjczrdbVO.get("gqzrhthxysxsj"));
                formData.put("gqbgrq", rdQyfhtsxswclgdtjkjczrdbVO.get("bzrqygsdjbgrq"));
                // All four labels are set to complete without checking the loaded values. The
                // static section flags are not touched here and are set only when onHiddenChanged
                // next runs.
                tvTargetCompanyStatus.setText("已完成");
                tvTargetCompanyStatus.setTextColor(getResources().getColor(R.color.T5));
                tvTransfereeStatus.setText("已完成");
                tvTransfereeStatus.setTextColor(getResources().getColor(R.color.T5));
                tvTransferorStatus.setText("已完成");
                tvTransferorStatus.setTextColor(getResources().getColor(R.color.T5));
                tvEquityStatus.setText("已完成");
                tvEquityStatus.setTextColor(getResources().getColor(R.color.T5));
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * Runs when a section fragment closes and this screen is shown again. It recomputes each
     * section's label and static flag from formData, which the section screens are expected to
     * have updated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ivHelp.setVisibility(View.VISIBLE);
            try {
                // Hides the action bar's right text and clears FjmqygqzrActivity.backPressed each
                // time the screen returns.
                mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
                FjmqygqzrActivity.backPressed = false;
                // The target company section counts as complete only when all six fields are
                // non-empty and the contact phone passes Validator.isValidPhone.
                if (formData.get("qynsrsbh").equals("") || formData.get("qymc").equals("") || formData.get("qylxr").equals("") || formData.get("qylxdh").equals("") || formData.get("qydz").equals("") || formData.get("qyzgswjg").equals("") || !Validator.isValidPhone((String) formData.get("qylxdh"))) {
                    tvTargetCompanyStatus.setText("未完成");
                    tvTargetCompanyStatus.setTextColor(getResources().getColor(R.color.T1));
                    targetCompanyValid = false;
                } else {
                    tvTargetCompanyStatus.setText("已完成");
                    tvTargetCompanyStatus.setTextColor(getResources().getColor(R.color.T5));
                    targetCompanyValid = true;
                }
                // The transferee needs seven non-empty fields, including the country display text
                // rather than its code, plus a contact phone that passes Validator.isValidPhone.
                if (formData.get("srfnsrsbh").equals("") || formData.get("srfmc").equals("") || formData.get("srflxr").equals("") || formData.get("srflxdh").equals("") || formData.get("srfdz").equals("") || formData.get("srfssgj").equals("") || formData.get("srfzgswjg").equals("") || !Validator.isValidPhone((String) formData.get("srflxdh"))) {
                    tvTransfereeStatus.setText("未完成");
                    tvTransfereeStatus.setTextColor(getResources().getColor(R.color.T1));
                    transfereeValid = false;
                } else {
                    tvTransfereeStatus.setText("已完成");
                    tvTransfereeStatus.setTextColor(getResources().getColor(R.color.T5));
                    transfereeValid = true;
                }
                // The transferor section needs only tax id, name and country text; it has no phone
                // or address check.
                if (formData.get("zrfnsrsbh").equals("") || formData.get("zrfmc").equals("") || formData.get("zrfssgj").equals("")) {
                    tvTransferorStatus.setText("未完成");
                    tvTransferorStatus.setTextColor(getResources().getColor(R.color.T1));
                    transferorValid = false;
                } else {
                    tvTransferorStatus.setText("已完成");
                    tvTransferorStatus.setTextColor(getResources().getColor(R.color.T5));
                    transferorValid = true;
                }
                // The equity section checks only that all seven values are non-empty; number and
                // date formats are not validated here.
                if (formData.get("gqqx").equals("") || formData.get("gqgfbl").equals("") || formData.get("gqzebl").equals("") || formData.get("gqze").equals("") || formData.get("gqje").equals("") || formData.get("gqsxsj").equals("") || formData.get("gqbgrq").equals("")) {
                    tvEquityStatus.setText("未完成");
                    tvEquityStatus.setTextColor(getResources().getColor(R.color.T1));
                    equityValid = false;
                } else {
                    tvEquityStatus.setText("已完成");
                    tvEquityStatus.setTextColor(getResources().getColor(R.color.T5));
                    equityValid = true;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ivHelp.setVisibility(View.GONE);
        }
    }

    /**
     * Single handler for the four section rows, the switch and submit, dispatched by view id
     * through xUtils' OnClick annotation.
     */
    @OnClick({R.id.ll_bzrqy, R.id.ll_zrfxx, R.id.ll_srfxx
            , R.id.bt_submit, R.id.sv, R.id.ll_gqzrxx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bzrqy:
                nextFragment(new BzrqyFragment());
                break;

            case R.id.ll_zrfxx:
                nextFragment(new ZrfxxFragment());
                break;

            case R.id.ll_srfxx:
                nextFragment(new SrfxxFragment());
                break;

            case R.id.ll_gqzrxx:
                nextFragment(new GqzrxxFragment());
                break;

            // Moves the logged-in taxpayer to the other side of the transfer and blanks the side
            // they leave, so their tax id does not stay on both sides. Switching off puts them on
            // the transferee side with name, tax id, address and tax authority. Switching on puts
            // them on the transferor side with name and tax id only. Labels and flags are not
            // updated until onHiddenChanged runs.
            case R.id.sv:
                if (switchView.getzrsr()) {
                    switchView.setswitch(false);
                    formData.put("srfnsrsbh", taxpayerInfo.getNsrsbh());
                    formData.put("srfmc", taxpayerInfo.getNsrmc());
                    formData.put("srfdz", taxpayerInfo.getScjydz());
                    formData.put("srfzgswjg", taxpayerInfo.getZgswjmc());
                    formData.put("zrfnsrsbh", "");
                    formData.put("zrfmc", "");
                    formData.put("zrfssgj", "");
                    formData.put("zrfssgjdm", "");
                } else {
                    switchView.setswitch(true);
                    formData.put("zrfnsrsbh", taxpayerInfo.getNsrsbh());
                    formData.put("zrfmc", taxpayerInfo.getNsrmc());
                    formData.put("srfnsrsbh", "");
                    formData.put("srfmc", "");
                    formData.put("srflxr", "");
                    formData.put("srflxdh", "");
                    formData.put("srfdz", "");
                    formData.put("srfssgj", "");
                    formData.put("srfssgjdm", "");
                    formData.put("srfzgswjg", "");
                }
                break;

            // Checks run in a fixed order and only the first failure is shown as a toast.
            // checkPassed comes first, then the operator name, the four section flags, and finally
            // the pairwise tax-id comparisons.
            case R.id.bt_submit:
                if (!checkPassed) {
                    toast("校验不通过");
                } else if (etOperator.getText().toString().equals("")) {
                    toast("请填写经办人");
                } else if (targetCompanyValid == false) {
                    toast("请填写被转让企业信息");
                } else if (transfereeValid == false) {
                    toast("请填写受让方信息");
                } else if (transferorValid == false) {
                    toast("请填写转让方信息");
                } else if (equityValid == false) {
                    toast("请填写股权转让信息");
                } else if (formData.get("zrfnsrsbh").equals(formData.get("srfnsrsbh"))) {
                    toast("转让方和受让方不能相同");
                } else if (formData.get("zrfnsrsbh").equals(formData.get("qynsrsbh"))) {
                    toast("转让方和被转让企业不能相同");
                } else if (formData.get("srfnsrsbh").equals(formData.get("qynsrsbh"))) {
                    toast("受让方和被转让企业不能相同");
                } else {
                    // Hands the next screen the PDF request map, the XML request string, the flow
                    // id as sxid, and the displayed application date.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ysqpdf", (Serializable) CreatPdf());
                    bundle.putString("ysqxml", CreatXml());
                    bundle.putString("sxid", flowId);
                    bundle.putString("sqrq", tvApplyDate.getText().toString());
                    nextFragment(new FjmqygqzrPdfFragment(), bundle);
                }

        }
    }

    /**
     * Builds the parameter map for PDF generation: a flat form map, nested under "form", converted
     * to XML by XmlUtils and paired with a fixed formId. Names, dates and the operator come from
     * the visible views; the rest comes from formData and the taxpayer record.
     */
    public Map<String, Object> CreatPdf() {

        Map<String, Object> mapForm = new HashMap<>();
        mapForm.put("nsrmc", tvTaxpayerName.getText().toString());
        mapForm.put("nsrsbh", tvTaxpayerNo.getText().toString());
        mapForm.put("sqrq", tvApplyDate.getText().toString());
        mapForm.put("qymc", formData.get("qymc"));
        mapForm.put("qydz", formData.get("qydz"));
        mapForm.put("qylxr", formData.get("qylxr"));
        mapForm.put("qylxdh", formData.get("qylxdh"));
        mapForm.put("qyzgswjg", formData.get("qyzgswjg"));
        mapForm.put("srfmc", formData.get("srfmc"));
        mapForm.put("srfdz", formData.get("srfdz"));
        mapForm.put("srflxr", formData.get("srflxr"));
        mapForm.put("srflxdh", formData.get("srflxdh"));
        // The PDF shows the transferee's country text and tax authority in one field, joined by a
        // single space; for example "A" and "B" give "A B".
        mapForm.put("srfzgswjg", formData.get("srfssgj") + " " + formData.get("srfzgswjg"));
        mapForm.put("zrfmc", formData.get("zrfmc"));
        mapForm.put("zrfssgj", formData.get("zrfssgj"));
        mapForm.put("gqqx", formData.get("gqqx"));
        mapForm.put("gqgfbl", formData.get("gqgfbl"));
        mapForm.put("gqzebl", formData.get("gqzebl"));
        mapForm.put("gqze", formData.get("gqze"));
        mapForm.put("gqje", formData.get("gqje"));
        mapForm.put("gqsxsj", formData.get("gqsxsj"));
        mapForm.put("gqbgrq", formData.get("gqbgrq"));
        mapForm.put("jbr", etOperator.getText().toString());
        mapForm.put("fddbr", taxpayerInfo.getFddbrxm());

        Map<String, Object> mapDataObj = new HashMap<>();
        mapDataObj.put("form", mapForm);

        Map<String, Object> param = new HashMap<>();
        param.put("formId", "041002003");
        param.put("params", XmlUtils.toXml(mapDataObj));

        return param;

    }

    /**
     * Returns two sibling elements with no single root. DzswjYspSxVO carries envelope fields from
     * the taxpayer record and flowId. DzswjYspQtxxVO holds a complete taxML document as escaped
     * text inside its request element.
     */
    public String CreatXml() {

        // Values in the envelope pass through escapeXml once, while values inside the escaped
        // taxML pass through escapeNestedXml. The percentages are divided by 100 back to
        // fractions, for example 25 to 0.25 through divideTwoDecimals, and the two amounts are
        // formatted with two decimals. lrrq is the displayed application date converted by
        // DateUtils.toDateString, and flowId fills lcslid, sxid and the zip filename.
        return "<DzswjYspSxVO>"
                + "<xgrq/>"
                + "<lrrDm>24400000APP</lrrDm>"
                + "<yshryDm/>"
                + "<dzbzdszlDm>BDA0310113</dzbzdszlDm>"
                + "<xtbm>DZSWJAPP</xtbm>"
                + "<ywyDm>A05</ywyDm>"
                + "<lrrq>" + DateUtils.toDateString(tvApplyDate.getText().toString()) + "</lrrq>"
                + "<yshsj></yshsj>"
                + "<djxh>" + escapeXml(taxpayerInfo.getDjxh()) + "</djxh>"
                + "<sxblztDm></sxblztDm>"
                + "<ysbtghzzlDm></ysbtghzzlDm>"
                + "<zgswskfjDm>" + escapeXml(taxpayerInfo.getZgswskfjDm()) + "</zgswskfjDm>"
                + "<nsrmc>" + escapeXml(taxpayerInfo.getNsrmc()) + "</nsrmc>"
                + "<lcslid>" + escapeXml(flowId) + "</lcslid>"
                + "<slswsxDm>SLSXA031013001</slswsxDm>"
                + "<sqlsh></sqlsh>"
                + "<filename>" + escapeXml(flowId) + ".zip</filename>"
                + "<sxbt>" + escapeXml(getActivity().getIntent().getExtras().getString("title")) + "</sxbt>"
                + "<slyj></slyj>"
                + "<spjg></spjg>"
                + "<xgrDm></xgrDm>"
                + "<cxbz></cxbz>"
                + "<lcswsxDm>LCSXA031013001</lcswsxDm>"
                + "<xzqhszDm>" + escapeXml(taxpayerInfo.getScjydzxzqhszDm()) + "</xzqhszDm>"
                + "<zgswjDm>" + escapeXml(taxpayerInfo.getZgswjDm()) + "</zgswjDm>"
                + "<sjgsdq>" + escapeXml(taxpayerInfo.getSjgsdq()) + "</sjgsdq>"
                + "<xybz></xybz>"
                + "<nsrsbh>" + escapeXml(taxpayerInfo.getNsrsbh()) + "</nsrsbh>"
                + "<sxid>" + escapeXml(flowId) + "</sxid>"
                + "<scsxid></scsxid>"
                + "<url></url>"
                + "<yhid></yhid>"
                + "<wsbjqx></wsbjqx>"
                + "</DzswjYspSxVO>"
                + "<DzswjYspQtxxVO>"
                + "<request>"
                +
                "&lt;?xml version=\"1.0\" encoding=\"UTF-8\" " +
                        "standalone=\"yes\"?&gt;\n" +
                        "&lt;taxML xsi:type=\"HXZGRD00134Request\" xmlns=\"http://www.chinatax.gov.cn" +
                        "/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;" +
                        "&lt;RdQyfhtsxswclgdtjkjczrdbVO&gt;" +
                        "&lt;lcslid&gt;" + escapeNestedXml(flowId) + "&lt;/lcslid&gt;" +
                        "&lt;fddbr&gt;" + escapeNestedXml(taxpayerInfo.getFddbrxm()) + "&lt;/fddbr&gt;" +
                        "&lt;zrfbz&gt;" + (switchView.getzrsr() ? 1 : 0) + "&lt;/zrfbz&gt;" +
                        "&lt;bzrqydjxh&gt;&lt;/bzrqydjxh&gt;" +
                        "&lt;bzrqynsrsbh&gt;" + escapeNestedXml(formData.get("qynsrsbh")) + "&lt;/bzrqynsrsbh&gt;" +
                        "&lt;bzrqymc&gt;" + escapeNestedXml(formData.get("qymc")) + "&lt;/bzrqymc&gt;" +
                        "&lt;bzrqydz&gt;" + escapeNestedXml(formData.get("qydz")) + "&lt;/bzrqydz&gt;" +
                        "&lt;bzrqylxr&gt;" + escapeNestedXml(formData.get("qylxr")) + "&lt;/bzrqylxr&gt;" +
                        "&lt;bzrqylxdh&gt;" + escapeNestedXml(formData.get("qylxdh")) + "&lt;/bzrqylxdh&gt;" +
                        "&lt;bzrqyszdzgswjg&gt;" + escapeNestedXml(formData.get("qyzgswjg")) + "&lt;/bzrqyszdzgswjg&gt;" +
                        "&lt;srfdjxh&gt;&lt;/srfdjxh&gt;" +
                        "&lt;srfnsrsbh&gt;" + escapeNestedXml(formData.get("srfnsrsbh")) + "&lt;/srfnsrsbh&gt;" +
                        "&lt;srfmc&gt;" + escapeNestedXml(formData.get("srfmc")) + "&lt;/srfmc&gt;" +
                        "&lt;srfdz&gt;" + escapeNestedXml(formData.get("srfdz")) + "&lt;/srfdz&gt;" +
                        "&lt;srflxr&gt;" + escapeNestedXml(formData.get("srflxr")) + "&lt;/srflxr&gt;" +
                        "&lt;srflxdh&gt;" + escapeNestedXml(formData.get("srflxdh")) + "&lt;/srflxdh&gt;" +
                        "&lt;srfssgjdq&gt;" + escapeNestedXml(formData.get("srfssgjdm")) + "&lt;/srfssgjdq&gt;" +
                        "&lt;srfjnszdzgswjg&gt;" + escapeNestedXml(formData.get("srfzgswjg")) + "&lt;/srfjnszdzgswjg&gt;" +
                        "&lt;zrfdjxh&gt;&lt;/zrfdjxh&gt;" +
                        "&lt;zrfnsrsbh&gt;" + escapeNestedXml(formData.get("zrfnsrsbh")) + "&lt;/zrfnsrsbh&gt;" +
                        "&lt;zrfmc&gt;" + escapeNestedXml(formData.get("zrfmc")) + "&lt;/zrfmc&gt;" +
                        "&lt;zrfssgjdq&gt;" + escapeNestedXml(formData.get("zrfssgjdm")) + "&lt;/zrfssgjdq&gt;" +
                        "&lt;sy59hwdqtdqx&gt;" + escapeNestedXml(formData.get("gqqx")) + "&lt;/sy59hwdqtdqx&gt;" +
                        "&lt;zrfcydgfzbzrqyqbgfdbl&gt;" + escapeNestedXml(NumberUtils.divideTwoDecimals(formData.get("gqgfbl"), Integer.valueOf(100))) + "&lt;/zrfcydgfzbzrqyqbgfdbl&gt;" +
                        "&lt;srfgqzfjezjyzfzedbl&gt;" + escapeNestedXml(NumberUtils.divideTwoDecimals(formData.get("gqzebl"), Integer.valueOf(100))) + "&lt;/srfgqzfjezjyzfzedbl&gt;" +
                        "&lt;gqzrjyzfze&gt;" + escapeNestedXml(NumberUtils.formatTwoDecimals(formData.get("gqze"))) + "&lt;/gqzrjyzfze&gt;" +
                        "&lt;gqzrjyzfzezgqzfje&gt;" + escapeNestedXml(NumberUtils.formatTwoDecimals(formData.get("gqje"))) + "&lt;/gqzrjyzfzezgqzfje&gt;" +
                        "&lt;gqzrhthxysxsj&gt;" + escapeNestedXml(formData.get("gqsxsj")) + "&lt;/gqzrhthxysxsj&gt;" +
                        "&lt;bzrqygsdjbgrq&gt;" + escapeNestedXml(formData.get("gqbgrq")) + "&lt;/bzrqygsdjbgrq&gt;" +
                        "&lt;lrrq&gt;&lt;/lrrq&gt;" +
                        "&lt;sjgsdq&gt;" + escapeNestedXml(taxpayerInfo.getSjgsdq()) + "&lt;/sjgsdq&gt;" +
                        "&lt;/RdQyfhtsxswclgdtjkjczrdbVO&gt;" +
                        "&lt;DJYsqywslxxbVO&gt;" +
                        "&lt;slswsxDm&gt;SLSXA041029001&lt;/slswsxDm&gt;" +
                        "&lt;jbr&gt;" + escapeNestedXml(etOperator.getText().toString()) + "&lt;/jbr&gt;" +
                        "&lt;sqrq&gt;" + escapeNestedXml(tvApplyDate.getText().toString()) + "&lt;/sqrq&gt;" +
                        "&lt;lrrDm&gt;&lt;/lrrDm&gt;" +
                        "&lt;/DJYsqywslxxbVO&gt;" +
                        "&lt;/taxML&gt;"
                + "</request>"
                + "</DzswjYspQtxxVO>";

    }

    /**
     * Escapes the five XML special characters so that a value cannot open or close an element in
     * the request string. A null value becomes the text "null" through String.valueOf, not an
     * empty string. For example, a value of A<B&C becomes A&lt;B&amp;C.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        // The capacity matches the input length, and the builder grows when entities lengthen the
        // text.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each character is handled once, so the & inside an entity this pass produced is not
            // escaped again in the same pass.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes twice for values placed inside the taxML document. That document is carried as
     * escaped text inside the outer request element, and its own tags are already written as &lt;
     * and &gt;. One escaping pass is undone when the outer XML is read, and the second pass is
     * undone when the inner taxML is read. For example, & becomes &amp;amp;, which reads back as
     * &amp; and then as &.
     */
    private static String escapeNestedXml(Object value) {
        // Applying escapeXml twice yields exactly two layers, matching the two parse steps the
        // embedded taxML goes through.
        return escapeXml(escapeXml(value));
    }

    /**
     * Asks TysljkUtils whether this taxpayer's djxh may start the flow identified by the two fixed
     * codes, and stores the answer in checkPassed. Until the callback arrives checkPassed stays
     * false, so an early submit shows "校验不通过". The callback also dismisses the progress dialog
     * opened by loadRegionList. checkPassed is written only here, and verifyFlow runs only on the
     * new-application path.
     */
    private void verifyFlow() {
        TysljkUtils.queryTysljk(getActivity(), taxpayerInfo.getDjxh(), "LCSXA031013001", "SLSXA031013001 ", new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean result) {
                checkPassed = result;
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Fills a new application from global state: taxpayer name and id, the operator name from
     * GlobalVar extras, and today's date. A getFjmqybz value of "Y" places the taxpayer on the
     * transferor side with the switch on; any other value places them on the transferee side, with
     * address and tax authority as well, and the switch off.
     */
    private void fillFromGlobal() {
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        tvTaxpayerName.setText(taxpayerInfo.getNsrmc());
        tvTaxpayerNo.setText(taxpayerInfo.getNsrsbh());
        etOperator.setText(GlobalVar.getInstance().getExtras().getJbrmc());
        tvApplyDate.setText(DateUtils.getToday());
        if (taxpayerInfo.getFjmqybz().equals("Y")) {
            formData.put("zrfnsrsbh", taxpayerInfo.getNsrsbh());
            formData.put("zrfmc", taxpayerInfo.getNsrmc());
            switchView.setswitch(true);
        } else {
            formData.put("srfnsrsbh", taxpayerInfo.getNsrsbh());
            formData.put("srfmc", taxpayerInfo.getNsrmc());
            formData.put("srfdz", taxpayerInfo.getScjydz());
            formData.put("srfzgswjg", taxpayerInfo.getZgswjmc());
            switchView.setswitch(false);
        }
    }

    /**
     * Loads dictionary "dm_gy_gjhdq" behind a progress dialog. The callback stores the list and
     * only then calls initFromExtras, so taxpayer data and saved applications are never loaded
     * before the country list exists.
     */
    private void loadRegionList() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        DMUtils.queryDictList(mActivity, "dm_gy_gjhdq", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object res) {
                countryList = (List<Map<String, Object>>) res;
                initFromExtras();
            }
        });
    }

    /**
     * Seeds all 25 form keys with empty strings: six for the target company, eight for the
     * transferee, four for the transferor and seven for the equity details. This lets the
     * equals("") checks treat an untouched field as incomplete rather than failing on null.
     */
    private void initFormData() {
        formData = new HashMap<>();
        formData.put("qynsrsbh", "");
        formData.put("qymc", "");
        formData.put("qylxr", "");
        formData.put("qylxdh", "");
        formData.put("qydz", "");
        formData.put("qyzgswjg", "");
        formData.put("srfnsrsbh", "");
        formData.put("srfmc", "");
        formData.put("srflxr", "");
        formData.put("srflxdh", "");
        formData.put("srfdz", "");
        formData.put("srfssgj", "");
        formData.put("srfssgjdm", "");
        formData.put("srfzgswjg", "");
        formData.put("zrfnsrsbh", "");
        formData.put("zrfmc", "");
        formData.put("zrfssgj", "");
        formData.put("zrfssgjdm", "");
        formData.put("gqqx", "");
        formData.put("gqgfbl", "");
        formData.put("gqzebl", "");
        formData.put("gqze", "");
        formData.put("gqje", "");
        formData.put("gqsxsj", "");
        formData.put("gqbgrq", "");
    }

    private void initViews() {

    }
}
