/*
 * Runs a single screen where the current taxpayer reviews invoice-check entries and submits them
 * through a chain of four remote calls. initData does its work only when GlobalVar holds a
 * taxpayer with an nsrsbh. It then starts the dictionary, system-config, balance and applicant
 * requests and wires the click listeners. Check entries are read in onResume from fpyjDataUtil's
 * third list, and each entry is a Map that its row view edits in place, so validateInput and
 * buildInvoiceDetailXml read the user's edits straight from those maps. Saving runs submit,
 * submitFlow, saveApplication and updateApplicationStatus in that order, each started from the
 * previous call's success handler. The valid field is shared state: validateInvoice resets it to
 * true, and a rejected or failed check sets it to false.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fpyjFragment
 * <p>
 * 发票验旧业务处理 Fragment
 */

public class fpyjFragment extends BaseFragment {
    // ==================== 控件 ====================

    @ViewInject(R.id.tv_fpyj_nsrsbh)
    private TextView taxpayerIdText;       // 纳税人识别号

    /**
     * Filled by initData from Nsrdjxx.getNsrmc when a taxpayer is present.
     */
    @ViewInject(R.id.tv_fpyj_nsrmc)
    private TextView taxpayerNameText;     // 纳税人名称

    /**
     * Tapping it opens the applicant picker. validateInput treats empty text here as a missing
     * applicant, so only a picker selection makes saving possible.
     */
    @ViewInject(R.id.tv_fpyj_sqr)
    private TextView applicantText;        // 申请人

    /**
     * Set asynchronously from the server date rather than the device clock; it is displayed only
     * and is not put into any submitted payload.
     */
    @ViewInject(R.id.tv_fpyj_sqrq)
    private TextView applyDateText;        // 申请日期

    /**
     * Shows the hdzse value from the applicant-info response, formatted by
     * WdsbUtils.toAmountString.
     */
    @ViewInject(R.id.tv_fpyj_hdzse)
    private TextView totalAmountText;      // 合计金额

    /**
     * Header of the check-info section; tapping it toggles checkInfoContainer, but only once
     * checkList has entries.
     */
    @ViewInject(R.id.ll_fpcyxx)
    private AutoLinearLayout checkInfoLayout;  // 发票查验信息区域

    @ViewInject(R.id.iv_fpcy)
    private ImageView checkInfoArrow;          // 查验信息箭头

    /**
     * Receives one inflated row per checkList entry from addCheckItemView; rows are added in
     * onResume and removed by each row's delete icon.
     */
    @ViewInject(R.id.ll_fpyj_cyxx)
    private LinearLayout checkInfoContainer;   // 查验信息容器

    @ViewInject(R.id.ll_fpjc)
    private AutoLinearLayout invoiceLayout;    // 发票结存信息区域

    @ViewInject(R.id.iv_fpjc)
    private ImageView invoiceArrow;            // 发票结存箭头

    /**
     * Receives one read-only row per balance entry after its status name has been looked up.
     */
    @ViewInject(R.id.ll_fpyj_fpjc)
    private AutoLinearLayout invoiceContainer; // 发票结存容器

    @ViewInject(R.id.btn_save)
    private Button saveButton;                 // 保存按钮

    // 验交方式选择对话框
    private selectYjfsDialog selectDialog;
    /**
     * Starts false and becomes true only when the first cs_gy_xtcs row returns csz "1". It is read
     * when the selection dialog is built, so a dialog opened before the config response arrives
     * gets false.
     */
    private Boolean hasCsConfig = false; // 系统参数 csz 是否为 1
    // ==================== 数据 ====================
// 当前纳税人信息
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Rows from loadApplicantInfo, each given an empty "code" and a "text" copied from gprxm. It
     * stays empty if the request fails or the response lacks fpYjjCSHVO.
     */
    private List<Map<String, Object>> applicantList = new ArrayList<>();  // 申请人列表
    /**
     * Replaced in onResume by fpyjDataUtil's third list. Each entry is the map its row view writes
     * to, and it is the source for both validation and the submitted detail XML.
     */
    private List<Map<String, Object>> checkList = new ArrayList<>();      // 查验信息列表

    /**
     * Reset to true at the start of every validateInvoice call and set to false when a check is
     * rejected or errors. validateInput refuses to save while it is false, so the most recent
     * check decides.
     */
    private Boolean valid = true; // 校验可用标志
    /**
     * Replaced wholesale by the balance response in loadInvoiceCheckList; tapping the balance
     * header toggles only when it is non-empty.
     */
    private List<Map<String, Object>> invoiceList = new ArrayList<>();    // 发票结存列表

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_fpyj, container, false);
        // Must run before initData: it fills the @ViewInject fields, and initData and
        // bindListeners dereference them.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        // Requires the launching intent to carry extras with a "title" string.
        setTitle(mActivity.getIntent().getExtras().getString("title"));

        // Without a registered taxpayer nothing is loaded and no listeners are bound, so the save
        // button and the section headers stay inert.
        if (nsrdjxx != null && nsrdjxx.getNsrsbh() != null) {
            taxpayerIdText.setText(nsrdjxx.getNsrsbh());
            taxpayerNameText.setText(nsrdjxx.getNsrmc());
            // Fills the apply date from the server clock; the callback may arrive after the other
            // requests below have started.
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String t) {
                    applyDateText.setText(t);
                }
            });
            // Loads the dictionaries first so that the invoice-issue picker in each check row has
            // fpyjDataUtil's first list available.
            loadDictionaries();
            loadSystemConfig();
            setupActionBarButton();
            // Despite its name, this loads the invoice balance rows (invoiceList) and not
            // checkList, which only onResume fills.
            loadInvoiceCheckList();
            loadApplicantInfo();
            bindListeners();
        }
    }

    /**
     * 加载系统配置
     */
    private void loadSystemConfig() {
        // Asks dictionary service D1055 for the cs_gy_xtcs table, filtered to a single csbm code.
        Map request = JSONUtils.parseMap("{\"value\":[{\"dname\":\"cs_gy_xtcs\",\"param\":[{\"csbm\":[\"C000AYLHXSKSKJ000\"]}]}]}");
        RemoteServiceInvoker.invokeService("D1055", request, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map dict = DMUtils.parseDictResponse((Map) response);
                // Only the first returned row is consulted; an empty list leaves hasCsConfig
                // false.
                if (((List) dict.get("cs_gy_xtcs")).size() > 0) {
                    Map map = ((List<Map>) dict.get("cs_gy_xtcs")).get(0);
                    // String concatenation turns a null csz into "null", which does not equal "1",
                    // so a missing value keeps the flag false.
                    String csz = map.get("csz") + "";
                    if (csz.equals("1")) {
                        hasCsConfig = true;
                    }
                }
            }

            // Errors are swallowed, so a failed config request simply leaves hasCsConfig false.
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
            }
        });
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // 申请人选择
        applicantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is only filled after loadApplicantInfo returns, so an early tap or a
                // failed load shows the "no applicant" toast instead.
                if (applicantList.size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "申请人", applicantList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String name) {
                            applicantText.setText(name);
                        }
                    });
                } else {
                    toast("没有申请信息");
                }
            }
        });

        // 发票查验信息
        checkInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no entries yet, a toast tells the user to query check info through the
                // action-bar button instead of expanding an empty section.
                if (checkList.size() > 0) {
                    // Toggles visibility and swaps the arrow between the down and up drawables so
                    // the arrow matches the section state.
                    if (checkInfoContainer.getVisibility() == View.VISIBLE) {
                        checkInfoContainer.setVisibility(View.GONE);
                        checkInfoArrow.setImageResource(R.drawable.jian_tou_xiang_xia);
                    } else {
                        checkInfoContainer.setVisibility(View.VISIBLE);
                        checkInfoArrow.setImageResource(R.drawable.jian_tou_xiang_shang);
                    }
                } else {
                    toast("请通过右上角“验（交）旧”按钮查询查验信息");
                }
            }
        });

        // 发票结存信息
        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same toggle as the check section, driven by invoiceList. That list can
                // be non-empty while the container has no rows, when the status dictionary lookup
                // returns null.
                if (invoiceList.size() > 0) {
                    if (invoiceContainer.getVisibility() == View.VISIBLE) {
                        invoiceContainer.setVisibility(View.GONE);
                        invoiceArrow.setImageResource(R.drawable.jian_tou_xiang_xia);
                    } else {
                        invoiceContainer.setVisibility(View.VISIBLE);
                        invoiceArrow.setImageResource(R.drawable.jian_tou_xiang_shang);
                    }
                } else {
                    toast("没有发票结存信息");
                }
            }
        });

        // 保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validateInput passes; submit then starts
                // the four-step chain.
                if (validateInput()) {
                    submit();
                }
            }
        });
    }

    /**
     * 提交验交旧信息
     */
    private void submit() {
        // Disabled to block a second submission while the chain runs. It is re-enabled on every
        // error callback and on the missing-sxid and missing-sqlsh branches, but
        // updateApplicationStatus's result handler leaves it disabled whatever returnValue says.
        saveButton.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        // Locally generated id used as both lcslid and sxid in this first payload. The chain
        // continues with the sxid the server returns, not this one.
        final String sxid = PbUtils.generateUuid();
        Map params = new HashMap();
        // The inner taxML request is escaped with &lt; and &gt; because it travels as text inside
        // the outer request element, not as nested XML.
        params.put("s", "<DzswjYspSxVO><xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0210278</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A02</ywyDm>\n" +
                "<lrrq>" + DateUtils.getToday() + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>SLSXA021013001</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename></filename>\n" +
                "<sxbt>发票验(交）旧</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>LCSXA021013001</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>" +
                " <DzswjYspQtxxVO><request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;" +
                "&lt;taxML xsi:type=\"HXZGFP10026Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" " +
                "xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_FP_10026_Request_V1.0.xsd\" " +
                "xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;" +
                "&lt;fpYjjcyqkVO&gt;\n" +
                "&lt;sjgsdq&gt;" + nsrdjxx.getSjgsdq() + "&lt;/sjgsdq&gt;\n" +
                "&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n" +
                "&lt;cyrDm&gt;" + nsrdjxx.getSsglyDm() + "&lt;/cyrDm&gt;\n" +
                "&lt;yjjsjlyDm&gt;16&lt;/yjjsjlyDm&gt;\n" +
                "&lt;cyswjgDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/cyswjgDm&gt;\n" +
                "&lt;cyrq&gt;" + DateUtils.getToday() + "&lt;/cyrq&gt;\n" +
                "&lt;fpwzjl/&gt;\n" +
                "&lt;lrrDm&gt;" + PbUtils.getAppDictCode() + "&lt;/lrrDm&gt;\n" +
                "&lt;fpcyuuid/&gt;\n" +
                "&lt;xgrDm/&gt;\n" +
                "&lt;zgswskfjDm&gt;" + nsrdjxx.getZgswskfjDm() + "&lt;/zgswskfjDm&gt;\n" +
                "&lt;/fpYjjcyqkVO&gt;\n" +
                "&lt;fpyjjcyqkMxVOList&gt;"
                + buildInvoiceDetailXml()
                + "&lt;/fpyjjcyqkMxVOList&gt;\n" +
                "&lt;saveType&gt;01&lt;/saveType&gt;\n" +
                "&lt;wfwzdj&gt;false&lt;/wfwzdj&gt;" +
                "&lt;/taxML&gt;</request></DzswjYspQtxxVO>");
        // Every call in the chain goes through gateway D6666, and the tranId entry selects the
        // server transaction; this one saves the application record.
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSAVESXSQDXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> responseMap = (Map<String, Object>) response;
                // Success is judged only by the presence of sxid in the response; any non-null
                // value continues the chain.
                if (responseMap.get("sxid") != null) {
                    // The returned sxid is converted to a string with + "" and becomes the key for
                    // the remaining three calls.
                    submitFlow(responseMap.get("sxid") + "");
                } else {
                    AnimDialogHelper.alertMessage(mActivity, "保存失败！");
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Delegates to the base handler first so its error handling still runs, then
                // restores the button so the user can retry.
                super.handleError(error, message);
                saveButton.setEnabled(true);
            }
        });
    }

    /**
     * 提交流程
     */
    private void submitFlow(final String sxid) {
        Map params = new HashMap();
        // References the application by the returned sxid, with an empty attachment list and
        // operation code 01.
        params.put("s", "<sxid>" + sxid + "</sxid>" +
                "<DzswjYspFlzlxxVOList></DzswjYspFlzlxxVOList>" +
                "<sqlczlDm>01</sqlczlDm>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSUBMITYSPFROMWEB");
        // When GlobalVar.isZrr() is false, the header carries swjg and gwssswjg, and swry only
        // when getSsglyDm is non-null. Otherwise an empty header map is sent.
        Map<String, Object> headMap = new HashMap<>();
        if (!GlobalVar.getInstance().isZrr()) {
            headMap.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                headMap.put("swry", nsrdjxx.getSsglyDm());
            }
            headMap.put("gwssswjg", AppSettings.getServiceUrl("dicttable"));
        }
        RemoteServiceInvoker.invokeServiceWithParams("D6666", headMap, params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> responseMap = (Map<String, Object>) response;
                // Only the presence of the sqlsh key is tested, so any value, null included, lets
                // the chain continue to saveApplication.
                if (responseMap.containsKey("sqlsh")) {
                    saveApplication(sxid);
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "提交失败！");
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                saveButton.setEnabled(true);
            }
        });

    }

    /**
     * 保存事项申请信息
     */
    private void saveApplication(final String sxid) {
        Map params = new HashMap();
        // Repeats the record from submit, but keyed by the server-returned sxid, with filename set
        // to sxid + ".zip" and with lrrq, xgrDm and several other elements left as
        // whitespace-padded empty tags.
        params.put("s", "<DzswjYspSxVO> <xgrq>\n                </xgrq>\n                <lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n                <yshryDm>\n                </yshryDm>\n                <dzbzdszlDm>BDA0210278</dzbzdszlDm>\n                <xtbm>DZSWJAPP</xtbm>\n                <ywyDm>A02</ywyDm>\n                <lrrq>\n                </lrrq>\n                <yshsj>\n                </yshsj>\n                <djxh>" + nsrdjxx.getDjxh() + "</djxh>\n                <sxblztDm>\n                </sxblztDm>\n                <ysbtghzzlDm>\n                </ysbtghzzlDm>\n                <zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n                <nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n                <lcslid>" + sxid + "</lcslid>\n                <slswsxDm>SLSXA021013001</slswsxDm>\n                <sqlsh>\n                </sqlsh>\n                <filename>" + sxid + ".zip</filename>\n                <sxbt>发票验（交）旧</sxbt>\n                <slyj>\n                </slyj>\n                <spjg>\n                </spjg>\n                <xgrDm>\n                </xgrDm>\n                <cxbz>\n                </cxbz>\n                <lcswsxDm>LCSXA021013001</lcswsxDm>\n                <xzqhszDm>\n                </xzqhszDm>\n                <zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n                <sjgsdq>\n                </sjgsdq>\n                <xybz>\n                </xybz>\n                <nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n                <sxid>" + sxid + "</sxid>\n                <scsxid>\n                </scsxid>\n                <url></url>\n                <yhid>\n                </yhid>\n                <wsbjqx>\n                </wsbjqx>\n            </DzswjYspSxVO>\n");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                // The response body is not inspected; any successful callback moves on to the
                // status update.
                updateApplicationStatus(sxid);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                saveButton.setEnabled(true);
            }
        });

    }

    /**
     * 更新事项办理状态
     */
    private void updateApplicationStatus(final String sxid) {
        Map params = new HashMap();
        // Marks this sxid with status code 07 and result flag Y; these are the fixed values the
        // final step sends.
        params.put("s", " <sxid>" + sxid + "</sxid>\n<sxblztDm>07</sxblztDm>\n<sxblztjg>Y</sxblztjg>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.UPDATESXBLZT");
        Map<String, Object> headMap = new HashMap<>();
        // Builds the same header as submitFlow, except that gwssswjg is not included here.
        if (!GlobalVar.getInstance().isZrr()) {
            headMap.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                headMap.put("swry", nsrdjxx.getSsglyDm());
            }
        }
        RemoteServiceInvoker.invokeServiceWithParams("D6666", headMap, params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> responseMap = (Map<String, Object>) response;
                // toNonNullString guards a missing returnValue, and only the exact string "1"
                // shows the success dialog; any other value shows the failure dialog.
                String result = WdsbUtils.toNonNullString(responseMap.get("returnValue"));
                if ("1".equals(result)) {
                    AnimDialogHelper.alertSuccessMessage(mActivity, "提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "提交失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                saveButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds the escaped detail elements for the taxML request, one per checkList entry in list
     * order, and returns an empty string when the list is empty. Raw fields are concatenated with
     * +, so a missing key becomes the text "null"; only the three uuid fields go through
     * toNonNullString and become empty.
     */
    private String buildInvoiceDetailXml() {
        StringBuffer xmlBuffer = new StringBuffer();
        for (Map<String, Object> item : checkList) {
            StringBuffer buffer = new StringBuffer();
            // Mirrors the code half of getInvoiceTypeInfo, so both must change together. For
            // example, fpkjqkDm "22" gives fpyjjgDm "3", and an unknown code leaves the element
            // empty.
            String fpyjjgDm = "";
            String fpkjqkDm = item.get("fpkjqkDm") + "";
            if (fpkjqkDm.equals("10")) {
                fpyjjgDm = "1";
            } else if (fpkjqkDm.equals("21")) {
                fpyjjgDm = "2";
            } else if (fpkjqkDm.equals("22")) {
                fpyjjgDm = "3";
            } else if (fpkjqkDm.equals("90")) {
                fpyjjgDm = "4";
            } else if (fpkjqkDm.equals("30")) {
                fpyjjgDm = "9";
            }
            // The &lt; and &gt; escapes keep these elements as text inside the outer request
            // element, matching the wrapper that submit builds around them.
            buffer.append("&lt;fpyjjcyqkMxVOListlb&gt;\n"
                    + "&lt;fpkjqkDm&gt;" + item.get("fpkjqkDm")
                    + "&lt;/fpkjqkDm&gt;\n"
                    + "&lt;sjgsdq&gt;"
                    + WdsbUtils.toNonNullString((Object) nsrdjxx.getSjgsdq())
                    + "&lt;/sjgsdq&gt;\n" + "&lt;fpzlDm&gt;" + item.get("fpzlDm")
                    + "&lt;/fpzlDm&gt;\n" + "&lt;kpje&gt;" + item.get("kpje")
                    + "&lt;/kpje&gt;\n" + "&lt;se&gt;" + item.get("se")
                    + "&lt;/se&gt;\n" + "&lt;fpzzhm&gt;" + item.get("fpzzhm")
                    + "&lt;/fpzzhm&gt;\n" + "&lt;fpyjjgDm&gt;" + fpyjjgDm
                    + "&lt;/fpyjjgDm&gt;\n" + "&lt;ywuuid&gt;"
                    + WdsbUtils.toNonNullString(item.get("ywuuid"))
                    + "&lt;/ywuuid&gt;\n" + "&lt;fpqshm&gt;"
                    + item.get("fpqshm") + "&lt;/fpqshm&gt;\n"
                    + "&lt;fs&gt;" + item.get("fs") + "&lt;/fs&gt;\n"
                    + "&lt;fpDm&gt;" + item.get("fpDm") + "&lt;/fpDm&gt;\n"
                    + "&lt;fpcyuuid&gt;"
                    + WdsbUtils.toNonNullString(item.get("fpcyuuid"))
                    + "&lt;/fpcyuuid&gt;\n" + "&lt;lrrDm&gt;"
                    + nsrdjxx.getSsglyDm() + "&lt;/lrrDm&gt;\n"
                    + "&lt;kpqsrq&gt;" + item.get("kpqsrq")
                    + "&lt;/kpqsrq&gt;\n" + "&lt;cyfpmxuuid&gt;"
                    + WdsbUtils.toNonNullString(item.get("cyfpmxuuid"))
                    + "&lt;/cyfpmxuuid&gt;\n" + "&lt;xgrDm&gt;"
                    + nsrdjxx.getZgswjDm() + "&lt;/xgrDm&gt;\n"
                    + "&lt;zfbz1&gt;N&lt;/zfbz1&gt;\n" + "&lt;kpjzrq&gt;"
                    + item.get("kpjzrq") + "&lt;/kpjzrq&gt;\n"
                    + "&lt;zgswskfjDm&gt;" + nsrdjxx.getZgswskfjDm()
                    + "&lt;/zgswskfjDm&gt;\n" + "&lt;/fpyjjcyqkMxVOListlb&gt;");
            xmlBuffer.append(buffer.toString());
        }
        return xmlBuffer.toString();
    }

    /**
     * 加载发票验交申请人
     */
    private void loadApplicantInfo() {
        // Shows a progress dialog that the success handler dismisses before it reads the response.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map params = new HashMap();
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.DZSWJ.ZXBS.FP.CSHFPYJJYWKHD");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> responseMap = (Map<String, Object>) response;
                // Without fpYjjCSHVO both the applicant list and the total stay untouched.
                if (responseMap.get("fpYjjCSHVO") != null) {
                    Map<String, Object> map = (Map<String, Object>) responseMap.get("fpYjjCSHVO");
                    // The applicant rows sit under fpPzhdgprxxGridlb inside the fpPzhdgprxxGrid
                    // map.
                    List<Map<String, Object>> hdxeList = JSONUtils.getListValue(
                            (Map<String, Object>) map.get("fpPzhdgprxxGrid"), "fpPzhdgprxxGridlb");
                    for (Map<String, Object> item : hdxeList) {
                        // Adds the code and text entries the applicant picker lists; a missing
                        // gprxm shows as "null" because of the + "" conversion.
                        item.put("code", "");
                        item.put("text", item.get("gprxm") + "");
                        applicantList.add(item);
                    }

                    // 设置合计金额
                    totalAmountText.setText(WdsbUtils.toAmountString(map.get("hdzse")));
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 加载发票结存信息
     */
    private void loadInvoiceCheckList() {
        Map params = new HashMap();
        // Queries the balance for this djxh with an empty zppzDm and tdzsbmbz N, asking for at
        // most 50 rows.
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh> \n"
                + "            <zppzDm> \n" + "            </zppzDm> \n"
                + "            <tdzsbmbz>N</tdzsbmbz> \n"
                + "            <maxRowCount>50</maxRowCount> ");
        params.put("tranId", "SWZJ.DZSWJ.ZXBS.FP.CXNSRFPJCXZFHHSKHD");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> responseMap = (Map<String, Object>) response;
                if (responseMap.get("fpNsrfpjcJcVOList") != null) {
                    // Replaces invoiceList with the response rows before any views exist; the rows
                    // are only shown after the status-name lookup below completes.
                    invoiceList = JSONUtils.getListValue((Map<String, Object>) responseMap.get("fpNsrfpjcJcVOList"),
                            "fpNsrfpjcJcVOList");
                    // Collects every row's status code so that a single dictionary query resolves
                    // all of them.
                    List<String> fpztDmList = new ArrayList<>();
                    for (Map<String, Object> item : invoiceList) {
                        fpztDmList.add(item.get("fpztDm") + "");
                    }
                    DMUtils.queryDictListWithParams(mActivity, "dm_fp_fpzt", "fpzt_dm",
                            fpztDmList, new CallbackWithObjectHandler() {
                                @Override
                                public void onCallback(Object result) {
                                    // A null result adds no rows at all, so the section stays
                                    // empty even though invoiceList is filled.
                                    if (result == null) {
                                        return;
                                    }
                                    List<Map<String, Object>> dictList = (List<Map<String, Object>>) result;
                                    for (Map<String, Object> item : invoiceList) {
                                        for (Map<String, Object> dict : dictList) {
                                            // Compares the row's code as a string with the
                                            // dictionary's fpzt_dm. For a row with fpztDm 1, a
                                            // dictionary entry whose fpzt_dm is "1" supplies
                                            // fpztmc. If several entries match, the last one wins.
                                            if ((item.get("fpztDm") + "").equals(dict.get("fpzt_dm"))) {
                                                item.put("fpztmc", dict.get("fpztmc") + "");
                                            }
                                        }
                                        // Each row is added after its lookup, so a row with no
                                        // match shows an empty status.
                                        addInvoiceItemView(item);
                                    }
                                }
                            });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 验证输入
     */
    private Boolean validateInput() {
        // The checks run in order and the first failure shows its message and stops, so the user
        // sees one problem at a time.
        if (applicantText.getText().toString().isEmpty()) {
            toast("申请人不能为空");
            return false;
        }
        if (checkList.size() == 0) {
            toast("没有查验信息，请通过右上角“验（交）旧”按钮查询");
            return false;
        }

        // Blocks saving while the most recent server check of a number or date was rejected or
        // errored.
        if (!valid) {
            toast("校验不通过");
            return false;
        }
        for (Map<String, Object> item : checkList) {
            // 验证清单信息
            String idx = "“查验信息（”" + item.get("index") + ")中";

            // A count of zero, or an empty count once toAmountString has converted it, fails here
            // before the range check.
            if (Double.valueOf(WdsbUtils.toAmountString(item.get("fs"))) <= 0) {
                toast("请填写" + idx + "份数");
                return false;
            }

            if (WdsbUtils.toNonNullString(item.get("fpqshm")).isEmpty()) {
                toast("请填写" + idx + "发票起始号码");
                return false;
            }

            if (WdsbUtils.toNonNullString(item.get("fpzzhm")).isEmpty()) {
                toast("请填写" + idx + "发票终止号码");
                return false;
            }
            // Parsing as Double lets the range check below work on the numeric values of the
            // invoice numbers.
            Double data = Double.valueOf(WdsbUtils.toAmountString(item.get("fs")));
            Double fpqshm = Double.valueOf(WdsbUtils.toAmountString(item.get("fpqshm")));
            Double fpzzhm = Double.valueOf(WdsbUtils.toAmountString(item.get("fpzzhm")));
            // Count must equal end minus start plus one. For example, start 1001 and end 1050
            // require a count of 50; a count of 49 fails and shows the formula in a dialog rather
            // than a toast.
            if (fpzzhm - fpqshm + 1 - data != 0) {
                AnimDialogHelper.alertMessage(mActivity, "请查看" + idx + "份数，份数=(发票终止号码-发票起始号码)+1");
                return false;
            }
            // Amount and tax must both be positive. Changing the issue type clears the amount, so
            // it must be re-entered before saving.
            if (Double.valueOf(WdsbUtils.toAmountString(item.get("kpje"))) <= 0) {
                toast("请填写" + idx + "开票金额");
                return false;
            }
            if (Double.valueOf(WdsbUtils.toAmountString(item.get("se"))) <= 0) {
                toast("请填写" + idx + "税额");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        // Runs on first display and again on every return to this screen, so entries placed in the
        // shared list elsewhere appear here.
        super.onResume();
        // When the shared list is empty, checkList keeps its previous contents.
        if (fpyjDataUtil.getInstance().getThirdList().size() > 0) {
            checkList = fpyjDataUtil.getInstance().getThirdList();
            int index = 1;
            for (Map<String, Object> item : checkList) {
                String fpkjqkDm = "" + item.get("fpkjqkDm");
                // Derives the check-result code and name from the issue-type code, so each row
                // shows a result even before the user edits it.
                String[] typeInfo = getInvoiceTypeInfo(fpkjqkDm);
                item.put("cyjgDm", typeInfo[0]);
                item.put("cyjgmc", typeInfo[1]);
                // Renumbers from 1 on every pass; the number appears in each row title and in
                // validateInput's messages.
                item.put("index", index);
                addCheckItemView(item);
                index++;
            }
        }
    }

    /**
     * 根据发票开具情况获取对应的查验结果代码和名称
     */
    private String[] getInvoiceTypeInfo(final String fpkjqkDm) {
        // Returns {result code, result name}. For example, "21" gives {"2", ...} and "30" gives
        // {"9", ...}; an unknown code gives two empty strings.
        String[] typeInfo = new String[]{"", ""};
        if (fpkjqkDm.equals("10")) {
            typeInfo[0] = "1";
            typeInfo[1] = "正常填开";
        } else if (fpkjqkDm.equals("21")) {
            typeInfo[0] = "2";
            typeInfo[1] = "填用作废";
        } else if (fpkjqkDm.equals("22")) {
            typeInfo[0] = "3";
            typeInfo[1] = "空白发票作废";
        } else if (fpkjqkDm.equals("90")) {
            typeInfo[0] = "4";
            typeInfo[1] = "其它";
        } else if (fpkjqkDm.equals("30")) {
            typeInfo[0] = "9";
            typeInfo[1] = "未按规定开具发票";
        }
        return typeInfo;
    }

    /**
     * 添加发票查验信息条目视图 首先加载布局文件，并将查验信息条目添加到容器 然后进行动态绑定
     *
     * @param item 相应的查验信息条目数据
     */
    private void addCheckItemView(Map<String, Object> item) {
        // The view is inflated with a null parent, so the root's layout_* attributes are ignored
        // and the container's defaults apply.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_fpyj_cyxx, null);
        // The tag must be set before binding, because bindCheckItemView reads the item map back
        // from it.
        itemView.setTag(item);
        checkInfoContainer.addView(itemView);
        bindCheckItemView(itemView);
    }

    /**
     * 动态绑定查验信息
     */
    private void bindCheckItemView(final View itemView) {
        TextView cyxxTitle = (TextView) itemView.findViewById(R.id.item_cyxx_title);
        ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        TextView fpzlView = (TextView) itemView.findViewById(R.id.tv_fpyj_fpzl);
        TextView fpdmView = (TextView) itemView.findViewById(R.id.tv_fpyj_fpdm);
        TextView fpdmmcView = (TextView) itemView.findViewById(R.id.tv_fpyj_fpdmmc);
        final EditText fsEdit = (EditText) itemView.findViewById(R.id.ed_fpyj_fs);
        final EditText fpqshmEdit = (EditText) itemView.findViewById(R.id.ed_fpyj_fpqshm);
        final EditText fpzzhmEdit = (EditText) itemView.findViewById(R.id.ed_fpyj_fpzzhm);
        final TextView fpkjqkView = (TextView) itemView.findViewById(R.id.tv_fpyj_fpkjqk);
        final TextView kpqsrqView = (TextView) itemView.findViewById(R.id.tv_fpyj_fpqsrq);
        final TextView kpjzrqView = (TextView) itemView.findViewById(R.id.tv_fpyj_fpjzrq);
        final EditText kpjeEdit = (EditText) itemView.findViewById(R.id.ed_fpyj_kpje);
        final EditText seEdit = (EditText) itemView.findViewById(R.id.ed_fpyj_se);
        final TextView cyjgView = (TextView) itemView.findViewById(R.id.tv_fpyj_cyjg);
        // 获取标签数据
        final Map<String, Object> item = (Map<String, Object>) itemView.getTag();

        // Fills every field from the map, with toNonNullString turning missing keys into empty
        // text instead of "null".
        cyxxTitle.setText("查验信息（" + item.get("index") + "）");
        fpzlView.setText(WdsbUtils.toNonNullString(item.get("fpzlmc")));
        fpdmView.setText(WdsbUtils.toNonNullString(item.get("fpDm")));
        fpdmmcView.setText(WdsbUtils.toNonNullString(item.get("fpdmmc")));
        fsEdit.setText(WdsbUtils.toNonNullString(item.get("fs")));
        fpqshmEdit.setText(WdsbUtils.toNonNullString(item.get("fpqshm")));
        fpzzhmEdit.setText(WdsbUtils.toNonNullString(item.get("fpzzhm")));
        fpkjqkView.setText(WdsbUtils.toNonNullString(item.get("fpkjqkmc")));
        kpqsrqView.setText(WdsbUtils.toNonNullString(item.get("kpqsrq")));
        kpjzrqView.setText(WdsbUtils.toNonNullString(item.get("kpjzrq")));
        kpjeEdit.setText(WdsbUtils.toNonNullString(item.get("kpje")));
        seEdit.setText(WdsbUtils.toNonNullString(item.get("se")));
        cyjgView.setText(WdsbUtils.toNonNullString(item.get("cyjgmc")));

        // Deleting asks for confirmation first and then removes the row from the container, from
        // checkList and from fpyjDataUtil's third list, so onResume does not bring the entry back.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确认删除该信息？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                checkInfoContainer.removeView(itemView);
                                checkList.remove(item);
                                fpyjDataUtil.getInstance().getThirdList().remove(item);
                                dialog.dismiss();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });


        // 监听文本变化，更新数据
        kpjeEdit.addTextChangedListener(new DoubleTextWatcher() {
            // Amount and tax are written to the map on every text change, whereas count and the
            // invoice numbers are saved only when focus leaves the field.
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                item.put("kpje", s.toString());
            }
        });

        seEdit.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                item.put("se", s.toString());
            }
        });

        // 份数失去焦点时保存
        fsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Stores the count only on losing focus, normalized by toAmountString, so
                    // validateInput sees the last value the user left in the field.
                    item.put("fs", WdsbUtils.toAmountString((Object) fsEdit.getText().toString()));
                }
            }
        });

        // 发票起始号码校验
        fpqshmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the start-number field, the current start and end numbers and the
                // stored dates are sent for a number check (type "2"). The map is updated only
                // when the check is accepted.
                if (!hasFocus) {
                    // 调用发票校验接口
                    validateInvoice("2", item, fpqshmEdit.getText().toString(), fpzzhmEdit.getText().toString(), item.get("kpqsrq") + "", item.get("kpjzrq") + "", new onCallStr() {
                        @Override
                        public void onResult(Boolean data) {
                            if (data) {
                                item.put("fpqshm", fpqshmEdit.getText().toString());
                                // 自动更新份数
                                double fs = NumberUtils.subtract2((Object) fpzzhmEdit.getText().toString(), (Object) fpqshmEdit.getText().toString()) + 1;
                                fs = Math.floor(fs);
                                item.put("fs", fs);
                                fsEdit.setText(fs + "");
                            } else {
                                // On rejection, saving is blocked and both the field and the
                                // stored start number are cleared, so the user must enter a new
                                // one.
                                valid = false;
                                fpqshmEdit.setText("");
                                item.put("fpqshm", "");
                            }
                        }
                    });
                }
            }
        });

        // 发票终止号码校验
        fpzzhmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 调用发票校验接口
                    validateInvoice("2", item, fpqshmEdit.getText().toString(), fpzzhmEdit.getText().toString(), item.get("kpqsrq") + "", item.get("kpjzrq") + "", new onCallStr() {
                        @Override
                        public void onResult(Boolean data) {
                            if (data) {
                                item.put("fpzzhm", fpzzhmEdit.getText().toString());
                                double fs = NumberUtils.subtract2((Object) fpzzhmEdit.getText().toString(), (Object) fpqshmEdit.getText().toString()) + 1;
                                fs = Math.floor(fs);
                                item.put("fs", fs);
                                fsEdit.setText(fs + "");
                            } else {
                                // On rejection, the field and the stored end number are cleared
                                // and saving is blocked until a later check passes.
                                fpzzhmEdit.setText("");
                                item.put("fpzzhm", "");
                                valid = false;
                            }
                        }
                    });
                }
            }
        });

        fpkjqkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options come from the dm_fp_fpkjqk dictionary that loadDictionaries stores,
                // so the picker is empty until that lookup succeeds.
                if (fpyjDataUtil.getInstance().getFirstList().size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "发票开具情况", fpyjDataUtil.getInstance().getFirstList(),
                            new CallDm() {
                                @Override
                                public void onPairSelected(String code, String name) {
                                    fpkjqkView.setText(name);
                                    item.put("fpkjqkDm", code);
                                    item.put("fpkjqkmc", name);
                                    // Clearing the amount also writes an empty kpje through the
                                    // text watcher, so the user must enter a new amount before
                                    // validateInput passes.
                                    kpjeEdit.setText("");
                                    // Keeps the displayed and stored check result in step with the
                                    // newly chosen issue type, using the same mapping as
                                    // buildInvoiceDetailXml.
                                    String[] typeInfo = getInvoiceTypeInfo(code);
                                    cyjgView.setText(typeInfo[1]);
                                    item.put("cyjgmc", typeInfo[1]);
                                    item.put("cyjgDm", typeInfo[0]);

                                }
                            });
                } else {
                    toast("没有发票开具情况信息");
                }
            }
        });

        kpqsrqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, kpqsrqView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(final String date) {
                        // Rejects a start date later than the current end date locally, before any
                        // server call is made.
                        if (DateUtils.parseDate(date).getTime() > DateUtils.parseDate(kpjzrqView.getText().toString()).getTime()) {
                            toast("开票起始日期不能大于开票截止日期");
                            return;
                        }

                        // 调用发票校验接口
                        validateInvoice("1", item, fpqshmEdit.getText().toString(), fpzzhmEdit.getText().toString(), date, kpjzrqView.getText().toString(), new onCallStr() {
                            @Override
                            public void onResult(Boolean data) {
                                if (data) {
                                    kpqsrqView.setText(date);
                                    item.put("kpqsrq", date);
                                } else {
                                    kpqsrqView.setText("");
                                    item.put("kpqsrq", "");
                                    valid = false;
                                }
                            }
                        });

                    }
                });
            }
        });

        kpjzrqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, kpjzrqView.getText().toString(), new ServerTimeListener() {
                    @Override
                    public void onServerTime(final String date) {

                        // The proposed end date is checked together with the displayed start date,
                        // and this server check is the only test applied to it.
                        validateInvoice("1", item, fpqshmEdit.getText().toString(), fpzzhmEdit.getText().toString(), kpqsrqView.getText().toString(), date, new onCallStr() {
                            @Override
                            public void onResult(Boolean data) {
                                if (data) {
                                    kpjzrqView.setText(date);
                                    item.put("kpjzrq", date);
                                } else {
                                    kpjzrqView.setText("");
                                    item.put("kpjzrq", "");
                                    valid = false;
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 添加发票结存信息列表
     */
    private void addInvoiceItemView(Map<String, Object> item) {
        // Same inflate-tag-add-bind order as the check rows, so bindInvoiceItemView can read its
        // item from the tag.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_fpjy_fpjcxx, null);
        itemView.setTag(item);
        invoiceContainer.addView(itemView);
        bindInvoiceItemView(itemView);
    }

    /**
     * Display-only binding: these rows have no listeners, and the status column shows the fpztmc
     * added during the dictionary lookup.
     */
    private void bindInvoiceItemView(final View itemView) {
        TextView fpzlText = (TextView) itemView.findViewById(R.id.tv_fpyj_fpzl);
        TextView fpdmText = (TextView) itemView.findViewById(R.id.tv_fpyj_fpdm);
        TextView fpdmmcText = (TextView) itemView.findViewById(R.id.tv_fpyj_fpdmmc);
        TextView fsText = (TextView) itemView.findViewById(R.id.tv_fpyj_fs);
        TextView fpqshmText = (TextView) itemView.findViewById(R.id.tv_fpyj_fpqshm);
        TextView fpzzhmText = (TextView) itemView.findViewById(R.id.tv_fpyj_fpzzhm);
        TextView fpkczt = (TextView) itemView.findViewById(R.id.tv_fpyj_fpkczt);

        Map<String, Object> item = (Map<String, Object>) itemView.getTag();

        fpzlText.setText(WdsbUtils.toNonNullString(item.get("fpzlmc")));
        fpdmText.setText(WdsbUtils.toNonNullString(item.get("fpDm")));
        fpdmmcText.setText(WdsbUtils.toNonNullString(item.get("fpdmmc")));
        fsText.setText(WdsbUtils.toNonNullString(item.get("fs")));
        fpqshmText.setText(WdsbUtils.toNonNullString(item.get("fpqshm")));
        fpzzhmText.setText(WdsbUtils.toNonNullString(item.get("fpzzhm")));
        fpkczt.setText(WdsbUtils.toNonNullString(item.get("fpztmc")));

    }

    /**
     * Receives the outcome of validateInvoice: true to accept the entered value, false to reject
     * it.
     */
    public interface onCallStr {
        void onResult(Boolean check);
    }

    /**
     * 发票校验
     *
     * @param valiType     1 日期 2号码
     */
    private void validateInvoice(String valiType, final Map<String, Object> item,
                                 final String fpqshm, final String fpzzhm,
                                 final String kpqsrq, final String kpjzrq, final onCallStr callListener) {
        // Resetting valid to true here lets a passing check clear the block left by an earlier
        // failure.
        AnimDialogHelper.alertProgressMessage(mActivity);
        valid = true;
        Map params = new HashMap();
        // Sends this entry's type and code with the numbers and dates passed in, not the ones
        // stored in the map, so a proposed value is checked before it is stored.
        String s = ("<djxh>" + nsrdjxx.getDjxh() + "</djxh> \n"
                + "<fpyjjcyqkMxVO>"
                + "<fpzlDm>" + item.get("fpzlDm") + "</fpzlDm>"
                + "<fpDm>" + item.get("fpDm") + "</fpDm>"
                + "<fpqshm>" + fpqshm + "</fpqshm>"
                + "<fpzzhm>" + fpzzhm + "</fpzzhm>"
                + "<kpqsrq>" + kpqsrq + "</kpqsrq>"
                + "<kpjzrq>" + kpjzrq + "</kpjzrq>"
                + "</fpyjjcyqkMxVO>"
                + "<valiType>" + valiType + "</valiType> ");
        params.put("s", s);
        params.put("tranId", "SWZJ.HXZG.FP.XJFPYJJSQB");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> result = (Map<String, Object>) response;

                // Code "-2" (number not in the issue records) and code "-1" (start date earlier
                // than the issue date) ask the user whether to continue. Continue accepts the
                // value and no rejects it; any other code, or no code, accepts it at once.
                if (result.containsKey("code")) {
                    String msg = "";
                    if ((result.get("code") + "").equals("-2")) {
                        msg = "录入发票不在领用记录里，是否继续";
                    } else if ((result.get("code") + "").equals("-1")) {
                        msg = "开票起始日期小于发票领用日期，是否继续录入";
                    }
                    if (!msg.isEmpty()) {
                        // Replaces the progress dialog with a confirm dialog whose buttons are
                        // relabelled continue and no.
                        AnimDialogHelper.alertConfirmCancelMessage(mActivity, msg,
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        callListener.onResult(true);
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        callListener.onResult(false);
                                    }
                                }).setConfirmText("继续").setCancelText("否");
                    } else {
                        AnimDialogHelper.dismiss();
                        callListener.onResult(true);
                    }
                } else {
                    AnimDialogHelper.dismiss();
                    callListener.onResult(true);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                // On a network or server error the callback is never called, so the field keeps
                // its text while the map keeps its old value, and saving stays blocked.
                valid = false;
            }
        });
    }

    private void loadDictionaries() {
        // Looks up the issue-type and invoice-type dictionaries by name; this file reads only the
        // first list, through the issue-type picker.
        DMUtils.queryDictsByNames(mActivity, new String[]{"dm_fp_fpkjqk", "dm_fp_fplx",}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                // A null result or a missing key leaves the corresponding shared list unchanged.
                if (result != null) {
                    Map<String, Object> dict = (Map<String, Object>) result;
                    if (dict.containsKey("dm_fp_fpkjqk")) {
                        fpyjDataUtil.getInstance().setFirstList((List) dict.get("dm_fp_fpkjqk"));
                    }
                    if (dict.containsKey("dm_fp_fplx")) {
                        fpyjDataUtil.getInstance().setSecondList((List) dict.get("dm_fp_fplx"));
                    }
                }
            }
        });
    }

    /**
     * 设置标题栏右上角验交旧按钮
     */
    private void setupActionBarButton() {
        // Reuses the host activity's right-hand action-bar text view as the button that starts the
        // check query.
        TextView btnVerifyExchange = mActivity.getmActionBarRightTxt();
        btnVerifyExchange.setVisibility(View.VISIBLE);
        btnVerifyExchange.setText("验(交)旧");
        btnVerifyExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
    }

    /**
     * 显示验交方式选择对话框
     */
    private void showSelectDialog() {
        // A new dialog is built on each tap with hasCsConfig's current value. The chosen mode code
        // is passed to fpyjCxActivity in the bundle under FSdm.
        selectDialog = new selectYjfsDialog(mActivity,hasCsConfig, new selectYjfsDialog.OnListeners() {
            @Override
            public void onModeSelected(String modeCode) {
                selectDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("FSdm", modeCode);
                mActivity.nextActivity(fpyjCxActivity.class, false, bundle);
            }
        });
        selectDialog.show();
    }
}
