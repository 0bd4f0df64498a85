/*
 * Shows a server-rendered PDF preview of a tax return whose figures come in three property-type
 * columns plus a total column, and on a button press submits the same figures to a remote service.
 * onCreate inflates the layout, binds views, copies the launching Intent's serialized extras into
 * fields, and then builds the preview request from those fields and the global taxpayer record.
 * The preview request goes to service D1004 as XML, and the returned document is rendered into the
 * bound LinearLayout. The submit path reuses the same fields to build a nested map and wraps its
 * XML in a hand-built envelope. It posts this to D6666 and, on success, offers to open the payment
 * screen with the returned pzxh value.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Tdzzsnssb2PdfActivity extends BaseActivity {

    /**
     * Container that receives the rendered PDF view. It is null until ViewUtils.inject runs in
     * onCreate, so the preview handler must not run before that call.
     */
    @ViewInject(R.id.ll_tdzzsnssb2_pdf)
    public LinearLayout ll_tdzzsnssb2_pdf;

    /**
     * Taxpayer registration record taken from the GlobalVar singleton. Its getters feed both the
     * preview form and the submitted form. Only the identifier and name are null-guarded, and only
     * in the preview.
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * Per-column figures read by position. Index 0 is ordinary housing, 1 is non-ordinary housing
     * and 2 is other property. The list must hold at least three beans, or both request builders
     * throw IndexOutOfBoundsException. The empty initial list is replaced by the Intent extra
     * before any read.
     */
    private List<Tdzzsnssb2ListBean> itemBeans = new ArrayList<>();
    /**
     * Bean for the total column (d keys in the preview, hj-suffixed keys on submit). It must be
     * non-null before either request is built.
     */
    private Tdzzsnssb2ListBean totalBean;
    /**
     * Area figures. They are copied into the taxpayer section of both requests, under different
     * key names in each.
     */
    private Tdzzsnssb2MjBean areaBean;
    /**
     * Must be at least ten characters, with year, month and day at fixed offsets. The preview
     * slices it by position, and submission replaces every slash with a hyphen.
     */
    private String filingDate;// 填报日期
    /**
     * Project record. Three keys are read from it: tdzzsxmmc for the name, tdzzsxmbh for the
     * number and xxdz for the address. It has package visibility, unlike the other fields.
     */
    Map<String, Object> xmInfo;
    /**
     * Only the keys yhyywdDm and yhzh are read. The empty initial map is overwritten by the extra,
     * so a missing extra leaves the field null and makes every later get call throw.
     */
    private Map<String, Object> bankInfoMap = new HashMap<>();// 银行信息
    /**
     * File name handed to PbUtils together with the server result when the preview is displayed.
     */
    private String pdfFileName = "tdzzsnssbb2.pdf";// PDF文件名
    /**
     * Start and end of the tax period. They use the same fixed-offset date layout as filingDate.
     */
    private String taxPeriodStart;
    private String taxPeriodEnd;


    /**
     * Setup order matters. The layout must exist before injection, injection before the preview
     * handler touches the container, and the extras must be loaded before the preview builder
     * reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the steps below is caught and printed. This covers missing extras,
        // short date strings and too few beans, and leaves the screen open without a preview.
        try {
            inflateContentView(R.layout.activity_tdzzsnssb2_pdf);
            this.changeTitle("土地增值税纳税申报(二)预览");
            // Binds the container field and routes the submit button's clicks to onClick through
            // the annotations.
            ViewUtils.inject(this);
            // Reads the taxpayer record before the preview builder, which reads it again itself.
            taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
            // Loads every Intent extra into the fields. It has to run before the next call, which
            // dereferences them all.
            this.startTimer();
            // Builds the preview parameters and starts the network request for the PDF.
            this.initStatusBarPadding();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出传递的参数
     * */
    @SuppressWarnings("unchecked")
    private void startTimer() {
        // getExtras returns null when the Intent carries no extras. The resulting
        // NullPointerException is caught by onCreate.
        Bundle bundle = getIntent().getExtras();
        // Unchecked casts. An extra stored under one of these keys with another type throws
        // ClassCastException, and an absent key yields null.
        itemBeans = (List<Tdzzsnssb2ListBean>) bundle
                .getSerializable("listBeans");
        totalBean = (Tdzzsnssb2ListBean) bundle.getSerializable("hjBean");
        areaBean = (Tdzzsnssb2MjBean) bundle.getSerializable("mjBean");
        // The project map and bank map are read with the same key-to-field pattern. Their expected
        // keys are listed on the fields.
        xmInfo = (Map<String, Object>) bundle.getSerializable("bdcxmdjxx");
        bankInfoMap = (Map<String, Object>) bundle.getSerializable("ckzhzhbgMap");
        // The three date strings are stored as Serializable extras and cast back to String, so
        // they must have been put as strings.
        taxPeriodStart = (String) bundle.getSerializable("ssqq");
        taxPeriodEnd = (String) bundle.getSerializable("ssqz");
        filingDate = (String) bundle.getSerializable("netDate");
    }

    /**
     * 组装预览PDF的参数
     *
     * */
    private void initStatusBarPadding() {
        // Reads the same GlobalVar record that onCreate already stored.
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        // Header section of the preview. It is sent under the key "from" at the end of this
        // method.
        Map<String, Object> nsrxxForm = new HashMap<>();
        // One map per table row, in row order. Each map wraps that row's cells under the key
        // gridlb.
        List<Map<String, Object>> ggrid = new ArrayList<>();
        //第一部分
        nsrxxForm.put("skssqq", taxPeriodStart.substring(0,4)+"年"+taxPeriodStart.substring(5,7)+"月"
                +taxPeriodStart.substring(8,10)+"日");//  税款所属期起
        nsrxxForm.put("skssqz", taxPeriodEnd.substring(0,4)+"年"+taxPeriodEnd.substring(5,7)+"月"
                +taxPeriodEnd.substring(8,10)+"日");//  税款所属期止
        nsrxxForm.put("tbrq", filingDate.substring(0,4)+"年"+filingDate.substring(5,7)+"月"
                +filingDate.substring(8,10)+"日");//  申报时间
        // Null identifier and name become empty strings. The other taxpayer getters below are
        // passed through unchanged and may put null values into the map.
        nsrxxForm.put("nsrsbh", taxpayerInfo.getNsrsbh() == null ? "" : taxpayerInfo.getNsrsbh());// 纳税人识别号
        nsrxxForm.put("nsrmc", taxpayerInfo.getNsrmc() == null ? "" : taxpayerInfo.getNsrmc());// 纳税人名称
        // Project fields come straight from the project map. Absent keys put null into the form.
        nsrxxForm.put("xmmc", xmInfo.get("tdzzsxmmc"));//    项目名称
        nsrxxForm.put("xmbh", xmInfo.get("tdzzsxmbh"));//    项目编号
        nsrxxForm.put("xmdz", xmInfo.get("xxdz"));//    项目地址
        nsrxxForm.put("sshy", taxpayerInfo.getHyDm());// 所属行业
        nsrxxForm.put("nsrdz", taxpayerInfo.getDjzclxDm());// 登记注册类型
        nsrxxForm.put("nsrdz", taxpayerInfo.getScjydz());//生产经营地址
        nsrxxForm.put("yzbm", taxpayerInfo.getZcdyzbm());// 邮政编码
        // Bank branch and account come from the bank map passed in the Intent.
        nsrxxForm.put("khyh", bankInfoMap.get("yhyywdDm"));//    开户银行
        nsrxxForm.put("yhzh", bankInfoMap.get("yhzh"));//    银行账号
        // The same ZgswskfjDm value is also sent twice in the submitted form, as zgbm and
        // syZgswskfjDm.
        nsrxxForm.put("zgbm", taxpayerInfo.getZgswskfjDm());//主管税务机关
        nsrxxForm.put("dh", taxpayerInfo.getScjydlxdh());//电话

        // Area section. Here the keys ptzzysmj, fptzzysmj and qtlxfdcysmj are unprefixed, while
        // the submitted form uses qz-prefixed keys for the same getters.
        nsrxxForm.put("zksmj", areaBean.getZksmj());//  总可售面积
        nsrxxForm.put("zyhczmj", areaBean.getZyhczmj());//  总已回迁面积
        nsrxxForm.put("ysmj", areaBean.getYsmj());//    已售面积
        nsrxxForm.put("ptzzysmj", areaBean.getQzptzzysmj());//  普通住宅已售面积
        nsrxxForm.put("fptzzysmj", areaBean.getQzfptzzysmj());//    非普通住宅已售面积
        nsrxxForm.put("qtlxfdcysmj", areaBean.getQzqtlxfdcysmj());//    其他类型房地产已售面积

        // Every row follows one pattern. Keys a, b and c take beans 0, 1 and 2, key d takes the
        // total bean, and each key carries the row number as a suffix. For example, row 5 writes
        // a5 to d5 and is appended as list element 4, so the append order fixes the row numbering.
        Map<String, Object> gridlb1 = new HashMap<>();
        gridlb1.put("a1", itemBeans.get(0).getZrfdcsrze());//普通住宅
        gridlb1.put("b1", itemBeans.get(1).getZrfdcsrze());//非普通住宅
        gridlb1.put("c1", itemBeans.get(2).getZrfdcsrze());//其他类型房地产
        gridlb1.put("d1", totalBean.getZrfdcsrze());//合计
        Map<String, Object> grid1 = new HashMap<>();
        grid1.put("gridlb", gridlb1);
        ggrid.add(grid1);
        // Row 2, list element 1. The figures come from getQzhbsr on each column bean and the
        // total.
        Map<String, Object> gridlb2 = new HashMap<>();
        gridlb2.put("a2", itemBeans.get(0).getQzhbsr());//普通住宅
        gridlb2.put("b2", itemBeans.get(1).getQzhbsr());//非普通住宅
        gridlb2.put("c2", itemBeans.get(2).getQzhbsr());//其他类型房地产
        gridlb2.put("d2", totalBean.getQzhbsr());//合计
        Map<String, Object> grid2 = new HashMap<>();
        grid2.put("gridlb", gridlb2);
        ggrid.add(grid2);

        // Row 3, list element 2, from getSwsrjqtsr.
        Map<String, Object> gridlb3 = new HashMap<>();
        gridlb3.put("a3", itemBeans.get(0).getSwsrjqtsr());//普通住宅
        gridlb3.put("b3", itemBeans.get(1).getSwsrjqtsr());//非普通住宅
        gridlb3.put("c3", itemBeans.get(2).getSwsrjqtsr());//其他类型房地产
        gridlb3.put("d3", totalBean.getSwsrjqtsr());//合计
        Map<String, Object> grid3 = new HashMap<>();
        grid3.put("gridlb", gridlb3);
        ggrid.add(grid3);

        // Row 4, list element 3, from getStxssr.
        Map<String, Object> gridlb4 = new HashMap<>();
        gridlb4.put("a4", itemBeans.get(0).getStxssr());//普通住宅
        gridlb4.put("b4", itemBeans.get(1).getStxssr());//非普通住宅
        gridlb4.put("c4", itemBeans.get(2).getStxssr());//其他类型房地产
        gridlb4.put("d4", totalBean.getStxssr());//合计
        Map<String, Object> grid4 = new HashMap<>();
        grid4.put("gridlb", gridlb4);
        ggrid.add(grid4);

        // Row 5, list element 4, from getKcxmjehj.
        Map<String, Object> gridlb5 = new HashMap<>();
        gridlb5.put("a5", itemBeans.get(0).getKcxmjehj());//普通住宅
        gridlb5.put("b5", itemBeans.get(1).getKcxmjehj());//非普通住宅
        gridlb5.put("c5", itemBeans.get(2).getKcxmjehj());//其他类型房地产
        gridlb5.put("d5", totalBean.getKcxmjehj());//合计
        Map<String, Object> grid5 = new HashMap<>();
        grid5.put("gridlb", gridlb5);
        ggrid.add(grid5);

        // Row 6, list element 5, from getQdtdsyqszfje.
        Map<String, Object> gridlb6 = new HashMap<>();
        gridlb6.put("a6", itemBeans.get(0).getQdtdsyqszfje());//普通住宅
        gridlb6.put("b6", itemBeans.get(1).getQdtdsyqszfje());//非普通住宅
        gridlb6.put("c6", itemBeans.get(2).getQdtdsyqszfje());//其他类型房地产
        gridlb6.put("d6", totalBean.getQdtdsyqszfje());//合计
        Map<String, Object> grid6 = new HashMap<>();
        grid6.put("gridlb", gridlb6);
        ggrid.add(grid6);

        // Row 7, list element 6, from getFdckfcb.
        Map<String, Object> gridlb7 = new HashMap<>();
        gridlb7.put("a7", itemBeans.get(0).getFdckfcb());//普通住宅
        gridlb7.put("b7", itemBeans.get(1).getFdckfcb());//非普通住宅
        gridlb7.put("c7", itemBeans.get(2).getFdckfcb());//其他类型房地产
        gridlb7.put("d7", totalBean.getFdckfcb());//合计
        Map<String, Object> grid7 = new HashMap<>();
        grid7.put("gridlb", gridlb7);
        ggrid.add(grid7);

        Map<String, Object> gridlb8 = new HashMap<>();
        gridlb8.put("a8", itemBeans.get(0).getFdckfcb());//普通住宅
        gridlb8.put("b8", itemBeans.get(1).getFdckfcb());//非普通住宅
        gridlb8.put("c8", itemBeans.get(2).getFdckfcb());//其他类型房地产
        gridlb8.put("d8", totalBean.getFdckfcb());//合计
        Map<String, Object> grid8 = new HashMap<>();
        grid8.put("gridlb", gridlb8);
        ggrid.add(grid8);

        // Row 9, list element 8, from getQqgcf.
        Map<String, Object> gridlb9 = new HashMap<>();
        gridlb9.put("a9", itemBeans.get(0).getQqgcf());//普通住宅
        gridlb9.put("b9", itemBeans.get(1).getQqgcf());//非普通住宅
        gridlb9.put("c9", itemBeans.get(2).getQqgcf());//其他类型房地产
        gridlb9.put("d9", totalBean.getQqgcf());//合计
        Map<String, Object> grid9 = new HashMap<>();
        grid9.put("gridlb", gridlb9);
        ggrid.add(grid9);

        // Row 10, list element 9, from getJzazgcf.
        Map<String, Object> gridlb10 = new HashMap<>();
        gridlb10.put("a10", itemBeans.get(0).getJzazgcf());//普通住宅
        gridlb10.put("b10", itemBeans.get(1).getJzazgcf());//非普通住宅
        gridlb10.put("c10", itemBeans.get(2).getJzazgcf());//其他类型房地产
        gridlb10.put("d10", totalBean.getJzazgcf());//合计
        Map<String, Object> grid10 = new HashMap<>();
        grid10.put("gridlb", gridlb10);
        ggrid.add(grid10);

        // Row 11, list element 10, from getJcssf.
        Map<String, Object> gridlb11 = new HashMap<>();
        gridlb11.put("a11", itemBeans.get(0).getJcssf());//普通住宅
        gridlb11.put("b11", itemBeans.get(1).getJcssf());//非普通住宅
        gridlb11.put("c11", itemBeans.get(2).getJcssf());//其他类型房地产
        gridlb11.put("d11", totalBean.getJcssf());//合计
        Map<String, Object> grid11 = new HashMap<>();
        grid11.put("gridlb", gridlb11);
        ggrid.add(grid11);

        // Row 12, list element 11, from getGgptssf.
        Map<String, Object> gridlb12 = new HashMap<>();
        gridlb12.put("a12", itemBeans.get(0).getGgptssf());//普通住宅
        gridlb12.put("b12", itemBeans.get(1).getGgptssf());//非普通住宅
        gridlb12.put("c12", itemBeans.get(2).getGgptssf());//其他类型房地产
        gridlb12.put("d12", totalBean.getGgptssf());//合计
        Map<String, Object> grid12 = new HashMap<>();
        grid12.put("gridlb", gridlb12);
        ggrid.add(grid12);

        // Row 13, list element 12, from getKfjjfy.
        Map<String, Object> gridlb13 = new HashMap<>();
        gridlb13.put("a13", itemBeans.get(0).getKfjjfy());//普通住宅
        gridlb13.put("b13", itemBeans.get(1).getKfjjfy());//非普通住宅
        gridlb13.put("c13", itemBeans.get(2).getKfjjfy());//其他类型房地产
        gridlb13.put("d13", totalBean.getKfjjfy());//合计
        Map<String, Object> grid13 = new HashMap<>();
        grid13.put("gridlb", gridlb13);
        ggrid.add(grid13);

        // Row 14, list element 13, from getFdckffy.
        Map<String, Object> gridlb14 = new HashMap<>();
        gridlb14.put("a14", itemBeans.get(0).getFdckffy());//普通住宅
        gridlb14.put("b14", itemBeans.get(1).getFdckffy());//非普通住宅
        gridlb14.put("c14", itemBeans.get(2).getFdckffy());//其他类型房地产
        gridlb14.put("d14", totalBean.getFdckffy());//合计
        Map<String, Object> grid14 = new HashMap<>();
        grid14.put("gridlb", gridlb14);
        ggrid.add(grid14);

        // Row 15, list element 14, from getLxzc.
        Map<String, Object> gridlb15 = new HashMap<>();
        gridlb15.put("a15", itemBeans.get(0).getLxzc());//普通住宅
        gridlb15.put("b15", itemBeans.get(1).getLxzc());//非普通住宅
        gridlb15.put("c15", itemBeans.get(2).getLxzc());//其他类型房地产
        gridlb15.put("d15", totalBean.getLxzc());//合计
        Map<String, Object> grid15 = new HashMap<>();
        grid15.put("gridlb", gridlb15);
        ggrid.add(grid15);

        // Row 16, list element 15, from getQtfdckffy.
        Map<String, Object> gridlb16 = new HashMap<>();
        gridlb16.put("a16", itemBeans.get(0).getQtfdckffy());//普通住宅
        gridlb16.put("b16", itemBeans.get(1).getQtfdckffy());//非普通住宅
        gridlb16.put("c16", itemBeans.get(2).getQtfdckffy());//其他类型房地产
        gridlb16.put("d16", totalBean.getQtfdckffy());//合计
        Map<String, Object> grid16 = new HashMap<>();
        grid16.put("gridlb", gridlb16);
        ggrid.add(grid16);

        // Row 17, list element 16, from getYzrfdcygdsjd.
        Map<String, Object> gridlb17 = new HashMap<>();
        gridlb17.put("a17", itemBeans.get(0).getYzrfdcygdsjd());//普通住宅
        gridlb17.put("b17", itemBeans.get(1).getYzrfdcygdsjd());//非普通住宅
        gridlb17.put("c17", itemBeans.get(2).getYzrfdcygdsjd());//其他类型房地产
        gridlb17.put("d17", totalBean.getYzrfdcygdsjd());//合计
        Map<String, Object> grid17 = new HashMap<>();
        grid17.put("gridlb", gridlb17);
        ggrid.add(grid17);

        // Row 18, list element 17, from getYys.
        Map<String, Object> gridlb18 = new HashMap<>();
        gridlb18.put("a18", itemBeans.get(0).getYys());//普通住宅
        gridlb18.put("b18", itemBeans.get(1).getYys());//非普通住宅
        gridlb18.put("c18", itemBeans.get(2).getYys());//其他类型房地产
        gridlb18.put("d18", totalBean.getYys());//合计
        Map<String, Object> grid18 = new HashMap<>();
        grid18.put("gridlb", gridlb18);
        ggrid.add(grid18);

        // Row 19, list element 18, from getCswhjss.
        Map<String, Object> gridlb19 = new HashMap<>();
        gridlb19.put("a19", itemBeans.get(0).getCswhjss());//普通住宅
        gridlb19.put("b19", itemBeans.get(1).getCswhjss());//非普通住宅
        gridlb19.put("c19", itemBeans.get(2).getCswhjss());//其他类型房地产
        gridlb19.put("d19", totalBean.getCswhjss());//合计
        Map<String, Object> grid19 = new HashMap<>();
        grid19.put("gridlb", gridlb19);
        ggrid.add(grid19);

        // Row 20, list element 19, from getJyfjs.
        Map<String, Object> gridlb20 = new HashMap<>();
        gridlb20.put("a20", itemBeans.get(0).getJyfjs());//普通住宅
        gridlb20.put("b20", itemBeans.get(1).getJyfjs());//非普通住宅
        gridlb20.put("c20", itemBeans.get(2).getJyfjs());//其他类型房地产
        gridlb20.put("d20", totalBean.getJyfjs());//合计
        Map<String, Object> grid20 = new HashMap<>();
        grid20.put("gridlb", gridlb20);
        ggrid.add(grid20);

        // Row 21, list element 20, from getCzbgddqtkcxm.
        Map<String, Object> gridlb21 = new HashMap<>();
        gridlb21.put("a21", itemBeans.get(0).getCzbgddqtkcxm());//普通住宅
        gridlb21.put("b21", itemBeans.get(1).getCzbgddqtkcxm());//非普通住宅
        gridlb21.put("c21", itemBeans.get(2).getCzbgddqtkcxm());//其他类型房地产
        gridlb21.put("d21", totalBean.getCzbgddqtkcxm());//合计
        Map<String, Object> grid21 = new HashMap<>();
        grid21.put("gridlb", gridlb21);
        ggrid.add(grid21);

        // Row 22, list element 21, from getDsfy.
        Map<String, Object> gridlb22 = new HashMap<>();
        gridlb22.put("a22", itemBeans.get(0).getDsfy());//普通住宅
        gridlb22.put("b22", itemBeans.get(1).getDsfy());//非普通住宅
        gridlb22.put("c22", itemBeans.get(2).getDsfy());//其他类型房地产
        gridlb22.put("d22", totalBean.getDsfy());//合计
        Map<String, Object> grid22 = new HashMap<>();
        grid22.put("gridlb", gridlb22);
        ggrid.add(grid22);

        // Row 23, list element 22, from getZze.
        Map<String, Object> gridlb23 = new HashMap<>();
        gridlb23.put("a23", itemBeans.get(0).getZze());//普通住宅
        gridlb23.put("b23", itemBeans.get(1).getZze());//非普通住宅
        gridlb23.put("c23", itemBeans.get(2).getZze());//其他类型房地产
        gridlb23.put("d23", totalBean.getZze());//合计
        Map<String, Object> grid23 = new HashMap<>();
        grid23.put("gridlb", gridlb23);
        ggrid.add(grid23);

        // Row 24, list element 23, from getZzeykcxmjezb.
        Map<String, Object> gridlb24 = new HashMap<>();
        gridlb24.put("a24", itemBeans.get(0).getZzeykcxmjezb());//普通住宅
        gridlb24.put("b24", itemBeans.get(1).getZzeykcxmjezb());//非普通住宅
        gridlb24.put("c24", itemBeans.get(2).getZzeykcxmjezb());//其他类型房地产
        gridlb24.put("d24", totalBean.getZzeykcxmjezb());//合计
        Map<String, Object> grid24 = new HashMap<>();
        grid24.put("gridlb", gridlb24);
        ggrid.add(grid24);

        // Row 25, list element 24, from getSysl.
        Map<String, Object> gridlb25 = new HashMap<>();
        gridlb25.put("a25", itemBeans.get(0).getSysl());//普通住宅
        gridlb25.put("b25", itemBeans.get(1).getSysl());//非普通住宅
        gridlb25.put("c25", itemBeans.get(2).getSysl());//其他类型房地产
        gridlb25.put("d25", totalBean.getSysl());//合计
        Map<String, Object> grid25 = new HashMap<>();
        grid25.put("gridlb", gridlb25);
        ggrid.add(grid25);

        // Row 26, list element 25, from getSskcxs.
        Map<String, Object> gridlb26 = new HashMap<>();
        gridlb26.put("a26", itemBeans.get(0).getSskcxs());//普通住宅
        gridlb26.put("b26", itemBeans.get(1).getSskcxs());//非普通住宅
        gridlb26.put("c26", itemBeans.get(2).getSskcxs());//其他类型房地产
        gridlb26.put("d26", totalBean.getSskcxs());//合计
        Map<String, Object> grid26 = new HashMap<>();
        grid26.put("gridlb", gridlb26);
        ggrid.add(grid26);

        Map<String, Object> gridlb27 = new HashMap<>();
        gridlb27.put("a27", itemBeans.get(0).getJzazgcf());//普通住宅
        gridlb27.put("b27", itemBeans.get(1).getJzazgcf());//非普通住宅
        gridlb27.put("c27", itemBeans.get(2).getJzazgcf());//其他类型房地产
        gridlb27.put("d27", totalBean.getJzazgcf());//合计
        Map<String, Object> grid27 = new HashMap<>();
        grid27.put("gridlb", gridlb27);
        ggrid.add(grid27);

        // Row 28, list element 27, from getYjndtdzzsse.
        Map<String, Object> gridlb28 = new HashMap<>();
        gridlb28.put("a28", itemBeans.get(0).getYjndtdzzsse());//普通住宅
        gridlb28.put("b28", itemBeans.get(1).getYjndtdzzsse());//非普通住宅
        gridlb28.put("c28", itemBeans.get(2).getYjndtdzzsse());//其他类型房地产
        gridlb28.put("d28", totalBean.getYjndtdzzsse());//合计
        Map<String, Object> grid28 = new HashMap<>();
        grid28.put("gridlb", gridlb28);
        ggrid.add(grid28);

        // Rows 29–34 lay out at most three reduction entries per column. Rows 29 and 30 hold the
        // first entry's code and amount, rows 31 and 32 the second's, and rows 33 and 34 the
        // third's. For example, a column with two entries fills rows 29–32 and leaves rows 33 and
        // 34 as empty strings. Entries past the third never reach the preview, though submission
        // sends them all.
        Map<String, Object> gridlb29 = new HashMap<>();
        // The size check guards get(0). The reduction list itself must be non-null, or size()
        // throws.
        if(itemBeans.get(0).getJmxxList().size()>0){
            gridlb29.put("a29", itemBeans.get(0).getJmxxList().get(0).getSsjmxz_dm());//普通住宅
        }else {
            gridlb29.put("a29", "");//普通住宅
        }
        if(itemBeans.get(1).getJmxxList().size()>0){
            gridlb29.put("b29", itemBeans.get(1).getJmxxList().get(0).getSsjmxz_dm());//非普通住宅
        }else {
            gridlb29.put("b29", "");//非普通住宅
        }
        if(itemBeans.get(2).getJmxxList().size()>0){
            gridlb29.put("c29", itemBeans.get(2).getJmxxList().get(0).getSsjmxz_dm());//其他类型房地产
        }else {
            gridlb29.put("c29", "");//其他类型房地产
        }
        // The total column has no reduction code, so d29 is always blank. The same holds for d30
        // to d34.
        gridlb29.put("d29", "");//合计
        Map<String, Object> grid29 = new HashMap<>();
        grid29.put("gridlb", gridlb29);
        ggrid.add(grid29);

        // Row 30 takes the amount from the same first entry whose code fills row 29.
        Map<String, Object> gridlb30 = new HashMap<>();
        if(itemBeans.get(0).getJmxxList().size()>0){
            gridlb30.put("a30", itemBeans.get(0).getJmxxList().get(0).getSsjmxzjmse());//普通住宅
        }else {
            gridlb30.put("a30", "");//普通住宅
        }
        if(itemBeans.get(1).getJmxxList().size()>0){
            gridlb30.put("b30", itemBeans.get(1).getJmxxList().get(0).getSsjmxzjmse());//非普通住宅
        }else {
            gridlb30.put("b30", "");//非普通住宅
        }
        if(itemBeans.get(2).getJmxxList().size()>0){
            gridlb30.put("c30", itemBeans.get(2).getJmxxList().get(0).getSsjmxzjmse());//其他类型房地产
        }else {
            gridlb30.put("c30", "");//其他类型房地产
        }
        gridlb30.put("d30", "");//合计
        Map<String, Object> grid30 = new HashMap<>();
        grid30.put("gridlb", gridlb30);
        ggrid.add(grid30);

        // Rows 31 and 32 read index 1, so the guard needs more than one entry.
        Map<String, Object> gridlb31 = new HashMap<>();
        if(itemBeans.get(0).getJmxxList().size()>1){
            gridlb31.put("a31", itemBeans.get(0).getJmxxList().get(1).getSsjmxz_dm());//普通住宅
        }else {
            gridlb31.put("a31", "");//普通住宅
        }
        if(itemBeans.get(1).getJmxxList().size()>1){
            gridlb31.put("b31", itemBeans.get(1).getJmxxList().get(1).getSsjmxz_dm());//非普通住宅
        }else {
            gridlb31.put("b31", "");//非普通住宅
        }
        if(itemBeans.get(2).getJmxxList().size()>1){
            gridlb31.put("c31", itemBeans.get(2).getJmxxList().get(1).getSsjmxz_dm());//其他类型房地产
        }else {
            gridlb31.put("c31", "");//其他类型房地产
        }
        gridlb31.put("d31", "");//合计
        Map<String, Object> grid31 = new HashMap<>();
        grid31.put("gridlb", gridlb31);
        ggrid.add(grid31);

        Map<String, Object> gridlb32 = new HashMap<>();
        if(itemBeans.get(0).getJmxxList().size()>1){
            gridlb32.put("a32", itemBeans.get(0).getJmxxList().get(1).getSsjmxzjmse());//普通住宅
        }else {
            gridlb32.put("a32", "");//普通住宅
        }
        if(itemBeans.get(1).getJmxxList().size()>1){
            gridlb32.put("b32", itemBeans.get(1).getJmxxList().get(1).getSsjmxzjmse());//非普通住宅
        }else {
            gridlb32.put("b32", "");//非普通住宅
        }
        if(itemBeans.get(2).getJmxxList().size()>1){
            gridlb32.put("c32", itemBeans.get(2).getJmxxList().get(1).getSsjmxzjmse());//其他类型房地产
        }else {
            gridlb32.put("c32", "");//其他类型房地产
        }
        gridlb32.put("d32", "");//合计
        Map<String, Object> grid32 = new HashMap<>();
        grid32.put("gridlb", gridlb32);
        ggrid.add(grid32);

        // Rows 33 and 34 read index 2, so the guard needs more than two entries.
        Map<String, Object> gridlb33 = new HashMap<>();
        if(itemBeans.get(0).getJmxxList().size()>2){
            gridlb33.put("a33", itemBeans.get(0).getJmxxList().get(2).getSsjmxz_dm());//普通住宅
        }else {
            gridlb33.put("a33", "");//普通住宅
        }
        if(itemBeans.get(1).getJmxxList().size()>2){
            gridlb33.put("b33", itemBeans.get(1).getJmxxList().get(2).getSsjmxz_dm());//非普通住宅
        }else {
            gridlb33.put("b33", "");//非普通住宅
        }
        if(itemBeans.get(2).getJmxxList().size()>2){
            gridlb33.put("c33", itemBeans.get(2).getJmxxList().get(2).getSsjmxz_dm());//其他类型房地产
        }else {
            gridlb33.put("c33", "");//其他类型房地产
        }
        gridlb33.put("d33", "");//合计
        Map<String, Object> grid33 = new HashMap<>();
        grid33.put("gridlb", gridlb33);
        ggrid.add(grid33);

        Map<String, Object> gridlb34 = new HashMap<>();
        if(itemBeans.get(0).getJmxxList().size()>2){
            gridlb34.put("a34", itemBeans.get(0).getJmxxList().get(2).getSsjmxzjmse());//普通住宅
        }else {
            gridlb34.put("a34", "");//普通住宅
        }
        if(itemBeans.get(1).getJmxxList().size()>2){
            gridlb34.put("b34", itemBeans.get(1).getJmxxList().get(2).getSsjmxzjmse());//非普通住宅
        }else {
            gridlb34.put("b34", "");//非普通住宅
        }
        if(itemBeans.get(2).getJmxxList().size()>2){
            gridlb34.put("c34", itemBeans.get(2).getJmxxList().get(2).getSsjmxzjmse());//其他类型房地产
        }else {
            gridlb34.put("c34", "");//其他类型房地产
        }
        gridlb34.put("d34", "");//合计
        Map<String, Object> grid34 = new HashMap<>();
        grid34.put("gridlb", gridlb34);
        ggrid.add(grid34);

        // Rows 35 and 36 return to plain per-bean figures, from getYijtdzzsse and getYbttdzzsse,
        // with totals in column d.
        Map<String, Object> gridlb35 = new HashMap<>();
        gridlb35.put("a35", itemBeans.get(0).getYijtdzzsse());//普通住宅
        gridlb35.put("b35", itemBeans.get(1).getYijtdzzsse());//非普通住宅
        gridlb35.put("c35", itemBeans.get(2).getYijtdzzsse());//其他类型房地产
        gridlb35.put("d35", totalBean.getYijtdzzsse());//合计
        Map<String, Object> grid35 = new HashMap<>();
        grid35.put("gridlb", gridlb35);
        ggrid.add(grid35);

        Map<String, Object> gridlb36 = new HashMap<>();
        gridlb36.put("a36", itemBeans.get(0).getYbttdzzsse());//普通住宅
        gridlb36.put("b36", itemBeans.get(1).getYbttdzzsse());//非普通住宅
        gridlb36.put("c36", itemBeans.get(2).getYbttdzzsse());//其他类型房地产
        gridlb36.put("d36", totalBean.getYbttdzzsse());//合计
        Map<String, Object> grid36 = new HashMap<>();
        grid36.put("gridlb", gridlb36);
        ggrid.add(grid36);

        // Top-level preview payload. The header goes under the key "from", as spelled here, and
        // the row list goes under "grid".
        Map<String, Object> params = new HashMap<>();
        params.put("from", nsrxxForm);
        params.put("grid", ggrid);
        Map<String, Object> data = new HashMap<>();
        // Fixed template identifier sent with the parameters. The server selects the layout by
        // this value.
        data.put("formId", "TDZJSNSSBBCSFDCKFDNSRQSSY20170321");
        // The parameter tree is sent as one XML string built by XmlUtils, not as nested maps.
        data.put("params", XmlUtils.toXml(params));
        // The network call starts here. The PDF appears asynchronously in the handler.
        this.requestPdf(data);
    }

    /**
     * 请求预览PDF并显示
     *
     * **/
    private void requestPdf(Map<String, Object> data) {
        // Shows a progress dialog. The success path dismisses it after the PDF is placed into the
        // layout.
        AnimDialogHelper.alertProgressMessage(this);
        // Posts the template identifier and XML parameters to service D1004. The handler receives
        // the response on completion.
        RemoteServiceInvoker.invokeService("D1004", data,
                new ServiceResponseHandler(this) {
                    @Override
                    @SuppressLint("WrongCall")
                    public void handleResult(Object result) {
                        // Passes the raw service result, the mode value 2, the file name, this
                        // activity and the container to PbUtils. PbUtils renders the PDF inside
                        // the layout.
                        PbUtils.showPdfReaderInLayout(result,
                                2, pdfFileName,
                                Tdzzsnssb2PdfActivity.this, ll_tdzzsnssb2_pdf);
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String responseBody) {
                        // Errors go straight to the base handler's default handling. Nothing is
                        // added here.
                        super.handleError(error, responseBody);
                    }
                });
    }

    /**
     * The click binding is wired by ViewUtils.inject. Only the submit button is listed, and any
     * other id falls through to default and does nothing.
     */
    @OnClick({R.id.btn_tdzzsnssb2_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tdzzsnssb2_submit:
                // Starts the submission request built from the same fields the preview used.
                this.forceLogout();
                break;
            default:
                break;
        }
    }

    /**
     * 提交申报数据
     */
    private void forceLogout() {
        // Nesting of the request. task holds tdzzsqssbb, which holds tdzzsqssbzb, which holds the
        // forms and grids built below. task is then serialized into the envelope.
        Map<String, Object> tdzzsqssbb = new HashMap<String, Object>();
        Map<String, Object> task = new HashMap<String, Object>();
        Map<String, Object> tdzzsqssbzb = new HashMap<String, Object>();//申报主表
        Map<String, Object> nsrxxForm = new HashMap<String, Object>();//第一部分
        //第一部分
        nsrxxForm.put("nsrsbh", taxpayerInfo.getNsrsbh());
        nsrxxForm.put("nsrmc", taxpayerInfo.getNsrmc());
        // Every slash becomes a hyphen. For example, "abcd/ef/gh" becomes "abcd-ef-gh", and a
        // string that already uses hyphens passes through unchanged. The same conversion is used
        // for the end date, the filing date and the envelope values.
        nsrxxForm.put("skssqq", taxPeriodStart.replace("/","-"));
        nsrxxForm.put("skssqz", taxPeriodEnd.replace("/","-"));
        // Matches the sbsxDm1 value written into the XML envelope below.
        nsrxxForm.put("sbsxDm1", "11");//    申报时效代码
        nsrxxForm.put("sbrq1", filingDate.replace("/","-"));//  申报日期
        // The project number that the preview sends as xmbh goes out here under bdcxmbh.
        nsrxxForm.put("bdcxmbh", xmInfo.get("tdzzsxmbh"));//    不动产项目编号
        nsrxxForm.put("zspmDm", "");//  征收品目代码
        nsrxxForm.put("xmmc", xmInfo.get("tdzzsxmmc"));//  项目名称
        nsrxxForm.put("xmdz", xmInfo.get("xxdz"));//    项目地址
        nsrxxForm.put("hylb", taxpayerInfo.getHyDm());//    行业类别
        nsrxxForm.put("nsrdz", taxpayerInfo.getScjydz());// 纳税人地址
        nsrxxForm.put("jjxz", "123123");//  经济性质
        nsrxxForm.put("yzbm", taxpayerInfo.getZcdyzbm());// 邮政编码
        nsrxxForm.put("lxdh", taxpayerInfo.getScjydlxdh());//联系电话
        nsrxxForm.put("zgbm", taxpayerInfo.getZgswskfjDm());//主管税务机关
        // Bank values come from the same map as in the preview.
        nsrxxForm.put("khyh", bankInfoMap.get("yhyywdDm"));//    开户银行
        nsrxxForm.put("yhzh", bankInfoMap.get("yhzh"));//    银行账号
        // Taxpayer location fields are taken from the global record only. No Intent extra
        // overrides them.
        nsrxxForm.put("syJdxzDm", taxpayerInfo.getJdxzDm());//税源街道乡镇代码
        nsrxxForm.put("syZgswskfjDm", taxpayerInfo.getZgswskfjDm());//税源主管税务所(科,分局)代码
        nsrxxForm.put("hdzsbz", "N");//核定征收标识

        // Area section, sent with qz-prefixed key names for the three sold-area figures.
        nsrxxForm.put("zksmj", areaBean.getZksmj());//  总可售面积
        nsrxxForm.put("zyhczmj", areaBean.getZyhczmj());//  总已回迁面积
        nsrxxForm.put("ysmj", areaBean.getYsmj());//    已售面积
        nsrxxForm.put("qzptzzysmj", areaBean.getQzptzzysmj());//  普通住宅已售面积
        nsrxxForm.put("qzfptzzysmj", areaBean.getQzfptzzysmj());//    非普通住宅已售面积
        nsrxxForm.put("qzqtlxfdcysmj", areaBean.getQzqtlxfdcysmj());//    其他类型房地产已售面积

        /**
         * 申报表信息开始
         * */
        Map<String, Object> sbbxxForm = new HashMap<>();// 申报表信息

        sbbxxForm.put("zrfdcsrzePtzz",itemBeans.get(0).getZrfdcsrze());//普通住宅收入金额
        sbbxxForm.put("hbsrPtzz",itemBeans.get(0).getQzhbsr());
        sbbxxForm.put("swsrPtzz",itemBeans.get(0).getSwsrjqtsr());
        sbbxxForm.put("qtsrPtzz",itemBeans.get(0).getSwsrjqtsr());
        sbbxxForm.put("swsrjqtsrPtzz",itemBeans.get(0).getSwsrjqtsr());
        sbbxxForm.put("swsrjqtsrhj",totalBean.getSwsrjqtsr());
        sbbxxForm.put("stxssrPtzz",itemBeans.get(0).getStxssr());
        sbbxxForm.put("stxssrhj",totalBean.getStxssr());
        sbbxxForm.put("kcxmjehjPtzz",itemBeans.get(0).getKcxmjehj());
        sbbxxForm.put("qdtdsyqszfdjePtzz",itemBeans.get(0).getQdtdsyqszfje());
        sbbxxForm.put("fdckfcbPtzz",itemBeans.get(0).getFdckfcb());
        sbbxxForm.put("tdzyjcqbcfPtzz",itemBeans.get(0).getTdzyjcjbcf());
        sbbxxForm.put("qqgcfPtzz",itemBeans.get(0).getQqgcf());
        sbbxxForm.put("jzazgcfPtzz",itemBeans.get(0).getJzazgcf());
        sbbxxForm.put("jcssfPtzz",itemBeans.get(0).getJcssf());
        sbbxxForm.put("ggotssfPtzz",itemBeans.get(0).getGgptssf());
        sbbxxForm.put("kfjjfyPtzz",itemBeans.get(0).getKfjjfy());
        sbbxxForm.put("fdckffyPtzz",itemBeans.get(0).getFdckffy());
        sbbxxForm.put("lxzcPtzz",itemBeans.get(0).getLxzc());
        sbbxxForm.put("qtfdckffyPtzz",itemBeans.get(0).getQtfdckffy());
        sbbxxForm.put("yzrfdcygdsjdPtzz",itemBeans.get(0).getYzrfdcygdsjd());
        sbbxxForm.put("yysPtzz",itemBeans.get(0).getYys());
        sbbxxForm.put("cswhjsfPtzz",itemBeans.get(0).getCswhjss());
        sbbxxForm.put("hyffjPtzz",itemBeans.get(0).getJyfjs());
        sbbxxForm.put("czbgddqtkcxmPtzz",itemBeans.get(0).getCzbgddqtkcxm());
        sbbxxForm.put("dsfyPtzz",itemBeans.get(0).getDsfy());
        sbbxxForm.put("dsfyhj",totalBean.getDsfy());
        sbbxxForm.put("zzePtzz",itemBeans.get(0).getZze());
        sbbxxForm.put("zzeykcxmjezbPtzz",itemBeans.get(0).getZzeykcxmjezb());
        sbbxxForm.put("syslPtzz",itemBeans.get(0).getSysl());
        sbbxxForm.put("sskcxsPtzz",itemBeans.get(0).getSskcxs());
        sbbxxForm.put("yjtdzzssePtzz",itemBeans.get(0).getYjndtdzzsse());
        // The per-column jmse figure comes from getJmsje on the bean, not from the itemised
        // reduction entries that the preview shows.
        sbbxxForm.put("jmsePtzz",itemBeans.get(0).getJmsje());
        sbbxxForm.put("yijtdzzssePtzz",itemBeans.get(0).getYijtdzzsse());
        sbbxxForm.put("ybtdzzssePtzz",itemBeans.get(0).getYbttdzzsse());

        // Non-ordinary housing column, read from bean index 1 with the same getter sequence as the
        // block above.
        sbbxxForm.put("zrfdcsrzeFptzz",itemBeans.get(1).getZrfdcsrze());//非普通住宅收入金额
        sbbxxForm.put("hbsrFptzz",itemBeans.get(1).getQzhbsr());
        sbbxxForm.put("swsrFptzz",itemBeans.get(1).getSwsrjqtsr());
        sbbxxForm.put("qtsrFptzz",itemBeans.get(1).getSwsrjqtsr());
        sbbxxForm.put("swsrjqtsrFptzz",itemBeans.get(1).getSwsrjqtsr());
        sbbxxForm.put("stxssrFptzz",itemBeans.get(1).getStxssr());
        sbbxxForm.put("kcxmjehjFptzz",itemBeans.get(1).getKcxmjehj());
        sbbxxForm.put("qdtdsyqszfdjeFptzz",itemBeans.get(1).getQdtdsyqszfje());
        sbbxxForm.put("fdckfcbFptzz",itemBeans.get(1).getFdckfcb());
        sbbxxForm.put("tdzyjcqbcfFptzz",itemBeans.get(1).getTdzyjcjbcf());
        sbbxxForm.put("qqgcfFptzz",itemBeans.get(1).getQqgcf());
        sbbxxForm.put("jzazgcfFptzz",itemBeans.get(1).getJzazgcf());
        sbbxxForm.put("jcssfFptzz",itemBeans.get(1).getJcssf());
        sbbxxForm.put("ggotssfFptzz",itemBeans.get(1).getGgptssf());
        sbbxxForm.put("kfjjfyFptzz",itemBeans.get(1).getKfjjfy());
        sbbxxForm.put("fdckffyFptzz",itemBeans.get(1).getFdckffy());
        sbbxxForm.put("lxzcFptzz",itemBeans.get(1).getLxzc());
        sbbxxForm.put("qtfdckffyFptzz",itemBeans.get(1).getQtfdckffy());
        sbbxxForm.put("yzrfdcygdsjdFptzz",itemBeans.get(1).getYzrfdcygdsjd());
        sbbxxForm.put("yysFptzz",itemBeans.get(1).getYys());
        sbbxxForm.put("cswhjsfFptzz",itemBeans.get(1).getCswhjss());
        sbbxxForm.put("hyffjFptzz",itemBeans.get(1).getJyfjs());
        sbbxxForm.put("czbgddqtkcxmFptzz",itemBeans.get(1).getCzbgddqtkcxm());
        sbbxxForm.put("dsfyFptzz",itemBeans.get(1).getDsfy());
        sbbxxForm.put("zzeFptzz",itemBeans.get(1).getZze());
        sbbxxForm.put("zzeykcxmjezbFptzz",itemBeans.get(1).getZzeykcxmjezb());
        sbbxxForm.put("syslFptzz",itemBeans.get(1).getSysl());
        sbbxxForm.put("sskcxsFptzz",itemBeans.get(1).getSskcxs());
        sbbxxForm.put("yjtdzzsseFptzz",itemBeans.get(1).getYjndtdzzsse());
        sbbxxForm.put("jmseFptzz",itemBeans.get(1).getJmsje());
        sbbxxForm.put("yijtdzzsseFptzz",itemBeans.get(1).getYijtdzzsse());
        sbbxxForm.put("ybtdzzsseFptzz",itemBeans.get(1).getYbttdzzsse());

        // Other-property column, read from bean index 2.
        sbbxxForm.put("zrfdcsrzeQtlxfc",itemBeans.get(2).getZrfdcsrze());//其他类型房地产收入金额
        sbbxxForm.put("hbsrQtlxfc",itemBeans.get(2).getQzhbsr());
        sbbxxForm.put("swsrQtlxfc",itemBeans.get(2).getSwsrjqtsr());
        sbbxxForm.put("qtsrQtlxfc",itemBeans.get(2).getSwsrjqtsr());
        sbbxxForm.put("swsrjqtsrQtlxfc",itemBeans.get(2).getSwsrjqtsr());
        sbbxxForm.put("stxssrQtlxfc",itemBeans.get(2).getStxssr());
        sbbxxForm.put("kcxmjehjQtlxfc",itemBeans.get(2).getKcxmjehj());
        sbbxxForm.put("qdtdsyqszfdjeQtlxfc",itemBeans.get(2).getQdtdsyqszfje());
        sbbxxForm.put("fdckfcbQtlxfc",itemBeans.get(2).getFdckfcb());
        sbbxxForm.put("tdzyjcqbcfQtlxfc",itemBeans.get(2).getTdzyjcjbcf());
        sbbxxForm.put("qqgcfQtlxfc",itemBeans.get(2).getQqgcf());
        sbbxxForm.put("jzazgcfQtlxfc",itemBeans.get(2).getJzazgcf());
        sbbxxForm.put("jcssfQtlxfc",itemBeans.get(2).getJcssf());
        sbbxxForm.put("ggotssfQtlxfc",itemBeans.get(2).getGgptssf());
        sbbxxForm.put("kfjjfyQtlxfc",itemBeans.get(2).getKfjjfy());
        sbbxxForm.put("fdckffyQtlxfc",itemBeans.get(2).getFdckffy());
        sbbxxForm.put("lxzcQtlxfc",itemBeans.get(2).getLxzc());
        sbbxxForm.put("qtfdckffyQtlxfc",itemBeans.get(2).getQtfdckffy());
        sbbxxForm.put("yzrfdcygdsjdQtlxfc",itemBeans.get(2).getYzrfdcygdsjd());
        sbbxxForm.put("yysQtlxfc",itemBeans.get(2).getYys());
        sbbxxForm.put("cswhjsfQtlxfc",itemBeans.get(2).getCswhjss());
        sbbxxForm.put("hyffjQtlxfc",itemBeans.get(2).getJyfjs());
        sbbxxForm.put("czbgddqtkcxmQtlxfc",itemBeans.get(2).getCzbgddqtkcxm());
        sbbxxForm.put("dsfyQtlxfc",itemBeans.get(2).getDsfy());
        sbbxxForm.put("zzeQtlxfc",itemBeans.get(2).getZze());
        sbbxxForm.put("zzeykcxmjezbQtlxfc",itemBeans.get(2).getZzeykcxmjezb());
        sbbxxForm.put("syslQtlxfc",itemBeans.get(2).getSysl());
        sbbxxForm.put("sskcxsQtlxfc",itemBeans.get(2).getSskcxs());
        sbbxxForm.put("yjtdzzsseQtlxfc",itemBeans.get(2).getYjndtdzzsse());
        sbbxxForm.put("jmseQtlxfc",itemBeans.get(2).getJmsje());
        sbbxxForm.put("yijtdzzsseQtlxfc",itemBeans.get(2).getYijtdzzsse());
        sbbxxForm.put("ybtdzzsseQtlxfc",itemBeans.get(2).getYbttdzzsse());


        // Remaining total-column keys, all read from the total bean.
        sbbxxForm.put("qtsrhj",totalBean.getZrfdcsrze());
        sbbxxForm.put("kcxmjehjhj",totalBean.getKcxmjehj());
        sbbxxForm.put("qdtdsyqszfdjehj",totalBean.getQdtdsyqszfje());
        sbbxxForm.put("fdckfcbhj",totalBean.getFdckfcb());
        sbbxxForm.put("tdzyjcqbcfhj",totalBean.getTdzyjcjbcf());
        sbbxxForm.put("qqgcfhj",totalBean.getQqgcf());
        sbbxxForm.put("jzazgcfhj",totalBean.getJzazgcf());
        sbbxxForm.put("jcssfhj",totalBean.getJcssf());
        sbbxxForm.put("ggotssfhj",totalBean.getGgptssf());
        sbbxxForm.put("kfjjfyhj",totalBean.getKfjjfy());
        sbbxxForm.put("fdckffyhj",totalBean.getFdckffy());
        sbbxxForm.put("lxzchj",totalBean.getLxzc());
        sbbxxForm.put("qtfdckffyhj",totalBean.getQtfdckffy());
        sbbxxForm.put("yzrfdcygdsjdhj",totalBean.getYzrfdcygdsjd());
        sbbxxForm.put("yyshj",totalBean.getYys());
        sbbxxForm.put("cswhjsfhj",totalBean.getCswhjss());
        sbbxxForm.put("hyffjhj",totalBean.getJyfjs());
        sbbxxForm.put("czbgddqtkcxmhj",totalBean.getCzbgddqtkcxm());
        sbbxxForm.put("zzehj",totalBean.getZze());
        sbbxxForm.put("yjtdzzssehj",totalBean.getYjndtdzzsse());
        sbbxxForm.put("jmsehj",totalBean.getJmsje());
        sbbxxForm.put("yijtdzzssehj",totalBean.getYijtdzzsse());
        sbbxxForm.put("ybtdzzssehj",totalBean.getYbttdzzsse());

        // Reduction code fields are sent as empty strings. The itemised codes travel in the three
        // grids built next.
        sbbxxForm.put("ssjmxzDm","");//减免性质代码
        sbbxxForm.put("ptzzssjmxzDm","");//普通住宅减免性质代码
        sbbxxForm.put("fptzzssjmxzDm","");//非普通住宅减免性质代码
        sbbxxForm.put("qtlxfdcssjmxzDm","");//其他类型房地产减免性质代码
        sbbxxForm.put("qtlxfdcssjmxzDmhj","");//其他类型房地产减免性质代码合计

        // One grid per column. Each holds every reduction entry of its bean, with no three-entry
        // limit as in the preview.
        List<Map<String, Object>> ptzzjmxxGridLb = new ArrayList<>();
        List<Map<String, Object>> fptzzjmxxGridLb = new ArrayList<>();
        List<Map<String, Object>> qtlxfdcjmxxGridLb = new ArrayList<>();
        // Each entry becomes a map of code and amount, wrapped one level deeper under a row key
        // before being appended. An empty list yields an empty grid, and a null list throws.
        for(Tdzzsnssb2JmxxBean jmxxBean:itemBeans.get(0).getJmxxList()){
            Map<String, Object> mxMap = new HashMap<>();
            Map<String, Object> mx = new HashMap<>();
            mxMap.put("ssjmxzDm",jmxxBean.getSsjmxz_dm());
            mxMap.put("ssjmxzjmse",jmxxBean.getSsjmxzjmse());
            mx.put("ptzzjmxxGridlb", mxMap);
            ptzzjmxxGridLb.add(mx);
        }
        // Same conversion for bean index 1.
        for(Tdzzsnssb2JmxxBean jmxxBean:itemBeans.get(1).getJmxxList()){
            Map<String, Object> mxMap = new HashMap<>();
            Map<String, Object> mx = new HashMap<>();
            mxMap.put("ssjmxzDm",jmxxBean.getSsjmxz_dm());
            mxMap.put("ssjmxzjmse",jmxxBean.getSsjmxzjmse());
            mx.put("ptzzjmxxGridlb", mxMap);
            fptzzjmxxGridLb.add(mx);
        }
        // Same conversion for bean index 2.
        for(Tdzzsnssb2JmxxBean jmxxBean:itemBeans.get(2).getJmxxList()){
            Map<String, Object> mxMap = new HashMap<>();
            Map<String, Object> mx = new HashMap<>();
            mxMap.put("ssjmxzDm",jmxxBean.getSsjmxz_dm());
            mxMap.put("ssjmxzjmse",jmxxBean.getSsjmxzjmse());
            mx.put("ptzzjmxxGridlb", mxMap);
            qtlxfdcjmxxGridLb.add(mx);
        }


        // Attachment section. Apart from the person and the date set below, every value is a fixed
        // literal.
        Map<String, Object> fjxxForm = new HashMap<>();
        fjxxForm.put("swdlrmc", "123");
        fjxxForm.put("swdljbr", "123");
        fjxxForm.put("ywptxzqhsfselect", "123");
        fjxxForm.put("ywptxzqhdsselect", "123");
        fjxxForm.put("ywptxzqhqxselect", "123");
        fjxxForm.put("ywptxzqhjdxzselect", "123");
        fjxxForm.put("swdlrdz", "123");
        // The receiving person is the global record's Bsrxm. The receipt date is the filing date
        // with hyphens.
        fjxxForm.put("slr", taxpayerInfo.getBsrxm());
        fjxxForm.put("slrq", filingDate.replace("/","-"));
        fjxxForm.put("slswjg", "123");

        // Places the forms and grids into the inner map under the names the server reads.
        tdzzsqssbzb.put("nsrxxForm", nsrxxForm);
        tdzzsqssbzb.put("sbbxxForm", sbbxxForm);
        tdzzsqssbzb.put("ptzzjmxxGrid", ptzzjmxxGridLb);//普通住宅减免性质明细
        tdzzsqssbzb.put("fptzzjmxxGrid", fptzzjmxxGridLb);//非普通住宅减免性质明细
        tdzzsqssbzb.put("qtfclxjmxxGrid", qtlxfdcjmxxGridLb);//其他房产性质明细
        tdzzsqssbzb.put("fjxxForm", fjxxForm);//附加信息
        tdzzsqssbb.put("tdzzsqssbzb", tdzzsqssbzb);
        // task is the only part serialized through XmlUtils. Everything around it is concatenated
        // by hand below.
        task.put("tdzzsqssbb", tdzzsqssbb);
        Map<String, Object> requestValues = new HashMap<String, Object>();
        // Envelope built by string concatenation. It carries the registration number djxh, the
        // hyphenated period and filing dates, the fixed codes, empty pzxh, sbuuid and
        // scenceCs_Forjs elements, two N flags, and finally the serialized task inside the
        // dzzsqssbywbw element.
        String xml = "<sbNsrxxForm> <djxh>"+taxpayerInfo.getDjxh()+"</djxh><skssqq>"+taxPeriodStart.replace("/","-")
                +"</skssqq><skssqz>"+taxPeriodEnd.replace("/","-")+
                "</skssqz><sbsxDm1>11</sbsxDm1><yzpzzlDm>BDA0610681</yzpzzlDm><sbrq1>"+filingDate.replace("/","-")
                +"</sbrq1><pzxh /><sbuuid /><scenceCs_Forjs /></sbNsrxxForm><shbz>N</shbz><cwgzbz>N</cwgzbz><dzzsqssbywbw xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\">"+
                XmlUtils.toXml(task)+"</dzzsqssbywbw>";
        // The whole XML goes under the key s. tranId names the backend transaction that the D6666
        // service dispatches to.
        requestValues.put("s", xml);
        requestValues.put("tranId", "SWZJ.HXZG.SB.BCTDZZSQSSBSH");
        // Shows a progress dialog. The success dialog's buttons dismiss it.
        AnimDialogHelper.alertProgressMessage(this);
        RemoteServiceInvoker.invokeService("D6666",requestValues,new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // The result is cast to a map. An "error" key ends the flow with a toast showing
                // its text.
                Map<String, Object> responseContent = (Map<String, Object>) result;
                if (responseContent.containsKey("error")) {
                    String resultinfo = (String) responseContent.get("error");
                    toast(resultinfo);
                    return;
                }
                // Converting to JSON and parsing back turns the SBSaveReturnVO value into a plain
                // map, whatever its runtime type. The response must contain that value with a pzxh
                // entry, or toString throws NullPointerException.
                Map<String, Object> values = JSONUtils.parseMap(JSONUtils.toJson(responseContent
                        .get("SBSaveReturnVO")));
                String pzxh = values.get("pzxh").toString();
                // Two-button dialog. The first listener submits and moves on to payment, and the
                // second only closes this screen.
                AnimDialogHelper.alertSuccessCancelMessage(Tdzzsnssb2PdfActivity.this, "申报成功，是否跳转到缴款页面？",
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                Bundle b = new Bundle();
                                // The payment screen receives the returned pzxh under the extra
                                // key yzpzxh_param.
                                b.putString("yzpzxh_param", pzxh);
                                Intent mIntent = new Intent(Tdzzsnssb2PdfActivity.this, SkjnJsfNewActivity.class);
                                mIntent.putExtras(b);
                                // Result code 1 is set before finish so that the calling activity
                                // receives it. Both buttons set it, so the caller sees the same
                                // code either way.
                                setResult(1);
                                startActivity(mIntent);
                                AnimDialogHelper.dismiss();
                                finish();
                            }
                        }, new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                // Same result code without opening the payment screen.
                                setResult(1);
                                finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String body) {
                // Reads the message at result.error.reason from the error body. A null or non-JSON
                // body, or any missing level, throws and falls to the generic message below.
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String jieguo = jsonObject.getJSONObject("result").getJSONObject("error").getString("reason");
                    AnimDialogHelper.alertErrorMessage(Tdzzsnssb2PdfActivity.this, jieguo);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(Tdzzsnssb2PdfActivity.this, "网络异常或数据加载失败");
                    e.printStackTrace();
                }

            }
        });
    }
}
