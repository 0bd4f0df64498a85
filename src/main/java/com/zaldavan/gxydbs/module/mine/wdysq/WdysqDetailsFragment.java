/*
 * Shows one saved pre-application record as a PDF inside this screen, and the "tfyflag" argument
 * picks which kind of record it is. Control runs from loadArguments to requestDetailXml, which
 * calls service D6666 with the record id, and then to applyFormData, which stores the chosen part
 * of the reply in formData. generatePdf then sets pdfFileName and starts the builder for that
 * flag. Many builders first run one or more dictionary lookups through DMUtils or YtdUtils to turn
 * code fields into names, and each step starts the next from its finish callback. The last step
 * turns formData into form XML, sends it with a form id to service D1004 and draws the reply into
 * showPdfLayout, while callBack fills swzjzlDmList from loads started in loadArguments.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.YsqjmUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements CallBackAddress so that the dictionary loads started in loadArguments can hand their
 * rows back through callBack, tagged with the mark string given when each load was started.
 */
public class WdysqDetailsFragment extends BaseFragment implements CallBackAddress {

    /**
     * Set only in the reply path for flags other than 100, from the record's "xgrq" field through
     * DateUtils.formatChineseDate. submitZgsSjmForm (flag 109) prints it as the application date.
     * That form is built from a callback started after this assignment, so the value is in place
     * by then.
     */
    String lastModifiedDate;
    /**
     * Flag 101 grids. submitFpdjForm fills each one from formData when the matching grid key holds
     * a value and otherwise leaves it as it was, which is null on first use. For that reason
     * buildMultiGridXml checks each list for null before reading it.
     */
    List<Map<String, Object>> jcfpqkList, swzjzlList, qtswzlmcList;
    /**
     * Copy of the "tfyflag" argument. The branches in loadArguments, requestDetailXml,
     * applyFormData, generatePdf and loadYtdDm all compare against it as a string such as "100" or
     * "109". A value outside their lists reaches no builder, and generatePdf then only closes the
     * dialog.
     */
    private String tfyFlag = "";
    /**
     * The part of the record chosen by applyFormData. Every load and submit method reads its
     * fields from here. applyFormData does not assign it for flag 105, and that flag never reaches
     * generatePdf.
     */
    private Map<String, Object> formData;
    /**
     * Registered taxpayer profile, read once from the GlobalVar singleton when the fragment is
     * built. Most forms take the taxpayer name and identifier from here rather than from the
     * record.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * File name handed to PbUtils together with the D1004 reply. generatePdf assigns it before it
     * starts the builder, and both response handlers read it only when the reply arrives.
     */
    private String pdfFileName = "";
    /**
     * Set by loadHwcjyhdqksbDm to the translated jnskxxGrid rows of flag 137.
     */
    private List jnskList = new ArrayList<>();
    /**
     * Dictionary rows, each read through its "code" and "text" keys. jyfsList, sfzjlxList and
     * djzclxList are filled by the loadDmTypes reply for flag 102. swzjzlDmList and fpzlList are
     * filled by callBack from the loads started in loadArguments.
     */
    private List<Map<String, Object>> jyfsList = new ArrayList<>(), sfzjlxList = new ArrayList<>(),
            djzclxList = new ArrayList<>(), swzjzlDmList = new ArrayList<>(), extraList = new ArrayList<>(),
            fpzlList = new ArrayList<>();
    private String pendingText = "";
    private Map<String, Object> pendingMap = new HashMap<>();
    /**
     * Flag 100 grids taken from tydjsl in requestDetailXml. They start as empty lists, so
     * submitTyqForm and buildGridXml can call size() on them even when the record has no such
     * grid.
     */
    private List<Map<String, Object>> qtswzlGridList = new ArrayList<>(), swzjzlGridList = new ArrayList<>(),
            jcfpqkGridList = new ArrayList<>();
    private Map<String, Object> spareMap = new HashMap<>();
    /**
     * Country or region rows loaded by loadYtdDm. submitZgsSjmForm and submitQyfhtsForm turn
     * country codes into text by passing this list to YsqjmUtils.getTextByCode.
     */
    List<Map<String, Object>> gjhdqDmList = new ArrayList<>();
    /**
     * Rows of the second dictionary requested by loadYtdDm. submitZgsSjmForm uses them to give
     * text for each row's "nxsxdmc1" code.
     */
    List<Map<String, Object>> ssxdDmList = new ArrayList<>();
    /**
     * Rows of the third dictionary requested by loadYtdDm. submitZgsSjmForm uses them to give text
     * for each row's "nxsxdtk" code.
     */
    List<Map<String, Object>> syssxdtkDmList = new ArrayList<>();
    /**
     * Detail rows for flags 111 and 123. The two tdsf load methods add the header codes to each
     * row, translate the rows in place and pass the same list on to the submit step.
     */
    List<Map<String, Object>> tdsfmxList = new ArrayList<>();
    /**
     * Running sums for submitTaxCertForm. They start at zero and only that method adds to them, so
     * each holds the total over every row it has processed since the fragment was created.
     */
    BigDecimal sjtjeTotal = BigDecimal.ZERO, kjjeTotal = BigDecimal.ZERO;
    /**
     * Rows of the record's "wszxxGrid" for flag 113. They are translated in place before the PDF
     * XML is built from them.
     */
    List<Map<String, Object>> wszxxList = new ArrayList<>();
    /**
     * Four parallel arrays handed to DMUtils.translateDictFields, where entry i of each array
     * belongs together: the dictionary name, the row key holding the code, the code column, and
     * the row key that the finish callbacks later read the name from. For example, loadYqsbDm
     * pairs "dm_gy_zsxm", "sqyqsbszDm", "ZSXM_DM" and "zsxmMc", and submitYqsbForm then reads
     * "zsxmMc". Every load method overwrites all four arrays just before its call, so they hold
     * only the most recent request.
     */
    private String[] dmNames;
    private String[] dmFieldKeys;
    private String[] dmCodeNames;
    /**
     * Row keys the names are read back from. The builders fetch exactly these spellings, so any
     * change here must be matched in the submit method that follows.
     */
    private String[] dmLabelNames;
    /**
     * Fragment arguments. They are null when the fragment was created without any, and
     * loadArguments then returns before any request is sent.
     */
    private Bundle args;
    /**
     * For flag 100 both fields point to the same tydjsl map. requestDetailXml reads the
     * certificate grid through tydjsl and the invoice grid through tydjslSource.
     */
    private Map<String, Object> tydjsl;
    private Map<String, Object> tydjslSource;
    /**
     * Container the PDF reader is drawn into. ViewUtils.inject in createViewImpl fills it, so it
     * is null before that call.
     */
    @ViewInject(R.id.ll_showpdf)
    private LinearLayout showPdfLayout;
    private String placeholderText = "", placeholderText2 = "";
    private List<String> spareStringList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wdysq_tfydetails, container, false);
        ViewUtils.inject(this, view);

        loadArguments();
        return view;
    }

    /**
     * Reads the title, the flag and the record id from the arguments, starts the dictionary loads
     * that some flags need, and asks the server for the record.
     */
    private void loadArguments() {
        args = getArguments();
        if (args == null) return;
        // Joining with "" turns a missing "wdysq_ywmc" into the text "null" instead of throwing.
        setTitle(args.get("wdysq_ywmc") + "");

        // "tfyflag" must be present, because toString on a missing value throws a
        // NullPointerException before any request starts.
        tfyFlag = args.get("tfyflag").toString();
        // Flag 100 loads two dictionaries and flag 101 only the first. Their rows come back
        // through callBack with the mark given last: "sfzjlx" rows go to swzjzlDmList and "fpzl"
        // rows go to fpzlList. These loads run alongside the record request, so the certificate
        // names are only present if they arrive before the grid XML is built.
        if (tfyFlag.equals("100")) {
            InternewPostGet.loadDmDataWithList(getActivity(), "DM_PZ_QTDZZL"
                    , "dm_pz_qtdzzl", "", this, "sfzjlx");
            InternewPostGet.loadDmDataWithList(getActivity(), "DM_FP_FPZL", "dm_fp_fpzl", "", this, "fpzl");
        } else if (tfyFlag.equals("101")) {
            InternewPostGet.loadDmDataWithList(getActivity(), "DM_PZ_QTDZZL"
                    , "dm_pz_qtdzzl", "", this, "sfzjlx");
        }
        // The request carries the record id inside an <sxid> element under key "s", and the
        // transaction name under "tranId". A missing "wdysq_sxid" becomes the text "null" inside
        // the element.
        Map<String, Object> map = new HashMap<>();
        map.put("s", "<sxid>" + args.getString("wdysq_sxid") + "</sxid>");
        map.put("tranId","SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        requestDetailXml(map);
    }

    /**
     * Shows the progress dialog and calls service D6666 with the given map. On success it takes
     * DzswjYspXmlsjbVO.yspzXmlsj and hands it to applyFormData. The dialog is closed later by
     * generatePdf, by a submit step or by the no-data branch.
     */
    private void requestDetailXml(Map map) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                if (tfyFlag.equals("100")) {
                    // Serialising the reply to JSON and parsing it back gives plain nested maps
                    // and lists, which the casts below rely on.
                    Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map) response));
                    // Flag 100 walks DzswjYspXmlsjbVO, yspzXmlsj and tydjsl without null checks,
                    // so the record must contain each of those levels.
                    Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                    Map<String, Object> tydjsl = (Map<String, Object>) yspzXmlsj.get("tydjsl");
                    Map<String, Object> nsrFormInfo = (Map<String, Object>) tydjsl.get("nsrxxFrom");
                    WdysqDetailsFragment.this.tydjsl = tydjsl;
                    tydjslSource = tydjsl;
                    // Each grid is a map whose row list sits under a key ending in "lb", and
                    // JSONUtils.getListValue pulls that list out. A missing or null grid leaves
                    // the field as it was, which is an empty list on first use.
                    if (tydjsl.containsKey("qtswzlmcGrid") && tydjsl.get("qtswzlmcGrid") != null) {
                        qtswzlGridList = JSONUtils.getListValue((Map<String, Object>) tydjsl.get("qtswzlmcGrid"),
                                "qtswzlmcGridlb");
                    }
                    // The certificate rows read here are the ones buildGridXml later renames in
                    // place from code to text.
                    if (WdysqDetailsFragment.this.tydjsl != null && WdysqDetailsFragment.this.tydjsl.containsKey("swzjzlGrid")
                            && WdysqDetailsFragment.this.tydjsl.get("swzjzlGrid") != null) {
                        swzjzlGridList = JSONUtils.getListValue((Map<String, Object>) WdysqDetailsFragment.this.tydjsl.get("swzjzlGrid"),
                                "swzjzlGridlb");
                    }
                    // The invoice rows read here decide in submitTyqForm whether the unit-name
                    // lookup runs and which form id is used.
                    if (WdysqDetailsFragment.this.tydjslSource != null && WdysqDetailsFragment.this.tydjslSource.containsKey("jcfpqkGrid")
                            && WdysqDetailsFragment.this.tydjslSource.get("jcfpqkGrid") != null) {
                        jcfpqkGridList = JSONUtils.getListValue((Map<String, Object>) WdysqDetailsFragment.this.tydjslSource.get("jcfpqkGrid"),
                                "jcfpqkGridlb");
                    }

                    // applyFormData reads tydjsl again from yspzXmlsj. The three grids above are
                    // already set by then, and the grid XML built later in generatePdf depends on
                    // them.
                    if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                        applyFormData(yspzXmlsj);
                    }
                } else {
                    Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map) response));
                    Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                    // For other flags the modification date is stored first. A record without
                    // yspzXmlsj closes the dialog and shows a no-data toast instead of building a
                    // PDF.
                    lastModifiedDate = DateUtils.formatChineseDate((String) dzswjYspXmlsjbVO.get("xgrq"));
                    if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
                        Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");
                        applyFormData(yspzXmlsj);
                    } else {
                        AnimDialogHelper.dismiss();
                        toast("没有数据");
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String method) {
                // Errors are passed to the base handler, and no PDF is drawn.
                super.handleError(error, method);
            }
        });
    }

    /**
     * Chooses which part of yspzXmlsj becomes formData: tydjsl.nsrxxFrom for flag 100, fytqfysqb
     * for flag 101, and the whole map for the other listed flags. Flag 102 also starts the
     * dictionary query whose reply builds its form. Every flag except 105 then goes on to
     * generatePdf.
     */
    private void applyFormData(Map<String, Object> yspzXmlsj) {
        if (tfyFlag.equals("100")) {
            Map<String, Object> tydjsl = (Map<String, Object>) yspzXmlsj.get("tydjsl");
            formData = (Map<String, Object>) tydjsl.get("nsrxxFrom");
        } else if (tfyFlag.equals("101")) {
            formData = (Map<String, Object>) yspzXmlsj.get("fytqfysqb");
        } else if (tfyFlag.equals("102")) {
            formData = yspzXmlsj;
            // Code lists to look up; they shadow the fields of the same name. The taxpayer profile
            // supplies the registration type and the filer's ID type. The record supplies the
            // business-mode code when DJWbnsrjydbydjVO holds "jyfsdmjh".
            List<String> jyfsList = new ArrayList<>();
            List<String> sfzjlxList = new ArrayList<>();
            List<String> djzclxList = new ArrayList<>();
            djzclxList.add(taxpayerInfo.getDjzclxDm());
            sfzjlxList.add(taxpayerInfo.getBsrsfzjzlDm());
            if (formData.containsKey("DJWbnsrjydbydjVO")) {
                Map<String, Object> DJWbnsrjydbydjVO = (Map<String, Object>) formData.get("DJWbnsrjydbydjVO");
                if (DJWbnsrjydbydjVO.containsKey("jyfsdmjh")) {
                    jyfsList.add(WdsbUtils.toStringOrEmpty(DJWbnsrjydbydjVO.get("jyfsdmjh")));
                }
            }
            // The reply to this query fills the field lists and then calls submitWbnsrBydj.
            // generatePdf therefore only sets the file name for flag 102 and starts no builder.
            loadDmTypes(jyfsList, sfzjlxList, djzclxList);

        } else if (tfyFlag.equals("103")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("104")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("105")) {
        } else if (tfyFlag.equals("106")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("107")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("109")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("110")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("111")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("113")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("114")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("115")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("116")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("117")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("119")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("123")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("124")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("127")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("131")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("136")) {
            formData = yspzXmlsj;
        } else if (tfyFlag.equals("137")) {
            formData = yspzXmlsj;
        }
        // Flag 105 skips PDF generation, so no form request is made for it.
        if (!tfyFlag.equals("105")) {
            generatePdf(formData);
        }
    }

    /**
     * For each flag, sets pdfFileName and starts either the builder or the first lookup of its
     * chain. The dismiss below runs as soon as that call returns, not when the PDF arrives.
     * Builders that reply through sendFormRequestAndDismiss close the dialog again at that later
     * point.
     */
    private void generatePdf(Map<String, Object> formData) {
        try {
            if (tfyFlag.equals("100")) {
                pdfFileName = "tydj.pdf";
                // DateUtils.formatChineseDate is applied to the two validity-period dates. "bgrq"
                // is passed on raw apart from the separator swap below.
                String tyqxq = DateUtils.formatChineseDate(formData.get("hztyqxq"));
                String tyqxz = DateUtils.formatChineseDate(formData.get("hztyqxz"));

                // Dashes in "bgrq" become slashes, so a value written 1-2-3 is sent as 1/2/3. A
                // missing "bgrq" throws here and is caught below.
                submitTyqForm(formData.get("bgrq").toString().replaceAll("-", "/"), tyqxq, tyqxz);
            } else if (tfyFlag.equals("101")) {
                String tyqxq = DateUtils.formatChineseDate(formData.get("hztyqxq"));
                String tyqxz = DateUtils.formatChineseDate(formData.get("hztyqxz"));
                pdfFileName = "fydj.pdf";
                // Flag 101 passes "bgrq" unchanged because submitFpdjForm formats it itself, while
                // "fyrq" and the period dates are formatted here.
                submitFpdjForm(formData, formData.get("bgrq").toString(),
                        DateUtils.formatChineseDate(formData.get("fyrq")), tyqxq, tyqxz);
            } else if (tfyFlag.equals("102")) {
                pdfFileName = "wbnsrjydj.pdf";
            } else if (tfyFlag.equals("103")) {
                pdfFileName = "wcjyhdqksb.pdf";
                // Flags 103, 104, 106 and 113 build their XML straight from formData, with no
                // dictionary step first.
                submitWcjyhdqksb();
            } else if (tfyFlag.equals("104")) {
                pdfFileName = "fzchjc.pdf";
                submitFzchjcForm();
            } else if (tfyFlag.equals("105")) {
            } else if (tfyFlag.equals("106")) {
                pdfFileName = "jmqysdstzhdsq.pdf";
                submitJmqysdsForm();
            } else if (tfyFlag.equals("107")) {
                pdfFileName = "yhshdsq.pdf";
                // Flags 107, 110, 111, 114, 119, 123, 124, 127, 131, 136 and 137 start a lookup
                // first. Their PDF request is made later from a finish callback, after this method
                // has returned.
                loadYhshdsqDm();
            } else if (tfyFlag.equals("109")) {
                pdfFileName = "zgsfzmsqb.pdf";
                // Flags 109 and 117 share loadYtdDm, which then picks the builder by flag.
                loadYtdDm();
            } else if (tfyFlag.equals("110")) {
                pdfFileName = "qtszhd.pdf";
                loadHyDm();
            } else if (tfyFlag.equals("111")) {
                pdfFileName = "wstsf.pdf";
                loadTdsfDmWithZsxm();
            } else if (tfyFlag.equals("113")) {
                pdfFileName = "zksswszm.pdf";
                submitTaxCertForm();
            } else if (tfyFlag.equals("114")) {
                pdfFileName = "ssyhzgqxqts.pdf";
                loadSsyhzgqxDm();
            } else if (tfyFlag.equals("117")) {
                pdfFileName = "fjmqygqzr.pdf";
                loadYtdDm();
            } else if (tfyFlag.equals("119")) {
                pdfFileName = "yqsbsq.pdf";
                loadYqsbDm();
            } else if (tfyFlag.equals("123")) {
                pdfFileName = "hsqjjsdjts.pdf";
                loadTdsfDmBasic();
            } else if (tfyFlag.equals("124")) {
                pdfFileName = "yqkjqysds.pdf";
                loadKjqysdsDm();
            } else if (tfyFlag.equals("127")) {
                pdfFileName = "jljghgrfbgczyhlwxmba.pdf";
                loadGjhdqDm();
            } else if (tfyFlag.equals("131")) {
                pdfFileName = "sqkcba.pdf";
                loadSsjmDm();
            } else if (tfyFlag.equals("136")) {
                pdfFileName = "kqysssxxxfk.pdf";
                loadKjysfwmDm();
            } else if (tfyFlag.equals("137")) {
                // Flags 136 and 137 share one file name but use different builders.
                pdfFileName = "kqysssxxxfk.pdf";
                loadJnskDm();
            }
            AnimDialogHelper.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            AnimDialogHelper.alertErrorMessage(mActivity, "获取数据出错");
        }
    }

    /**
     * Flag 113, run only when the record has ZMSswszmjbxxVO. It translates the tax item and item
     * detail codes of each wszxxGrid row and then writes the XML by hand: a <grid> with one
     * <gridlb> per row, followed by a <form> with the taxpayer fields and the two totals. The
     * result is sent with its form id.
     */
    private void submitTaxCertForm() {
        if (formData.containsKey("ZMSswszmjbxxVO")) {
            wszxxList = JSONUtils.getListValue(
                    (Map<String, Object>) formData.get("wszxxGrid"),
                    "wszxxGridlb");
            // After this call the rows carry the names under "zsxmMc" and "zspmMc". A row without
            // one of them simply omits that tag below.
            DMUtils.translateDictFields(mActivity,
                    new String[]{"dm_gy_zsxm", "dm_gy_zspm"},
                    new String[]{"zsxmDm", "zspmDm"},
                    new String[]{"ZSXM_DM", "ZSPM_DM"},
                    new String[]{"zsxmMc", "zspmMc"}, wszxxList,
                    new DMUtils.OnDmFinishListener() {

                        @Override
                        public void onFinish(Map<String, Object> result) {
                            Map<String, Object> zmSswszmjbxxVo = (Map<String, Object>) formData
                                    .get("ZMSswszmjbxxVO");
                            // The grid comes before the form in this XML, and the string is sent
                            // as-is without going through XmlUtils.
                            StringBuffer grid = new StringBuffer();
                            grid.append("<grid>");
                            if (wszxxList.size() > 0) {
                                // Tags carry a 1-based row number, so the second row writes
                                // <ypzh2>, <zsxm2> and so on.
                                int i = 1;
                                for (Map<String, Object> s : wszxxList) {
                                    grid.append("<gridlb>");
                                    grid.append("<ypzh" + i + ">"
                                            + s.get("dzsphm") + "</ypzh" + i
                                            + ">");
                                    if (s.containsKey("zsxmMc")) {
                                        grid.append("<zsxm" + i + ">"
                                                + s.get("zsxmMc") + "</zsxm"
                                                + i + ">");
                                    }
                                    if (s.containsKey("zspmMc")) {
                                        grid.append("<zspm" + i + ">"
                                                + s.get("zspmMc") + "</zspm"
                                                + i + ">");
                                    }
                                    grid.append("<skssqq"
                                            + i
                                            + ">"
                                            + DateUtils.toDateString(s
                                            .get("skssqq"))
                                            + "</skssqq"
                                            + i
                                            + ">");
                                    grid.append("<skssqz"
                                            + i
                                            + ">"
                                            + DateUtils.toDateString(s
                                            .get("skssqz"))
                                            + "</skssqz"
                                            + i
                                            + ">");
                                    grid.append("<rkrq"
                                            + i
                                            + ">"
                                            + DateUtils.toDateString(s
                                            .get("kjrq")) + "</rkrq"
                                            + i
                                            + ">");
                                    // Amounts are formatted to two decimals by NumberUtils before
                                    // being written, and the totals are kept separately below.
                                    grid.append("<sjtje"
                                            + i
                                            + ">"
                                            + NumberUtils
                                            .toPlainString2(NumberUtils
                                                    .formatTwoDecimals(s
                                                            .get("sjje")))
                                            + "</sjtje" + i
                                            + ">");
                                    grid.append("<kjje"
                                            + i
                                            + ">"
                                            + NumberUtils
                                            .toPlainString2(NumberUtils
                                                    .formatTwoDecimals(s
                                                            .get("kjje")))
                                            + "</kjje" + i + ">");
                                    grid.append("</gridlb>");
                                    i++;
                                    // Each amount that is present is parsed as a double and added
                                    // as a BigDecimal. Rows of 10.5 and 2.25 add 12.75 to
                                    // sjtjeTotal, which the form prints as a two-decimal string.
                                    if (s.containsKey("sjje"))
                                        sjtjeTotal = sjtjeTotal
                                                .add(new BigDecimal(Double
                                                        .valueOf(s.get("sjje")
                                                                .toString())));
                                    if (s.containsKey("kjje"))
                                        kjjeTotal = kjjeTotal
                                                .add(new BigDecimal(Double
                                                        .valueOf(s.get("kjje")
                                                                .toString())));
                                }
                            }
                            // The form part follows the grid. "sqrq" comes from the record's
                            // "lrrq", the certificate-kind label is fixed text, and the totals are
                            // turned back into doubles for formatting.
                            grid.append("</grid>")
                                    .append("<form>")
                                    .append("<sqrq>" + zmSswszmjbxxVo.get("lrrq")
                                            + "</sqrq>")
                                    .append("<nsrmc>" + taxpayerInfo.getNsrmc()
                                            + "</nsrmc>")
                                    .append("<nsrsbh>"
                                            + taxpayerInfo.getNsrsbh()
                                            + "</nsrsbh>")
                                    .append("<pzzkzl>税收完税证明（表格式）</pzzkzl>")
                                    .append("<sjtjehj>"
                                            + NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(
                                            Double.valueOf(sjtjeTotal.doubleValue())))
                                            + "</sjtjehj>")
                                    .append("<kjjehj>"
                                            + NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(
                                            Double.valueOf(kjjeTotal.doubleValue())))
                                            + "</kjjehj>").append("</form>");
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("formId", "071006004");
                            params.put("params", grid.toString());
                            // This path sends through sendFormRequest, which does not close the
                            // dialog when the reply arrives.
                            sendFormRequest(params);
                        }

                        // A failed translation sends nothing.
                        @Override
                        public void onFail(RemoteServiceInvokeError error,
                                           String errorCode) {

                        }
                    });
        }
    }

    /**
     * Flag 100 form. When the invoice grid has rows and the first row carries an invoice code, it
     * looks up the dm_fp_fp dictionary for every row's code, copies each match's "jldwDm" into the
     * invoice and certificate rows, translates unit and invoice-kind codes to names, and then
     * sends. Otherwise it sends at once under a different form id, with no translation.
     */
    private void submitTyqForm(String bgrq, String tyqxq, String tyqxz) {
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        // Set when the first invoice row has no usable code: the key is missing, the value is
        // null, or the value is the literal text "null". Only the first row is checked.
        boolean hasDeletedFp = false;
        if (jcfpqkGridList.size() > 0) {
            if (!jcfpqkGridList.get(0).containsKey("fpDm")
                    || jcfpqkGridList.get(0).get("fpDm") == null || jcfpqkGridList.get(0).get("fpDm").equals("null")) {
                hasDeletedFp = true;
            }
        }
        if (jcfpqkGridList.size() > 0 && !hasDeletedFp) {
            // The lookup request holds one RequestMapBean for dm_fp_fp, whose single parameter map
            // lists all codes under "fp_dm".
            List<RequestMapBean> paramList = new ArrayList<>();
            RequestMapBean requestMapBean = new RequestMapBean();
            requestMapBean.setDname("dm_fp_fp");
            Map<String, Object> params = new HashMap<>();
            List<String> fpList = new ArrayList<>();
            // Collects the code of every row, not only the first.
            for (Map<String, Object> map : jcfpqkGridList) {
                fpList.add((String) map.get("fpDm"));
            }
            params.put("fp_dm", fpList);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(params);
            requestMapBean.setParam(list);
            paramList.add(requestMapBean);
            Map<String, Object> paramsList = new HashMap<>();
            paramsList.put("value", paramList);
            // The lookup reply arrives in onResult, and everything that follows, including the
            // send, happens inside it.
            DMUtils.queryDictByMap(getActivity(), paramsList, new DMUtils.InitData() {
                @Override
                public void onResult(Object res) {
                    Map<String, Object> m = (Map<String, Object>) res;
                    // An empty or null reply returns without sending the form, so no PDF is shown.
                    if (m == null || m.size() <= 0) {
                        return;
                    }
                    List<Map<String, Object>> value = (List<Map<String, Object>>) m.get("value");
                    // Only the first result entry is read, which matches the single RequestMapBean
                    // sent above.
                    Map<String, Object> map = value.get(0);
                    List<Map<String, Object>> m1 = (List<Map<String, Object>>) map.get("data");
                    if (swzjzlGridList.size() > 0) {
                        for (Map<String, Object> i : swzjzlGridList) {
                            for (Map<String, Object> j : m1) {
                                // A row matches when its "fpDm" equals a dictionary row's "code".
                                // If several dictionary rows share the code, the last one wins.
                                if (j.get("code").equals(i.get("fpDm"))) {
                                    i.put("jldwDm", j.get("jldwDm"));
                                }
                            }
                        }
                    }
                    if (jcfpqkGridList.size() > 0) {
                        for (Map<String, Object> i : jcfpqkGridList) {
                            for (Map<String, Object> j : m1) {
                                if (j.get("code").equals(i.get("fpDm"))) {
                                    i.put("jldwDm", j.get("jldwDm"));
                                }
                            }
                        }
                    }

                    // The names land in "jldwMc" and "jhfpzlMc", which are the keys buildGridXml
                    // prints for unit and invoice kind.
                    WdsbUtils.translateDmFields(mActivity, new String[]{"DM_GY_JLDW", "DM_FP_FPZL"}
                            , new String[]{"jldwDm", "jhfpzlDm"}, new String[]{"JLDW_DM", "fpzl_dm"}
                            , new String[]{"jldwMc", "jhfpzlMc"}, jcfpqkGridList, new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> stringObjectMap) {

                                    // The form part combines the dates passed in with the taxpayer
                                    // profile.
                                    Map<String, Object> formMap = new HashMap<>();
                                    formMap.put("bgrq", bgrq);
                                    formMap.put("nsrmc", taxpayerInfo.getNsrmc());
                                    formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
                                    formMap.put("tyqxq", tyqxq);
                                    formMap.put("tyqxz", tyqxz);
                                    // The acceptance fields are sent blank.
                                    formMap.put("slrq", "");
                                    formMap.put("slr", "");
                                    formMap.put("slswjg", "");

                                    Map<String, Object> param = new HashMap<>();
                                    param.put("form", formMap);
                                    // buildGridXml reads the three grid fields, so the certificate
                                    // names it prints depend on swzjzlDmList from callBack having
                                    // arrived by now.
                                    param.put("grid", buildGridXml());

                                    String xmlM = XmlUtils.toXml(param);
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("formId", "061001020");
                                    params.put("params", xmlM);
                                    sendFormRequestAndDismiss(params);
                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError error, String errorCode) {
                                    // A failed translation shows an error dialog and sends
                                    // nothing.
                                    AnimDialogHelper.alertErrorMessage(mActivity, "获取数据出错!");
                                }
                            });
                }
            });
        } else {

            // Without translation the rows lack "jldwMc" and "jhfpzlMc", so buildGridXml writes
            // empty unit and kind elements.
            Map<String, Object> formMap = new HashMap<>();
            formMap.put("bgrq", bgrq);
            formMap.put("nsrmc", taxpayerInfo.getNsrmc());
            formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
            formMap.put("tyqxq", tyqxq);
            formMap.put("tyqxz", tyqxz);
            formMap.put("slrq", "");
            formMap.put("slr", "");
            formMap.put("slswjg", "");

            Map<String, Object> param = new HashMap<>();
            param.put("form", formMap);
            param.put("grid", buildGridXml());

            String xmlM = XmlUtils.toXml(param);
            Map<String, Object> params = new HashMap<>();
            params.put("formId", "011003003");
            params.put("params", xmlM);
            sendFormRequestAndDismiss(params);
        }
    }

    /**
     * Builds the flag 100 grid text from three sections joined in order: invoice rows, certificate
     * rows and other-material rows. Each row becomes one <gridlb> whose tags end in the 1-based
     * row number, and the numbering restarts in each section. Missing values and the text "null"
     * print as empty through stringOrEmpty.
     */
    private String buildGridXml() {
        StringBuffer jcfpqkGridlb = new StringBuffer();
        if (jcfpqkGridList.size() > 0) {

            // the index is advanced inside the body so the tags are numbered from 1
            for (int i = 0; i < jcfpqkGridList.size(); ) {
                jcfpqkGridlb.append("<gridlb>");
                Map<String, Object> n = jcfpqkGridList.get(i);
                i++;
                // The kind and unit come from the names added by the translation in submitTyqForm,
                // and are empty when that step was skipped.
                jcfpqkGridlb.append("<fpzl" + i + ">" + stringOrEmpty((String) n.get("jhfpzlMc")) + "</fpzl" + i + ">");
                jcfpqkGridlb.append("<dw" + i + ">" + stringOrEmpty((String) n.get("jldwMc")) + "</dw" + i + ">");
                jcfpqkGridlb.append("<fpdm" + i + ">" + stringOrEmpty((String) n.get("fpDm")) + "</fpdm" + i + ">");
                jcfpqkGridlb.append("<fpqshm" + i + ">" + stringOrEmpty((String) n.get("fpqshm")) + "</fpqshm" + i + ">");
                jcfpqkGridlb.append("<fpzzhm" + i + ">" + stringOrEmpty((String) n.get("fpzzhm")) + "</fpzzhm" + i + ">");
                // "fpsl" is parsed as a double and cut down to an int, so "3.0" prints 3 and "2.9"
                // prints 2. A missing, non-numeric or non-String value is caught and leaves the
                // element empty.
                String fSl = "";
                try {
                    fSl += (int) (Double.parseDouble((String) n.get("fpsl")));
                } catch (Exception e) {
                }
                jcfpqkGridlb.append("<sl" + i + ">" + fSl + "</sl" + i + ">");
                jcfpqkGridlb.append("</gridlb>");
            }
        }
        // Rewrites each certificate row's "swzjzlDm" in place from code to text using
        // swzjzlDmList. The comparison uses string forms, so a null code compares as "null". A
        // code with no matching row, or any code while swzjzlDmList is still empty, is printed as
        // the code itself.
        StringBuffer swzjzlGridlb = new StringBuffer();
        for (int i = 0; i < swzjzlGridList.size(); i++) {
            for (int j = 0; j < swzjzlDmList.size(); j++) {
                if (("" + swzjzlGridList.get(i).get("swzjzlDm")).equals(
                        "" + swzjzlDmList.get(j).get("code"))) {
                    swzjzlGridList.get(i).put("swzjzlDm",
                            swzjzlDmList.get(j).get("text"));
                }
            }
        }
        // Each certificate row writes its kind under <swzjzl n> and its number under <swzjhm n>.
        if (swzjzlGridList.size() > 0) {
            for (int i = 0; i < swzjzlGridList.size(); i++) {
                swzjzlGridlb.append("<gridlb>");
                if ("".equals("" + swzjzlGridList.get(i).get("swzjzlDm"))) {
                    swzjzlGridlb.append("<swzjzl"
                            + (i + 1)
                            + ">"
                            + stringOrEmpty((String) swzjzlGridList.get(i).get(
                            "swzjzlDm")) + "</swzjzl"
                            + (i + 1) + ">");
                } else {
                    swzjzlGridlb.append("<swzjzl"
                            + (i + 1)
                            + ">"
                            + stringOrEmpty((String) swzjzlGridList.get(i).get(
                            "swzjzlDm")) + "</swzjzl"
                            + (i + 1) + ">");
                }
                swzjzlGridlb.append("<swzjhm"
                        + (i + 1)
                        + ">"
                        + stringOrEmpty((String) swzjzlGridList.get(i).get(
                        "swzjhm")) + "</swzjhm" + (i + 1) + ">");
                swzjzlGridlb.append("</gridlb>");
            }
        }
        // Other-material rows print the name from "jcqtswzlmc" and the quantity from "jcqtswzlsl".
        StringBuffer qtswzlmcGridlb = new StringBuffer();
        if (qtswzlGridList.size() > 0) {
            for (int i = 0; i < qtswzlGridList.size(); i++) {
                qtswzlmcGridlb.append("<gridlb>");
                qtswzlmcGridlb.append("<qtswzlmc"
                        + (i + 1)
                        + ">"
                        + stringOrEmpty((String) qtswzlGridList.get(i).get(
                        "jcqtswzlmc")) + "</qtswzlmc"
                        + (i + 1) + ">");
                qtswzlmcGridlb.append("<qtswzlsl"
                        + (i + 1)
                        + ">"
                        + stringOrEmpty((String) qtswzlGridList.get(i).get(
                        "jcqtswzlsl")) + "</qtswzlsl"
                        + (i + 1) + ">");
                qtswzlmcGridlb.append("</gridlb>");
            }
        }

        // For example, one invoice row and one certificate row give
        // "<gridlb><fpzl1>…<sl1>…</sl1></gridlb><gridlb><swzjzl1>…</swzjhm1></gridlb>", and the
        // numbering restarts at 1 in the second section.
        return jcfpqkGridlb.toString() + swzjzlGridlb.toString()
                + qtswzlmcGridlb.toString();
    }

    /**
     * Turns null, and the literal text "null" that string conversion of a null produces, into an
     * empty string. Any other value passes through unchanged.
     */
    private String stringOrEmpty(String s) {
        if (s == null || s.equals("null")) {
            return "";
        }
        return s;
    }

    /**
     * Flag 101 form. It copies the three grids into fields, looks up dm_fp_fp for the invoice
     * codes, stores each match's unit code in the invoice rows, translates unit and invoice-kind
     * codes, and sends the form with the grid from buildMultiGridXml.
     */
    private void submitFpdjForm(final Map<String, Object> formData, final String bgrq, final String fyrq,
                                final String tyqxq, final String tyqxz) {

        // A grid missing from the record leaves the matching field as it was, null on first use,
        // which buildMultiGridXml allows for.
        if (formData.containsKey("jcfpqkGrid") && formData.get("jcfpqkGrid") != null) {
            jcfpqkList = JSONUtils.getListValue(
                    (Map<String, Object>) formData.get("jcfpqkGrid"),
                    "jcfpqkGridlb");
        }
        if (formData.containsKey("swzjzlGrid") && formData.get("swzjzlGrid") != null) {
            swzjzlList = JSONUtils.getListValue(
                    (Map<String, Object>) formData.get("swzjzlGrid"),
                    "swzjzlGridlb");
        }
        if (formData.containsKey("qtswzlmcGrid") && formData.get("qtswzlmcGrid") != null) {
            qtswzlmcList = JSONUtils.getListValue(
                    (Map<String, Object>) formData.get("qtswzlmcGrid"),
                    "qtswzlmcGridlb");
        }
        // Only rows with a non-null "fpDm" contribute codes.
        List<String> fpDmList = new ArrayList<>();
        if (jcfpqkList != null) {
            for (Map<String, Object> jcfpqkMap : jcfpqkList) {
                if (jcfpqkMap.containsKey("fpDm") && jcfpqkMap.get("fpDm") != null) {
                    fpDmList.add(jcfpqkMap.get("fpDm").toString());
                }
            }
        }

        // With no codes, "00" is sent in their place, so the query never receives an empty list.
        if (fpDmList.size() == 0) {
            fpDmList.add("00");
        }
        DMUtils.queryDictWithParam(mActivity,"fp_dm","dm_fp_fp", fpDmList,
                new DMUtils.OnfinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        List<String> fpList = new ArrayList<String>();
                        // The reply is serialised and parsed back into plain maps before its
                        // "value" entries are walked.
                        Map<String, Object> resMap = JSONUtils.parseMap(JSONUtils.toJson(result));
                        List<Map<String, Object>> value = (List<Map<String, Object>>) resMap.get("value");
                        Iterator it = value.iterator();
                        while (it.hasNext()) {
                            Map<String, Object> map = (Map<String, Object>) it.next();
                            List<Map<String, Object>> m = (List<Map<String, Object>>) map.get("data");
                            // A match copies "jldwDm" onto the invoice row with the same code.
                            // Every row of jcfpqkList is compared by its "fpDm".
                            if (m.size() > 0 && jcfpqkList != null) {
                                for (Map<String, Object> i : jcfpqkList) {
                                    for (Map<String, Object> j : m) {
                                        if (i.get("fpDm").equals(j.get("code"))) {
                                            i.put("jldwDm", j.get("jldwDm"));
                                        }
                                    }
                                }
                                for (Map<String, Object> j : m) {
                                    fpList.add(j.get("jldwDm").toString());
                                }
                            }
                        }
                        // The names land in "jldwMc" and "fpzlMc", the keys buildMultiGridXml
                        // checks before it writes the unit and kind elements.
                        WdsbUtils.translateDmFields(mActivity, new String[]{"DM_GY_JLDW", "DM_FP_FPZL"}
                                , new String[]{"jldwDm", "jhfpzlDm"}, new String[]{"JLDW_DM", "FPZL_DM"}
                                , new String[]{"jldwMc", "fpzlMc"}, jcfpqkList, new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> stringObjectMap) {

                                        Map<String, Object> formMap = new HashMap<>();
                                        // "bgrq" is formatted here and also used as the
                                        // application date "sqrq".
                                        formMap.put("bgrq", DateUtils.formatChineseDate(bgrq));
                                        formMap.put("nsrmc", taxpayerInfo.getNsrmc());
                                        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
                                        formMap.put("sqrq", DateUtils.formatChineseDate(bgrq));
                                        formMap.put("slrq", "");
                                        formMap.put("fyrq", fyrq);
                                        formMap.put("tyqxq", tyqxq);
                                        formMap.put("tyqxz", tyqxz);

                                        Map<String, Object> param = new HashMap<>();
                                        param.put("form", formMap);
                                        // The three lists are passed in explicitly, so the builder
                                        // does not depend on the flag 100 grid fields.
                                        param.put("grid", buildMultiGridXml(jcfpqkList, swzjzlList, qtswzlmcList));

                                        String xmlM = XmlUtils.toXml(param);
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("formId", "061001020");
                                        params.put("params", xmlM);
                                        sendFormRequestAndDismiss(params);
                                    }

                                    // A failed translation sends nothing.
                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String errorCode) {

                                    }
                                });
                    }
                });

    }

    /**
     * Uses the same three-section layout as buildGridXml, with 1-based tags and numbering
     * restarted per section, but reads the lists passed in. Each list may be null. Kind and unit
     * are written only when their name keys exist, and the invoice code goes under <fphm n>.
     */
    private String buildMultiGridXml(List<Map<String, Object>> jcfpqkList,
                                     List<Map<String, Object>> swzjzlList,
                                     List<Map<String, Object>> qtswzlmcList) {
        StringBuffer jcfpqkGridlb = new StringBuffer();
        if (jcfpqkList != null && jcfpqkList.size() > 0) {

            for (int i = 0; i < jcfpqkList.size(); i++) {
                jcfpqkGridlb.append("<gridlb>");
                Map<String, Object> map = jcfpqkList.get(i);
                if (map.containsKey("fpzlMc")) {
                    jcfpqkGridlb.append("<fpzl" + (i + 1) + ">" + stringOrEmpty((String) map.get("fpzlMc")) +
                            "</fpzl" + (i + 1) + ">");
                }
                if (map.containsKey("jldwMc")) {
                    jcfpqkGridlb.append("<dw" + (i + 1) + ">" + stringOrEmpty((String) map.get("jldwMc")) +
                            "</dw" + (i + 1) + ">");
                }
                jcfpqkGridlb.append("<fphm" + (i + 1) + ">" + stringOrEmpty((String) map.get("fpDm")) +
                        "</fphm" + (i + 1) + ">");
                jcfpqkGridlb.append("<fpqshm" + (i + 1) + ">" + stringOrEmpty((String) map.get("fpqshm")) +
                        "</fpqshm" + (i + 1) + ">");
                jcfpqkGridlb.append("<fpzzhm" + (i + 1) + ">" + stringOrEmpty((String) map.get("fpzzhm")) +
                        "</fpzzhm" + (i + 1) + ">");
                // Same quantity rule as buildGridXml: the value is parsed, cut to an int, and left
                // empty on any failure.
                String fSl = "";
                try {
                    fSl += (int) (Double.parseDouble((String) map.get("fpsl")));
                } catch (Exception e) {
                }
                jcfpqkGridlb.append("<sl" + (i + 1) + ">" + fSl + "</sl" + (i + 1) + ">");
                jcfpqkGridlb.append("</gridlb>");
            }
        }
        StringBuffer swzjzlGridlb = new StringBuffer();
        if (swzjzlList != null) {
            // The copy is a new list holding the same row maps, so "swzjzlMc" is added to the
            // caller's rows too. Unlike buildGridXml, the code in "swzjzlDm" is kept, so repeated
            // calls still find their matches.
            List<Map<String, Object>> swzjzlListTemp = new ArrayList<>();
            swzjzlListTemp.addAll(swzjzlList);
            for (int i = 0; i < swzjzlListTemp.size(); i++) {
                for (int j = 0; j < swzjzlDmList.size(); j++) {
                    if (("" + swzjzlListTemp.get(i).get("swzjzlDm")).equals(
                            "" + swzjzlDmList.get(j).get("code"))) {
                        swzjzlListTemp.get(i).put("swzjzlMc", swzjzlDmList.get(j).get("text"));
                    }
                }
            }
            if (swzjzlListTemp.size() > 0) {
                for (int i = 0; i < swzjzlListTemp.size(); i++) {
                    swzjzlGridlb.append("<gridlb>");
                    // A row whose code found no match has no "swzjzlMc", so its kind element is
                    // empty.
                    swzjzlGridlb.append("<swzjzl"
                            + (i + 1)
                            + ">"
                            + stringOrEmpty((String) swzjzlListTemp.get(i).get(
                            "swzjzlMc")) + "</swzjzl"
                            + (i + 1) + ">");

                    swzjzlGridlb.append("<swzjhm"
                            + (i + 1)
                            + ">"
                            + stringOrEmpty((String) swzjzlListTemp.get(i).get(
                            "swzjhm")) + "</swzjhm" + (i + 1) + ">");
                    swzjzlGridlb.append("</gridlb>");
                }
            }
        }

        StringBuffer qtswzlmcGridlb = new StringBuffer();
        // The other-material section follows the same layout as in buildGridXml.
        if (qtswzlmcList != null && qtswzlmcList.size() > 0) {
            for (int i = 0; i < qtswzlmcList.size(); i++) {
                qtswzlmcGridlb.append("<gridlb>");
                qtswzlmcGridlb.append("<qtswzlmc"
                        + (i + 1)
                        + ">"
                        + stringOrEmpty((String) qtswzlmcList.get(i).get(
                        "jcqtswzlmc")) + "</qtswzlmc"
                        + (i + 1) + ">");
                qtswzlmcGridlb.append("<qtswzlsl"
                        + (i + 1)
                        + ">"
                        + stringOrEmpty((String) qtswzlmcList.get(i).get(
                        "jcqtswzlsl")) + "</qtswzlsl"
                        + (i + 1) + ">");
                qtswzlmcGridlb.append("</gridlb>");
            }
        }

        return jcfpqkGridlb.toString() + swzjzlGridlb.toString()
                + qtswzlmcGridlb.toString();
    }

    /**
     * Flag 102 form, called from the loadDmTypes reply. Header fields come from BydjjbxxVO and
     * DJWbnsrjydbydjVO when they are present. The ID type, registration type and business mode are
     * the "text" of the first row of each looked-up list, and are left out when that list is
     * empty.
     */
    private void submitWbnsrBydj() {
        Map<String, Object> bydjForm = new HashMap<>();
        if (formData.containsKey("BydjjbxxVO")) {
            Map<String, Object> formInfo = (Map<String, Object>) formData.get("BydjjbxxVO");
            bydjForm.put("nsrmc", taxpayerInfo.getNsrmc());
            bydjForm.put("nsrsbh", taxpayerInfo.getNsrsbh());
            bydjForm.put("fddbrxm", formInfo.get("fddbrxm"));
            if (sfzjlxList.size() > 0) {
                bydjForm.put("sfzjlx", sfzjlxList.get(0).get("text"));
            }
            bydjForm.put("sfzjhm", formInfo.get("fddbrsfzjhm"));
            bydjForm.put("swdjd", formInfo.get("swdjd"));
            bydjForm.put("wcjyd", formInfo.get("wcjyd"));
            if (djzclxList.size() > 0) {
                bydjForm.put("djzclx", djzclxList.get(0).get("text"));
            }
            if (jyfsList.size() > 0) {
                bydjForm.put("jyfs", jyfsList.get(0).get("text"));
            }
        }

        // The dates in this block go through DateUtils.formatChineseDate, and the contact phone
        // comes from "lxdh".
        if (formData.containsKey("DJWbnsrjydbydjVO")) {
            Map<String, Object> formInfo1 = (Map<String, Object>) formData.get("DJWbnsrjydbydjVO");
            bydjForm.put("swdjdswjgyj", formInfo1.get("wcjydswjgyj"));
            bydjForm.put("yxrqq", DateUtils.formatChineseDate(formInfo1.get("wcjyhdssglzmyxqxq")));
            bydjForm.put("yxrqz", DateUtils.formatChineseDate(formInfo1.get("wcjyhdssglzmyxqxz")));
            bydjForm.put("bsrxm", formInfo1.get("bsrxm"));
            bydjForm.put("lxfs", formInfo1.get("lxdh"));
            bydjForm.put("sqrq", DateUtils.formatChineseDate(formInfo1.get("sqrq")));
        }

        // Every row goes into one gridlbMap with numbered keys, so two rows give yslwmc1, lwdd1, …
        // yslwmc2, lwdd2 inside a single gridlb. The hand-built grids elsewhere emit one gridlb
        // per row instead.
        Map<String, Object> gridMap = new HashMap<>();
        Map<String, Object> gridlbMap = new HashMap<>();
        if (formData.containsKey("WbnsrjydbydjLwxxGrid") && formData.get("WbnsrjydbydjLwxxGrid") != null) {
            List<Map<String, Object>> list = JSONUtils.getListValue(
                    (Map<String, Object>) formData.get("WbnsrjydbydjLwxxGrid")
                    , "WbnsrjydbydjLwxxGridlb");
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = list.get(i);
                    gridlbMap.put("yslwmc" + (i + 1), map.get("wcjylwmc"));
                    gridlbMap.put("lwdd" + (i + 1), map.get("wcjylwdd"));
                    // The validity period is the start and end dates joined by "-", each formatted
                    // by DateUtils.formatChineseDate.
                    gridlbMap.put("lwyxqx" + (i + 1),
                            DateUtils.formatChineseDate(map.get("wcjylwyxqxq"))
                                    + "-" + DateUtils.formatChineseDate(map.get("wcjylwyxqxz")));
                    gridlbMap.put("htje" + (i + 1), map.get("wcjylwdhtje"));
                }
            }
        }

        gridMap.put("gridlb", gridlbMap);

        Map<String, Object> params = new HashMap<>();
        params.put("form", bydjForm);
        params.put("grid", gridMap);

        // XmlUtils turns the nested maps into the XML string sent with the form id.
        String xml = XmlUtils.toXml(params);
        Map<String, Object> xmlParams = new HashMap<>();
        xmlParams.put("formId", "WBNSRBYDJ201703030001");
        xmlParams.put("params", xml);
        sendFormRequestAndDismiss(xmlParams);
    }

    /**
     * Flag 103. It builds the XML by hand: a <form> from wcjyhdqksbxxbVO and ysqywslxxbVO, and a
     * <grid> of service rows with totals, and then sends it. Values are joined into the string
     * directly, so a missing field prints as the text "null".
     */
    private void submitWcjyhdqksb() {
        StringBuffer pdfParam = new StringBuffer();
        pdfParam.append("<form>");
        if (formData.containsKey("wcjyhdqksbxxbVO")) {
            Map<String, Object> worker = (Map<String, Object>) formData
                    .get("wcjyhdqksbxxbVO");
            pdfParam.append("<nsrsbh>" + worker.get("nsrmc") + "</nsrsbh>");// 纳税人识别号
            pdfParam.append("<nsrmc>" + worker.get("nsrsbh") + "</nsrmc>");// 纳税人名称
            pdfParam.append("<wcjyhdssglzmhmbh>" + worker.get("wcjyhdssglzmbh")
                    + "</wcjyhdssglzmhmbh>");
            pdfParam.append("<sjjyqjq>"
                    + DateUtils.formatChineseDate(worker.get("sjjyqjq"))
                    + "</sjjyqjq>");// 实际经营期间起
            pdfParam.append("<sjjyqjz>"
                    + DateUtils.formatChineseDate(worker.get("sjjyqjz"))
                    + "</sjjyqjz>");// 实际经营期间至
            pdfParam.append("<ddsj>"
                    + DateUtils.formatChineseDate(worker.get("ddrq"))
                    + "</ddsj>");// 到达时间
            pdfParam.append("<bysj>"
                    + DateUtils.formatChineseDate(worker.get("bysj"))
                    + "</bysj>");
            // Only the business address is skipped when it is null. The other tags in this block
            // are written whatever their value.
            if (worker.get("jydz") != null) {
                pdfParam.append("<jydd>" + worker.get("jydz") + "</jydd>");
            }
            pdfParam.append("<hwcfdd>" + worker.get("hwcfdd") + "</hwcfdd>");
        }
        // The filer and application date are added only when ysqywslxxbVO is present and not null.
        if (formData.containsKey("ysqywslxxbVO")
                && formData.get("ysqywslxxbVO") != null) {
            Map<String, Object> appolicy = (Map<String, Object>) formData
                    .get("ysqywslxxbVO");
            pdfParam.append("<bsr>" + appolicy.get("jbr")
                    + "</bsr>");// 办税人
            pdfParam.append("<sqrq>"
                    + DateUtils.formatChineseDate(appolicy.get("sqrq"))
                    + "</sqrq>");// 申请日期
        }
        pdfParam.append("</form>");
        pdfParam.append("<grid>");

        // The grid element is written even when the record has no service rows, in which case it
        // is empty.
        if (formData.containsKey("lwwcjyhdqksbGrid")
                && formData.get("lwwcjyhdqksbGrid") != null) {
            List<Map<String, Object>> qkList = JSONUtils.getListValue(
                    (Map<String, Object>) formData.get("lwwcjyhdqksbGrid"),
                    "DJWcjyhdqksbbxxLwxxlb");
            // The sums are doubles printed by Double.toString. Amounts of 100 and 50.5 give
            // <yslwyyehj>150.5</yslwyyehj>, and a whole-number sum prints with ".0".
            Double yslwyyehj = 0.00;
            Double yslwjnsehj = 0.00;
            Double yslwsyfpbhj = 0.00;
            if (qkList.size() > 0) {
                for (int i = 0; i < qkList.size(); i++) {
                    Map<String, Object> worker = qkList.get(i);
                    if (worker.containsKey("yslwyye")
                            && worker.get("yslwyye") != null) {
                        yslwyyehj += Double.valueOf(worker.get("yslwyye")
                                .toString());
                    }

                    if (worker.containsKey("yslwjnsk")
                            && worker.get("yslwjnsk") != null) {
                        yslwjnsehj += Double.valueOf(worker.get("yslwjnsk")
                                .toString());
                    }

                    // Row tags carry the 1-based row number. The service name is written under
                    // both wcjylwmc n and yslwsyfpmc n.
                    pdfParam.append("<gridlb>");
                    pdfParam.append("<wcjylwmc" + (i + 1) + ">"
                            + worker.get("wcjylwmc") + "</wcjylwmc" + (i + 1)
                            + ">");
                    pdfParam.append("<yslwyye" + (i + 1) + ">"
                            + worker.get("yslwyye") + "</yslwyye" + (i + 1)
                            + ">");
                    pdfParam.append("<yslwjnse" + (i + 1) + ">"
                            + worker.get("yslwjnsk") + "</yslwjnse" + (i + 1)
                            + ">");
                    pdfParam.append("<yslwsyfpmc" + (i + 1) + ">"
                            + worker.get("wcjylwmc") + "</yslwsyfpmc" + (i + 1)
                            + ">");
                    pdfParam.append("<yslwsyfpfs" + (i + 1) + ">"
                            + worker.get("yslwsyfpfs") + "</yslwsyfpfs"
                            + (i + 1) + ">");
                    pdfParam.append("<yslwsyfphm" + (i + 1) + ">"
                            + worker.get("yslwsyfpDm") + "</yslwsyfphm"
                            + (i + 1) + ">");
                    pdfParam.append("</gridlb>");

                }

                // The totals block appears only when there is at least one row.
                pdfParam.append("<gridhj>");
                pdfParam.append("<yslwyyehj>" + yslwyyehj + "</yslwyyehj>");
                pdfParam.append("<yslwjnsehj>" + yslwjnsehj + "</yslwjnsehj>");
                pdfParam.append("</gridhj>");
            }
        }

        pdfParam.append("</grid>");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "WCJYHDQKSBB2017390001");
        params.put("params", pdfParam.toString());
        sendFormRequestAndDismiss(params);
    }

    /**
     * Flag 106. It joins fields of jbxxFormVo, zsfsFormVo and sqnrFormVo into a <form>, adding
     * each block only when its key exists, follows it with an empty <grid>, and sends the result.
     * Missing fields print as "null".
     */
    private void submitJmqysdsForm() {
        StringBuffer target2 = new StringBuffer();
        target2.append("<form>");
        if (formData.containsKey("jbxxFormVo")) {
            Map<String, Object> FormVo = (Map<String, Object>) formData
                    .get("jbxxFormVo");
            target2.append("<nsrmc>" + FormVo.get("nsrmc") + "</nsrmc>");
            target2.append("<nsrsbh>" + FormVo.get("nsrsbh") + "</nsrsbh>");
            target2.append("<snsrze>" + FormVo.get("snsrze") + "</snsrze>");
            target2.append("<sncbfye>" + FormVo.get("sncbfye") + "</sncbfye>");
            target2.append("<snzczb>" + FormVo.get("snzczb") + "</snzczb>");
            target2.append("<snyclhfl>" + FormVo.get("snyclhfl")
                    + "</snyclhfl>");
            target2.append("<snzgrs>" + FormVo.get("snzgrs") + "</snzgrs>");
            target2.append("<snrlhfl>" + FormVo.get("snrlhfl") + "</snrlhfl>");
            target2.append("<sngdzcyz>" + FormVo.get("sngdzcyz")
                    + "</sngdzcyz>");
            target2.append("<snspxsl>" + FormVo.get("nsrmc") + "</snspxsl>");
            target2.append("<snsese>" + FormVo.get("snspxsl") + "</snsese>");
            target2.append("<snzsfs>" + FormVo.get("snzsfs") + "</snzsfs>");
        }

        if (formData.containsKey("zsfsFormVo")) {
            Map<String, Object> SEFormVo = (Map<String, Object>) formData
                    .get("zsfsFormVo");
            target2.append("<zpszqk>" + SEFormVo.get("zpszqk") + "</zpszqk>");
            target2.append("<srhsqk>" + SEFormVo.get("srhsqk") + "</srhsqk>");
            target2.append("<cbfyhsqk>" + SEFormVo.get("cbfyhsqk")
                    + "</cbfyhsqk>");
            target2.append("<nssbqk>" + SEFormVo.get("nssbqk") + "</nssbqk>");
            target2.append("<lxnsywqk>" + SEFormVo.get("lxnsywqk")
                    + "</lxnsywqk>");
            target2.append("<qtqk>" + SEFormVo.get("qtqk") + "</qtqk>");

        }

        if (formData.containsKey("sqnrFormVo")) {
            Map<String, Object> SQNRFormVo = (Map<String, Object>) formData
                    .get("sqnrFormVo");
            target2.append("<hdqxq>" + SQNRFormVo.get("sqhdqxq") + "</hdqxq>");
            target2.append("<hdqxz>" + SQNRFormVo.get("sqhdqxz") + "</hdqxz>");
            target2.append("<yjqx>" + SQNRFormVo.get("qysdsyjqxDm")
                    + "</yjqx>");

        }
        // The grid is sent empty because this form has no row data.
        target2.append("</form>");
        target2.append("<grid>");
        target2.append("</grid>");

        Map<String, Object> params = new HashMap<>();
        params.put("formId", "071013001");
        params.put("params", target2.toString());
        sendFormRequestAndDismiss(params);
    }

    /**
     * Flag 104. It copies top-level record fields unchanged into a form map, takes the name and
     * identifier from the taxpayer profile, and sends the form without a grid through
     * sendFormRequest.
     */
    private void submitFzchjcForm() {
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("nsrmc", taxpayerInfo.getNsrmc());
        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        formMap.put("zcdz", formData.get("zcdz"));
        formMap.put("zcdlxdh", formData.get("zcdlxdh"));
        formMap.put("scjydz", formData.get("scjydz"));
        formMap.put("scjydyzbm", formData.get("scjydyzbm"));
        formMap.put("fddbrxm", formData.get("fddbrxm"));
        formMap.put("fddbrsfzjzl", formData.get("fddbrsfzjzl"));
        formMap.put("fddbrsfzjhm", formData.get("fddbrsfzjhm"));
        formMap.put("fzchrdrq", formData.get("fzchrdrq"));
        formMap.put("rdyj", formData.get("rdyj"));

        Map<String, Object> param = new HashMap<>();
        param.put("form", formMap);
        String xmlM = XmlUtils.toXml(param);
        Map<String, Object> params = new HashMap<>();
        params.put("formId", "FZCHJC20173290001");
        params.put("params", xmlM);
        sendFormRequest(params);
    }

    /**
     * Flag 124. It wraps kjqysdshtbadjbFormVO in a one-row list so the row-based translator can
     * add names for the country, currency and two income-type codes. It then builds and sends the
     * form, and closes the dialog whether the translation succeeds or fails.
     */
    private void loadKjqysdsDm() {
        final Map<String, Object> kjqysdshtbadjbFormVO = (Map<String, Object>) formData
                .get("kjqysdshtbadjbFormVO");
        final List<Map<String, Object>> kjqysdsList = new ArrayList<>();
        kjqysdsList.add(kjqysdshtbadjbFormVO);

        dmNames = new String[]{"dm_gy_gjhdq", "DM_GY_HB", "dm_sb_qysdssdlx ", "dm_gy_ssxdsdlx "};
        dmFieldKeys = new String[]{"gjhdqszDm", "htbz", "zfxmmc", "ssxdsdlxDm"};
        dmCodeNames = new String[]{"GJHDQSZ_Dm", "HBSZ_DM", "QYSDSSDLX_DM", "SSXDSDLX_DM"};
        dmLabelNames = new String[]{"GJHDQSZMc", "HBSZMc", "QYSDSSDLXMC", "SSXDSDLXMC"};

        DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys, dmCodeNames,
                dmLabelNames, kjqysdsList, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        submitKjqysdsForm(kjqysdsList);
                        // The dismiss runs right after sendFormRequest starts, before the PDF
                        // reply arrives.
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String errorCode) {
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Fields read with toString and no check must exist, or a NullPointerException stops the form.
     * Fields behind a null check are left out of the form when missing. "tbrq" serves as both the
     * fill date and the acceptance date, and the acceptance officer and office come from the
     * taxpayer profile.
     */
    private void submitKjqysdsForm(List<Map<String, Object>> kjqysdsList) {
        Map<String, Object> form = new HashMap<>();
        Map<String, Object> kjqysdsfrom = kjqysdsList.get(0);

        form.put("tbrq", kjqysdsfrom.get("tbrq").toString());

        // 扣缴义务人
        form.put("kjywrsbh", kjqysdsfrom.get("kjywrsbh").toString());
        form.put("mc", kjqysdsfrom.get("kjywrmc").toString());
        form.put("ywmc", kjqysdsfrom.get("kjywrywmc").toString());
        form.put("zcdz", kjqysdsfrom.get("kjywrzcdz").toString());
        form.put("lxr", kjqysdsfrom.get("kjywrlxrxm").toString());
        if (kjqysdsfrom.get("kjywryzbm") != null) {
            form.put("yzbm", kjqysdsfrom.get("kjywryzbm").toString());
        }
        if (kjqysdsfrom.get("kjywrcwfzrxm") != null) {
            form.put("cwfzr", kjqysdsfrom.get("kjywrcwfzrxm").toString());
        }

        if (kjqysdsfrom.get("kjywrlxdh") != null) {
            form.put("dh", kjqysdsfrom.get("kjywrlxdh").toString());
        }
        if (kjqysdsfrom.get("kjywrcz") != null) {
            form.put("cz", kjqysdsfrom.get("kjywrcz").toString());
        }
        // The non-resident fields follow the same rule: the identifier and English name are
        // required, while the Chinese name and contacts are optional.
        form.put("fjmqynsrsbh", kjqysdsfrom.get("fjmnsrsbh").toString());
        if (kjqysdsfrom.get("fjmqyzwmc") != null) {
            form.put("zwmc", kjqysdsfrom.get("fjmqyzwmc").toString());
        }
        form.put("fjmywmc", kjqysdsfrom.get("fjmqyywmc").toString());
        if (kjqysdsfrom.get("GJHDQSZMc") != null) {
            form.put("gj", kjqysdsfrom.get("GJHDQSZMc").toString());
        }
        form.put("zqjmgnsrzwmc", kjqysdsfrom.get("zqjmgnsrzwmc").toString());
        form.put("zqjmgnsrywmc", kjqysdsfrom.get("zqjmgnsrywmc").toString());
        form.put("zqjmgdzzw", kjqysdsfrom.get("fjmqyzqjmgzwdz").toString());
        form.put("zqjmgdzyw", kjqysdsfrom.get("fjmqyzqjmgywdz").toString());
        if (kjqysdsfrom.get("cwfzrxm") != null) {
            form.put("fjmcwfzr", kjqysdsfrom.get("cwfzrxm").toString());
        }
        if (kjqysdsfrom.get("fjmqylxr") != null) {
            form.put("fjmlxr", kjqysdsfrom.get("fjmqylxr").toString());
        }
        if (kjqysdsfrom.get("fjmqylxdh") != null) {
            form.put("fjmdh", kjqysdsfrom.get("fjmqylxdh").toString());
        }
        if (kjqysdsfrom.get("fjmqycz") != null) {
            form.put("fjmcz", kjqysdsfrom.get("fjmqycz").toString());
        }

        // 合同
        form.put("hthxymc", kjqysdsfrom.get("hthxymc").toString());
        form.put("htbh", kjqysdsfrom.get("hth").toString());
        form.put("htqyrq", kjqysdsfrom.get("htqyrq").toString());
        form.put("htzxqsrq", kjqysdsfrom.get("htzxqsrq").toString());
        form.put("htzxzzrq", kjqysdsfrom.get("htzxzzrq").toString());
        form.put("sfzfbz", "");
        form.put("htje", kjqysdsfrom.get("htje").toString());
        form.put("htyxqx", kjqysdsfrom.get("htyxqx").toString());

        // "HBSZMc", "QYSDSSDLXMC" and "SSXDSDLXMC" are the names added by the translation. A code
        // that was not translated leaves its field out.
        if (kjqysdsfrom.get("HBSZMc") != null) {
            form.put("htbz", kjqysdsfrom.get("HBSZMc").toString());
        }
        if (kjqysdsfrom.get("QYSDSSDLXMC") != null) {
            form.put("zfxm", kjqysdsfrom.get("QYSDSSDLXMC").toString());
        }
        if (kjqysdsfrom.get("SSXDSDLXMC") != null) {
            form.put("xdsdxm", kjqysdsfrom.get("SSXDSDLXMC").toString());
        }
        form.put("fkcs", kjqysdsfrom.get("fkcs").toString());
        form.put("qtzlmc", kjqysdsfrom.get("qtzlmc").toString());

        form.put("slr", taxpayerInfo.getFddbrxm());
        form.put("slswjg", taxpayerInfo.getZgswjmc());
        form.put("slrq", kjqysdsfrom.get("tbrq").toString());

        Map<String, Object> param = new HashMap<>();
        param.put("form", form);
        String xmlM = XmlUtils.toXml(param);
        Map<String, Object> params = new HashMap<>();
        params.put("formId", "061012001");
        params.put("params", xmlM);
        sendFormRequest(params);
    }

    /**
     * Flag 119. It takes the sbYqmxVO rows under SBYqsbSaveVO.yqsbMx, translates the item detail,
     * tax item and collection method codes, and then builds the form. The dialog is closed whether
     * the translation succeeds or fails.
     */
    private void loadYqsbDm() {
        final Map<String, Object> sbYqsbSaveVO = (Map<String, Object>) formData
                .get("SBYqsbSaveVO");

        final List<Map<String, Object>> yqsbMxlb = JSONUtils.getListValue(
                (Map<String, Object>) sbYqsbSaveVO.get("yqsbMx"),
                "sbYqmxVO");

        dmNames = new String[]{"dm_gy_zspm", "dm_gy_zsxm", "dm_gy_zsdlfs"};
        dmFieldKeys = new String[]{"sqyqsbpmDm", "sqyqsbszDm", "zsdlfsDm"};
        dmCodeNames = new String[]{"ZSPM_DM", "ZSXM_DM", "ZSDLFS_DM"};
        dmLabelNames = new String[]{"zspmMc", "zsxmMc", "zsdlfsMc"};
        DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys, dmCodeNames,
                dmLabelNames, yqsbMxlb, new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> m) {
                        submitYqsbForm(yqsbMxlb);
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String errorCode) {
                        AnimDialogHelper.dismiss();

                    }
                });
    }

    /**
     * Puts every field, including the numbered row fields, into one flat form map; there is no
     * grid part.
     */
    private void submitYqsbForm(List<Map<String, Object>> yqsbMxlb) {

        Map<String, Object> formMap = new HashMap<String, Object>();
        List<Map<String, Object>> gridlbMaps = new ArrayList<Map<String, Object>>();
        Map<String, Object> gridMap = new HashMap<String, Object>();
        Map<String, Object> yqsbVo = new HashMap<String, Object>();
        System.out.println("List:" + yqsbMxlb);

        Map<String, Object> formInfo = (Map<String, Object>) formData
                .get("SBYqsbSaveVO");
        for (int i = 0; i < yqsbMxlb.size(); i++) {
            Map<String, Object> myTemp = yqsbMxlb.get(i);
            // A row the translation did not name falls back to its "zsxmDm" code, so the form
            // still has a value for each row.
            if (!myTemp.containsKey("zsxmMc")) {
                myTemp.put("zsxmMc", myTemp.get("zsxmDm"));
            }

            gridlbMaps.add(myTemp);
        }

        formMap.put("nsrmc", taxpayerInfo.getNsrmc());
        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        // These three header fields are required, and a missing one throws on toString.
        formMap.put("sqyqsbdly", formInfo.get("sqyqsbdly").toString());
        formMap.put("sqrq", formInfo.get("sqrq").toString());
        formMap.put("jbr", formInfo.get("sqrmc1").toString());
        formMap.put("fddbr", taxpayerInfo.getFddbrxm());

        System.out.println("myFinalList:" + gridlbMaps);

        // Row i is written under keys ending in i+1. For example, the first row fills sqyqsbsz1,
        // skssqq1, skssqz1, gdsbqx1 and sqyqsbdqx1.
        for (int i = 0; i < gridlbMaps.size(); i++) {
            formMap.put("sqyqsbsz" + (i + 1), gridlbMaps.get(i).get("zsxmMc"));
            formMap.put("skssqq" + (i + 1), gridlbMaps.get(i).get("skssqq"));
            formMap.put("skssqz" + (i + 1), gridlbMaps.get(i).get("skssqz"));
            formMap.put("gdsbqx" + (i + 1), gridlbMaps.get(i).get("gdsbqx"));
            formMap.put("sqyqsbdqx" + (i + 1),
                    gridlbMaps.get(i).get("sqyqsbqx"));
        }

        yqsbVo.put("form", formMap);

        Map<String, Object> params = new HashMap<>();
        params.put("formId", "YQSBB2017829001");
        params.put("params", XmlUtils.toXml(yqsbVo));
        sendFormRequest(params);
    }

    /**
     * Flag 107. When ZSyhshdsqYsqBdxxVo exists, it translates the detail and voucher-type codes of
     * its ysxmGrid rows and then builds the form. Without that block nothing is sent.
     */
    @SuppressWarnings("rawtypes")
    private void loadYhshdsqDm() {
        if (formData.get("ZSyhshdsqYsqBdxxVo") != null) {
            Map<String, Object> yhshdsqYsqBdxxVo = (Map<String, Object>) formData
                    .get("ZSyhshdsqYsqBdxxVo");

            final List<Map<String, Object>> ysxmListVo = JSONUtils
                    .getListValue(
                            (Map<String, Object>) yhshdsqYsqBdxxVo.get("ysxmGrid"),
                            "YsxmVolb");

            dmNames = new String[]{"dm_gy_zspm", "DM_ZS_YHSZSPZLX"};
            dmFieldKeys = new String[]{"zspmDm", "yhszspzlxDm"};
            dmCodeNames = new String[]{"ZSPM_DM", "YHSZSPZLX_DM"};
            dmLabelNames = new String[]{"zspmMc", "yhszspzlxMc"};
            DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                    dmCodeNames, dmLabelNames, ysxmListVo,
                    new DMUtils.OnDmFinishListener() {

                        @Override
                        public void onFinish(Map<String, Object> result) {
                            submitYhshdsqForm(ysxmListVo);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error,
                                           String errorCode) {
                        }
                    });
        }
    }

    /**
     * Fills one flat form with three yes/no answers from qkjdVo turned into fixed phrases, the
     * numbered rows, and the period and amounts from sqhdqxVo and jbxxFormVo. The three answer
     * keys, the period keys and every row key read here must be present, because toString is
     * called on each.
     */
    private void submitYhshdsqForm(List<Map<String, Object>> ysxmlb) {
        Map<String, Object> map = new HashMap<String, Object>();

        String state = "";
        String state2 = "";
        String state3 = "";
        if (formData.get("ZSyhshdsqYsqBdxxVo") != null) {
            Map<String, Object> yhshdsqYsqBdxxVo = (Map<String, Object>) formData
                    .get("ZSyhshdsqYsqBdxxVo");

            Map<String, Object> qkjd = (Map<String, Object>) yhshdsqYsqBdxxVo
                    .get("qkjdVo");
            Map<String, Object> sqhdqx = (Map<String, Object>) yhshdsqYsqBdxxVo
                    .get("sqhdqxVo");
            Map<String, Object> ysxmFormVo = (Map<String, Object>) yhshdsqYsqBdxxVo
                    .get("jbxxFormVo");
            Map<String, Object> ysxmVolb = (Map<String, Object>) yhshdsqYsqBdxxVo
                    .get("ysxmGrid");

            // Only the exact value "Y" selects the first phrase. Any other value, including lower
            // case, selects the second.
            if (qkjd.get("hzjnyhsbsqk").toString().equals("Y")) {
                state = "据实报送";
            } else {
                state = "不据实报送";
            }
            if (qkjd.get("yspztgqk").toString().equals("Y")) {
                state2 = "据实提供";

            } else {
                state2 = "不据实提供";

            }

            if (qkjd.get("yspzdjbqk").toString().equals("Y")) {
                state3 = "健全";
            } else {
                state3 = "不健全";
            }

            for (int i = 0; i < ysxmlb.size(); i++) {
                Map<String, Object> my = ysxmlb.get(i);

                String hdlx;
                // An "hdlx2" of "1" selects the fixed-amount wording, and any other value selects
                // the ratio wording.
                if (my.get("hdlx2").toString().equals("1")) {
                    hdlx = "定额核定";
                } else {
                    hdlx = "比例核定";
                }
                map.put("zspm" + (i + 1), my.get("zspmMc").toString());
                map.put("hdzspzzl" + (i + 1), my.get("yhszspzlxMc").toString());
                map.put("hdlx" + (i + 1), hdlx);
                map.put("hdde" + (i + 1), my.get("hdde").toString());
                // Ratios are scaled by 100 as doubles, so "0.5" is written as 50.0. The ratio
                // further down is stored as the string "50.0".
                map.put("hdbl" + (i + 1), Double.parseDouble(my.get("hdbl").toString()) * 100d);
                map.put("bz" + (i + 1), my.get("bz").toString());

            }
            map.put("hdzsqq", sqhdqx.get("hdqxq").toString());
            map.put("hdzsqz", sqhdqx.get("hdqxz").toString());
            map.put("sznsghje", ysxmFormVo.get("sznsghje").toString());
            map.put("hzjnjksjzjmje", ysxmFormVo.get("hzjnjksjznsje").toString());
            map.put("jnyhszzyywsrdbl", ""
                    + Double.parseDouble(ysxmFormVo.get("jnyhszzyywsrdbl").toString()) * 100d);
        }
        map.put("hzjnyhsbsqk", state);
        map.put("yspztgqk", state2);
        map.put("yspzdjb", state3);
        // Profile fields are added whether or not the record had the detail block.
        map.put("fddbrfzrxm", taxpayerInfo.getFddbrxm());
        map.put("yspzdjb", state3);
        map.put("nsrmc", taxpayerInfo.getNsrmc());
        map.put("nsrsbh", taxpayerInfo.getNsrsbh());

        Map<String, Object> param = new HashMap<>();
        param.put("form", map);
        String xml = XmlUtils.toXml(param);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "072002005");
        params.put("params", xml);
        sendFormRequest(params);
    }

    /**
     * Flag 110, first of three steps. It translates industry and registration type on jbxxFormVo
     * read as a list, then loadYsxmDm translates the item rows, then submitYsxmForm builds the
     * form. A failed or skipped step ends the chain with nothing sent.
     */
    @SuppressWarnings("rawtypes")
    private void loadHyDm() {
        if (formData.get("jbxxFormVo") != null) {
            final List<Map<String, Object>> jbxxFormVolb = JSONUtils.getListValue(formData, "jbxxFormVo");
            dmNames = new String[]{"dm_gy_hy", "dm_dj_djzclx"};
            dmFieldKeys = new String[]{"hyDm", "djzclxDm"};
            dmCodeNames = new String[]{"HY_DM", "DJZCLX_DM"};
            dmLabelNames = new String[]{"hyDmMc", "djzclxDmMc"};
            DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                    dmCodeNames, dmLabelNames, jbxxFormVolb,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> result) {
                            loadYsxmDm(jbxxFormVolb);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error,
                                           String errorCode) {
                        }
                    });
        }
    }

    @SuppressWarnings("rawtypes")
    private void loadYsxmDm(final List jbxxFormVolb) {

        if (formData.get("YsxmGridVo") != null) {
            Map<String, Object> YsxmGridVo = (Map<String, Object>) formData
                    .get("YsxmGridVo");

            final List<Map<String, Object>> ysxmVolb = JSONUtils.getListValue(
                    YsxmGridVo, "ysxmVo");

            dmNames = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_nsqx",
                    "DM_ZS_QTNSHDJSYJ", "dm_gy_zszm"};
            dmFieldKeys = new String[]{"zsxmDm", "zspmDm", "nsqxDm",
                    "qtnshdjsyjDm", "zszmDm"};
            dmCodeNames = new String[]{"ZSXM_DM", "ZSPM_DM", "NSQX_DM",
                    "QTNSHDJSYJ_DM", "ZSZM_DM"};
            dmLabelNames = new String[]{"zsxmDmMc", "zspmDmMc", "nsqxDmMC",
                    "qtnshdjsyjDmMC", "zszmDmMC"};

            DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                    dmCodeNames, dmLabelNames, ysxmVolb,
                    new DMUtils.OnDmFinishListener() {

                        @Override
                        public void onFinish(Map<String, Object> result) {
                            submitYsxmForm(jbxxFormVolb, ysxmVolb);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error,
                                           String errorCode) {
                        }

                    });
        }
    }

    /**
     * Builds the header from the first jbxxFormVo row, then adds numbered keys for each item row
     * in one flat form. Every row needs all seven keys read here, since each is converted with
     * toString.
     */
    private void submitYsxmForm(List jbxxFormVolb2,
                                List<Map<String, Object>> ysxmVolb2) {
        Map<String, Object> formMap = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();

        Map<String, Object> myMap = (Map<String, Object>) jbxxFormVolb2.get(0);

        formMap.put("nsrmc", taxpayerInfo.getNsrmc());
        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        formMap.put("hylb", myMap.get("hyDmMc"));
        formMap.put("sqr", myMap.get("sqrxm"));
        formMap.put("fddbr", myMap.get("fddbrxm"));
        formMap.put("rqq", myMap.get("sqrqzrq"));
        formMap.put("rqz", myMap.get("fddbrqzrq"));

        for (int j = 0; j < ysxmVolb2.size(); j++) {
            Map<String, Object> my = ysxmVolb2.get(j);
            formMap.put("zsxm" + (j + 1), my.get("zsxmDmMc").toString());
            formMap.put("zspm" + (j + 1), my.get("zspmDmMc").toString());
            formMap.put("hdjsyj" + (j + 1), my.get("qtnshdjsyjDmMC").toString());
            formMap.put("yjje" + (j + 1), my.get("hdjsyjje").toString());
            formMap.put("nsqx" + (j + 1), my.get("nsqxDmMC").toString());
            formMap.put("sl" + (j + 1), my.get("sl1").toString());
            formMap.put("sjynse" + (j + 1), my.get("hdse").toString());
        }
        map.put("form", formMap);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "071002015");
        params.put("params", XmlUtils.toXml(map));
        sendFormRequest(params);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadSsjmDm() {
        if (formData.get("ssjmbaVO") != null) {
            Map<String, Object> ssjmbaVO = (Map<String, Object>) formData
                    .get("ssjmbaVO");
            Map<String, Object> YhssqspbMxGridlb = (Map<String, Object>) ssjmbaVO
                    .get("YHJmssqspbMxGrid");
            final List<Map<String, Object>> YhssqspbMxList = JSONUtils
                    .getListValue(YhssqspbMxGridlb, "YHJmssqspbMxGridlb");
            dmNames = new String[]{"dm_gy_swsx",
                    "DM_GY_SSJMXZ", "dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl",
                    "dm_yh_jmzlx", "dm_yh_jmlx "};
            dmFieldKeys = new String[]{"jmsspsxDm", "ssjmxzhzDm", "ssjmxzdlDm",
                    "ssjmxzxlDm", "jmzlxDm", "jmlxDm"};
            dmCodeNames = new String[]{"SWSX_DM", "SSJMXZ_DM", "SSJMXZDL_DM",
                    "SSJMXZXL_DM", "JMZLX_DM", "JMLX_DM"};
            dmLabelNames = new String[]{"jmsspsxMc", "ssjmxzhzMc",
                    "ssjmxzdlMc", "ssjmxzxlMc", "jmzlxMc", "jmlxMc"};
            DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                    dmCodeNames, dmLabelNames, YhssqspbMxList,
                    new DMUtils.OnDmFinishListener() {

                        @Override
                        public void onFinish(Map<String, Object> arg0) {
                            loadBalbDm(YhssqspbMxList);
                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError arg0,
                                           String arg1) {
                        }

                    });
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadBalbDm(final List YhssqspbMxList) {
        if (formData.get("ssjmbaVO") != null) {
            Map<String, Object> ssjmbaVO = (Map<String, Object>) formData
                    .get("ssjmbaVO");
            Map<String, Object> YhssqspbMx = (Map<String, Object>) ssjmbaVO
                    .get("YHJmssqspbVO");
            DMUtils.queryDictValue(getActivity(), "DM_YH_BALB", "BALB_DM",
                    YhssqspbMx.get("balbDm").toString(),
                    new CallbackWithObjectHandler() {

                        @Override
                        public void onCallback(Object result) {
                            loadSlswsxDm(YhssqspbMxList, result.toString());
                        }
                    });
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadSlswsxDm(final List YhssqspbMxList, final String balb) {
        if (formData.get("ssjmbaVO") != null) {
            Map<String, Object> ssjmbaVO = (Map<String, Object>) formData
                    .get("ssjmbaVO");
            DMUtils.queryDictValue(getActivity(), "dm_gy_slswsx",
                    "SLSWSX_DM", ssjmbaVO.get("slswsxDm").toString(),
                    new CallbackWithObjectHandler() {

                        @Override
                        public void onCallback(Object result) {
                            submitSsjmForm(YhssqspbMxList, balb, result.toString());
                        }
                    });
        }
    }

    /**
     * Builds the flat form from ssjmbaVO, its YHJmssqspbVO, the taxpayer profile and the two
     * looked-up names. Each row gets numbered keys, and the tax item is fixed text.
     */
    private void submitSsjmForm(List YhjmssqspbMxlb, String balb,
                                String slswsx) {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> xmlparams = new HashMap<String, Object>();
        Map<String, Object> formmap = new HashMap<String, Object>();
        Object jbr, lxdh, sqrq;
        if (formData.get("ssjmbaVO") != null) {
            Map<String, Object> ssjmbaVO = (Map<String, Object>) formData
                    .get("ssjmbaVO");
            Map<String, Object> jbxxFormVo = (Map<String, Object>) ssjmbaVO
                    .get("YHJmssqspbVO");
            jbr = ssjmbaVO.get("jbr");
            lxdh = ssjmbaVO.get("lxdh");
            sqrq = ssjmbaVO.get("sqrq");
            formmap.put("nsrmc", taxpayerInfo.getNsrmc());
            formmap.put("nsrsbh", taxpayerInfo.getNsrsbh());
            formmap.put("cwfzr", taxpayerInfo.getCwfzrxm());
            formmap.put("fddbr", taxpayerInfo.getFddbrxm());
            formmap.put("jbr", jbr);
            formmap.put("lxdh", lxdh);
            formmap.put("sqrq", sqrq);
            formmap.put("zsxm", "企业所得税");
            formmap.put("slswsx", slswsx);
            formmap.put("ssnd", jbxxFormVo.get("ssnd"));
            formmap.put("balb", balb);
            formmap.put("jbxgzgdpzwj", jbxxFormVo.get("jbxgzgdpzwj"));
            formmap.put("wjyxqq", jbxxFormVo.get("wjyxqq"));
            formmap.put("wjyxqz", jbxxFormVo.get("wjyxqz"));
            formmap.put("sbscjysrqdrq", jbxxFormVo.get("qddybscjysrrq"));
            formmap.put("schlnd", jbxxFormVo.get("schlnd"));
            for (int i = 0; i < YhjmssqspbMxlb.size(); i++) {
                Map<String, Object> YhjmssqspbMxVo = (Map<String, Object>) YhjmssqspbMxlb
                        .get(i);
                // toString runs before stringOrValue, so a null name throws and only the literal
                // "null" is blanked. The three rate fields below pass the raw value, so a null
                // there becomes empty.
                formmap.put("jmsbasx" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("jmsspsxMc")
                                .toString()));
                formmap.put("zsxm" + (i + 1), "企业所得税");
                formmap.put("yxqq" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("jmqxq")
                                .toString()));
                formmap.put("yxqz" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("jmqxz")
                                .toString()));
                formmap.put(
                        "jmxzmc" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("ssjmxzhzMc")
                                .toString()));
                formmap.put(
                        "jmxzdl" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("ssjmxzdlMc")
                                .toString()));
                formmap.put(
                        "jmxzxl" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("ssjmxzxlMc")
                                .toString()));
                formmap.put(
                        "ssyhlx" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("jmzlxMc")
                                .toString()));
                formmap.put(
                        "jmlx" + (i + 1),
                        stringOrValue((Object) YhjmssqspbMxVo.get("jmlxMc")
                                .toString()));
                formmap.put("jzsl" + (i + 1),
                        stringOrValue(YhjmssqspbMxVo.get("jzsl")));
                formmap.put("jzfd" + (i + 1),
                        stringOrValue(YhjmssqspbMxVo.get("jzfd")));
                formmap.put("jzed" + (i + 1),
                        stringOrValue(YhjmssqspbMxVo.get("jzed")));
            }
            xmlparams.put("form", formmap);
            params.put("formId", "031005004");
            params.put("params", XmlUtils.toXml(xmlparams));
            sendFormRequest(params);
        }
    }

    /**
     * Object version of stringOrEmpty: null, and anything equal to the string "null", give "", and
     * other values give their toString.
     */
    private String stringOrValue(Object object) {
        if (object == null) {
            return "";
        } else if (object.equals("null")) {
            return "";
        } else {
            return object.toString();
        }
    }

    /**
     * Sends a built form to service D1004 and, on reply, passes it to PbUtils with 1, pdfFileName
     * and showPdfLayout. Unlike sendFormRequestAndDismiss, it leaves the progress dialog alone.
     */
    private void sendFormRequest(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params,
                new ServiceResponseHandler(mActivity) {
                    @SuppressLint("WrongCall")
                    @Override
                    public void handleResult(Object response) {
                        PbUtils.showPdfReaderInLayout(response, 1,
                                pdfFileName, mActivity, showPdfLayout);
                    }
                });
    }


    /**
     * Flag 137, first of three steps. It translates the tax item, detail and voucher-kind codes of
     * the jnskxxGrid rows. loadHwcjyhdqksbDm then stores those rows and reads the goods rows, and
     * loadZsxmDm translates the goods rows before submitJydssssxfk builds the form.
     */
    private void loadJnskDm() {
        Map<String, Object> formVo = formData;

        Map<String, Object> wcjyhdqksbxxbVO = (Map<String, Object>) formVo
                .get("wcjyhdqksbxxbVO");

        Map<String, Object> jnskxxGrid = (Map<String, Object>) formVo
                .get("jnskxxGrid");

        final List<Map<String, Object>> jnskxxGridList = JSONUtils
                .getListValue(jnskxxGrid, "jnskxxGridlb");

        dmNames = new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_pz_pzzl"};
        dmFieldKeys = new String[]{"zsxmDm", "zspmDm", "pzzlDm"};
        dmCodeNames = new String[]{"ZSXM_DM", "ZSPM_DM", "PZZL_DM"};
        dmLabelNames = new String[]{"zsxmMc", "zspmMc", "pzzlMc"};
        DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                dmCodeNames, dmLabelNames, jnskxxGridList,
                new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> arg0) {
                        loadHwcjyhdqksbDm(jnskxxGridList);

                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError arg0,
                                       String arg1) {
                    }

                });
    }

    /**
     * Stores the translated rows in jnskList and hands the hwcjyhdqksbGrid rows to the next
     * translation.
     */
    private void loadHwcjyhdqksbDm(List jnskList) {
        Map<String, Object> formVo = formData;
        this.jnskList = jnskList;
        Map<String, Object> hwcjyhdqksbGridVO = (Map<String, Object>) formVo
                .get("hwcjyhdqksbGrid");

        List<Map<String, Object>> DJWcjyhdqksbbxxHwxxlb = JSONUtils
                .getListValue(hwcjyhdqksbGridVO,
                        "DJWcjyhdqksbbxxHwxxlb");

        loadZsxmDm(DJWcjyhdqksbbxxHwxxlb);
    }

    /**
     * Translates only the tax item code of each goods row.
     */
    private void loadZsxmDm(final List hwcjyhdqksbList) {
        dmNames = new String[]{"dm_gy_zsxm"};
        dmFieldKeys = new String[]{"zsxmDm"};
        dmCodeNames = new String[]{"ZSXM_DM"};
        dmLabelNames = new String[]{"zsxmMc"};
        DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                dmCodeNames, dmLabelNames, hwcjyhdqksbList,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> arg0) {
                        submitJydssssxfk(hwcjyhdqksbList);

                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError arg0,
                                       String arg1) {
                    }

                });
    }

    /**
     * Fills one flat form from wcjyhdqksbxxbVO and ysqywslxxbVO, writes numbered fields for each
     * goods row, and adds four totals. Every amount is parsed with Double.valueOf, so a null value
     * throws, and the literal "null" becomes "" and then fails to parse.
     */
    private void submitJydssssxfk(List hwcjyhdqksbList) {
        Map<String, Object> formVo = formData;
        Map<String, Object> wcjyhdqksbxxbVO = (Map<String, Object>) formVo
                .get("wcjyhdqksbxxbVO");
        Map<String, Object> ysqywslxxbVO = (Map<String, Object>) formVo
                .get("ysqywslxxbVO");
        Map<String, Object> params = new HashMap<>();
        params.put("nsrmc", wcjyhdqksbxxbVO.get("nsrmc"));
        params.put("nsrsbh", wcjyhdqksbxxbVO.get("nsrsbh"));
        params.put("byglbh", wcjyhdqksbxxbVO.get("wcjyhdssglzmbh"));
        params.put("sjjyqq", wcjyhdqksbxxbVO.get("sjjyqjq"));
        params.put("sjjyqz", wcjyhdqksbxxbVO.get("sjjyqjz"));
        params.put("hwcfdd", wcjyhdqksbxxbVO.get("hwcfdd"));
        params.put("jbr", ysqywslxxbVO.get("jbr"));
        params.put("nsr", ysqywslxxbVO.get("slrDm"));
        params.put("rq", ysqywslxxbVO.get("sqrq"));
        int j = 0;
        for (int i = 0; i < hwcjyhdqksbList.size(); i++) {
            Map<String, Object> m = (Map<String, Object>) hwcjyhdqksbList
                    .get(i);
            Double kjfpee = 0.00;
            params.put("htbhdxmmc" + (i + 1),
                    stringOrValue(m.get("wcjyhwmc").toString()));
            params.put("yjskzsl" + (i + 1),
                    stringOrValue(m.get("yjskzsl").toString()));
            params.put("yyjskje" + (i + 1),
                    stringOrValue(m.get("yyjskje").toString()));
            params.put("sjhtzxje" + (i + 1),
                    stringOrValue(m.get("sjhtje").toString()));
            params.put("ybyjskje" + (i + 1),
                    stringOrValue(m.get("ybyjskje").toString()));
            // The invoice figure is the sum of two amounts: 100 and 20.5 give "120.5".
            kjfpee = Double
                    .valueOf(stringOrValue(m.get("kjfpjedk").toString()))
                    + Double.valueOf(stringOrValue(m.get("kjfpjezk")
                    .toString()));

            params.put("kjfp" + (i + 1), kjfpee.toString());
        }
        Double yyjskjehj = 0.00, sjhtzxjehj = 0.00, ybyjskjehj = 0.00, kjfphj = 0.00;
        // With j at 0, i-j equals i and this loop visits the rows in order, adding each row to the
        // four totals. The sums print with Double.toString.
        for (int i = j; (i - j) < hwcjyhdqksbList.size(); i++) {
            Map<String, Object> m = (Map<String, Object>) hwcjyhdqksbList
                    .get(i - j);

            Double kjfpee = 0.00;
            yyjskjehj += Double
                    .valueOf(stringOrValue(m.get("yyjskje").toString()));
            sjhtzxjehj += Double.valueOf(stringOrValue(m.get("sjhtje")
                    .toString()));
            ybyjskjehj += Double.valueOf(stringOrValue(m.get("ybyjskje")
                    .toString()));
            kjfpee = Double
                    .valueOf(stringOrValue(m.get("kjfpjedk").toString()))
                    + Double.valueOf(stringOrValue(m.get("kjfpjezk")
                    .toString()));
            kjfphj += kjfpee;

        }
        params.put("yyjskjehj", yyjskjehj.toString());
        params.put("sjhtzxjehj", sjhtzxjehj.toString());
        params.put("ybyjskjehj", ybyjskjehj.toString());
        params.put("kjfphj", kjfphj.toString());

        Map<String, Object> map = new HashMap<>();
        map.put("form", params);
        String xmlM = XmlUtils.toXml(map);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formId", "JYDSSSXFKB171110");
        paramsMap.put("params", xmlM);
        sendFormRequestAndDismiss(paramsMap);
    }

    /**
     * Flag 109 form, run from the loadYtdDm reply. Form fields come from ZMZgssjmsfzmxxVO and
     * ZMZgsszmsfzmFzjghzhbxxVO, and country codes are turned into text through gjhdqDmList. The
     * grid is a list of maps, each holding one numbered row under "gridlb".
     */
    private void submitZgsSjmForm() {
        Map<String, Object> formVo = formData;
        Map<String, Object> ZMZgssjmsfzmxxVO = (Map<String, Object>) formVo
                .get("ZMZgssjmsfzmxxVO");
        Map<String, Object> ZMZgsszmsfzmFzjghzhbxxVO = (Map<String, Object>) formVo
                .get("ZMZgsszmsfzmFzjghzhbxxVO");
        Map<String, Object> params = new HashMap<>();
        params.put("nsrmc", taxpayerInfo.getNsrmc());
        params.put("nsrsbh", taxpayerInfo.getNsrsbh());
        // The date kept from the record's "xgrq" in requestDetailXml.
        params.put("sqrq", lastModifiedDate);
        params.put("nsrywxm", (String) ZMZgssjmsfzmxxVO.get("ywxm"));
        // Only "Y" gives the yes label, and a null value throws on equals.
        params.put("tsyq",
                ((String) ZMZgssjmsfzmxxVO.get("dssjmsfzmysytsyq")).equals("Y") ? "是"
                        : "否");
        params.put("sqrhdlr", (String) ZMZgssjmsfzmxxVO.get("sqrhdlr"));
        params.put("sqnd", (String) ZMZgssjmsfzmxxVO.get("sqnd"));
        params.put("txdz", (String) ZMZgssjmsfzmxxVO.get("txdz"));
        params.put("lxdh", (String) ZMZgssjmsfzmxxVO.get("qylxdh"));
        params.put("dydfgjdq", YsqjmUtils.getTextByCode(gjhdqDmList, (String) ZMZgssjmsfzmxxVO.get("gjhdqszDm")));
        params.put("dfnsrmcyw", (String) ZMZgssjmsfzmxxVO.get("dfnsrmczw1"));
        params.put("dydfnsrsbh", (String) ZMZgssjmsfzmxxVO.get("dydfnsrsbh"));
        params.put("zcdz", (String) ZMZgssjmsfzmxxVO.get("zcdz"));
        params.put("pzwh", (String) ZMZgssjmsfzmxxVO.get("yjsjgljgrddjmqypzwh"));
        params.put("sjgljgszd", (String) ZMZgssjmsfzmxxVO.get("sjgljgszd"));
        params.put("nsnd", (String) ZMZgssjmsfzmxxVO.get("nsnd1"));
        params.put("jnfzjgmc", (String) ZMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgmc1"));
        params.put("jnfzjgszd", (String) ZMZgsszmsfzmFzjghzhbxxVO.get("jnfzjgszd"));
        params.put("jwfzjgmc", (String) ZMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgmc1"));
        params.put("jwfzjgszgj", YsqjmUtils.getTextByCode(gjhdqDmList, (String)ZMZgsszmsfzmFzjghzhbxxVO.get("jwfzjgszgjdqDm")));
        params.put("hhqynsrsbh", (String) ZMZgsszmsfzmFzjghzhbxxVO.get("hhqynsrsbh"));
        params.put("hhqymc", (String) ZMZgsszmsfzmFzjghzhbxxVO.get("hhqymc"));
        params.put("hhqyszgj", YsqjmUtils.getTextByCode(gjhdqDmList, (String)ZMZgsszmsfzmFzjghzhbxxVO.get("hhqyszgjdqDm")));
        params.put("hhqyszd", (String) ZMZgsszmsfzmFzjghzhbxxVO.get("hhqyszd"));

        List<Map<String, Object>> xdxxGridlb = JSONUtils.getListValue(
                (Map<String, Object>) formVo.get("xdxxGrid"), "xdxxGridlb");
        List<Map<String, Object>> xdxxList = new ArrayList<>();
        // i runs from 1 to the row count, so keys end in i while rows are read at i-1. Three rows
        // give nsxxdmc1 to nsxxdmc3.
        for (int i = 1; i < xdxxGridlb.size()+1; i++) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("nsxxdmc" + i, YsqjmUtils.getTextByCode(ssxdDmList, (String) xdxxGridlb.get(i-1).get("nxsxdmc1")));
            paramsMap.put("nxsxdtk" + i, YsqjmUtils.getTextByCode(syssxdtkDmList, (String) xdxxGridlb.get(i-1).get("nxsxdtk")));
            paramsMap.put("nxsxdsrje" + i, xdxxGridlb.get(i-1).get("nsxzdsrje"));
            paramsMap.put("yjjmje" + i, xdxxGridlb.get(i-1).get("yjjmsje"));
            Map<String, Object> mapob = new HashMap<>();
            mapob.put("gridlb", paramsMap);
            xdxxList.add(mapob);
        }

        Map<String, Object> param = new HashMap<>();
        param.put("form", params);
        param.put("grid", xdxxList);
        String xmlM = XmlUtils.toXml(param);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formId", "051005001");
        paramsMap.put("params", xmlM);
        sendFormRequestAndDismiss(paramsMap);
    }

    /**
     * Flag 114. It translates the tax item, tax matter and reason codes of the SsyhzgqxVO rows and
     * then builds the form.
     */
    private void loadSsyhzgqxDm() {
        if (formData.get("SsyhzgqxVO") != null) {
            final Map<String, Object> ssyhzgqxVO = (Map<String, Object>) formData
                    .get("SsyhzgqxVO");
            final List<Map<String, Object>> yhssyhzgqxsqspbGrid = JSONUtils
                    .getListValue((Map<String, Object>) ssyhzgqxVO
                            .get("yhssyhzgqxsqspbGrid"), "yhssyhzgqxsqspbGridlb");
            dmNames = new String[]{"dm_gy_zsxm", "dm_gy_swsx",
                    "dm_yh_ssyhzgqxyy "};
            dmFieldKeys = new String[]{"zsxmDm", "jmsspsxDm",
                    "ssyhzgqxyyDm"};
            dmCodeNames = new String[]{"ZSXM_DM", "SWSX_DM",
                    "SSYHZGQXYY_DM"};
            dmLabelNames = new String[]{"zsxmMc", "jmsspsxMc",
                    "ssyhzgqxyyMc"};
            DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                    dmCodeNames, dmLabelNames, yhssyhzgqxsqspbGrid,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> result) {
                            submitSsyhzgqxForm(yhssyhzgqxsqspbGrid);

                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error,
                                           String errorCode) {

                        }

                    });
        }
    }

    /**
     * One flat form with numbered keys for each row. Without SsyhzgqxVO an empty form is still
     * sent.
     */
    private void submitSsyhzgqxForm(List<Map<String, Object>> ssyhzgqxlb) {
        Map<String, Object> formmap = new HashMap<>();
        if (formData.get("SsyhzgqxVO") != null) {
            for (int i = 0; i < ssyhzgqxlb.size(); i++) {
                Map<String, Object> mxMap = (Map<String, Object>) ssyhzgqxlb
                        .get(i);
                formmap.put("zspm" + (i + 1), mxMap.get("zsxmMc").toString());
                formmap.put("ssyhsx" + (i + 1), mxMap.get("jmsspsxMc")
                        .toString());
                // Keeps the first ten characters of each period value. A value shorter than ten
                // characters throws StringIndexOutOfBoundsException.
                formmap.put("yyxqq" + (i + 1),
                        ((String) mxMap.get("jmqxq").toString()).substring(0,
                                10));
                formmap.put("yyxqz" + (i + 1),
                        ((String) mxMap.get("jmqxz").toString()).substring(0,
                                10));
                formmap.put("qqyx" + (i + 1),
                        mxMap.get("ssyhzgqxyyMc").toString());
                formmap.put("yzxsssyhrq" + (i + 1), mxMap.get("sjjzrq")
                        .toString());
            }
            formmap.put("nsrsmc", taxpayerInfo.getNsrmc());
            formmap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        }

        Map<String, Object> params = new HashMap<>();
        params.put("form", formmap);
        String xmlM = XmlUtils.toXml(params);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formId", "031001003");
        paramsMap.put("params", xmlM);
        sendFormRequestAndDismiss(paramsMap);
    }

    /**
     * Flag 136. The same country dictionary is used three times, once for each location code, with
     * a separate name key for each so the three names do not overwrite one another.
     */
    private void loadKjysfwmDm() {
        if (formData.get("kjysfwmzzzsbabGrid") != null) {
            final Map<String, Object> kjysfwmzzzsbabGrid = (Map<String, Object>) formData
                    .get("kjysfwmzzzsbabGrid");
            final List<Map<String, Object>> kjysfwmzzzsbabGridlb = JSONUtils
                    .getListValue(kjysfwmzzzsbabGrid, "kjysfwmzzzsbabGridlb");
            dmNames = new String[]{"dm_yh_kjysfwmc", "dm_gy_gjhdq",
                    "dm_gy_gjhdq", "dm_gy_gjhdq"};
            dmFieldKeys = new String[]{"kjysfwmcDm", "gjhdqszDm",
                    "fwsjjsfszdqDm", "wxzcsydqDm"};
            dmCodeNames = new String[]{"KJYSFWMC_DM", "GJHDQSZ_DM",
                    "GJHDQSZ_DM", "GJHDQSZ_DM"};
            dmLabelNames = new String[]{"kjysfwmcMc", "gjhdqszMc",
                    "fwsjjsfszdqMc", "wxzcsydqMc"};
            DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                    dmCodeNames, dmLabelNames, kjysfwmzzzsbabGridlb,
                    new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> result) {
                            submitKjysfwmForm(kjysfwmzzzsbabGridlb);

                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError error,
                                           String errorCode) {

                        }

                    });
        }
    }

    /**
     * The first five row names are required and read with toString, and the last five fall back to
     * "" when null. The taxpayer name and identifier are added only when the grid exists.
     */
    private void submitKjysfwmForm(
            List<Map<String, Object>> kjysfwmzzzsbabGridlb) {
        Map<String, Object> formmap = new HashMap<>();
        if (formData.get("kjysfwmzzzsbabGrid") != null) {
            for (int i = 0; i < kjysfwmzzzsbabGridlb.size(); i++) {
                Map<String, Object> kjysfwmzzzsbabGridlbMap = (Map<String, Object>) kjysfwmzzzsbabGridlb
                        .get(i);
                formmap.put("kjysxwmc" + (i + 1), kjysfwmzzzsbabGridlbMap
                        .get("kjysfwmcMc").toString());
                formmap.put("gmfwhwxzcddwmc" + (i + 1), kjysfwmzzzsbabGridlbMap
                        .get("jsfwdwmc").toString());
                formmap.put("gmfwhwxzcdwdjgszd" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("gjhdqszMc").toString());
                formmap.put("fwsjjsfjqjgszd" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("fwsjjsfszdqMc")
                                .toString());
                formmap.put(
                        "fwfsd" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("fwfsd")
                                .toString());
                formmap.put("wxzcsyd" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("wxzcsydqMc") == null ? ""
                                : kjysfwmzzzsbabGridlbMap.get("wxzcsydqMc")
                                .toString());
                formmap.put("htmc" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("htmc") == null ? ""
                                : kjysfwmzzzsbabGridlbMap.get("htmc")
                                .toString());
                formmap.put("htbh" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("htbh") == null ? ""
                                : kjysfwmzzzsbabGridlbMap.get("htbh")
                                .toString());
                formmap.put(
                        "htzmdkjfwjkhjjbz" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("htzmdkjfwjjbz") == null ? ""
                                : kjysfwmzzzsbabGridlbMap.get("htzmdkjfwjjbz")
                                .toString());
                formmap.put("htydfkrq" + (i + 1),
                        kjysfwmzzzsbabGridlbMap.get("htydfkrq") == null ? ""
                                : kjysfwmzzzsbabGridlbMap.get("htydfkrq")
                                .toString());
            }
            formmap.put("nsrmc", taxpayerInfo.getNsrmc());
            formmap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("form", formmap);
        String xmlM = XmlUtils.toXml(params);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formId", "KJYSXWMZZZSBA20171108001");
        paramsMap.put("params", xmlM);
        sendFormRequestAndDismiss(paramsMap);
    }

    /**
     * Flag 127. The form sits two levels deep under "fjmhtbajngrfbgclwxmbgb" and then under
     * "jnjggrfbgczylwxmbgbForm". It is wrapped in a one-row list so the country code in "gjhdqmc"
     * can be translated into "gjhdqmcMc".
     */
    private void loadGjhdqDm() {
        Map<String, Object> jnjggrfbgclwxmbgbForm = (Map<String, Object>) ((Map<String, Object>) formData
                .get("fjmhtbajngrfbgclwxmbgb"))
                .get("fjmhtbajngrfbgclwxmbgb");

        Map<String, Object> jnjggrfbgclwxmbgbFormVO = (Map<String, Object>) jnjggrfbgclwxmbgbForm
                .get("jnjggrfbgczylwxmbgbForm");
        final List<Map<String, Object>> jnjggrfbgclwxmbgbFormList = new ArrayList<>();
        jnjggrfbgclwxmbgbFormList.add(jnjggrfbgclwxmbgbFormVO);

        dmNames = new String[]{"dm_gy_gjhdq"};
        dmFieldKeys = new String[]{"gjhdqmc"};
        dmCodeNames = new String[]{"GJHDQSZ_DM"};
        dmLabelNames = new String[]{"gjhdqmcMc"};
        DMUtils.translateDictFields(getActivity(), dmNames, dmFieldKeys,
                dmCodeNames, dmLabelNames, jnjggrfbgclwxmbgbFormList,
                new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> result) {
                        submitFjmhtbaForm(jnjggrfbgclwxmbgbFormList);
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String errorCode) {
                    }
                });
    }

    /**
     * Copies the translated row and profile fields into one flat form and sends it.
     */
    private void submitFjmhtbaForm(List<Map<String, Object>> jngrfbgclwxmVoList) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Object> jnjggrfbgclwxmbgbFormVen = jngrfbgclwxmVoList.get(0);
        paramMap.put("nsrmc", taxpayerInfo.getNsrmc());
        paramMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        paramMap.put("bgrq", taxpayerInfo.getNsrsbh());
        paramMap.put("fbflxr", jnjggrfbgclwxmbgbFormVen.get("fbfhlwsrflxrxm"));
        paramMap.put("fbflxdh", jnjggrfbgclwxmbgbFormVen.get("fbfhlwsrflxdh"));
        paramMap.put("fbfcz", jnjggrfbgclwxmbgbFormVen.get("fbfhlwsrfcz"));
        paramMap.put("cbsmc", taxpayerInfo.getNsrmc());
        paramMap.put("fjmqygjdq", jnjggrfbgclwxmbgbFormVen.get("gjhdqmcMc"));
        paramMap.put("cbsnsrsbh",
                jnjggrfbgclwxmbgbFormVen.get("cbshtglwfnsrsbh"));
        paramMap.put("cbsdz", jnjggrfbgclwxmbgbFormVen.get("cbshtglwfdz"));
        paramMap.put("cbskhyhmc",
                jnjggrfbgclwxmbgbFormVen.get("cbshtglwfkhyhmc"));
        paramMap.put("cbszh", jnjggrfbgclwxmbgbFormVen.get("cbshtglwfzh"));
        paramMap.put("cbslxr", jnjggrfbgclwxmbgbFormVen.get("cbshtglwjflxr"));
        paramMap.put("cbsdh", jnjggrfbgclwxmbgbFormVen.get("cbshtglwfdh"));
        paramMap.put("cbscz", jnjggrfbgclwxmbgbFormVen.get("cbshtglwfcz"));
        paramMap.put("cbsdlrmc",
                jnjggrfbgclwxmbgbFormVen.get("cbshtglwfdlrmc"));
        paramMap.put("cbsdlrlxr",
                jnjggrfbgclwxmbgbFormVen.get("cbshtglwjfdlrlxr"));
        paramMap.put("cbsdlrdh",
                jnjggrfbgclwxmbgbFormVen.get("cbshtglwfdlrdh"));
        paramMap.put("cbsdlrcz",
                jnjggrfbgclwxmbgbFormVen.get("cbshtglwfdlrcz"));
        paramMap.put("htqkxmmc", jnjggrfbgclwxmbgbFormVen.get("xmmc"));
        paramMap.put("htqkxmlx", jnjggrfbgclwxmbgbFormVen.get("xmlx"));
        paramMap.put("htqkqtzm", jnjggrfbgclwxmbgbFormVen.get("xmlxqt"));
        // A code of "07" picks the first fixed label and any other code picks the second; a null
        // code throws.
        paramMap.put("htqksdxm",
                ((String) jnjggrfbgclwxmbgbFormVen.get("qysdssdlxDm"))
                        .equals("07") ? "承包工程、提供劳务所得" : "国际运输");
        paramMap.put("htqkxdsdxm", jnjggrfbgclwxmbgbFormVen.get("ssxdsdlxDm"));
        paramMap.put("htqkhtmc", jnjggrfbgclwxmbgbFormVen.get("htmc"));
        paramMap.put("htqkhtzh", jnjggrfbgclwxmbgbFormVen.get("htzh"));
        paramMap.put("htqkzyhlwdd", jnjggrfbgclwxmbgbFormVen.get("zyhlwdd"));
        paramMap.put("htqkzhzyhlwrs", jnjggrfbgclwxmbgbFormVen.get("zhzyhlwrs"));
        paramMap.put("htqkhtqx", jnjggrfbgclwxmbgbFormVen.get("htqxts"));
        paramMap.put("htqkqdhtrq", jnjggrfbgclwxmbgbFormVen.get("htqdrq"));
        paramMap.put("htqkhtzxqsrq", jnjggrfbgclwxmbgbFormVen.get("htzxqsrq"));
        paramMap.put("htqkhtzxzzrq", jnjggrfbgclwxmbgbFormVen.get("htzxzzrq"));
        paramMap.put("htqkhtje", jnjggrfbgclwxmbgbFormVen.get("htje"));
        paramMap.put("htqkfkcs", jnjggrfbgclwxmbgbFormVen.get("fkcs"));
        // "N" gives the no label and anything else gives the yes label.
        paramMap.put("htqksflrzdjs",
                ((String) jnjggrfbgclwxmbgbFormVen.get("sfzdjsxm")).equals("N") ? "否"
                        : "是");
        paramMap.put("htfbhzbqkryxm", jnjggrfbgclwxmbgbFormVen.get(""));

        Map<String, Object> param = new HashMap<>();
        param.put("form", paramMap);
        String xmlM = XmlUtils.toXml(param);

        Map<String, Object> params = new HashMap<>();
        params.put("formId", "061012002");
        params.put("params", xmlM);
        sendFormRequestAndDismiss(params);
    }

    /**
     * Flag 117 form, run from the loadYtdDm reply. Fields come from RdQyfhtsxswclgdtjkjczrdbVO and
     * DJYsqywslxxbVO, and country codes are turned into text with gjhdqDmList.
     */
    private void submitQyfhtsForm() {
        Map<String, Object> qyfhtsWslxxb = (Map<String, Object>) formData.get("RdQyfhtsxswclgdtjkjczrdbVO");
        Map<String, Object> ysqywslx = (Map<String, Object>) formData.get("DJYsqywslxxbVO");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("jbr", ysqywslx.get("jbr"));
        paramMap.put("fddbr", taxpayerInfo.getFddbrxm());
        paramMap.put("sqrq", ysqywslx.get("sqrq"));
        paramMap.put("nsrmc", taxpayerInfo.getNsrmc());
        paramMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        paramMap.put("qymc", qyfhtsWslxxb.get("bzrqymc"));
        paramMap.put("qydz", qyfhtsWslxxb.get("bzrqydz"));
        paramMap.put("qylxr", qyfhtsWslxxb.get("bzrqylxr"));
        paramMap.put("qylxdh", qyfhtsWslxxb.get("bzrqylxdh"));
        paramMap.put("qyzgswjg", qyfhtsWslxxb.get("bzrqyszdzgswjg"));
        paramMap.put("srfmc", qyfhtsWslxxb.get("srfmc"));
        paramMap.put("srfdz", qyfhtsWslxxb.get("srfdz"));
        paramMap.put("srflxr", qyfhtsWslxxb.get("srflxr"));
        paramMap.put("srflxdh", qyfhtsWslxxb.get("srflxdh"));
        // The country text and the authority are joined by one space.
        paramMap.put("srfzgswjg", "" + YsqjmUtils.getTextByCode(gjhdqDmList, (String) qyfhtsWslxxb.get("srfssgjdq")) + " "
                + qyfhtsWslxxb.get("srfjnszdzgswjg"));
        paramMap.put("zrfmc", qyfhtsWslxxb.get("zrfmc"));
        paramMap.put("zrfssgj", YsqjmUtils.getTextByCode(gjhdqDmList, (String) qyfhtsWslxxb.get("zrfssgjdq")));
        paramMap.put("gqqx", qyfhtsWslxxb.get("sy59hwdqtdqx"));
        // Both ratios are multiplied by 100 through NumberUtils.multiply2 and stored as strings.
        paramMap.put("gqgfbl", "" + NumberUtils.multiply2(qyfhtsWslxxb.get("zrfcydgfzbzrqyqbgfdbl"), 100));
        paramMap.put("gqzebl", "" + NumberUtils.multiply2(qyfhtsWslxxb.get("srfgqzfjezjyzfzedbl"), 100));
        paramMap.put("gqze", qyfhtsWslxxb.get("gqzrjyzfze"));
        paramMap.put("gqje", qyfhtsWslxxb.get("gqzrjyzfzezgqzfje"));
        paramMap.put("gqsxsj", qyfhtsWslxxb.get("gqzrhthxysxsj"));
        paramMap.put("gqbgrq", qyfhtsWslxxb.get("bzrqygsdjbgrq"));

        Map<String, Object> param = new HashMap<>();
        param.put("form", paramMap);
        String xmlM = XmlUtils.toXml(param);

        Map<String, Object> params = new HashMap<>();
        params.put("formId", "041002003");
        params.put("params", xmlM);
        sendFormRequestAndDismiss(params);
    }

    /**
     * Flag 111. It returns quietly when formData, lrtdsfxxVO, its jbxxqForm or its tdsfmxGrid is
     * missing. Otherwise it copies two header codes into every detail row so that one translation
     * call names them together with the row's own codes, and then builds the form.
     */
    private void loadTdsfDmWithZsxm() {
        if (formData == null) return;
        if (!formData.containsKey("lrtdsfxxVO") || formData.get("lrtdsfxxVO") == null) return;

        Map<String, Object> lrtdsfxxVO = (Map<String, Object>) formData.get("lrtdsfxxVO");
        if (!lrtdsfxxVO.containsKey("jbxxqForm") || lrtdsfxxVO.get("jbxxqForm") == null) return;

        final Map<String, Object> jbxxqForm = (Map<String, Object>) lrtdsfxxVO.get("jbxxqForm");

        if (!lrtdsfxxVO.containsKey("tdsfmxGrid") || lrtdsfxxVO.get("tdsfmxGrid") == null) return;

        tdsfmxList = JSONUtils.getListValue((Map<String, Object>) lrtdsfxxVO.get("tdsfmxGrid"),
                "tdsfmxGridlb");

        // After this loop each row carries the header's two codes, so they are translated in the
        // same pass as the row's own codes.
        for (Map<String, Object> params : tdsfmxList) {
            params.put("yhyywdDm", jbxxqForm.get("yhyywdDm"));
            params.put("tdsfyylxDm", jbxxqForm.get("tdsfyylxDm"));
        }

        DMUtils.translateDictFields(mActivity,
                new String[]{
                        "dm_gy_yhyywd", "dm_zs_tdsfyylx", "dm_gy_zsxm",
                        "dm_gy_zspm", "dm_pz_pzzl", "CS_PZ_PZZGB"},
                new String[]{
                        "yhyywdDm", "tdsfyylxDm", "zsxmDm",
                        "zspmDm", "pzzlDm", "pzzgDm"},
                new String[]{
                        "YHYYWD_DM", "tdsfyylx_dm", "ZSXM_DM",
                        "ZSPM_DM", "PZZL_DM", "PZZG_DM"},
                new String[]{
                        "yhyywdMc", "tdsfyylxMc", "zsxmMc",
                        "zspmMc", "pzzlMc", "pzzgMc"},
                tdsfmxList, new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> result) {
                        // Exceptions from the builder are printed and swallowed, so a bad row
                        // stops the PDF without an error dialog.
                        try {
                            submitTdsfForm(jbxxqForm, tdsfmxList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String errorMsg) {

                    }
                });
    }

    /**
     * Flag 123. It makes the same checks and header copy as loadTdsfDmWithZsxm, with four
     * dictionaries instead of six, and then builds the refund form.
     */
    private void loadTdsfDmBasic() {
        if (formData == null) return;
        if (!formData.containsKey("lrtdsfxxVO") || formData.get("lrtdsfxxVO") == null) return;

        Map<String, Object> lrtdsfxxVO = (Map<String, Object>) formData.get("lrtdsfxxVO");
        if (!lrtdsfxxVO.containsKey("jbxxqForm") || lrtdsfxxVO.get("jbxxqForm") == null) return;

        final Map<String, Object> jbxxqForm = (Map<String, Object>) lrtdsfxxVO.get("jbxxqForm");

        if (!lrtdsfxxVO.containsKey("tdsfmxGrid") || lrtdsfxxVO.get("tdsfmxGrid") == null) return;

        tdsfmxList = JSONUtils.getListValue((Map<String, Object>) lrtdsfxxVO.get("tdsfmxGrid"),
                "tdsfmxGridlb");

        // The copied codes let submitTdsfRefundForm take the bank and reason names from the first
        // row.
        for (Map<String, Object> params : tdsfmxList) {
            params.put("yhyywdDm", jbxxqForm.get("yhyywdDm"));
            params.put("tdsfyylxDm", jbxxqForm.get("tdsfyylxDm"));
        }

        DMUtils.translateDictFields(mActivity,
                new String[]{
                        "dm_gy_yhyywd", "dm_zs_tdsfyylx", "dm_gy_zsxm",
                        "dm_gy_zspm"},
                new String[]{
                        "yhyywdDm", "tdsfyylxDm", "zsxmDm",
                        "zspmDm"},
                new String[]{
                        "YHYYWD_DM", "tdsfyylx_dm", "ZSXM_DM",
                        "ZSPM_DM"},
                new String[]{
                        "yhyywdMc", "tdsfyylxMc", "zsxmMc",
                        "zspmMc"},
                tdsfmxList, new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> result) {
                        try {
                            submitTdsfRefundForm(jbxxqForm, tdsfmxList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String errorMsg) {

                    }
                });
    }

    /**
     * Writes the grid first and the form after, by hand. Each row gets numbered tags for tax item,
     * detail, the period as "start-end", voucher number and amount. The sums of "se" and "bctdse"
     * go into the form as two-decimal totals, so "se" values of 10 and 5.5 give a total of 15.5
     * before formatting.
     */
    private void submitTdsfForm(Map<String, Object> jbxxForm, List<Map<String, Object>> tdsfmxList)
            throws Exception {
        String lxDh = taxpayerInfo.getZcdlxdh();
        StringBuffer tdsfmxStr = new StringBuffer();
        BigDecimal sjjetotal = BigDecimal.ZERO, bctsjje = BigDecimal.ZERO;
        String bsrxm = taxpayerInfo.getBsrxm(), sqrmc = WdsbUtils.getOperatorName();
        tdsfmxStr.append("<grid>");
        if (tdsfmxList.size() > 0) {
            for (int i = 0; i < tdsfmxList.size(); i++) {
                Map<String, Object> map = tdsfmxList.get(i);
                tdsfmxStr.append("<gridlb>");
                if (map.containsKey("zsxmMc"))
                    tdsfmxStr.append("<sz" + (i + 1) + ">"
                            + WdsbUtils.toNonNullString(map.get("zsxmMc")) + "</sz" + (i + 1) + ">");
                if (map.containsKey("zspmMc"))
                    tdsfmxStr.append("<pmmc" + (i + 1) + ">"
                            + WdsbUtils.toNonNullString(map.get("zspmMc")) + "</pmmc" + (i + 1) + ">");
                tdsfmxStr.append("<sksssq" + (i + 1) + ">"
                        + DateUtils.toDateString(map.get("skssqq")) + "-"
                        + DateUtils.toDateString(map.get("skssqz")) + "</sksssq" + (i + 1) + ">");

                if (map.containsKey("pzhm"))
                    tdsfmxStr.append("<sphm" + (i + 1) + ">"
                            + WdsbUtils.toNonNullString(map.get("pzhm")) + "</sphm" + (i + 1) + ">");
                tdsfmxStr
                        .append("<sjje" + (i + 1) + ">"
                                + NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(map
                                .get("se"))) + "</sjje" + (i + 1)
                                + ">");
                // Amounts are summed as BigDecimal built from the parsed double, and only when the
                // key is present.
                if (map.containsKey("se"))
                    sjjetotal = sjjetotal.add(
                            new BigDecimal(Double.valueOf(map.get("se").toString())));

                if (map.containsKey("bctdse"))
                    bctsjje = bctsjje.add(
                            new BigDecimal(Double.valueOf(map.get("bctdse").toString())));

                tdsfmxStr.append("</gridlb>");
            }
        }
        tdsfmxStr.append("</grid>");

        tdsfmxStr.append("<form>");
        tdsfmxStr.append("<sqrmc>" + sqrmc + "</sqrmc>");
        // The contact name and phone are written only when they are non-null, non-empty and not
        // the text "null".
        if (bsrxm != null && !bsrxm.isEmpty() && !bsrxm.equals("null"))
            tdsfmxStr.append("<lxrxm>" + bsrxm + "</lxrxm>");
        if (lxDh != null && !lxDh.isEmpty() && !lxDh.equals("null"))
            tdsfmxStr.append("<lxdh>" + lxDh + "</lxdh>");
        tdsfmxStr.append("<nsrmc>" + taxpayerInfo.getNsrmc()
                + "</nsrmc>");
        tdsfmxStr.append("<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>");
        tdsfmxStr.append("<sjjehj>"
                + NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(Double
                .valueOf(sjjetotal.doubleValue()))) + "</sjjehj>");
        tdsfmxStr.append("<sqtsje>"
                + NumberUtils.toPlainString2(NumberUtils.formatTwoDecimals(Double
                .valueOf(bctsjje.doubleValue()))) + "</sqtsje>");
        tdsfmxStr.append("<jbr>" + "" + "</jbr>");
        // The application date is the header's "jsrq".
        tdsfmxStr.append("<tssqrq>" + jbxxForm.get("jsrq") + "</tssqrq>");
        tdsfmxStr.append("<tssqly>" + "" + "</tssqly>");
        tdsfmxStr.append("</form>");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "071008001");
        params.put("params", tdsfmxStr.toString());
        sendFormRequest(params);
    }

    /**
     * Builds the refund form from the profile, the header and the first detail row, plus a grid
     * holding one {"gridlb": row} map per detail row. An empty list throws on get(0), and
     * loadTdsfDmBasic catches and prints that.
     */
    private void submitTdsfRefundForm(Map<String, Object> jbxxForm, List<Map<String, Object>> tdsfmxList)
            throws Exception {
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("sqrmc", taxpayerInfo.getNsrmc());
        formMap.put("nsrmc", taxpayerInfo.getNsrmc());
        formMap.put("nsrsbh", taxpayerInfo.getNsrsbh());
        formMap.put("yhmc", tdsfmxList.get(0).get("yhyywdMc"));
        formMap.put("zhmc", jbxxForm.get("zhmc"));
        formMap.put("yhzh", jbxxForm.get("yhzh"));
        formMap.put("tdsfyylx", tdsfmxList.get(0).get("tdsfyylxMc"));
        formMap.put("sqtslx", "退税");
        formMap.put("hj", NumberUtils.formatTwoDecimals(jbxxForm.get("bctdsfehj")));
        formMap.put("tssqly", jbxxForm.get("tssqly"));
        formMap.put("nsrsf", "√");
        formMap.put("sfkdq", "否");

        List<Map<String, Object>> gridList = new ArrayList<>();
        Map<String, Object> gridlbMap;
        // Totals start at "0.00" and are summed through NumberUtils.sum, adding each row's "se"
        // and "syktdje" in order.
        String sfehj = "0.00", ktjehj = "0.00";
        // Keys end in i while rows are read at i-1, so two rows give zsxm1 and zsxm2.
        for (int i = 1; i < tdsfmxList.size() + 1; i++) {
            gridlbMap = new HashMap<>();
            gridlbMap.put("zsxm" + i, tdsfmxList.get(i - 1).get("zsxmMc"));
            gridlbMap.put("zspm" + i, tdsfmxList.get(i - 1).get("zspmMc"));
            gridlbMap.put("skssqq" + i, DateUtils.toDateString(tdsfmxList.get(i - 1).get("skssqq")));
            gridlbMap.put("skssqz" + i, DateUtils.toDateString(tdsfmxList.get(i - 1).get("skssqz")));
            gridlbMap.put("rkfsrq" + i, tdsfmxList.get(i - 1).get("rkrq"));
            gridlbMap.put("sfe" + i, NumberUtils.formatTwoDecimals(tdsfmxList.get(i - 1)
                    .get("se")));
            gridlbMap.put("ktje" + i, NumberUtils.formatTwoDecimals(tdsfmxList.get(i - 1)
                    .get("syktdje")));
            gridlbMap.put("bctsfe" + i, NumberUtils.formatTwoDecimals(tdsfmxList.get(i - 1)
                    .get("bctdse")));
            Map<String, Object> gridMap = new HashMap<>();
            gridMap.put("gridlb", gridlbMap);
            gridList.add(gridMap);

            sfehj = NumberUtils.sum(sfehj, tdsfmxList.get(i - 1).get("se"));
            ktjehj = NumberUtils.sum(ktjehj, tdsfmxList.get(i - 1).get("syktdje"));
        }
        formMap.put("sfehj", sfehj);
        formMap.put("ktjehj", ktjehj);

        Map<String, Object> xmlMap = new HashMap<>();
        xmlMap.put("form", formMap);
        xmlMap.put("grid", gridList);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("formId", "071008002");
        paramsMap.put("params", XmlUtils.toXml(xmlMap));
        sendFormRequest(paramsMap);
    }

    /**
     * Flag 102. It builds one RequestMapBean for each non-empty code list and queries them all
     * together. The reply closes the dialog and returns if it is empty; otherwise it sorts entries
     * by their "dname", ignoring case, into jyfsList, sfzjlxList and djzclxList before calling
     * submitWbnsrBydj. Entries with any other name are ignored.
     */
    private void loadDmTypes(List<String> jyfsDmList, List<String> sfzjlxDmList,
                             List<String> djzclxDmList) {
        final List<RequestMapBean> requestList = new ArrayList<>();
        RequestMapBean requestMapBean;
        Map<String, Object> paramMap;
        List<Map<String, Object>> paramList;

        if (jyfsDmList != null && jyfsDmList.size() > 0) {
            paramMap = new HashMap<>();
            paramMap.put("JYFS_DM", jyfsDmList);
            paramList = new ArrayList<>();
            paramList.add(paramMap);

            requestMapBean = new RequestMapBean();
            requestMapBean.setParam(paramList);
            requestMapBean.setDname("DM_ZS_JYFS");
            requestList.add(requestMapBean);
        }
        if (sfzjlxDmList != null && sfzjlxDmList.size() > 0) {
            paramMap = new HashMap<>();
            paramMap.put("SFZJLX_DM", sfzjlxDmList);
            paramList = new ArrayList<>();
            paramList.add(paramMap);

            requestMapBean = new RequestMapBean();
            requestMapBean.setParam(paramList);
            requestMapBean.setDname("DM_GY_SFZJLX");
            requestList.add(requestMapBean);
        }
        if (djzclxDmList != null && djzclxDmList.size() > 0) {
            paramMap = new HashMap<>();
            paramMap.put("DJZCLX_DM", djzclxDmList);
            paramList = new ArrayList<>();
            paramList.add(paramMap);

            requestMapBean = new RequestMapBean();
            requestMapBean.setParam(paramList);
            requestMapBean.setDname("DM_DJ_DJZCLX");
            requestList.add(requestMapBean);
        }
        if (djzclxDmList != null && djzclxDmList.size() > 0) {
            paramMap = new HashMap<>();
            paramMap.put("DJZCLX_DM", djzclxDmList);
            paramList = new ArrayList<>();
            paramList.add(paramMap);

            requestMapBean = new RequestMapBean();
            requestMapBean.setParam(paramList);
            requestMapBean.setDname("DM_DJ_DJZCLX");
            requestList.add(requestMapBean);
        }
        if (djzclxDmList != null && djzclxDmList.size() > 0) {
            paramMap = new HashMap<>();
            paramMap.put("QTDZZL_DM", djzclxDmList);
            paramList = new ArrayList<>();
            paramList.add(paramMap);

            requestMapBean = new RequestMapBean();
            requestMapBean.setParam(paramList);
            requestMapBean.setDname("DM_PZ_QTDZZL");
            requestList.add(requestMapBean);
        }

        // All beans travel under "value" in one map, and the reply returns one entry per bean
        // under the same key.
        paramMap = new HashMap<>();
        paramMap.put("value", requestList);
        DMUtils.queryDictByMap(getActivity(), paramMap, new DMUtils.InitData() {
            @Override
            public void onResult(Object res) {

                // The dialog closes before the form is built, and sendFormRequestAndDismiss closes
                // it again when the PDF arrives.
                AnimDialogHelper.dismiss();
                Map<String, Object> m = (Map<String, Object>) res;
                if (m == null || m.size() <= 0) {
                    return;
                }
                Map<String, Object> resMap = JSONUtils.parseMap(JSONUtils.toJson(m));
                List<Map<String, Object>> value = (List<Map<String, Object>>) resMap.get("value");
                Iterator it = value.iterator();
                // The ID-type list is cleared before it is refilled. The other two lists only
                // grow, and submitWbnsrBydj reads index 0 of each.
                sfzjlxList.clear();
                while (it.hasNext()) {
                    Map<String, Object> map = (Map<String, Object>) it.next();
                    String dname = map.get("dname").toString();
                    List<Map<String, Object>> m1 = (List<Map<String, Object>>) map.get("data");
                    if (dname.equalsIgnoreCase("DM_ZS_JYFS")) {
                        jyfsList.addAll(m1);
                    } else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {
                        sfzjlxList.addAll(m1);
                    } else if (dname.equalsIgnoreCase("DM_DJ_DJZCLX")) {
                        djzclxList.addAll(m1);
                    }
                }

                submitWbnsrBydj();
            }
        });
    }

    /**
     * Makes the same D1004 request as sendFormRequest, but passes 3 to PbUtils and closes the
     * progress dialog once the PDF has been handed over.
     */
    private void sendFormRequestAndDismiss(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        PbUtils.showPdfReaderInLayout(response, 3,
                                pdfFileName, mActivity, showPdfLayout);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    @Override
    public void callBack(Map<String, Object> map, String mark) {
        if (mark.equals("fpzl")) {
            Iterator it = ((ArrayList<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(map)).get("value"))
                    .iterator();
            while (it.hasNext()) {
                List<Map<String, Object>> m1 = (List<Map<String, Object>>) ((Map<String, Object>) it.next()).get("data");
                fpzlList.addAll(m1);
            }
        } else {
            Iterator it = ((ArrayList<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(map)).get("value"))
                    .iterator();
            while (it.hasNext()) {
                List<Map<String, Object>> m1 = (List<Map<String, Object>>) ((Map<String, Object>) it.next()).get("data");
                swzjzlDmList.addAll(m1);
            }
        }
    }

    /**
     * Shared by flags 109 and 117. It loads three dictionaries in one call and takes the results
     * by position, so list entries 0, 1 and 2 must come back in the order requested. Flag 109 then
     * builds its own form, and any other flag reaching here builds the flag 117 form.
     */
    private void loadYtdDm() {
        List<String> dmNameList = new ArrayList<>();
        dmNameList.add("dm_gy_gjhdq");
        dmNameList.add("dm_gy_ssxd ");
        dmNameList.add("dm_yh_syssxdtk ");
        YtdUtils.loadDmList(dmNameList, mActivity, new YtdUtils.listener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> list) {
                gjhdqDmList = (List<Map<String, Object>>) list.get(0).get("data");
                ssxdDmList = (List<Map<String, Object>>) list.get(1).get("data");
                syssxdtkDmList = (List<Map<String, Object>>) list.get(2).get("data");
                if (tfyFlag.equals("109")) {
                    submitZgsSjmForm();
                } else {
                    submitQyfhtsForm();
                }
            }
        });
    }

}
