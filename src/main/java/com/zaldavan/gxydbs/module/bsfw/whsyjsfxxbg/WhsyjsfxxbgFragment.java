/*
 * Shows the taxpayer's registration summary, lets the user open a sub-page for each form section,
 * and on submit validates the activity's shared maps before moving on to WhsyjsfxxbgPdfFragment.
 * initPage first rejects taxpayers whose industry code starts with neither "725" nor "90".
 * Otherwise it picks a mode from the intent. If an "sxid" extra is present, it fetches the saved
 * application remotely and copies its fields into WhsyjsfxxbgActivity's maps. If not, it runs a
 * service availability check and prefills the handler's name and mobile number. All section data
 * lives in the activity, not here, and validateForm reads it from there.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfxxbg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhsyjsfxxbgFragment extends BaseFragment {
    @ViewInject(R.id.tv_whsyjsfbg_jnrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_whsyjsfbg_jnrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_whsyjsfbg_djzcdlx)
    private TextView djzclxView;
    @ViewInject(R.id.tv_whsyjsfbg_zcdz)
    private TextView zcdzView;
    @ViewInject(R.id.btn_whsyjsfxx)
    private Button submitButton;

    private WhsyjsfxxbgActivity activity;
    /**
     * Read once from the global singleton when the fragment is constructed; later changes to the
     * global value are not seen.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Stays empty in fill mode; a non-empty value marks view mode and is forwarded to the PDF
     * fragment on submit.
     */
    private String sxid="";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whsyjsfxxbg, container, false);
        ViewUtils.inject(this, view);// 注入view和事件
        initPage();
        return view;
    }

    private void initPage() {
        // The cast assumes this fragment is hosted only by WhsyjsfxxbgActivity, whose shared maps
        // every later step uses.
        activity = (WhsyjsfxxbgActivity) mActivity;
        setTitle(mActivity.getIntent().getExtras().getString("title"));

        // Only the prefix is compared. A code starting with "90" passes; one starting with neither
        // "725" nor "90", such as "6510", shows the error, and dismissing it closes the activity.
        if (!nsrdjxx.getHyDm().startsWith("725") && !nsrdjxx.getHyDm().startsWith("90")) {
            AnimDialogHelper.alertErrorMessage(mActivity, "纳税人行业中不包含广告业和娱乐业，不满足办理条件，请确认。",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
        } else {
            // 根据是否有sxid参数判断是视图查看还是填写申请
            Intent intent = mActivity.getIntent();
            // An "sxid" extra means an existing application is being viewed.
            if (intent.getExtras().containsKey("sxid")) {
                sxid = intent.getExtras().getString("sxid");
                loadSxidData();
            } else {
                checkServiceStatus();
                // Only the name and mobile are prefilled; jbrgddh stays unset, so validateForm
                // skips its format check unless the user enters it.
                activity.getMap_jbrxx().put("jbrxm", GlobalVar.getInstance().getExtras().getJbrmc());
                activity.getMap_jbrxx().put("jbryddh", GlobalVar.getInstance().getExtras().getLxdh());
            }
            // Runs in both modes, so the summary header is always filled from the global
            // registration data.
            loadTaxInfo();
        }
    }

    private void loadTaxInfo() {
        // 根据登记注册类型代码查得登记注册类型名称
        DMUtils.queryDictValue(mActivity, "dm_dj_djzclx", "djzclx_dm", nsrdjxx.getDjzclxDm(),
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object obj) {
                        djzclxView.setText((String) obj);
                        // The name is also stored on the activity so other screens reading
                        // getDjzclx get the looked-up text.
                        activity.setDjzclx((String) obj);
                    }
                });

        nsrsbhView.setText(nsrdjxx.getNsrsbh());
        nsrmcView.setText(nsrdjxx.getNsrmc());
        zcdzView.setText(WdsbUtils.toNonNullString(nsrdjxx.getZcdz()));
    }

    /**
     * 检查当前纳税人是否允许办理业务
     */

    private void checkServiceStatus() {
        // 开启进度框
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The progress dialog opens before this check. The else branch and a true result close it.
        // A false result instead disables submit, which blocks the request.
        if (nsrdjxx != null) {

            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), activity.getLcswsx_dm(), activity.getSlswsx_dm(), new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean flag) {
                    if (flag) {
                        AnimDialogHelper.dismiss();
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
        } else {
            AnimDialogHelper.dismiss();
        }
    }

    /**
     * 视图查看状态下，查询本次申请信息
     */
    private void loadSxidData() {

        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, String> param = new HashMap<>();
        // The id is sent wrapped in an <sxid> element under parameter "s", with tranId naming the
        // remote transaction to run.
        param.put("s", "<sxid>" + sxid + "</sxid>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                Map<String, Object> result = (Map<String, Object>) o;
                // The application lies three levels down (DzswjYspXmlsjbVO, then yspzXmlsj, then
                // whsyjsfdjbxx); a missing level at any depth gives the same "not found" message.
                if (result.get("DzswjYspXmlsjbVO") != null) {
                    Map<String, Object> responseVO = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");

                    if (responseVO.get("yspzXmlsj") != null) {
                        Map<String, Object> yspzXmlsj = (Map<String, Object>) responseVO.get("yspzXmlsj");

                        if (yspzXmlsj.get("whsyjsfdjbxx") != null) {

                            Map<String, Object> applyInfo = (Map<String, Object>) yspzXmlsj.get("whsyjsfdjbxx");
                            fillApplyInfo(applyInfo);

                        } else {
                            AnimDialogHelper.alertErrorMessage(mActivity, "未查询到该申请信息");
                        }
                    } else {
                        AnimDialogHelper.alertErrorMessage(mActivity, "未查询到该申请信息");
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "未查询到该申请信息");
                }
            }
        });

    }

    private void fillApplyInfo(final Map<String, Object> applyInfo) {


        // The three arrays are passed in parallel, index by index: each dictionary name pairs with
        // the column at the same position and a one-element list holding the application's code. A
        // null code is sent as the text "null".
        String[] dmNames = {
                "DM_GY_DWLSGX", // 单位隶属关系
                "DM_GY_NSQX", // 缴纳期限
                "DM_GY_SBQX" // 申报期限
        };

        String[] selection = {
                "dwlsgx_dm", "nsqx_dm", "sbqx_dm"
        };
        List[] selectionArgs = {
                java.util.Arrays.asList(applyInfo.get("lsgxDm") + ""),
                java.util.Arrays.asList(applyInfo.get("jnqx") + ""),
                java.util.Arrays.asList(applyInfo.get("sbqxDm") + "")
        };

        DMUtils.queryDictsWithParams(mActivity, dmNames, selection, selectionArgs, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object o) {
                // The progress dialog opened in loadSxidData is closed here, once the dictionary
                // lookups return.
                AnimDialogHelper.dismiss();

                Map<String, Object> dicts = (Map<String, Object>) o;
                List<Map<String, Object>> dmDwlsgxList = (List<Map<String, Object>>) dicts.get("DM_GY_DWLSGX");
                List<Map<String, Object>> dmNsqxList = (List<Map<String, Object>>) dicts.get("DM_GY_NSQX");
                List<Map<String, Object>> dmSbqxList = (List<Map<String, Object>>) dicts.get("DM_GY_SBQX");


                // The first returned row's "text" becomes the display name; an empty list leaves
                // that name key unset in applyInfo.
                if (dmDwlsgxList.size() > 0) {
                    applyInfo.put("lsgxMc", dmDwlsgxList.get(0).get("text") + "");
                }

                if (dmNsqxList.size() > 0) {
                    applyInfo.put("jnqxMc", dmNsqxList.get(0).get("text") + "");
                }

                if (dmSbqxList.size() > 0) {
                    applyInfo.put("sbqxMc", dmSbqxList.get(0).get("text") + "");
                }

                activity.getMap_jbrxx().put("jbrxm", WdsbUtils.toNonNullString(applyInfo.get("jbrxm")));
                activity.getMap_jbrxx().put("jbrgddh", WdsbUtils.toNonNullString(applyInfo.get("jbrgddh")));
                activity.getMap_jbrxx().put("jbryddh", WdsbUtils.toNonNullString(applyInfo.get("jbryddh")));

                // The source keys jnywr and kjywr are stored under the shorter keys "jnr" and
                // "kjr" expected in the affiliation map.
                activity.getMap_lsgx().put("jnr", WdsbUtils.toNonNullString(applyInfo.get("jnywr")));
                activity.getMap_lsgx().put("kjr", WdsbUtils.toNonNullString(applyInfo.get("kjywr")));
                activity.getMap_lsgx().put("lsgxDm", WdsbUtils.toNonNullString(applyInfo.get("lsgxDm")));
                activity.getMap_lsgx().put("lsgxMc", WdsbUtils.toNonNullString(applyInfo.get("lsgxMc")));

                // Each ratio is normalised by toAmountString and then scaled by toPercent. For
                // example, 0.25 is multiplied by 100, while 0 or a negative value becomes an empty
                // string.
                activity.getMap_lsgx().put("zytzbl", toPercent(WdsbUtils.toAmountString(applyInfo.get("zytzbl"))));
                activity.getMap_lsgx().put("dftzbl", toPercent(WdsbUtils.toAmountString(applyInfo.get("dftzbl"))));
                activity.getMap_lsgx().put("wlsgxtzbl", toPercent(WdsbUtils.toAmountString(applyInfo.get("wlsgxtzbl"))));
                activity.getMap_lsgx().put("zyjysbl", toPercent(WdsbUtils.toAmountString(applyInfo.get("zyjysbl"))));
                activity.getMap_lsgx().put("dfjysbl", toPercent(WdsbUtils.toAmountString(applyInfo.get("dfjysbl"))));


                activity.getMap_fzxx().put("dysmDm", WdsbUtils.toNonNullString(applyInfo.get("dysm")));
                activity.getMap_fzxx().put("jnqxMc", WdsbUtils.toNonNullString(applyInfo.get("jnqxMc")));
                activity.getMap_fzxx().put("sbqxMc", WdsbUtils.toNonNullString(applyInfo.get("sbqxMc")));

                // The code "724" is shown as advertising, and any other non-empty code as
                // entertainment. An empty code leaves dysmMc unset, and validateForm then rejects
                // it.
                if (!WdsbUtils.toNonNullString(applyInfo.get("dysm")).isEmpty()) {
                    activity.getMap_fzxx().put("dysmMc", WdsbUtils.toNonNullString(applyInfo.get("dysm")).equals("724") ? "广告业" : "娱乐业");
                }

                activity.getMap_fzxx().put("ggysfyxcekc", WdsbUtils.toNonNullString(applyInfo.get("ggysfyxcekc")));

                // The codes are kept next to the names filled above, so both forms are available
                // in the fee map.
                activity.getMap_fzxx().put("jnqxDm", WdsbUtils.toNonNullString(applyInfo.get("jnqx")));
                activity.getMap_fzxx().put("sbqxDm", WdsbUtils.toNonNullString(applyInfo.get("sbqxDm")));
            }
        });


    }

    @OnClick({R.id.ll_whsyjsfxxbg_fddbrxx,
            R.id.ll_whsyjsfxxbg_jbrxx,
            R.id.ll_whsyjsfxxbg_lsgxxx,
            R.id.ll_whsyjsfxxbg_fzxx,
            R.id.btn_whsyjsfxx})
    public void onBtnClicks(View v) {
        // Each of the four section rows opens the same FunctionalItemsFragment, told apart by its
        // flag; the submit button proceeds only when validation passes.
        switch (v.getId()) {
            case R.id.ll_whsyjsfxxbg_fddbrxx:
                openSubPage("fddbrcwfzr", "法定代表人（业主）、财务负责人信息");
                break;
            case R.id.ll_whsyjsfxxbg_jbrxx:
                openSubPage("jbrxx", "经办人信息");
                break;
            case R.id.ll_whsyjsfxxbg_lsgxxx:
                openSubPage("lsgxxx", "隶属关系");
                break;
            case R.id.ll_whsyjsfxxbg_fzxx:
                openSubPage("fzxx", "费种信息");
                break;
            case R.id.btn_whsyjsfxx:
                if (validateForm()) {
                    Bundle bundle = new Bundle();
                    // The id goes to the PDF fragment only in view mode.
                    if (!sxid.isEmpty()) {
                        bundle.putString("sxid", sxid);
                    }
                    nextFragment(new WhsyjsfxxbgPdfFragment(), bundle);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The handler name is
     * required, and the phone numbers are format-checked only when they are non-empty. The fee map
     * must be non-empty and hold the item, payment-period and filing-period names.
     */
    private Boolean validateForm() {
        if (activity.getMap_jbrxx().size() == 0 || WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrxm")).isEmpty()) {
            toast("请填写“经办人信息”中经办人姓名");
            return false;
        } else if (!WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbrgddh")).isEmpty() && !Validator.isTelephoneNumber(activity.getMap_jbrxx().get("jbrgddh") + "")) {
            toast("经办人固定电话格式不正确");
            return false;
        } else if (!WdsbUtils.toNonNullString(activity.getMap_jbrxx().get("jbryddh")).isEmpty() && !Validator.isMobileNumber(activity.getMap_jbrxx().get("jbryddh") + "")) {
            toast("经办人移动电话格式不正确");
            return false;
        } else if (activity.getMap_fzxx().size() <= 0) {
            toast("请填写“费种信息”");
            return false;
        } else if (WdsbUtils.toNonNullString(activity.getMap_fzxx().get("dysmMc")).isEmpty()) {
            toast("请选择“费种信息”中对应税目");
            return false;
        } else if (WdsbUtils.toNonNullString(activity.getMap_fzxx().get("jnqxMc")).isEmpty()) {
            toast("请选择“费种信息”中缴纳期限");
            return false;
        } else if (WdsbUtils.toNonNullString(activity.getMap_fzxx().get("sbqxMc")).isEmpty()) {
            toast("请选择“费种信息”中申报期限");
            return false;
        } else {
            return true;
        }


    }

    /**
     * The flag selects which section FunctionalItemsFragment shows, and the title is its page
     * heading.
     */
    private void openSubPage(String flag, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("title", title);
        nextFragment(new FunctionalItemsFragment(), bundle);
    }

    private String toPercent(String bl) {
        // Double.valueOf throws NumberFormatException on non-numeric text, so bl must be a
        // parsable number such as toAmountString's output.
        if (Double.valueOf(bl) > 0) {
            return "" + NumberUtils.multiply2(bl, 100);
        } else {
            return "";
        }
    }
}
