/*
 * Edits the branch and partner section of the application and hands it back through the static map
 * ZgsfzmsqbFragment_main.mapFzjghzhbxx. onCreate inflates the layout, initViews fills each field
 * from that map and starts loading the country and region code list, and initListeners wires the
 * submit button and the two country pickers. On submit every field is read with its spaces removed
 * and stored under its ZgsfzmsqbCode key in a new map, which replaces the shared one before the
 * screen closes. Both pickers share regionList, which stays empty until the code list arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.zgsfzmsqb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分支机构和合作伙伴信息页面
 */
public class ZgsfzmsqbFragment_fzjghzhb extends BaseActivity {

    private EditText editOverseasBranchName,editPartnerTaxId,editPartnerName,editPartnerAddress
        ,editDomesticBranchName,editDomesticBranchAddress;
    private TextView textOverseasBranchCountry,textPartnerCountry;
    private Button buttonSubmit;
    /**
     * Filled only by loadCountryList's callback; until that succeeds, the pickers receive this
     * empty list.
     */
    private List<Map<String,Object>> regionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("分支机构和合作伙伴信息");
        // Order matters: initViews calls findViewById, so it must follow inflateContentView, and
        // initListeners attaches listeners to the fields initViews assigns, so calling it earlier
        // would throw a NullPointerException.
        inflateContentView(R.layout.fragment_zgsfzmsqb_fzjghzhbxx);
        initViews();
        initListeners();
    }

    private void initListeners(){
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on every submit, so the shared map is replaced rather than
                // merged, and any key not written below is dropped.
                Map<String, Object> map = new HashMap<>();
                //境内分支机构、子公司名称
                String domesticBranchName_et = editDomesticBranchName.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.domesticBranchName, domesticBranchName_et);

                //境内分支机构、子公司地址
                String domesticBranchAddress_et = editDomesticBranchAddress.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.domesticBranchAddress, domesticBranchAddress_et);

                //境外分支机构所在国家（地区）
                String overseasBranchCountry_tv = textOverseasBranchCountry.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.overseasBranchCountry, overseasBranchCountry_tv);

                //境外分支机构名称
                String overseasBranchName_et = editOverseasBranchName.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.overseasBranchName, overseasBranchName_et);

                //合伙企业纳税人识别号
                String partnerTaxId_et = editPartnerTaxId.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.partnerTaxId, partnerTaxId_et);

                //合伙企业名称
                String partnerName_et = editPartnerName.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.partnerName, partnerName_et);

                //合伙企业所在国家（地区）
                String partnerCountry_tv = textPartnerCountry.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.partnerCountry, partnerCountry_tv);

                //合伙企业实际所在地
                String partnerAddress_et = editPartnerAddress.getText().toString().replace(" ", "");
                map.put(ZgsfzmsqbCode.partnerAddress, partnerAddress_et);
                // The data goes back through this static field instead of an activity result, and
                // finish then returns to the previous screen.
                ZgsfzmsqbFragment_main.mapFzjghzhbxx = map;
                finish();
            }
        });

        textOverseasBranchCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // regionList is read at click time, so a click before the code list loads passes
                // an empty list.
                PbUtils.showTcxsDialog(ZgsfzmsqbFragment_fzjghzhb.this, "境外分支机构所在国家(地区)", textOverseasBranchCountry, regionList);
            }
        });

        textPartnerCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showTcxsDialog(ZgsfzmsqbFragment_fzjghzhb.this, "合伙企业所在国家(地区)", textPartnerCountry, regionList);
            }
        });
    }

    private void loadCountryList() {
        List<String> tags = new ArrayList<>();
        tags.add("dm_gy_gjhdq");
        //请求国家和地区代码表
        YtdUtils.loadDmList(tags, this, new YtdUtils.listener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>> parserFinish) {
                // A null result goes to loadDataError and leaves regionList as it was; otherwise
                // only the first element's "data" entry is used, matching the single tag
                // requested.
                if (parserFinish == null)
                    loadDataError();
                else{
                    regionList = (List<Map<String,Object>>)parserFinish.get(0).get("data");
                }
            }
        });
    }

    private void initViews() {
        // The shared map must be non-null before this screen opens, since every field below calls
        // get on it.
        Map mapFzjghzhbxx=ZgsfzmsqbFragment_main.mapFzjghzhbxx;
        //境内分支机构名称
        editDomesticBranchName= (EditText) findViewById(R.id.et_jnfzjgmc);
        // A missing value shows as empty text. Any other value is turned into text by string
        // concatenation, so a stored number 12 appears as "12"; the same rule applies to each
        // field below.
        editDomesticBranchName.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchName) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchName)+"");

        //境内分支机构地址
        editDomesticBranchAddress= (EditText) findViewById(R.id.et_jnfzjgszd);
        editDomesticBranchAddress.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchAddress) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.domesticBranchAddress)+"");

        //境外分支机构所在国家(地区)
        textOverseasBranchCountry= (TextView) findViewById(R.id.tv_jwfzjgszgj);
        textOverseasBranchCountry.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchCountry) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchCountry)+"");

        //境外分支机构名称
        editOverseasBranchName= (EditText) findViewById(R.id.et_jwfzjgmc);
        editOverseasBranchName.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchName) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.overseasBranchName)+"");

        //合伙企业纳税人识别号
        editPartnerTaxId= (EditText) findViewById(R.id.et_hhqynsrsbh);
        editPartnerTaxId.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerTaxId) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerTaxId)+"");

        //合伙企业名称
        editPartnerName= (EditText) findViewById(R.id.et_hhqymc);
        editPartnerName.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerName) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerName)+"");

        //合伙企业所在国家(地区)
        textPartnerCountry= (TextView) findViewById(R.id.tv_hhqyszgj);
        textPartnerCountry.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerCountry) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerCountry)+"");

        //合伙企业实际所在地
        editPartnerAddress= (EditText) findViewById(R.id.et_hhqyszd);
        editPartnerAddress.setText(mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerAddress) == null ? "" : mapFzjghzhbxx.get(ZgsfzmsqbCode.partnerAddress)+"");

        //提交
        buttonSubmit=(Button) findViewById(R.id.btn_submit);

        // Called last, after every view is bound; its callback only assigns regionList.
        loadCountryList();
    }

}
