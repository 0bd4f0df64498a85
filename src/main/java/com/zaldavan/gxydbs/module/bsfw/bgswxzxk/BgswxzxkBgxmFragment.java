/*
 * Shows a form for changing a tax licence. The user picks a licence item and a change item, the
 * page shows the current value of that change item, and the user enters the new value. On view
 * creation it hides the toolbar's right icon, sends a remote query keyed by the taxpayer's
 * registration number to load the current licence dates and invoice personnel names into string
 * fields, and restores an earlier form from BgswxzxkNewActivity.XZXKXX. Text watchers on the views
 * keep formData in step with what is shown. The confirm button checks the two selectors, replaces
 * the shared map's content with formData and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 变更税务许可-变更项目
 */
public class BgswxzxkBgxmFragment extends BaseFragment {

    /**
     * ViewUtils.inject in createViewImpl fills these views, so they stay null until then and
     * initViews must not run earlier.
     */
    @ViewInject(R.id.tv_bgswxzxk_xksx)
    private TextView xksxView;              //许可事项
    @ViewInject(R.id.tv_bgswxzxk_xkyxqq)
    private TextView xkyxqqView;            //许可有效期起
    @ViewInject(R.id.tv_bgswxzxk_xkyxqz)
    private TextView xkyxqzView;            //许可有效期止
    @ViewInject(R.id.tv_bgswxzxk_bgxm)
    private TextView bgxmView;              //变更项目
    @ViewInject(R.id.tv_bgswxzxk_bgnr)
    private TextView bgnrView;              //变更内容
    @ViewInject(R.id.tv_bgswxzxk_bghnr)
    private EditText bghnrInput;           //变更后内容
    @ViewInject(R.id.tv_bgswxzxk_bghnr1)
    private TextView bghnrView1;           //变更后内容

    /**
     * Working copy of the form, written back to BgswxzxkNewActivity.XZXKXX on confirm; keys used
     * here include swxzxkxmDm, swxzxkxmMc, xkyxqq, xkyxqz, swxzxkuuid, bgxm, bgxmdm, bgnr and
     * bghnr.
     */
    private Map<String, Object> formData = new HashMap<>(); //表单数据
    /**
     * Toolbar icon owned by the host activity, hidden while this page is shown.
     */
    private ImageView topRightIcon;

    //税务许可已有的数据 变更前的数值
    Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Current values filled by queryLicenseItems; they stay empty until the response arrives, so
     * choosing a change item before then shows an empty current value.
     */
    String xkyxqq_new = "";
    String xkyxqz_new = "";
    String fppbyxm = "";//发票排版员
    String fpbmyxm = "";//发票保密员
    String fpbgyxm = "";//发票保管员
    String fpjyyxm = "";//发票监印员
    String fpywyxm = "";//发票业务员
    String cybzmc = "";//承印班组
    String cyycmc = "";//承印印车
    String cysctj = "";//承印生产条件

    /**
     * 创建视图 解析布局文件
     *
     * @param inflater           布局填充器
     * @param container          容器
     * @param savedInstanceState 保存瞬时状态
     * @return 返回布局文件
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgswxzxkbgxm, container, false);
        // Injection must come before initViews, which reads and sets the injected views.
        ViewUtils.inject(this, view);
        topRightIcon = mActivity.getmMy();
        topRightIcon.setVisibility(View.GONE);
        initViews();
        return view;
    }

    /**
     * Asks service D6666 for the licence data of the current taxpayer and copies dates and
     * personnel names into the string fields; it updates no view itself, so bgnrView shows these
     * values only when the change item is next set. With no taxpayer info it returns without a
     * request.
     */
    private void queryLicenseItems() {
        if (taxpayerInfo == null) {
            return;
        }
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> paraMap = new HashMap<>();
        // The request is an XML fragment; for a djxh of 123 it reads
        // "<djxh>123</djxh><swxzxkxmDm>01</swxzxkxmDm>".
        String s = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                "<swxzxkxmDm>01</swxzxkxmDm>";
        paraMap.put("s", s);
        paraMap.put("tranId", "SWZJ.HXZG.FP.CXSWXZXKXXALLBYDJXHFORDJ");
        RemoteServiceInvoker.invokeService("D6666", paraMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object retval) {
                AnimDialogHelper.dismiss();

                // A null result leaves every field as it was and shows no message.
                if (retval != null) {
                    Map<String, Object> retMap = (Map<String, Object>) retval;
                    // The response nests fpSwxzxkVO (licence dates) and fpSwxzxkCyfpxxVO
                    // (personnel and printing details) under fpfpSwxzxkVO; only a missing or null
                    // top-level object triggers the "no data" toast.
                    if (retMap.containsKey("fpfpSwxzxkVO") && retMap.get("fpfpSwxzxkVO") != null) {
                        Map<String, Object> fpfpSwxzxkVO = (Map<String, Object>) retMap.get("fpfpSwxzxkVO");
                        if (fpfpSwxzxkVO.containsKey("fpSwxzxkVO") && fpfpSwxzxkVO.get("fpSwxzxkVO") != null) {
                            Map<String, Object> fpSwxzxkVO = (Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkVO");
                            // Each value is copied only when its key is present and non-null,
                            // otherwise the field keeps its earlier value; toString accepts any
                            // returned type.
                            if (fpSwxzxkVO.containsKey("xkyxqq") && fpSwxzxkVO.get("xkyxqq") != null) {
                                Object obj = fpSwxzxkVO.get("xkyxqq");
                                xkyxqq_new = obj.toString();
                            }
                            if (fpSwxzxkVO.containsKey("xkyxqz") && fpSwxzxkVO.get("xkyxqz") != null) {
                                Object obj = fpSwxzxkVO.get("xkyxqz");
                                xkyxqz_new = obj.toString();
                            }
                        }
                        // Absence of this block is silent, leaving all personnel fields empty.
                        if (fpfpSwxzxkVO.containsKey("fpSwxzxkCyfpxxVO") && fpfpSwxzxkVO.get("fpSwxzxkCyfpxxVO") != null) {

                            Map<String, Object> fpSwxzxkCyfpxxVO = (Map<String, Object>) fpfpSwxzxkVO.get("fpSwxzxkCyfpxxVO");
                            if (fpSwxzxkCyfpxxVO.containsKey("fpbmyxm") && fpSwxzxkCyfpxxVO.get("fpbmyxm") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("fpbmyxm");
                                fpbmyxm = obj.toString();
                            }
                            if (fpSwxzxkCyfpxxVO.containsKey("fpbgyxm") && fpSwxzxkCyfpxxVO.get("fpbgyxm") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("fpbgyxm");
                                fpbgyxm = obj.toString();
                            }
                            if (fpSwxzxkCyfpxxVO.containsKey("fpjyyxm") && fpSwxzxkCyfpxxVO.get("fpjyyxm") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("fpjyyxm");
                                fpjyyxm = obj.toString();
                            }
                            if (fpSwxzxkCyfpxxVO.containsKey("fpywyxm") && fpSwxzxkCyfpxxVO.get("fpywyxm") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("fpywyxm");
                                fpywyxm = obj.toString();
                            }

                            if (fpSwxzxkCyfpxxVO.containsKey("fppbyxm") && fpSwxzxkCyfpxxVO.get("fppbyxm") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("fppbyxm");
                                fppbyxm = obj.toString();
                            }
                            if (fpSwxzxkCyfpxxVO.containsKey("cybzmc") && fpSwxzxkCyfpxxVO.get("cybzmc") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("cybzmc");
                                cybzmc = obj.toString();
                            }
                            if (fpSwxzxkCyfpxxVO.containsKey("cyycmc") && fpSwxzxkCyfpxxVO.get("cyycmc") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("cyycmc");
                                cyycmc = obj.toString();
                            }
                            if (fpSwxzxkCyfpxxVO.containsKey("cysctj") && fpSwxzxkCyfpxxVO.get("cysctj") != null) {
                                Object obj = fpSwxzxkCyfpxxVO.get("cysctj");
                                cysctj = obj.toString();
                            }
                        }

                    } else {
                        BgswxzxkBgxmFragment.this.toast("未查询到数据");
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String code) {
                // Errors go to the base handler unchanged.
                super.handleError(error, code);
            }
        });
    }

    /* 初始化页面 */
    private void initViews() {
        setTitle("变更项目");
        // The query is asynchronous, so restoring and registering watchers below happens before
        // its result arrives.
        queryLicenseItems();
        //如果有数据 判断是否填写过
        if (BgswxzxkNewActivity.XZXKXX != null && BgswxzxkNewActivity.XZXKXX.size() > 0) {
            formData.putAll(BgswxzxkNewActivity.XZXKXX);
            if (formData.containsKey("swxzxkxmDm")) {
                // Presence is checked on the code key but the name key is displayed; the code goes
                // to the tag.
                xksxView.setText((String) formData.get("swxzxkxmMc"));
                xksxView.setTag(formData.get("swxzxkxmDm"));
            }
            if (formData.containsKey("xkyxqq")) {
                xkyxqqView.setText((String) formData.get("xkyxqq"));
            }
            if (formData.containsKey("xkyxqz")) {
                xkyxqzView.setText((String) formData.get("xkyxqz"));
            }
            if (formData.containsKey("bgxm")) {
                bgxmView.setText((String) formData.get("bgxm"));
            }
            if (formData.containsKey("bgnr")) {
                bgnrView.setText((String) formData.get("bgnr"));
            }
            if (formData.containsKey("bghnr")) {
                bghnrInput.setText((String) formData.get("bghnr"));
            }
        }

        // 许可事项监听
        xksxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A selected licence item is matched by its "text" entry against
                // BgswxzxkNewFragment.XKSX. The first match fills the date views and copies code,
                // name, dates and uuid into formData, then the loop stops. Text with no match
                // leaves formData unchanged.
                if (!s.toString().isEmpty()) {
                    if (BgswxzxkNewFragment.XKSX != null && BgswxzxkNewFragment.XKSX.size() > 0) {
                        for (int i = 0; i < BgswxzxkNewFragment.XKSX.size(); i++) {
                            if (s.toString().equals(BgswxzxkNewFragment.XKSX.get(i).get("text").toString())) {
                                // toString on each entry assumes every matched XKSX entry holds
                                // these keys.
                                xkyxqqView.setText(BgswxzxkNewFragment.XKSX.get(i).get("xkyxqq").toString());
                                xkyxqzView.setText(BgswxzxkNewFragment.XKSX.get(i).get("xkyxqz").toString());
                                formData.put("swxzxkxmDm", BgswxzxkNewFragment.XKSX.get(i).get("swxzxkxmDm").toString());
                                formData.put("swxzxkxmMc", BgswxzxkNewFragment.XKSX.get(i).get("swxzxkxmMc").toString());
                                formData.put("xkyxqq", BgswxzxkNewFragment.XKSX.get(i).get("xkyxqq").toString());
                                formData.put("xkyxqz", BgswxzxkNewFragment.XKSX.get(i).get("xkyxqz").toString());
                                formData.put("swxzxkuuid", BgswxzxkNewFragment.XKSX.get(i).get("swxzxkuuid").toString());
                                break;
                            }
                        }
                    }
                } else {
                    // Clearing the item resets its views and form keys, including sqywyxqq, which
                    // is not set anywhere else on this page.
                    xksxView.setText("");
                    xksxView.setTag("");
                    xkyxqqView.setText("");
                    xkyxqzView.setText("");
                    formData.put("swxzxkxmMc", "");
                    formData.put("swxzxkxmDm", "");
                    formData.put("xkyxqq", "");
                    formData.put("xkyxqz", "");
                    formData.put("sqywyxqq", "");
                    formData.put("swxzxkuuid", "");
                }
            }
        });

        // 变更项目监听
        bgxmView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    // The display text is stored first; the code is looked up next. The loop has
                    // no break, so if two BGXM entries share a text, the last one's code wins.
                    formData.put("bgxm", s.toString());
                    if (BgswxzxkNewFragment.BGXM != null && BgswxzxkNewFragment.BGXM.size() > 0) {
                        for (int i = 0; i < BgswxzxkNewFragment.BGXM.size(); i++) {
                            if (BgswxzxkNewFragment.BGXM.get(i).get("text").equals(s.toString())) {
                                String code = BgswxzxkNewFragment.BGXM.get(i).get("code").toString();
                                bgxmView.setTag(code);
                                formData.put("bgxmdm", code);
                            }
                        }
                    }

                    // These three validity-date items use the date picker view bghnrView1, and all
                    // other items use the free-text input. Switching views does not clear bghnr,
                    // so a value entered in the hidden view stays in formData until the visible
                    // view changes.
                    if ("许可有效期止（延续）".equals(s.toString())
                            || "许可有效期起（变更）".equals(s.toString())
                            || "许可有效期止（变更）".equals(s.toString())) {
                        bghnrView1.setVisibility(View.VISIBLE);
                        bghnrInput.setVisibility(View.GONE);
                    } else {
                        bghnrView1.setVisibility(View.GONE);
                        bghnrInput.setVisibility(View.VISIBLE);
                    }

                    // The current value comes from the fields loaded by the query. For example,
                    // choosing 发票保密员 shows fpbmyxm. Both validity-end items show xkyxqz_new, and
                    // an item not listed here leaves bgnrView's earlier text.
                    if ("发票保密员".equals(s.toString())) {
                        bgnrView.setText(fpbmyxm);
                    } else if ("发票监印员".equals(s.toString())) {
                        bgnrView.setText(fpjyyxm);
                    } else if ("发票保管员".equals(s.toString())) {
                        bgnrView.setText(fpbgyxm);
                    } else if ("发票业务员".equals(s.toString())) {
                        bgnrView.setText(fpywyxm);
                    } else if ("发票排版员".equals(s.toString())) {
                        bgnrView.setText(fppbyxm);
                    } else if ("承印印车".equals(s.toString())) {
                        bgnrView.setText(cyycmc);
                    } else if ("承印班组".equals(s.toString())) {
                        bgnrView.setText(cybzmc);
                    } else if ("承印生产条件".equals(s.toString())) {
                        bgnrView.setText(cysctj);
                    } else if ("许可有效期止（延续）".equals(s.toString())) {
                        bgnrView.setText(xkyxqz_new);
                    } else if ("许可有效期起（变更）".equals(s.toString())) {
                        bgnrView.setText(xkyxqq_new);
                    } else if ("许可有效期止（变更）".equals(s.toString())) {
                        bgnrView.setText(xkyxqz_new);
                    }

                } else {
                    // Clearing the change item resets only its name and code; bgnr, bghnr and the
                    // visible input stay as they were.
                    formData.put("bgxm", "");
                    formData.put("bgxmdm", "");
                }
            }
        });

        // 变更内容监听
        bgnrView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("bgnr", s.toString());
                } else {
                    formData.put("bgnr", "");
                }
            }
        });

        // 变更后内容输入框监听
        bghnrInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("bghnr", s.toString());
                } else {
                    formData.put("bghnr", "");
                }
            }
        });

        // 变更后内容按钮监听
        bghnrView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    formData.put("bghnr", s.toString());
                } else {
                    formData.put("bghnr", "");
                }
            }
        });
    }

    /**
     * 页面点击事件处理
     *
     * @param v 按钮等控件
     */

    @OnClick({R.id.btn_xzxkxx_sure, R.id.tv_bgswxzxk_bgxm, R.id.tv_bgswxzxk_xksx,
            R.id.tv_bgswxzxk_bghnr1})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bgswxzxk_bghnr1:    //变更后内容
                // Opens the date picker with BgswxzxkNewActivity.netTime and writes the chosen
                // date into bghnrView1.
                DateUtils.showDatePicker(mActivity, BgswxzxkNewActivity.netTime, bghnrView1);
                break;
            case R.id.btn_xzxkxx_sure: //确定
                // Only a valid form is saved. The flag marks the shared data as filled, and
                // clearing before putAll replaces the map's content with formData rather than
                // merging into it.
                if (validateInput()) {
                    BgswxzxkNewActivity.ISXzxkxx = true;
                    if (BgswxzxkNewActivity.XZXKXX != null) {
                        BgswxzxkNewActivity.XZXKXX.clear();
                    }
                    BgswxzxkNewActivity.XZXKXX.putAll(formData);
                    // Returns to the previous screen, where the shared map is read.
                    mActivity.onBackPressed();
                }
                break;
            case R.id.tv_bgswxzxk_bgxm: //变更项目
                // The picker dialog writes the chosen text into bgxmView, which starts the
                // change-item watcher; an empty BGXM list shows a toast instead.
                if (BgswxzxkNewFragment.BGXM.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "变更项目", bgxmView, BgswxzxkNewFragment.BGXM);
                } else {
                    toast("变更项目没有数据");
                }
                break;
            case R.id.tv_bgswxzxk_xksx: //许可事项
                if (BgswxzxkNewFragment.XKSX.size() > 0) {
                    // The chosen text lands in xksxView and starts the licence-item watcher above.
                    PbUtils.showTcxsDialog(mActivity, "许可事项", xksxView, BgswxzxkNewFragment.XKSX);
                } else {
                    toast("许可事项没有数据");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 验证页面输入参数
     *
     * @return 真假
     */
    private Boolean validateInput() {
        // Only the two selectors are required; bgnr and bghnr may be saved empty.
        if (xksxView.getText().toString().isEmpty()) {
            toast("许可事项不能为空");
            return false;
        }
        if (bgxmView.getText().toString().isEmpty()) {
            toast("变更项目不能为空");
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        // Adds nothing to the base behaviour.
        super.onResume();
    }
}
