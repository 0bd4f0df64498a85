/*
 * Edits the header of a resident enterprise's report on a holding in a foreign enterprise, and
 * keeps all of it in the static fields of JmqysdshdzsActivity. On view creation it takes the
 * activity's four detail lists by reference and fills the inputs from the stored strings. It then
 * shows the taxpayer name and ID from GlobalVar and attaches watchers that write every edit
 * straight back to the activity. Tapping a detail row opens that list's fragment, and the commit
 * button checks the required fields and then pops the back stack. Whenever this fragment is shown,
 * the activity's help icon is pointed at a page of fill-in instructions.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.MenuOnesfsb_jmqyTbsmFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民企业参股外国企业信息报告表
 */
public class JmqycgwgqyxxbgbFragment extends BaseFragment {

    // 1. [UI组件] 表头信息
    @ViewInject(R.id.tv_qymc) private TextView companyNameView;
    @ViewInject(R.id.tv_nsrsbh) private TextView taxpayerIdView;

    // 2. [UI组件] 主体信息输入框
    @ViewInject(R.id.et_wgqymc_china) private EditText foreignNameCnInput;
    @ViewInject(R.id.et_wgqymc_english) private EditText foreignNameEnInput;
    @ViewInject(R.id.et_szgnssbh) private EditText countryTaxIdInput;
    @ViewInject(R.id.et_cld_china) private EditText establishmentCnInput;
    @ViewInject(R.id.et_cld_english) private EditText establishmentEnInput;
    @ViewInject(R.id.et_zyywlx) private EditText businessTypeInput;
    @ViewInject(R.id.et_bgrcgbl) private EditText reporterShareRatioInput;

    /**
     * Not injected, because the view belongs to the activity layout; setupHelpIcon looks it up
     * each time it runs.
     */
    private ImageView helpIcon;

    // 3. [UI组件] 底部操作按钮
    @ViewInject(R.id.btn_commit) private Button commitButton;

    // 4. [核心数据] 页面变量
    private String taxpayerName;
    private String taxpayerId;
    /**
     * These are set only by validateInputs and hold trimmed text, while the activity's static
     * copies hold the untrimmed text written by the watchers.
     */
    private String foreignNameCn;
    private String foreignNameEn;
    private String countryTaxId;
    private String establishmentCn;
    private String establishmentEn;
    private String businessType;
    private String shareRatio;
    /**
     * These hold the list sizes taken when the view is created; they are not updated when the
     * lists change later.
     */
    private int gdmxCount=0,jmmxCount=0,sgwgqymxCount=0,czwgqymxCount=0;

    // 5. [列表数据] 与 Activity 共享的明细列表
    private List<CgwgqyBean.GdmxBean> gdmxList=new ArrayList<>();
    private List<CgwgqyBean.JmmxBean> jmmxList=new ArrayList<>();
    private List<CgwgqyBean.SgwgqymxBean> sgwgqymxList=new ArrayList<>();
    private List<CgwgqyBean.CzwgqymxBean> czwgqymxList=new ArrayList<>();
    private List<String> extraList=new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be injected before loadFromActivity and fillCompanyInfo use them. The
        // inputs are filled before the watchers are attached, so restoring the text does not fire
        // them.
        View view = inflater.inflate(R.layout.fragment_qysdshdzscgwgqy, null);
        ViewUtils.inject(this, view);
        setTitle("居民企业参股外国企业信息报告表");
        loadFromActivity();
        fillCompanyInfo();
        setupHelpIcon();
        // This overrides the fixed title set above with the intent's "title" extra, so that extra
        // decides the shown title.
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        return view;
    }

    private void loadFromActivity() {
        gdmxList=JmqysdshdzsActivity.gdmxList; jmmxList= JmqysdshdzsActivity.jmmxList;
        sgwgqymxList=JmqysdshdzsActivity.sgwgqygfmxList;
        czwgqymxList=JmqysdshdzsActivity.czwgqygfmxList;

        // Example: a gdmxList of 3 items gives gdmxCount 3, and an empty list leaves the count at
        // its initial 0.
        if(gdmxList.size()>0){gdmxCount=gdmxList.size();}
        if(jmmxList.size()>0){jmmxCount=jmmxList.size();}
        if(sgwgqymxList.size()>0){sgwgqymxCount=sgwgqymxList.size();}
        if(czwgqymxList.size()>0){czwgqymxCount=czwgqymxList.size();}

        // Calling isEmpty assumes the static strings are never null. They start as "" and ClearAll
        // resets them to "", so an empty value leaves its input blank.
        if (!JmqysdshdzsActivity.wgqymc_china.isEmpty()) foreignNameCnInput.setText(JmqysdshdzsActivity.wgqymc_china);
        if (!JmqysdshdzsActivity.wgqymc_english.isEmpty()) foreignNameEnInput.setText(JmqysdshdzsActivity.wgqymc_english);
        if (!JmqysdshdzsActivity.szgnssbh.isEmpty()) countryTaxIdInput.setText(JmqysdshdzsActivity.szgnssbh);
        if (!JmqysdshdzsActivity.cld_china.isEmpty()) establishmentCnInput.setText(JmqysdshdzsActivity.cld_china);
        if (!JmqysdshdzsActivity.cld_english.isEmpty()) establishmentEnInput.setText(JmqysdshdzsActivity.cld_english);
        if (!JmqysdshdzsActivity.zyywlx.isEmpty()) businessTypeInput.setText(JmqysdshdzsActivity.zyywlx);
        if (!JmqysdshdzsActivity.bbrcgbl.isEmpty()) reporterShareRatioInput.setText(JmqysdshdzsActivity.bbrcgbl);
    }

    private void fillCompanyInfo() {
        commitButton.setText("确定");
        // The taxpayer name and ID are shown in the header and also copied to the activity's qymc
        // and nsrsbh at the end of this method.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        this.taxpayerName = nsrdjxx.getNsrmc();
        this.taxpayerId = nsrdjxx.getNsrsbh();

        companyNameView.setText(this.taxpayerName);
        taxpayerIdView.setText(this.taxpayerId);

        // 绑定自动保存监听
        bindSaveWatcher(foreignNameCnInput);
        bindSaveWatcher(foreignNameEnInput);
        bindSaveWatcher(countryTaxIdInput);
        bindSaveWatcher(establishmentCnInput);
        bindSaveWatcher(establishmentEnInput);
        bindSaveWatcher(businessTypeInput);
        bindSaveWatcher(reporterShareRatioInput);

        JmqysdshdzsActivity.qymc = this.taxpayerName;
        JmqysdshdzsActivity.nsrsbh = this.taxpayerId;
    }

    // 封装重复的 TextWatcher 逻辑
    private void bindSaveWatcher(final EditText editText) {
        // The watcher fires after every change to the text, including setText calls, and stores
        // the whole untrimmed text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The target field is chosen by comparing the EditText reference, so an input not
                // listed here is ignored.
                if (editText == foreignNameCnInput) JmqysdshdzsActivity.wgqymc_china = s.toString();
                else if (editText == foreignNameEnInput) JmqysdshdzsActivity.wgqymc_english = s.toString();
                else if (editText == countryTaxIdInput) JmqysdshdzsActivity.szgnssbh = s.toString();
                else if (editText == establishmentCnInput) JmqysdshdzsActivity.cld_china = s.toString();
                else if (editText == establishmentEnInput) JmqysdshdzsActivity.cld_english = s.toString();
                else if (editText == businessTypeInput) JmqysdshdzsActivity.zyywlx = s.toString();
                else if (editText == reporterShareRatioInput) JmqysdshdzsActivity.bbrcgbl = s.toString();
            }
        });
    }

    @OnClick({R.id.ll_jmqycgwgqy_gdmx, R.id.ll_jmqycgwgqy_jmxx, R.id.ll_jmqycgwgqy_sgwgqygfmx, R.id.ll_jmqycgwgqy_czwgqygfmx, R.id.btn_commit})
    public void click(View v) {
        switch (v.getId()) {
            // Each tap creates a new instance of the detail fragment.
            case R.id.ll_jmqycgwgqy_gdmx:
                nextFragment(new ZjgdmxFragment());
                break;
            case R.id.ll_jmqycgwgqy_jmxx:
                nextFragment(new ZjjmmxFragment());
                break;
            case R.id.ll_jmqycgwgqy_sgwgqygfmx:
                nextFragment(new SgwgqygfmxFragment());
                break;
            case R.id.ll_jmqycgwgqy_czwgqygfmx:
                nextFragment(new CzwgqygfmxFragment());
                break;
            case R.id.btn_commit:
                validateInputs();
                break;
        }
    }

    private void validateInputs() {
        // Checks run in form order and stop at the first empty required field, and whitespace-only
        // text counts as empty. The English name and the English place of establishment are
        // optional. Example: with the Chinese name filled and a tax ID of "  ", only the tax ID
        // message is shown.
        foreignNameCn = foreignNameCnInput.getText().toString().trim();
        if (TextUtils.isEmpty(foreignNameCn)) { toast("外国企业名称(中文)不能为空"); return; }
        foreignNameEn = foreignNameEnInput.getText().toString().trim();
        countryTaxId = countryTaxIdInput.getText().toString().trim();
        if (TextUtils.isEmpty(countryTaxId)) { toast("所在国纳税识别号不能为空"); return; }
        establishmentCn = establishmentCnInput.getText().toString().trim();
        if (TextUtils.isEmpty(establishmentCn)) { toast("成立地(中文)不能为空"); return; }
        establishmentEn = establishmentEnInput.getText().toString().trim();
        businessType = businessTypeInput.getText().toString().trim();
        if (TextUtils.isEmpty(businessType)) { toast("主营业务类型不能为空"); return; }
        shareRatio = reporterShareRatioInput.getText().toString().trim();
        if (TextUtils.isEmpty(shareRatio)) { toast("报告人持股比例不能为空"); return; }

        // Nothing is sent from here. The watchers have already stored the values in the activity,
        // so passing the checks just returns to the previous screen.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The icon belongs to the activity, so it is set up again whenever this fragment becomes
        // visible, restoring its image and click handler.
        if(!hidden) { setupHelpIcon(); }
    }

    private void setupHelpIcon() {
        // The lookup goes through the activity, not this fragment's view.
        helpIcon = (ImageView) mActivity.findViewById(R.id.my);
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The text is passed under the key "jmqytmsm" to the instructions fragment.
                args.putString("jmqytmsm","1. 按照《国家税务总局关于居民企业报告境外投资和所得信息的公告》（以下称公告）第一条规定应该填报本表的企业为本表报告人。报告人直接或间接投资多家外国企业，并符合规定条件的，应该分别按每个符合条件的被投资外国企业填报本表。 \n" +
                        "2. 持股股东名称栏仅填报在被投资外国企业直接持有10%以上股份或有表决权股份的所有股东。  \n" +
                        "3. 持股类型栏、被收购股份类型栏和被处置股份类型栏按照有表决权股份和无表决权股份填报。  \n" +
                        "4. 持股比例栏按照《特别纳税调整实施办法（试行）》第七十七条第二款规定计算填报。 \n" +
                        "5．中国居民个人姓名栏应该填报担任被投资外国企业高管和董事，且按照个人所得税法规定构成在中国有住所，或者在中国无住所但在中国境内居住满一年的所有个人。\n" +
                        "6．身份识别号栏按中国居民个人所持身份证件的识别号填报。\n" +
                        "7．交易日期栏和处置日期栏按中国会计制度确认的相关交易或处置行为完成的日期填报。\n" +
                        "8．收购外国企业股份情况仅填报导致公告第一条规定情形的一次或多次收购交易及其相关情况。\n" +
                        "9．外国企业股份处置情况仅填报导致公告第一条规定情形的一次或多次股份处置交易及其相关情况。\n" +
                        "10．本表相关栏目应填报的名称为外文的，应同时填报中文译文名称。");
                nextFragment(new MenuOnesfsb_jmqyTbsmFragment(), args);
            }
        });
    }
}
