/*
 * Collects the taxpayer basic-information form and keeps it in the static map
 * ZgsfzmsqbFragment_main.mapNsrjbxxLr, which this screen shares with the main fragment. On
 * creation, initViews binds the widgets and refills them from that map when it already holds
 * entries. It also stores the map reference as resultList's single element and starts the
 * asynchronous country-list load, after which bindListeners wires the date pickers, the country
 * dialog and the two buttons. The submit button runs saveInfo, which checks the fields in a fixed
 * order, writes each accepted value into the shared map and stops at the first empty required
 * field with a toast. The back button puts the map captured at start back into the static field
 * before closing.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纳税人基本信息录入
 */
public class ZgsfzmsqbActivity_Nsrjbxx extends BaseActivity {
    /**
     * 是否符合税收协定条件
     */
    private boolean treatyChecked = false;

    //页面UI
    private ColorSwitchButton treatyCheckboxView;
    private EditText taxpayerEnglishNameEdit;
    private EditText applicantContactEdit;
    private TextView applicationYearView;
    private EditText mailingAddressEdit;
    private EditText contactPhoneEdit;
    private EditText taxAuthorityOfficeEdit;
    private TextView treatyCountryView;
    private EditText counterpartyNameEnEdit;
    private EditText counterpartyNameZhEdit;
    private EditText counterpartyTaxIdEdit;
    private EditText registeredAddressEdit;
    private EditText approvalNumberEdit;
    private TextView approvalNumberLabel;
    private EditText actualManagementAddressEdit;
    private TextView taxYearView;
    /**
     * Holds exactly one element after initViews: the map reference that was in the static field
     * when the screen opened, which may be null.
     */
    private List<Map<String,Object>> resultList;
    private Button submitButton;

    //下拉列表
    private List<Map<String, Object>> countryList = new ArrayList<>();//缔约国家

    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("纳税人基本信息");
        inflateContentView(R.layout.fragment_zgsfzmsqb_nsrjbxx);
        // The layout must be inflated before initViews looks up views, and initViews must run
        // before bindListeners, because the listeners are attached to the fields that initViews
        // assigns.
        initViews();
        bindListeners();
    }

    /**
     * Requests a single dictionary type, so the callback's first result entry is the country list;
     * on a null result it calls loadDataError and countryList keeps its initial empty list.
     */
    private void loadCountries(){
        List<String> typeList = new ArrayList<>();
        typeList.add("dm_gy_gjhdq");
        YtdUtils.loadDmList(typeList, this,new YtdUtils.listener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> resultList) {
                if (resultList == null) {
                    loadDataError();
                } else {
                    // Index 0 matches the first and only entry in typeList; its "data" value is
                    // the list of option maps that the country dialog later shows.
                    countryList = (List<Map<String, Object>>) resultList.get(0).get("data");/*缔约国家*/
                }
            }
        });
    }

    /**
     *  监听器绑定
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts back the map reference captured in initViews, which undoes a replacement
                // made by a saveInfo call that stopped on a missing field; if the field was null
                // at start, null is put back.
                if(resultList.size()>0){
                    ZgsfzmsqbFragment_main.mapNsrjbxxLr = resultList.get(0);
                }
                finish();
            }
        });

        /* 是否符合税收协定条件 */
        treatyCheckboxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // saveInfo reads this field, not the switch widget, so only changes made after the
                // listener is attached are recorded.
                treatyChecked = isChecked;
            }
        });


        /* 完成 */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });



        taxYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker targets this view, and saveInfo later reads the tax year back from
                // its text.
                DateUtils.showDatePicker(context, null, taxYearView);
            }
        });
        applicationYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker targets this view; saveInfo requires its text to be non-empty.
                DateUtils.showDatePicker(context, null, applicationYearView);
            }
        });
        treatyCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes countryList as it stands when tapped; until the asynchronous load has
                // returned, this is the initial empty list.
                PbUtils.showTcxsDialog(ZgsfzmsqbActivity_Nsrjbxx.this, "缔约对方国家(地区)", treatyCountryView, countryList);
            }
        });
    }

    /**
     * 保存信息到全局变量中
     */
    private void saveInfo(){
        // When the shared map already holds entries, it is swapped for a fresh map, so a value
        // saved earlier for an optional field that is now blank is not carried over. When the map
        // is empty, the same instance is filled in place.
        if(ZgsfzmsqbFragment_main.mapNsrjbxxLr!=null && ZgsfzmsqbFragment_main.mapNsrjbxxLr.size()>0){
            ZgsfzmsqbFragment_main.mapNsrjbxxLr=new HashMap<String,Object>();
        }
        //是否符合税收协定条件
        ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.treatyCheckbox, treatyChecked);
        //纳税人英文姓名
        String taxpayerEnglishNameText = taxpayerEnglishNameEdit.getText().toString();
        // Each required field follows this pattern: if it is empty, show a toast and return, which
        // keeps the screen open. Values accepted before that point stay written in the map, but
        // SAVE_STATUS is not set.
        if(TextUtils.isEmpty(taxpayerEnglishNameText)){
            toast("请输入纳税人英文姓名");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.taxpayerEnglishName, taxpayerEnglishNameText);
        }
        //申请人或代理人
        String applicantContactText = applicantContactEdit.getText().toString();
        if(TextUtils.isEmpty(applicantContactText)){
            toast("请输入申请人或代理人");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.applicantContact, applicantContactText);
        }
        //申请年度
        String applicationYearText = applicationYearView.getText().toString();
        if(TextUtils.isEmpty(applicationYearText)){
            toast("请输入申请年度");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.applicationYear, applicationYearText);
        }
        //通讯地址
        String mailingAddressText = mailingAddressEdit.getText().toString();
        if(TextUtils.isEmpty(mailingAddressText)){
            toast("请输入通讯地址");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.mailingAddress, mailingAddressText);
        }

        //联系电话
        String contactPhoneText = contactPhoneEdit.getText().toString();
        if(TextUtils.isEmpty(contactPhoneText)){
            toast("请输入联系电话");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.contactPhone, contactPhoneText);
        }
        //主管税务机关
        String taxAuthorityOfficeText = taxAuthorityOfficeEdit.getText().toString();
        // Optional field: it is written only when non-empty, so a blank entry leaves the key
        // absent rather than storing "".
        if(!TextUtils.isEmpty(taxAuthorityOfficeText)){
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.taxAuthorityOffice, taxAuthorityOfficeText);
        }
        //缔约对方国家(地区)
        String treatyCountryText = treatyCountryView.getText().toString();
        if(TextUtils.isEmpty(treatyCountryText)){
            toast("请选择缔约对方国家(地区)");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.treatyCountry, treatyCountryText);
        }
        //对方纳税人名称(英文)
        String counterpartyNameEnText = counterpartyNameEnEdit.getText().toString();
        if(TextUtils.isEmpty(counterpartyNameEnText)){
            toast("请输入方纳税人名称(英文)");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.counterpartyNameEn, counterpartyNameEnText);
        }
        //对方纳税人名称(中文)
        String counterpartyNameZhText = counterpartyNameZhEdit.getText().toString();
        // Optional field, handled like the tax-authority office: the key is written only when the
        // text is non-empty.
        if(!TextUtils.isEmpty(counterpartyNameZhText)){
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.counterpartyNameZh, counterpartyNameZhText);
        }
        //缔约对方纳税人识别号
        String counterpartyTaxIdText = counterpartyTaxIdEdit.getText().toString();
        if(TextUtils.isEmpty(counterpartyTaxIdText)){
            toast("请输入缔约对方纳税人识别号");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.counterpartyTaxId, counterpartyTaxIdText);
        }
        //注册地址
        String registeredAddressText = registeredAddressEdit.getText().toString();
        // Optional field: a blank registered address leaves the key out of the map.
        if(!TextUtils.isEmpty(registeredAddressText)){
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.registeredAddress, registeredAddressText);
        }
        //批准文号
        String approvalNumberText = approvalNumberEdit.getText().toString();
        // The approval number is required only when isQy is true; otherwise it is stored as typed,
        // including as an empty string.
        if(ZgsfzmsqbFragment_main.isQy && TextUtils.isEmpty(approvalNumberText)){
            toast("请输入依据实际管理机构认定居民企业批准文号");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.approvalNumber, approvalNumberText);
        }
        //实际管理机构所在地
        String actualManagementAddressText = actualManagementAddressEdit.getText().toString();
        if(TextUtils.isEmpty(actualManagementAddressText)){
            toast("请输入实际管理机构所在地");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.actualManagementAddress, actualManagementAddressText);
        }
        //纳税年度
        String taxYearText = taxYearView.getText().toString();
        if(TextUtils.isEmpty(taxYearText)){
            toast("请输入纳税年度");
            return;
        }else{
            ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.taxYear, taxYearText);
        }

        // This line is reached only when every required check has passed, so SAVE_STATUS 0 marks a
        // complete entry before the screen closes.
        ZgsfzmsqbFragment_main.mapNsrjbxxLr.put(ZgsfzmsqbCode.SAVE_STATUS, 0);
        finish();
    }

    private void initViews(){
        treatyCheckboxView = (ColorSwitchButton) this.findViewById(R.id.cb_tsyq);
        taxpayerEnglishNameEdit = (EditText) this.findViewById(R.id.et_nsrywxm);
        applicantContactEdit = (EditText) this.findViewById(R.id.et_sqrhdlr);
        applicationYearView = (TextView) this.findViewById(R.id.tv_sqnd);
        mailingAddressEdit = (EditText) this.findViewById(R.id.et_txdz);
        contactPhoneEdit = (EditText) this.findViewById(R.id.et_lxdh);
        taxAuthorityOfficeEdit = (EditText) this.findViewById(R.id.et_zgswjg);
        treatyCountryView = (TextView) this.findViewById(R.id.tv_dydfgj);
        counterpartyNameEnEdit = (EditText) this.findViewById(R.id.et_dfnsrmcyw);
        counterpartyNameZhEdit = (EditText) this.findViewById(R.id.et_dfnsrmczw);
        counterpartyTaxIdEdit = (EditText) this.findViewById(R.id.et_dydfnsrsbh);
        registeredAddressEdit = (EditText) this.findViewById(R.id.et_zcdz);
        approvalNumberEdit = (EditText) this.findViewById(R.id.et_pzwh);
        approvalNumberLabel = (TextView) this.findViewById(R.id.et_pzwh_left);
        resultList=new ArrayList<>();
        // When isQy is false, the label is switched to R.style.TextAlignLeft; this matches
        // saveInfo, where the approval number is required only for isQy.
        if(!ZgsfzmsqbFragment_main.isQy){
            approvalNumberLabel.setTextAppearance(this, R.style.TextAlignLeft);
        }
        actualManagementAddressEdit = (EditText) this.findViewById(R.id.et_sjgljgszd);
        taxYearView = (TextView) this.findViewById(R.id.tv_nsnd);
        submitButton = (Button) this.findViewById(R.id.btn_nsrjbxx_qd);

        Map<String, Object> map = ZgsfzmsqbFragment_main.mapNsrjbxxLr;
        // Captures the map reference before any edit, so the back button can put this same
        // reference back.
        resultList.add(map);
        // Refills the form only when the shared map exists and is non-empty. The treaty flag is
        // cast back from the Boolean that saveInfo stores, and any other value is turned into text
        // through string concatenation; a missing key gives false or an empty field.
        if (map != null && map.size() > 0) {
            //是否符合税收协定条件
            treatyCheckboxView.setChecked(map.get(ZgsfzmsqbCode.treatyCheckbox) == null ? false : (boolean) map.get(ZgsfzmsqbCode.treatyCheckbox));
            //纳税人英文姓名
            taxpayerEnglishNameEdit.setText(map.get(ZgsfzmsqbCode.taxpayerEnglishName) == null ? "" : "" + map.get(ZgsfzmsqbCode.taxpayerEnglishName));
            //申请人或代理人
            applicantContactEdit.setText(map.get(ZgsfzmsqbCode.applicantContact) == null ? "" : "" + map.get(ZgsfzmsqbCode.applicantContact));
            //申请年度
            applicationYearView.setText(map.get(ZgsfzmsqbCode.applicationYear) == null ? "" : "" + map.get(ZgsfzmsqbCode.applicationYear));
            //通讯地址
            mailingAddressEdit.setText(map.get(ZgsfzmsqbCode.mailingAddress) == null ? "" : "" + map.get(ZgsfzmsqbCode.mailingAddress));
            //联系电话
            contactPhoneEdit.setText(map.get(ZgsfzmsqbCode.contactPhone) == null ? "" : "" + map.get(ZgsfzmsqbCode.contactPhone));
            //主管税务机关
            taxAuthorityOfficeEdit.setText(map.get(ZgsfzmsqbCode.taxAuthorityOffice) == null ? "" : "" + map.get(ZgsfzmsqbCode.taxAuthorityOffice));
            //缔约对方国家(地区)
            treatyCountryView.setText(map.get(ZgsfzmsqbCode.treatyCountry) == null ? "" : "" + map.get(ZgsfzmsqbCode.treatyCountry));
            //对方纳税人名称(英文)
            counterpartyNameEnEdit.setText(map.get(ZgsfzmsqbCode.counterpartyNameEn) == null ? "" : "" + map.get(ZgsfzmsqbCode.counterpartyNameEn));
            //对方纳税人名称(中文)
            counterpartyNameZhEdit.setText(map.get(ZgsfzmsqbCode.counterpartyNameZh) == null ? "" : "" + map.get(ZgsfzmsqbCode.counterpartyNameZh));
            //缔约对方纳税人识别号
            counterpartyTaxIdEdit.setText(map.get(ZgsfzmsqbCode.counterpartyTaxId) == null ? "" : "" + map.get(ZgsfzmsqbCode.counterpartyTaxId));
            //注册地址
            registeredAddressEdit.setText(map.get(ZgsfzmsqbCode.registeredAddress) == null ? "" : "" + map.get(ZgsfzmsqbCode.registeredAddress));
            //批准文号
            approvalNumberEdit.setText(map.get(ZgsfzmsqbCode.approvalNumber) == null ? "" : "" + map.get(ZgsfzmsqbCode.approvalNumber));
            //实际管理机构所在地
            actualManagementAddressEdit.setText(map.get(ZgsfzmsqbCode.actualManagementAddress) == null ? "" : "" + map.get(ZgsfzmsqbCode.actualManagementAddress));
            //纳税年度
            taxYearView.setText(map.get(ZgsfzmsqbCode.taxYear) == null ? "" : "" + map.get(ZgsfzmsqbCode.taxYear));
        }
        // Started last, after every view exists; the result arrives later through the callback.
        loadCountries();
    }
}
