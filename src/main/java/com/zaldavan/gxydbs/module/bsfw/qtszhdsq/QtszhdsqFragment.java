/*
 * Drives the application's main screen: it shows applicant details and two step rows, opens the
 * step screens, and on submit builds two XML strings and passes them to QtszhdsqPdfFragment. When
 * the launching intent carries an sxid, saved data is fetched remotely, its coded fields are
 * translated in two chained passes (base info, then item rows), and both steps are marked done.
 * Otherwise a prerequisite query runs, and only a pass fills the header fields. Data lives in the
 * host QtszhdsqActivity's lists, and step completion is read from static flags on the two step
 * fragments, where 2 shows a step as done and onDestroy resets both to 1.
 */
package com.zaldavan.gxydbs.module.bsfw.qtszhdsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.tysb.YsxmEntity;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QtszhdsqFragment extends BaseFragment {
    private View rootView = null;

    @ViewInject(R.id.tv_qtsz_sqrq)
    private TextView sqrqText;

    @ViewInject(R.id.tv_qtsz_nsrmc)
    private TextView nsrmcText;

    @ViewInject(R.id.tv_qtsz_nsrsbh)
    private TextView nsrsbhText;

    @ViewInject(R.id.tv_qtszhd_nsrjbxx)
    private TextView nsrjbxxText;

    @ViewInject(R.id.tv_qtsfzhd_sqhdzsdysxm)
    private TextView sqhdzsdysxmText;

    /**
     * Only key 0 is written in this class, set true whenever the header fields are filled.
     */
    private Map<Integer, Object> stepStates = new HashMap<>();
    /**
     * Captured once, when the fragment is constructed; if it is null, checkPrerequisites sends no
     * query, so checkPassed stays false and submit shows the refusal message.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Gates submit: it takes the prerequisite query result, or is forced true once saved data has
     * loaded.
     */
    private Boolean checkPassed = false;
    /**
     * acceptItemCode and flowItemCode go to the prerequisite query, the submit bundle and the save
     * XML; dzbzCode goes to the bundle and the save XML.
     */
    private String acceptItemCode = "SLSXA071002001";
    private String flowItemCode = "LCSXA071002001";
    private String dzbzCode = "BDA0710027";
    /**
     * A fresh UUID on each view creation, reused as the bundle's sxid and as sxid, lcslid and the
     * zip filename stem in the save XML, so all of them agree.
     */
    private String flowId;
    /**
     * Assigned only when the intent has extras; every read and write of the shared lists below
     * goes through it.
     */
    private QtszhdsqActivity qtszActivity;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Static, so it is shared across instances; it is cleared each time the header fields are
     * filled.
     */
    public static List<YsxmEntity.YsxmGridlbBean> tylist = new ArrayList<>();
    /**
     * Lookup arrays for the base-info translation pass, built with equal length and matching
     * order.
     */
    private String[] dmTypes;
    private String[] dmKeys;
    private String[] dmCodes;
    private String[] dmNames;
    /**
     * The same four-array shape, used for the five item-row fields.
     */
    private String[] ysxDmTypes;
    private String[] ysxDmKeys;
    private String[] ysxDmCodes;
    private String[] ysxDmNames;
    /**
     * The help icon is borrowed from the activity and is shown or hidden as this fragment is shown
     * or hidden.
     */
    private ImageView helpImage;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menutwo_qtszhdsq, null);
        // Binds the @ViewInject fields and the @OnClick handler to the inflated view; this must
        // run before any TextView field is touched.
        ViewUtils.inject(this, rootView);
        // The progress dialog opened here is dismissed by the load path that completes, either
        // checkPrerequisites' listener or applyLoadedLists.
        AnimDialogHelper.alertProgressMessage(getContext());

        this.helpImage = mActivity.getmMy();
        this.helpImage.setVisibility(View.VISIBLE);
        this.helpImage.setImageResource(R.drawable.wen_hao);
        this.helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Without extras, neither load path runs and qtszActivity is not assigned.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            this.setTitle(bundle.getString("title"));
            qtszActivity = ((QtszhdsqActivity) this.getActivity());
            this.flowId = PbUtils.generateUuid();

            // An sxid means stored data is being reopened: the remote load marks both steps
            // complete and sets checkPassed without running the prerequisite query.
            if (bundle.containsKey("sxid")) {
                loadSxmlData(bundle.getString("sxid"));
            } else {
                checkPrerequisites();
            }
        }
        return rootView;
    }

    /**
     * Queries with the taxpayer's djxh and both item codes. The listener stores the outcome, fills
     * the header only on a pass and then dismisses the dialog. After a fail the header stays empty
     * and submit refuses.
     */
    private void checkPrerequisites() {
        if (nsrdjxx != null) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(mActivity,
                    nsrdjxx.getDjxh(), flowItemCode, acceptItemCode, new TysljkUtils.onJkResultListener() {
                        @Override
                        public void onResult(boolean isPassed) {
                            checkPassed = isPassed;
                            if (checkPassed) {
                                refreshBaseInfo();
                            }
                            AnimDialogHelper.dismiss();
                        }
                    });
        }
    }

    /**
     * Calls service D6666, passing the sxid wrapped in an sxid element as parameter s together
     * with a transaction id. On success the result goes to handleSxmlData; errors get only the
     * base handler's treatment.
     */
    private void loadSxmlData(String sxId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + sxId + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // Serialises the result to JSON and parses it back into a Map before the nested
                // keys are read.
                Map<String, Object> sxmlData = JSONUtils.parseMap(JSONUtils
                        .toJson((Map) result));
                handleSxmlData(sxmlData);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    /**
     * Expects sxmlData.DzswjYspXmlsjbVO.yspzXmlsj; when yspzXmlsj is null, nothing further runs.
     */
    private void handleSxmlData(final Map sxmlData) {
        Map DzswjYspXmlsjbVO = (Map) sxmlData.get("DzswjYspXmlsjbVO");
        final Map yspzXmlsj;
        if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
            yspzXmlsj = (Map) DzswjYspXmlsjbVO.get("yspzXmlsj");
            final List hdqxList = JSONUtils.getListValue(yspzXmlsj, "hdqxFormVo");
            // Replaces the activity's hdqx list outright, so any maps added earlier through
            // setHdqxList are dropped; buildSaveXml reads index 0 of it.
            qtszActivity.hdqx = hdqxList;
            final List jbxxList = JSONUtils.getListValue(yspzXmlsj, "jbxxFormVo");
            // Position i of each array belongs together: index 0 pairs dm_gy_hy, hyDm, HY_DM and
            // hyDmMc, and index 1 pairs the registration-type entries.
            dmTypes = new String[]{"dm_gy_hy", "dm_dj_djzclx"};
            dmKeys = new String[]{"hyDm", "djzclxDm"};
            dmCodes = new String[]{"HY_DM", "DJZCLX_DM"};
            dmNames = new String[]{"hyDmMc", "djzclxDmMc"};
            // The map handed to onFinish is ignored and jbxxList itself is passed on; buildFormXml
            // later reads hyDmMc from its first element. The item pass starts only inside this
            // callback, so the two passes run one after the other.
            DMUtils.translateDictFields(getActivity(),
                    dmTypes, dmKeys, dmCodes, dmNames,
                    jbxxList, new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> map) {
                            handleYsxData(sxmlData, jbxxList);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError e, String s) {
                        }
                    });
        }
    }

    /**
     * Walks the same path as handleSxmlData down to YsxmGridVo.ysxmVo, translates five coded
     * fields on those rows, and only then hands both lists to applyLoadedLists.
     */
    private void handleYsxData(final Map sxmlData, final List jbxxFormVo) {
        Map DzswjYspXmlsjbVO = (Map) sxmlData.get("DzswjYspXmlsjbVO");
        final Map yspzXmlsj;
        if (DzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
            yspzXmlsj = (Map) DzswjYspXmlsjbVO.get("yspzXmlsj");
            Map YsxmGridVo = (Map) yspzXmlsj.get("YsxmGridVo");
            final List ysxmVo = JSONUtils.getListValue(YsxmGridVo, "ysxmVo");
            // Five aligned entries; for example, index 3 pairs DM_ZS_QTNSHDJSYJ, qtnshdjsyjDm,
            // QTNSHDJSYJ_DM and qtnshdjsyjDmMc, and buildFormXml reads qtnshdjsyjDmMc for the
            // hdjsyj tags.
            ysxDmTypes = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_nsqx", "DM_ZS_QTNSHDJSYJ", "dm_gy_zszm"};
            ysxDmKeys = new String[]{"zsxmDm", "zspmDm", "nsqxDm", "qtnshdjsyjDm", "zszmDm"};
            ysxDmCodes = new String[]{"ZSXM_DM", "ZSPM_DM", "NSQX_DM", "QTNSHDJSYJ_DM", "ZSZM_DM"};
            ysxDmNames = new String[]{"zsxmDmMc", "zspmDmMc", "nsqxDmMc", "qtnshdjsyjDmMc", "zszmMc"};
            DMUtils.translateDictFields(getActivity(),
                    ysxDmTypes, ysxDmKeys, ysxDmCodes, ysxDmNames,
                    ysxmVo, new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> map) {
                            applyLoadedLists(jbxxFormVo, ysxmVo);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError e, String s) {
                        }
                    });
        }
    }

    /**
     * Fills the sqrq, nsrmc and nsrsbh header fields with today's date and the taxpayer's name and
     * identifier; the step rows are left for the user to complete.
     */
    private void refreshBaseInfo() {
        tylist.clear();
        stepStates.put(0, Boolean.valueOf(true));
        sqrqText.setText(DateUtils.getToday());
        nsrmcText.setText(nsrdjxx.getNsrmc());
        nsrsbhText.setText(nsrdjxx.getNsrsbh());
        AnimDialogHelper.dismiss();
    }

    /**
     * Repeats refreshBaseInfo's header work, then installs the loaded lists into the activity and
     * marks both steps done in text, colour and static flags, so a later onHiddenChanged keeps
     * showing them done. It also forces checkPassed true.
     */
    private void applyLoadedLists(List jbxxFormVo, List ysxmVo) {
        tylist.clear();
        stepStates.put(0, Boolean.valueOf(true));
        sqrqText.setText(DateUtils.getToday());
        nsrmcText.setText(nsrdjxx.getNsrmc());
        nsrsbhText.setText(nsrdjxx.getNsrsbh());
        // These assignments replace the activity's lists; because the parameters are raw Lists,
        // the element maps are whatever JSONUtils produced.
        qtszActivity.nsrjbxxList = jbxxFormVo;
        qtszActivity.ysxList = ysxmVo;
        nsrjbxxText.setText("已完成");
        nsrjbxxText.setTextColor(getResources().getColor(R.color.T5));
        sqhdzsdysxmText.setText("已完成");
        sqhdzsdysxmText.setTextColor(getResources().getColor(R.color.T5));
        // 2 is the value onHiddenChanged treats as done.
        QtszhdsqnsrjbxxFragment.isNsrjbxx = 2;
        QtszhdsqSqhdzsdysxFragment.isSqzsdysx = 2;
        checkPassed = true;
        AnimDialogHelper.dismiss();
    }

    /**
     * The two rows open their step screens and the button submits; when this fragment is shown
     * again, onHiddenChanged re-reads the flags those screens set.
     */
    @OnClick({R.id.ll_qtsz_nsrjbxx, R.id.ll_qtsz_sqhdzsdysxm, R.id.btn_qtszhd_scsqb})
    public void initClick(View view) throws ParseException {
        switch (view.getId()) {
            case R.id.ll_qtsz_nsrjbxx:
                QtszhdsqnsrjbxxFragment nsrjbxxFragment = new QtszhdsqnsrjbxxFragment();
                nextFragment(nsrjbxxFragment);
                break;
            case R.id.ll_qtsz_sqhdzsdysxm:
                QtszhdsqSqhdzsdysxFragment sqhdzsdysxFragment = new QtszhdsqSqhdzsdysxFragment();
                nextFragment(sqhdzsdysxFragment);
                break;
            case R.id.btn_qtszhd_scsqb:
                submit();
                break;
        }
    }

    /**
     * The gate looks only at nsrjbxxText. The bundle passes the flow id, both item codes, the date
     * and the two XML strings to QtszhdsqPdfFragment.
     */
    private void submit() throws ParseException {
        if (checkPassed) {
            // Compared against the literal text that onHiddenChanged writes for an incomplete
            // step.
            if (this.nsrjbxxText.getText().toString().equals("未完成")) {
                toast("请填写纳税人基本信息");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("sxid", this.flowId);
                bundle.putString("slswsx_dm", this.acceptItemCode);
                bundle.putString("ysqpdf", buildFormXml());
                bundle.putString("formid", "071002015");
                bundle.putString("sxbt", "其他税种核定申请");
                bundle.putString("dzbzdszlDm", this.dzbzCode);
                // The date is passed as displayed, while buildSaveXml turns its slashes into
                // dashes for lrrq.
                bundle.putString("sqrq", this.sqrqText.getText().toString());
                bundle.putString("savewcjyzm", buildSaveXml());
                bundle.putString("lcswsx_dm", this.flowItemCode);
                QtszhdsqPdfFragment fragment = new QtszhdsqPdfFragment();
                nextFragment(fragment, bundle);
            }
        } else {
            // Shown whenever checkPassed is false, which includes the case where no query ran
            // because nsrdjxx was null.
            AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
        }
    }


    /**
     * Builds the flat form XML from the nsrdjxx header fields and the first nsrjbxx map, then adds
     * one numbered tag group per item row, counting from 1, so two rows yield zsxm1 then zsxm2. An
     * empty nsrjbxxList gives an empty string, and a missing key is written as the text null.
     */
    private String buildFormXml() throws ParseException {
        new HashMap<>();
        StringBuffer xml = new StringBuffer();
        if (qtszActivity.nsrjbxxList.size() > 0) {
            Map nsrjbxx =qtszActivity. nsrjbxxList.get(0);
            xml.append("<form>");
            xml.append("<nsrsbh>" + nsrdjxx.getNsrsbh().toString() + "</nsrsbh>");
            xml.append("<nsrmc>" + nsrdjxx.getNsrmc().toString() + "</nsrmc>");
            xml.append("<hylb>" + nsrjbxx.get("hyDmMc")  + "</hylb>");
            xml.append("<sqr>" + nsrjbxx.get("sqr") + "</sqr>");
            xml.append("<rqq>" + nsrjbxx.get("sqrqzrq") + "</rqq>");
            xml.append("<fddbr>" + nsrjbxx.get("fddbrxm") + "</fddbr>");
            xml.append("<rqz>"  + nsrjbxx.get("fddbrqzrq") + "</rqz>");
            for (int i = 0; i < qtszActivity.ysxList.size(); i++) {
                xml.append("<zsxm" + (i + 1) + ">" +  qtszActivity. ysxList.get(i).get("zsxmDmMc")+ "</zsxm" + (i + 1) + ">");
                xml.append("<zspm" + (i + 1) + ">" +  qtszActivity.ysxList.get(i).get("zspmDmMc")+ "</zspm" + (i + 1) + ">");
                xml.append("<hdjsyj" + (i + 1) + ">" +  qtszActivity.ysxList.get(i).get("qtnshdjsyjDmMc") + "</hdjsyj" + (i + 1) + ">");
                xml.append("<yjje" + (i + 1) + ">" +  qtszActivity.ysxList.get(i).get("hdjsyjje") + "</yjje" + (i + 1) + ">");
                xml.append("<nsqx" + (i + 1) + ">" +  qtszActivity.ysxList.get(i).get("nsqxDmMc")+ "</nsqx" + (i + 1) + ">");
                xml.append("<sl" + (i + 1) + ">" + qtszActivity.ysxList.get(i).get("sl1") + "</sl" + (i + 1) + ">");
                xml.append("<sjynse" + (i + 1) + ">" + qtszActivity.ysxList.get(i).get("hdse")+ "</sjynse" + (i + 1) + ">");
                xml.append("<zspm" + (i + 1) + ">" +  qtszActivity.ysxList.get(i).get("zspmDmMc")+ "</zspm" + (i + 1) + ">");
            }
            xml.append("</form>");
        }
        return xml.toString();
    }

    /**
     * Builds two sibling elements: DzswjYspSxVO, which holds record metadata keyed by flowId, and
     * DzswjYspQtxxVO, whose request element carries an entity-escaped taxML document as text.
     * Index 0 of nsrjbxxList and hdqx is read without a size check, so both must be non-empty
     * before submit.
     */
    private String buildSaveXml() {
        StringBuffer xml = new StringBuffer();
        xml.append("<DzswjYspSxVO>\n"
                + "<xgrq></xgrq>\n" + "<lrrDm>"
                + nsrdjxx.getLrrDm() + "</lrrDm>\n" + "<yshryDm></yshryDm>\n"
                + "<dzbzdszlDm>" + this.dzbzCode + "</dzbzdszlDm>\n"
                + "<xtbm>DZSWJAPP</xtbm>\n" + "<ywyDm>A01</ywyDm>\n"
                + "<lrrq>" + this.sqrqText.getText().toString().replaceAll("/", "-")  + "</lrrq>\n"
                + "<yshsj></yshsj>\n" + "<djxh>" + nsrdjxx.getDjxh()
                + "</djxh>\n" + "<sxblztDm></sxblztDm>\n"
                + "<ysbtghzzlDm></ysbtghzzlDm>\n" + "<zgswskfjDm>"
                + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n"
                + "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n"
                + "<lcslid>" + this.flowId + "</lcslid>\n"
                + "<slswsxDm>" + this.acceptItemCode + "</slswsxDm>\n"
                + "<sqlsh></sqlsh>\n" + "<filename>" + this.flowId
                + ".zip</filename>\n"
                + "<sxbt>其他税种核定申请</sxbt>\n"
                + "<slyj></slyj>\n" + "<spjg></spjg>\n"
                + "<xgrDm></xgrDm>\n" + "<cxbz></cxbz>\n"
                + "<lcswsxDm>" + this.flowItemCode
                + "</lcswsxDm>\n" + "<xzqhszDm></xzqhszDm>\n"
                + "<zgswjDm>" + nsrdjxx.getZgswjDm()
                + "</zgswjDm>\n" + "<sjgsdq></sjgsdq>\n"
                + "<xybz></xybz>\n" + "<nsrsbh>"
                + nsrdjxx.getNsrsbh() + "</nsrsbh>\n"
                + "<sxid>" + this.flowId + "</sxid>\n"
                + "<scsxid></scsxid>\n" + "<url/>\n"
                + "<yhid></yhid>\n" + "<wsbjqx></wsbjqx>\n"
                + "</DzswjYspSxVO>\n");

        // Inside request, angle brackets are written as &lt; and &gt;, so the inner document stays
        // character data of the outer XML rather than nested elements.
        xml.append("<DzswjYspQtxxVO>\n" + "<request>"
                + "&lt;?xml version=\"1.0\" encoding=\"utf-8\"?&gt;"
                + "\n\n&lt;taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"HXZGZS00161Request\"&gt;"
                + "\n  &lt;djxh&gt;" + nsrdjxx.getDjxh()
                + "&lt;/djxh&gt;" + "\n  &lt;jbxxFormVo&gt;"
                + "\n    &lt;sqrq&gt;"
                +this.sqrqText.getText().toString()
                + "&lt;/sqrq&gt;"
                + "\n    &lt;hyDm&gt;"
                + qtszActivity.nsrjbxxList.get(0).get("hyDm") + "&lt;/hyDm&gt;"
                + "\n    &lt;nsrsbh&gt;" + nsrdjxx.getNsrsbh()
                + "&lt;/nsrsbh&gt;" + "\n    &lt;nsrmc&gt;"
                + nsrdjxx.getNsrmc() + "&lt;/nsrmc&gt;"
                + "\n    &lt;djzclxDm&gt;"
                + qtszActivity.nsrjbxxList.get(0).get("djzclxDm")
                + "&lt;/djzclxDm&gt;"
                + "\n    &lt;sqrqzrq&gt;"
                + qtszActivity.nsrjbxxList.get(0).get("sqrqzrq")
                + "&lt;/sqrqzrq&gt;"
                + "\n    &lt;fddbrxm&gt;"
                + qtszActivity.nsrjbxxList.get(0).get("fddbrxm")
                + "&lt;/fddbrxm&gt;"
                + "\n    &lt;fddbrqzrq&gt;"
                + qtszActivity.nsrjbxxList.get(0).get("fddbrqzrq")
                + "&lt;/fddbrqzrq&gt;" + "\n    &lt;djxh&gt;"
                + nsrdjxx.getDjxh() + "&lt;/djxh&gt;"
                + "\n  &lt;/jbxxFormVo&gt;"
                + "\n  &lt;hdqxFormVo&gt;"
                + "\n    &lt;sqhdqxq&gt;" + qtszActivity.hdqx.get(0).get("sqhdqxq")
                + "&lt;/sqhdqxq&gt;"
                + "\n    &lt;sqhdqxz&gt;"
                + qtszActivity.hdqx.get(0).get("sqhdqxz") + "&lt;/sqhdqxz&gt;"
                + "\n  &lt;/hdqxFormVo&gt;"
                + "\n  &lt;YsxmGridVo&gt;\n"
                + buildYsxXml() + "  &lt;/YsxmGridVo&gt;\n"
                + "&lt;/taxML&gt;\n" + "</request>\n"
                + "</DzswjYspQtxxVO>");
        return xml.toString();
    }

    /**
     * Emits one escaped ysxmVo element per row, in list order, using raw codes rather than
     * translated names; each row gets an empty zszmDm and a repeated djxh. An empty list returns
     * an empty string, which leaves YsxmGridVo empty.
     */
    private String buildYsxXml() {
        StringBuffer xml = new StringBuffer();
        for (int i = 0; i < qtszActivity.ysxList.size(); i++) {
            xml.append("&lt;ysxmVo&gt;");
            xml.append("&lt;zsxmDm&gt;"
                    + qtszActivity.ysxList.get(i).get("zsxmDm") + "&lt;/zsxmDm&gt;");
            xml.append("&lt;zspmDm&gt;"
                    + qtszActivity.ysxList.get(i).get("zspmDm") + "&lt;/zspmDm&gt;");
            xml.append("&lt;zszmDm/&gt;");
            xml.append("&lt;qtnshdjsyjDm&gt;"
                    + qtszActivity.ysxList.get(i).get("qtnshdjsyjDm") + "&lt;/qtnshdjsyjDm&gt;");
            xml.append("&lt;hdjsyjje&gt;"
                    + qtszActivity.ysxList.get(i).get("hdjsyjje") + "&lt;/hdjsyjje&gt;");
            xml.append("&lt;sl1&gt;"
                    + qtszActivity.ysxList.get(i).get("sl1") + "&lt;/sl1&gt;");
            xml.append("&lt;nsqxDm&gt;"
                    + qtszActivity.ysxList.get(i).get("nsqxDm") + "&lt;/nsqxDm&gt;");
            xml.append("&lt;hdse&gt;"
                    + qtszActivity.ysxList.get(i).get("hdse") + "&lt;/hdse&gt;");
            xml.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;");
            xml.append("&lt;/ysxmVo&gt;");
        }
        return xml.toString();
    }

    /**
     * On reshow, the help icon and isBack are restored and both rows are redrawn from the step
     * fragments' static flags, so progress made in a step screen appears here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden){
            this.helpImage.setVisibility(View.GONE);
        }else{
            this.helpImage.setVisibility(View.VISIBLE);
            this.helpImage.setImageResource(R.drawable.wen_hao);
        }
        if (hidden) {
            QtszhdsqActivity.isBack = false;
        } else {
            QtszhdsqActivity.isBack = true;
            /**
             * 纳税人基本信息
             */
            if (QtszhdsqnsrjbxxFragment.isNsrjbxx == 2) {
                nsrjbxxText.setText("已完成");
                nsrjbxxText.setTextColor(getResources().getColor(R.color.T5));//设置颜色
            } else {
                nsrjbxxText.setText("未完成");
                nsrjbxxText.setTextColor(getResources().getColor(R.color.T1));//设置颜色
            }
            if (QtszhdsqSqhdzsdysxFragment.isSqzsdysx == 2) {
                sqhdzsdysxmText.setText("已完成");
                sqhdzsdysxmText.setTextColor(getResources().getColor(R.color.T5));//设置颜色
            } else {
                sqhdzsdysxmText.setText("未完成");
                sqhdzsdysxmText.setTextColor(getResources().getColor(R.color.T1));//设置颜色
            }
        }
    }

    /**
     * Clears the activity's lists in place and resets both step flags to 1, so the next run of
     * this screen starts with neither step done.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        qtszActivity.nsrjbxxList.clear();
        qtszActivity.ysxList.clear();
        qtszActivity.hdqx.clear();
        QtszhdsqnsrjbxxFragment.isNsrjbxx = 1;
        QtszhdsqSqhdzsdysxFragment.isSqzsdysx = 1;
    }
}
