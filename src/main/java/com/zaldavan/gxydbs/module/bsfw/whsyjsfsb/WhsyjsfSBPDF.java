/*
 * Shows a server-rendered PDF preview of a declaration form and, when the button is pressed,
 * submits the declaration and then sends the user to payment, closes the screen, or offers a
 * service evaluation. init reads the fragment arguments, then loadForm turns the preview form into
 * XML and showPdf fetches and renders it, while the button sends the separate bcxx map through
 * submit. submit's response decides the next step; when evaluation is switched on, saveEvaluation
 * first stores an evaluation record on the server and then offers openComment, which opens a web
 * page and finishes the activity. The fields pzxh and taxFree are written by submit's callback and
 * read by later dialog handlers, and the UUID in blsxzjxh ties the saved evaluation record to the
 * page opened in openComment.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhsyjsfSBPDF extends BaseFragment
{
    /**
     * Filled by ViewUtils.inject in createViewImpl and stays null until then; showPdf's callback
     * renders into it.
     */
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;

    /**
     * Injected together with pdfView, so init can attach its click listener only after injection.
     */
    @ViewInject(R.id.ll_sbxx)
    private Button sbxxButton;
    /**
     * Declaration data sent by submit, read from the bcxx argument; the previewed form comes from
     * a different argument and is not kept.
     */
    private Map<String, Object> bcxx ;
    /**
     * Generated once per fragment instance, so the record built by saveEvaluation and the payload
     * built by openComment carry the same value.
     */
    private String blsxzjxh = PbUtils.generateUuid(); //办理事项主键序号
    /**
     * Also fixed per instance and sent in the saved evaluation record, while openComment uses the
     * dpjxh returned by the server instead.
     */
    private String dpjxh = PbUtils.generateUuid();
    /**
     * Stays empty until a submit response with a non-zero amount stores the voucher number; every
     * payment dialog passes it on as yzpzxh_param.
     */
    private String pzxh = ""; //凭证序号


    /**
     * Set only to true, by submit when ybtse is "0.0", and never reset; saveEvaluation reads it to
     * choose between the evaluation prompt and the payment prompt.
     */
    private boolean taxFree = false;
    /**
     * Any non-null value from the tzbz argument makes a successful submit skip the result checks
     * and go straight to the payment screen.
     */
    private String tzbz;
    /**
     * Inflates the layout without attaching it to the container, then injects the annotated views,
     * then runs init.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_menuone_bsfw_cztdsyssbjmfsb_pdf, null);
        ViewUtils.inject(this, v);
        // init must run after injection, because it uses sbxxButton and the preview callback uses
        // pdfView.
        init();
        return v;
    }

    /**
     * Reads three fragment arguments, so getArguments must not be null; the preview request starts
     * at once, while submission waits for a button press.
     */
    private void init()
    {
        // The preview form is stored under the key "from", not "form".
        Map<String, Object> form = (Map<String, Object>) getArguments().getSerializable("from");
        bcxx = (Map<String, Object>) getArguments().getSerializable("bcxx");
        tzbz = getArguments().getString("tzbz");
        loadForm(form);
        sbxxButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button always submits bcxx, not the form shown in the PDF.
                submit(bcxx);
            }
        });
    }

    private void submit(Map<String, Object> form)
    {
        // The progress dialog opened here is replaced by whichever dialog the response handling
        // shows next.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params =  new HashMap<String, Object>();
        // The XML is built from the map passed in, which init supplies as bcxx.
        String sbxml = XmlUtils.toXml(form);
        params.put("s", sbxml);
        params.put("tranId", "SWZJ.HXZG.SB.BCWHSYJSFSSB");
        // Goes through gateway code D6666 with the transaction id in tranId, the same route
        // saveEvaluation uses with a different tranId.
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object obj) {

                Map<String, Object> rs = (Map<String, Object>)obj ;
                // A response map that holds an error key is treated as a business failure and only
                // shown as a toast.
                if(rs.containsKey("error")){
                    toast((String) rs.get("error"));
                }else{
                    //带跳转标志时直接进入缴款界面
                    if(tzbz != null){
                        // No voucher number is passed here, unlike the payment dialogs further
                        // down.
                        mActivity.nextActivity(SkjnJsfNewActivity.class,true);
                    }else{
                        Map<String, Object> sbSaveReturnVO = (Map<String, Object>)rs.get("sbSaveReturnVO");
                        // Any returnBz other than Y ends the callback without showing another
                        // dialog.
                        if(sbSaveReturnVO.get("returnBz").equals("Y")) {
                            // ybtse is compared as text, so only the exact string "0.0" counts as
                            // nothing to pay; for example "120.5" or "0" takes the payment branch
                            // below.
                            if (sbSaveReturnVO.get("ybtse").equals("0.0")) {
                                taxFree = true;
                                // Targets whose code starts with 10000 never go through
                                // evaluation; for other targets the system parameter SFPJBS
                                // decides, and a null value counts as switched off.
                                if (!AppSettings.getTargetCode().startsWith("10000")) {
                                    if (GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")) {
                                        // saveEvaluation takes over the dialogs from here; because
                                        // taxFree was just set, it will offer the evaluation
                                        // instead of payment.
                                        saveEvaluation("000430070000", "Y" , "文化事业建设费申报");
                                    } else {
                                        // The amount shown is the raw ybtse text, and confirming
                                        // closes the whole activity.
                                        AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，本次缴税金额"+sbSaveReturnVO.get("ybtse")+"元，无需缴款", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(final AnimAlertDialog animAlertDialog) {
                                                AnimDialogHelper.dismiss();
                                                mActivity.finish();
                                            }
                                        });
                                    }
                                } else {
                                    AnimDialogHelper.alertSuccessMessage(mActivity, "申报成功，本次缴税金额"+sbSaveReturnVO.get("ybtse")+"元，无需缴款", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(final AnimAlertDialog animAlertDialog) {
                                            AnimDialogHelper.dismiss();
                                            mActivity.finish();
                                        }
                                    });
                                }
                            }else {
                                // Kept in a field because the dialog callbacks here and in
                                // saveEvaluation read it only after this callback has returned.
                                String pzxhStr = sbSaveReturnVO.get("pzxh").toString();
                                pzxh = pzxhStr ;
                                if (!AppSettings.getTargetCode().startsWith("10000")) {
                                    if(GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                                        // Unless an earlier response set taxFree, saveEvaluation
                                        // first asks about payment and offers the evaluation only
                                        // if the user declines.
                                        saveEvaluation("000430070000", "Y" , "文化事业建设费申报");
                                    }else{
                                        // Yes opens the payment screen with pzxh as yzpzxh_param,
                                        // and No closes the activity.
                                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(final AnimAlertDialog animAlertDialog) {

                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("yzpzxh_param", pzxh);
                                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                                        AnimDialogHelper.dismiss();
                                                    }

                                                },
                                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(final AnimAlertDialog animAlertDialog) {
                                                        mActivity.finish();
                                                        AnimDialogHelper.dismiss();
                                                    }
                                                });
                                    }
                                }else {
                                    // Same payment prompt as above, used for targets whose code
                                    // starts with 10000, where evaluation is skipped.
                                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(final AnimAlertDialog animAlertDialog) {

                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("yzpzxh_param", pzxh);
                                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                                    AnimDialogHelper.dismiss();
                                                }

                                            },
                                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(final AnimAlertDialog animAlertDialog) {
                                                    mActivity.finish();
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                                }
                            }
                        }

                    }
                }
            }

            // Only delegates, so how network or service errors are shown is left to
            // ServiceResponseHandler.
            @Override
            public void handleError(final RemoteServiceInvokeError error, final String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });
    }

    /**
     * Wraps the form under a form key before converting it to XML, and pairs it with template id
     * A06340, which showPdf's callback also passes to the renderer.
     */
    private void loadForm(Map<String, Object> from)
    {
        Map<String, Object> map =  new HashMap<String, Object>();
        Map<String, Object> am = new HashMap<String, Object>();
        am.put("form", from);
        map.put("formId", "A06340");
        String ywsjxml = XmlUtils.toXml(am);
        map.put("params", ywsjxml);
        showPdf(map);
    }

    /**
     * Requests rendered PDF content from gateway code D1004 and gives the raw result to
     * PbUtils.showPdfBytesInView together with pdfView.
     */
    private void showPdf(Map<String, Object> map)
    {
        RemoteServiceInvoker.invokeService("D1004", map, new ServiceResponseHandler(mActivity){
            @Override
            public void handleResult(Object obj) {
                // Closes any open dialog before rendering the PDF.
                AnimDialogHelper.dismiss();
                PbUtils.showPdfBytesInView(obj, 2, "A06340", mActivity, pdfView);
            }

            @Override
            public void handleError(final RemoteServiceInvokeError error, final String errorMessage) {
                super.handleError(error, errorMessage);
            }
        });

    }
    /**
     * Stores an evaluation record for this declaration on the server, then chooses the next dialog
     * from flag, taxFree and pzxh; both callers in this class pass "Y".
     */
    private void saveEvaluation(final String hcpywsxDm, final String flag, final String hcpywsxmc){
        Map<String, Object> body = new HashMap<String, Object>();

        body.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");

        // 获取登记序号和登记注册类型代码
        String djzclxDm="";
        String djxh = "";
        // Organisation logins take djxh and the registration type from taxpayer registration info;
        // a natural-person login takes djxh from the current user.
        if (!GlobalVar.isZrr()) {
            djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
            // Concatenating with an empty string turns a null code into the text "null".
            djzclxDm = GlobalVar.getInstance().getNsrdjxx().getDjzclxDm()+"";
        }else {
            djxh=GlobalVar.getInstance().getCurrentUser().getDjxh();
            //个人登录时，注册类型代码默认赋值为空
            djzclxDm="";
        }
        // The record XML is assembled by string concatenation: ywbjrq and pjqxrq both get today's
        // date, lrrq, xgrq, zfbz1 and zfrq1 are left empty, and the codes 03 and 304 are sent as
        // fixed values.
        String s = "<DzswjHcpDpjxxVO><blsxzjxh>" + blsxzjxh + "</blsxzjxh>\n" +
                "<dpjxh>" + dpjxh + "</dpjxh>\n" +
                "<hcpywsxDm>" + hcpywsxDm + "</hcpywsxDm>\n" +
                "<djxh>" + djxh + "</djxh>\n" +
                "<ywblqdDm>03</ywblqdDm>\n" +
                "<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n" +
                "<pjqxrq>" + DateUtils.getToday() + "</pjqxrq>\n" +
                "<lrrq></lrrq>\n" +
                "<xgrq></xgrq>\n" +
                "<zfbz1></zfbz1>\n" +
                "<zfrq1></zfrq1>\n" +
                "<djzclxDm>" + djzclxDm + "</djzclxDm>\n" +
                "<xxpjqdDm>304</xxpjqdDm>\n" +
                "</DzswjHcpDpjxxVO>\n";
        body.put("s", s);
        RemoteServiceInvoker.invokeService("D6666", body, new ServiceResponseHandler(this.getActivity()) {
            @Override
            public void handleResult(Object obj) {
                final Map<String,Object> result = (Map<String,Object>)obj;
                // A null result still counts as a successful declaration, so the user falls back
                // to the payment prompt with no evaluation.
                if (result!=null) {
                    if (flag.equals("Y")){
                        // With nothing to pay, only the evaluation prompt is shown: Yes opens it
                        // with the dpjxh returned by the server, and No finishes the activity.
                        if (taxFree){
                            AnimDialogHelper.alertSuccessCancelMessage(WhsyjsfSBPDF.this.getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(final AnimAlertDialog alertDialog) {
                                            // If the result has no dpjxh, the concatenation passes
                                            // the text "null".
                                            openComment(hcpywsxDm, hcpywsxmc, "" + result.get("dpjxh"));
                                        }
                                    },
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(final AnimAlertDialog animAlertDialog) {
                                            WhsyjsfSBPDF.this.getActivity().finish();
                                        }
                                    });
                        } else {
                            // Something is owed, so Yes goes to payment with pzxh, while No leads
                            // to a second dialog that offers the evaluation.
                            AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(final AnimAlertDialog animAlertDialog) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("yzpzxh_param", pzxh);
                                            mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                            AnimDialogHelper.dismiss();
                                        }
                                    },
                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                        @Override
                                        public void onClick(final AnimAlertDialog animAlertDialog) {
                                            // Declining payment does not close the screen; this
                                            // nested prompt either opens the evaluation or
                                            // finishes the activity.
                                            AnimDialogHelper.alertSuccessCancelMessage(WhsyjsfSBPDF.this.getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                        @Override
                                                        public void onClick(final AnimAlertDialog alertDialog) {
                                                            openComment(hcpywsxDm, hcpywsxmc, "" + result.get("dpjxh"));
                                                        }
                                                    },
                                                    new AnimAlertDialog.OnAnimDialogClickListener() {
                                                        @Override
                                                        public void onClick(final AnimAlertDialog animAlertDialog) {
                                                            WhsyjsfSBPDF.this.getActivity().finish();
                                                        }
                                                    });
                                        }
                                    });
                        }
                    } else {
                        // Any flag other than Y gets the same payment-first and
                        // evaluation-on-decline sequence as the branch above, whatever taxFree
                        // holds.
                        AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(final AnimAlertDialog animAlertDialog) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("yzpzxh_param", pzxh);
                                        mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                        AnimDialogHelper.dismiss();
                                    }
                                },
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(final AnimAlertDialog animAlertDialog) {
                                        AnimDialogHelper.alertSuccessCancelMessage(WhsyjsfSBPDF.this.getActivity(), "您本次业务已经提交成功，请对本次办理过程进行评价", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(final AnimAlertDialog alertDialog) {
                                                        openComment(hcpywsxDm, hcpywsxmc,""+result.get("dpjxh"));
                                                    }
                                                },
                                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                                    @Override
                                                    public void onClick(final AnimAlertDialog animAlertDialog) {
                                                        WhsyjsfSBPDF.this.getActivity().finish();
                                                    }
                                                });
                                    }
                                });
                    }
                } else {
                    // The payment prompt here offers no evaluation, because without a result there
                    // is no returned dpjxh to open it with.
                    AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(final AnimAlertDialog animAlertDialog) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("yzpzxh_param", pzxh);
                                    mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                    AnimDialogHelper.dismiss();
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(final AnimAlertDialog animAlertDialog) {
                                    mActivity.finish();
                                    AnimDialogHelper.dismiss();
                                }
                            });

                }
            }
            @Override
            public void handleError(final RemoteServiceInvokeError error, final String errorMessage) {
                super.handleError(error, errorMessage);
                // The declaration itself has already been accepted, so after the default error
                // handling the user is still offered payment, even when saving the evaluation
                // failed.
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, "申报成功，是否跳转到缴款页面？", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(final AnimAlertDialog animAlertDialog) {
                                Bundle bundle = new Bundle();
                                bundle.putString("yzpzxh_param", pzxh);
                                mActivity.nextActivity(SkjnJsfNewActivity.class, true, bundle);
                                AnimDialogHelper.dismiss();
                            }
                        },
                        new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(final AnimAlertDialog animAlertDialog) {
                                mActivity.finish();
                                AnimDialogHelper.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Builds the JSON payload for the evaluation page, opens it through OrmUtil.jumpPage with
     * request code 100, and then finishes the host activity.
     */
    private void openComment(String hcpywsxDm, String hcpywsxmc,String pjjgxh){
        JSONObject jsobj = new JSONObject();
        JSONObject jumpParams = new JSONObject();
        try {
            jsobj.put("hcpywsxDm",hcpywsxDm);
            // The same value, which saveEvaluation takes from the returned dpjxh, is sent under
            // both pjjgxh and dpjxh.
            jsobj.put("pjjgxh", "" + pjjgxh);
            jsobj.put("dpjxh", "" + pjjgxh);
            jsobj.put("jxpjbz","1");
            jsobj.put("hcpywsxmc", "" + hcpywsxmc);
            // This is the per-instance UUID already stored by saveEvaluation, which links the page
            // to that record.
            jsobj.put("blsxzjxh", "" + blsxzjxh);
            String djxh="";
            // Natural-person logins send the AppSettings.getServiceUrl value for key dicttable as
            // swjgDm; organisation logins send the tax office code from registration info.
            if (GlobalVar.isZrr()) {
                djxh=GlobalVar.getInstance().getCurrentUser().getDjxh();
                jsobj.put("djxh", djxh);
                jsobj.put("swjgDm", AppSettings.getServiceUrl("dicttable"));
            }else {
                djxh=GlobalVar.getInstance().getNsrdjxx().getDjxh();
                jsobj.put("djxh", djxh);
                jsobj.put("swjgDm",GlobalVar.getInstance().getNsrdjxx().getZgswjDm()+"");
            }
            // jumpParams only sets up the page's title bar; the business payload is sent as a
            // string under Data.
            jumpParams.put("title", "评价");// 头部
            jumpParams.put("titleColor", "#ffffff");// 字体颜色
            jumpParams.put("hiddenTitleBar", 0);
            jumpParams.put("hiddenBackBtn", 0);// 0不隐藏 1隐藏
            jumpParams.put("titleBarBg", "#0088cc");
            jumpParams.put("menuTextColor", "完成");// 右侧按钮文字
            jumpParams.put("Data", jsobj.toString());
            OrmUtil.jumpPage(getActivity(), "CI", "citp://www/app/module/bsfw/bspj/comment.html", jumpParams.toString(), 100);
            // The activity is closed right after the page is launched, so this screen is not
            // returned to.
            getActivity().finish();
        } catch (JSONException e) {
            // A JSONException can only come from the put calls, so the page is never opened and
            // the activity stays open.
            e.printStackTrace();
        }
    }



}
