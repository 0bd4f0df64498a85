/*
 * Shows a PDF preview of a declaration and then submits that declaration to a remote service.
 * Creating the view first reads the row and period lists that MenuOneSfsb_TysbFragment keeps in
 * static fields. It then fetches the server date, and the date callback builds and sends the PDF
 * request. When the PDF request answers, the submit button is enabled again. Submitting reuses the
 * nsrdjxx and serverTime values that the PDF step stored, so the button stays disabled until that
 * chain has run. A save that returns a pzxh offers to open SkjnJsfNewActivity with it.
 */
package com.zaldavan.gxydbs.module.bsfw.tysb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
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

/**
 * 申报表PDF预览与提交界面
 */
public class MenuOneSfsb_TysbYLFragment extends BaseFragment {

    /**
     * File name passed to PbUtils.showPdfReaderInLayout together with the returned PDF data.
     */
    private String pdfFileName = "tysbb.pdf";
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    @ViewInject(R.id.ll_pdf)
    private LinearLayout llPdf;
    private Context context;
    //纳税人信息
    private Nsrdjxx nsrdjxx;
    //用户信息
    private User _user;
    /**
     * Date string from DateUtils.getServerDate. It goes into the PDF form as received, and into
     * sbrq1 of the submission with every "/" turned into "-".
     */
    private String serverTime;
    /**
     * Same list object as MenuOneSfsb_TysbFragment.pdfList. Only its first entry is read, for
     * skssqq and skssqz, and both request builders put those two values on every row.
     */
    private List<Map<String, Object>> pdfInfoList;
    /**
     * Same list object as MenuOneSfsb_TysbFragment.tylist. Each entry becomes one grid row, both
     * in the PDF request and in the submitted declaration.
     */
    private List<HDPMXXEntity.SbxxGridlbBean> sbxxGridlbList;
    private GlobalVar globalVar = GlobalVar.getInstance();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_tysbb_yl, null);
        context = getActivity();
        ViewUtils.inject(this, view);

        // Both lists come from static fields of MenuOneSfsb_TysbFragment, so that screen must have
        // filled them before this view is created.
        pdfInfoList = MenuOneSfsb_TysbFragment.pdfList;
        sbxxGridlbList = MenuOneSfsb_TysbFragment.tylist;

        //获取服务器时间
        fetchServerDate();

        return view;
    }

    /**
     * Builds the declaration as nested maps: a head, one wrapped map per row, and a form with the
     * handler's identity. It converts this to XML and posts it with tranId SWZJ.HXZG.SB.BCFXMTYSB.
     * nsrdjxx and serverTime are set only by prepareFormPdf and its date callback, so this must
     * run after them; the button staying disabled until requestPdf answers ensures that.
     */
    private void submitDeclaration() {
        // Every handler path below either shows another dialog in place of this progress dialog or
        // calls dismiss.
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        //申报表头
        Map<String, Object> sbbhead = new HashMap<String, Object>();
        sbbhead.put("nsrsbh", nsrdjxx.getNsrsbh() + "");
        sbbhead.put("nsrmc", nsrdjxx.getNsrmc() + "");
        //skssqq  skssqz
        sbbhead.put("skssqq", pdfInfoList.get(0).get("skssqq").toString());
        sbbhead.put("skssqz", pdfInfoList.get(0).get("skssqz").toString());
        sbbhead.put("sbsxDm1", "11");
        sbbhead.put("sbrq1", serverTime.replace("/", "-"));
        sbbhead.put("bsr", "");
        sbbhead.put("hyDm", "");
        sbbhead.put("xzqhszDm", "");
        sbbhead.put("jdxzDm", "");
        sbbhead.put("zgswskfjDm", "");

        //申报信息
        List<Map<String, Object>> sbxxGridlb = new ArrayList<Map<String, Object>>();
        // Each entry of sbxxGridlbList becomes one map. Amounts are copied as their getters return
        // them, and every row gets the same period bounds.
        for (int yuan = 0; yuan < sbxxGridlbList.size(); yuan++) {
            Map<String, Object> sbxxGridItem1 = new HashMap<String, Object>();
            sbxxGridItem1.put("yssdl", sbxxGridlbList.get(yuan).getYssdl().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getYssdl());
            //申报行序号
            sbxxGridItem1.put("xh", "1");
            sbxxGridItem1.put("sybzDm1", "");
            sbxxGridItem1.put("sybh1", "");
            sbxxGridItem1.put("syzldz", "");
            //征收项目
            sbxxGridItem1.put("zsxmDm", sbxxGridlbList.get(yuan).getZsxmDm().equals(null) ? "" : sbxxGridlbList.get(yuan).getZsxmDm());
            //征收品目
            try {
                // If reading zspmDm throws, the row carries an empty code and the stack trace is
                // printed. zszmDm and ssjmxzDm below fall back the same way.
                sbxxGridItem1.put("zspmDm", sbxxGridlbList.get(yuan).getZspmDm());
            } catch (Exception e) {
                sbxxGridItem1.put("zspmDm", "");
                e.printStackTrace();
            }
            try {
                sbxxGridItem1.put("zszmDm", sbxxGridlbList.get(yuan).getZszmDm());
            } catch (Exception e) {
                sbxxGridItem1.put("zszmDm", "");
                e.printStackTrace();
            }
            sbxxGridItem1.put("sfkssqq", pdfInfoList.get(0).get("skssqq").toString());
            sbxxGridItem1.put("sfkssqz", pdfInfoList.get(0).get("skssqz").toString());
            sbxxGridItem1.put("ysx", sbxxGridlbList.get(yuan).getYsx().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getYsx());
            sbxxGridItem1.put("jcx", sbxxGridlbList.get(yuan).getJsx().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getJsx());
            sbxxGridItem1.put("jsfyj", sbxxGridlbList.get(yuan).getJsyj().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getJsyj());
            sbxxGridItem1.put("sflhdwse",sbxxGridlbList.get(yuan).getSl().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getSl());
            sbxxGridItem1.put("sskcs", sbxxGridlbList.get(yuan).getSskcs().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getSskcs());
            //本期应纳税费额
            sbxxGridItem1.put("bqynsfe", sbxxGridlbList.get(yuan).getYnse().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getYnse());
            //本期减免税费额
            sbxxGridItem1.put("bqjmsfe", sbxxGridlbList.get(yuan).getJmse().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getJmse());
            //本期已缴税费额
            sbxxGridItem1.put("bqyjsfe", sbxxGridlbList.get(yuan).getYjse().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getYjse());
            sbxxGridItem1.put("bqybtsfe", sbxxGridlbList.get(yuan).getBqybtse().equals(null) ? "0.00" :  sbxxGridlbList.get(yuan).getBqybtse());
            sbxxGridItem1.put("wdqzdbz", "Y");
            sbxxGridItem1.put("rdpzuuid", "");
            sbxxGridItem1.put("rdzsuuid", "");
            sbxxGridItem1.put("ysbse", "");
            try {
                sbxxGridItem1.put("ssjmxzDm", sbxxGridlbList.get(yuan).getExtraCode());
            } catch (Exception e) {
                sbxxGridItem1.put("ssjmxzDm", "");
                e.printStackTrace();
            }
            Map<String, Object> sbxxGridItem = new HashMap<String, Object>();
            // Each row is wrapped under its own sbxxGridlb key, and the list of wrappers goes
            // under sbxxGrid. Every row is therefore nested the same way when the body is
            // converted.
            sbxxGridItem.put("sbxxGridlb", sbxxGridItem1);
            sbxxGridlb.add(sbxxGridItem);
        }

        //办理人员信息
        Map<String, Object> slrxxForm = new HashMap<String, Object>();
        // The handler's identity type and number come from the same nsrdjxx record that filled the
        // head.
        slrxxForm.put("blrysfzjlxDm", nsrdjxx.getBsrsfzjzlDm());
        slrxxForm.put("blrysfzjhm", nsrdjxx.getBsrsfzjhm());
        //sbbBodyPojo
        Map<String, Object> sbbBodyPojo = new HashMap<String, Object>();
        sbbBodyPojo.put("sbbhead", sbbhead);
        sbbBodyPojo.put("sbxxGrid", sbxxGridlb);
        sbbBodyPojo.put("slrxxForm", slrxxForm);

        // fxmtySbb下面节点
        Map<String, Object> tySbb = new HashMap<String, Object>();
        // The body is placed under fxmtySbb before conversion. The XML that XmlUtils.toXml
        // produces for it is then inserted inside the fxmtysbbdVO element of the request string.
        tySbb.put("fxmtySbb", sbbBodyPojo);

        Map<String, Object> requestParam = new HashMap<String, Object>();
        // The s parameter is a single XML string. It holds fixed empty grid skeletons, the
        // converted declaration inside fxmtysbbdVO, and an sbSBbcTjqtxxVO block whose only filled
        // value is djxh. If getDjxh returns null, the toString call throws.
        requestParam.put("s", "<sbxxGrid><sbxxGridlb><rdpzuuid/></sbxxGridlb></sbxxGrid><jmxxGrid><jmxxGridlb><yhpzuuid/></jmxxGridlb></jmxxGrid><yjxxGrid><yjxxGridlb><yjskuuid/></yjxxGridlb></yjxxGrid>"
                + "<fxmtysbbdVO bbh=\"String\" xmlbh=\"String\" xmlmc=\"String\">" + XmlUtils.toXml(tySbb) + "</fxmtysbbdVO>"
                + "<sbSBbcTjqtxxVO>"
                + "<djxh>" + nsrdjxx.getDjxh().toString() + "</djxh>"
                + "<zxbztzsuuid/>"
                + "<qzdbz/>"
                + "<scenceCs/>"
                + "<hyDm/>"
                + "<xzqhszDm/>"
                + "<jdxzDm/>"
                + "<zgswskfjDm/>"
                + "</sbSBbcTjqtxxVO>");
        requestParam.put("tranId", "SWZJ.HXZG.SB.BCFXMTYSB");
        // The response arrives in exactly one of the two handler methods below.
        RemoteServiceInvoker.invokeService(true, "D6666", requestParam,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        // Expects the result to be a map holding SBSaveReturnVO. A missing pzxh
                        // counts as a failed declaration, and the button is enabled again so the
                        // user can retry.
                        Object pzxh = ((Map) ((Map) result).get("SBSaveReturnVO")).get("pzxh");
                        if (pzxh == null) {
                            AnimDialogHelper
                                    .alertErrorMessage(mActivity, "申报失败");
                            btnSubmit.setEnabled(true);
                        } else {
                            AnimDialogHelper
                                    .alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    // Confirming passes pzxh as yzpzxh_param to
                                                    // SkjnJsfNewActivity through nextActivity.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString(
                                                            "yzpzxh_param",
                                                            pzxh.toString());
                                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                                }
                                            },
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    // Cancelling leaves the button disabled, closes this
                                                    // activity and dismisses the dialog.
                                                    btnSubmit.setEnabled(false);
                                                    mActivity.finish();
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String responseString) {
                        // Every error enables the button again before any message is shown.
                        btnSubmit.setEnabled(true);
                        if (responseString != null) {
                            //取错误信息最后一个冒号后的内容，并去掉末尾一个字符
                            String msg = ((Map) ((Map) JSONUtils.parseMap(responseString).get("result")).get("error")).get("message").toString();
                            String[] s = msg.split(":");
                            String message = s[s.length - 1];
                            String message1 = message.substring(0, message.length() - 1);
                            AnimDialogHelper
                                    .alertErrorMessage(mActivity,
                                            message1);
                        } else {
                            // Without a response body no message is shown; only the progress
                            // dialog is closed.
                            AnimDialogHelper.dismiss();
                        }
                    }
                });
    }

    @OnClick(R.id.btn_submit)
    public void setClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            submitDeclaration();
            // The button is disabled after the request is sent, so further taps cannot send the
            // same declaration again. Only the failure paths above enable it again.
            btnSubmit.setEnabled(false);
        }
    }


    /**
     * Builds the PDF request: header values in form, then a grid of numbered rows followed by one
     * totals row, all converted to XML and sent with formId B17500. It also stores nsrdjxx and
     * _user from GlobalVar, and submitDeclaration later depends on nsrdjxx. It runs only from the
     * server-date callback, so serverTime is already set.
     */
    @SuppressWarnings("unused")
    private void prepareFormPdf() {
        System.out.println("sbxxGridlblist==" + sbxxGridlbList.toString());

        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        _user = GlobalVar.getInstance().getCurrentUser();
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nsrsbh", nsrdjxx.getNsrsbh().equals(null) ? "" : nsrdjxx.getNsrsbh());//纳税人识别号
        form.put("nsrmc", nsrdjxx.getNsrmc().equals(null) ? "" : nsrdjxx.getNsrmc());//纳税人名称
        form.put("tbrq", serverTime + "");//填报日期
        form.put("bsr", _user.getYhxm() + "");//填报人
        form.put("sbrq", serverTime + "");//申报日期
        form.put("slr", "");//受理人
        form.put("slrq", "");
        form.put("slswjg", "");

        List<Map<String, Object>> gridList = new ArrayList<Map<String, Object>>();

        // Running totals, one per summed column. Each adds the two-decimal form of a row's value,
        // not the raw value. Example: ysx values 10.456 and 2.1 add 10.46 and 2.10, so ysxhj ends
        // at 12.56. yssdl and slhdwse are shown per row but not summed.
        double ysxhj = 0;
        double jcxhj = 0;
        double jsyjhj = 0;
        double bqynsehj = 0;
        double bqjmsehj = 0;
        double bqyjsehj = 0;
        double bqybsehj = 0;
        double sskcshj = 0;
        for (int sbzl = 0; sbzl < sbxxGridlbList.size(); sbzl++) {
            Map<String, Object> gridlb = new HashMap<String, Object>();

            // Keys carry a 1-based row suffix, so the first row fills sybz1, ysx1 and so on.
            gridlb.put("sybz" + (sbzl + 1), "");
            gridlb.put("sybh" + (sbzl + 1), "");
            gridlb.put("syzl" + (sbzl + 1), "");
            // Values equal to the 请选择… prompt texts are sent as empty strings.
            gridlb.put("zsxm" + (sbzl + 1), sbxxGridlbList.get(sbzl).getZsxm().equals("请选择项目") ? "" : sbxxGridlbList.get(sbzl).getZsxm());
            gridlb.put("zspm" + (sbzl + 1), sbxxGridlbList.get(sbzl).getZspm().equals("请选择品目") ? "" : sbxxGridlbList.get(sbzl).getZspm());
            gridlb.put("zszm" + (sbzl + 1), sbxxGridlbList.get(sbzl).getZszm().equals("请选择子目") ? "" : sbxxGridlbList.get(sbzl).getZszm());
            // Same period bounds as the submission uses, taken from the first pdfInfoList entry
            // for every row.
            gridlb.put("skssqq" + (sbzl + 1), pdfInfoList.get(0).get("skssqq").toString());
            gridlb.put("skssqz" + (sbzl + 1), pdfInfoList.get(0).get("skssqz").toString());

            // formatTwoDecimals parses with Double.valueOf. A null or non-numeric amount therefore
            // throws here and stops the whole preparation, so no PDF request is sent.
            gridlb.put("ysx" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYsx()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYsx().toString()));
            ysxhj += Double.valueOf(TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYsx().toString()));
            gridlb.put("jcx" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJsx()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJsx().toString()));
            jcxhj += Double.valueOf(TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJsx().toString()));
            gridlb.put("yssdl" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYssdl()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYssdl().toString()));
            gridlb.put("slhdwse" + (sbzl + 1), sbxxGridlbList.get(sbzl).getSl().equals(null) ? "0.00" : sbxxGridlbList.get(sbzl).getSl().toString());
            jsyjhj += Double.valueOf(TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJsyj().toString()));
            gridlb.put("slhdwse" + sbzl + 1, TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getSl()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getSl().toString()));
            gridlb.put("jsyj" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJsyj()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJsyj().toString()));
            gridlb.put("sskcs" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getSskcs()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getSskcs().toString()));
            sskcshj = sskcshj + Double.valueOf(TyUtils.formatTwoDecimals((sbxxGridlbList.get(sbzl).getSskcs()).toString()));
            gridlb.put("bqynse" + (sbzl + 1), TyUtils.formatTwoDecimals((sbxxGridlbList.get(sbzl).getYnse()).toString()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYnse().toString()));
            bqynsehj += Double.valueOf(TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYnse().toString()));
            gridlb.put("bqjmse" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJmse().toString()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getJmse().toString()));
            bqjmsehj = bqjmsehj + Double.valueOf(TyUtils.formatTwoDecimals((sbxxGridlbList.get(sbzl).getJmse()).toString()));
            gridlb.put("jmxz" + (sbzl + 1), sbxxGridlbList.get(sbzl).getJmxz().equals("请选择减免性质") ? "" : sbxxGridlbList.get(sbzl).getJmxz());
            gridlb.put("bqyjse" + (sbzl + 1), TyUtils.formatTwoDecimals((sbxxGridlbList.get(sbzl).getYjse()).toString()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getYjse().toString()));
            bqyjsehj = bqyjsehj + Double.valueOf(TyUtils.formatTwoDecimals((sbxxGridlbList.get(sbzl).getYjse()).toString()));
            gridlb.put("bqybse" + (sbzl + 1), TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getBqybtse().toString()).equals(null) ? "0.00" : TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getBqybtse().toString()));
            bqybsehj = bqybsehj + Double.valueOf(TyUtils.formatTwoDecimals(sbxxGridlbList.get(sbzl).getBqybtse().toString()));
            // Each row is wrapped under a gridlb key before it is added to the grid list.
            Map<String, Object> gridItem = new HashMap<String, Object>();
            gridItem.put("gridlb", gridlb);

            gridList.add(gridItem);

        }

        //合计项目一行
        Map<String, Object> gridhj = new HashMap<String, Object>();
        gridhj.put("ysxhj", TyUtils.formatTwoDecimals(String.valueOf(ysxhj)));
        gridhj.put("jcxhj", TyUtils.formatTwoDecimals(String.valueOf(jcxhj)));
        gridhj.put("jsyjhj", TyUtils.formatTwoDecimals(String.valueOf(jsyjhj)));
        gridhj.put("bqynsehj", TyUtils.formatTwoDecimals(String.valueOf(bqynsehj)));
        gridhj.put("bqjmsehj", TyUtils.formatTwoDecimals(String.valueOf(bqjmsehj)));
        gridhj.put("bqyjsehj", TyUtils.formatTwoDecimals(String.valueOf(bqyjsehj)));
        gridhj.put("bqybsehj", TyUtils.formatTwoDecimals(String.valueOf(bqybsehj)));
        gridhj.put("sskcshj", TyUtils.formatTwoDecimals(String.valueOf(sskcshj)));

        Map<String, Object> gridlbhj = new HashMap<String, Object>();
        gridlbhj.put("gridhj", gridhj);
        gridList.add(gridlbhj);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("form", form);
        data.put("grid", gridList);
        //入参
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", "B17500");
        params.put("params", XmlUtils.toXml(data));
        // The submit button stays disabled until requestPdf receives an answer.
        requestPdf(params);
    }

    /**
     * Requests the filled PDF; on success PbUtils renders it into llPdf. Both outcomes enable
     * submit and dismiss the progress dialog that fetchServerDate showed, so a failed preview
     * still allows submission.
     */
    @SuppressWarnings("all")
    private void requestPdf(Map<String, Object> params) {
        RemoteServiceInvoker.invokeService("D1004", params,
                new ServiceResponseHandler(mActivity) {
                    @SuppressLint("WrongCall")
                    @Override
                    public void handleResult(Object responseString) {
                        PbUtils.showPdfReaderInLayout(responseString, 2,
                                pdfFileName, mActivity, llPdf);
                        btnSubmit.setEnabled(true);
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error, String responseString) {
                        // The inherited error handling runs first, then the local cleanup.
                        super.handleError(error, responseString);
                        btnSubmit.setEnabled(true);
                        AnimDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Starts the loading chain: it disables submit, shows progress and asks for the server date.
     * The callback stores the date and builds the PDF request. If the callback never fires, the
     * button stays disabled.
     */
    private void fetchServerDate() {
        btnSubmit.setEnabled(false);
        AnimDialogHelper.alertProgressMessage(mActivity, "PDF加载中");
        ServerTimeListener serverTimeListener = new ServerTimeListener() {

            @Override
            public void onServerTime(String date) {
                serverTime = date;
                prepareFormPdf();
            }
        };
        DateUtils.getServerDate(mActivity, serverTimeListener);
    }
}
