/*
 * Lets the user pick a province, then a city, then a district from administrative-region
 * dictionary queries. For dialogType 1 and 4 it goes one step further, to the tax authorities of
 * the chosen district, and reports the choice through OngetSwjgListener.onSelect. The constructor
 * starts the province query. Its callback fills provinceBeans and calls resetSelection, which
 * queries every region under provinceCode into regionBeans. That callback then applies a preset or
 * located region, or builds the city list. Header taps and list taps swap the one ListView's
 * adapter and click listener, so the level shown is whichever listener was installed last.
 */
package com.zaldavan.gxydbs.module.bsfw.wslpsq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1.SbbUtils;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most selection state lives in the header TextViews. Later steps read their text back, and the
 * "请选择" placeholder text means the level is still unchosen.
 */
public class SlswjgDiolog extends BaseDialog implements View.OnClickListener{

    OngetSwjgListener listener;
    int dialogType;//1、4为选择税务机关，2、3为选择行政区划

    public SlswjgDiolog(Context context, List<String> presetRegion, OngetSwjgListener listener, int dialogType) {
        // Only type 1 gets the tax-authority title. Type 4 also ends in an agency pick but shows
        // the region title.
        super(context,dialogType==1?"业务办理税务机关":"行政区划");
        this.listener = listener;
        this.presetRegion = presetRegion;
        this.dialogType = dialogType;
        // provinceCode is the characters at index 1 and 2 of the "dicttable" service URL setting,
        // so a setting whose second and third characters are 44 yields "44". It is compared with
        // the first two digits of region codes throughout the class.
        provinceCode = AppSettings.getServiceUrl("dicttable").substring(1,3);
        setBodyLayout(R.layout.popwindow_show_swjg);
        ((LinearLayout) findViewById(R.id.ll_bt)).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_swjg);
        provinceText = (TextView) findViewById(R.id.tv_sf);
        cityText = (TextView) findViewById(R.id.tv_cs);
        districtText = (TextView) findViewById(R.id.tv_qx);
        agencyText = (TextView) findViewById(R.id.tv_jg);
        clearText = (TextView) findViewById(R.id.tv_qk);
        agencyNameText = (TextView) findViewById(R.id.tv_jgmc);
        matchLocationText = (TextView) findViewById(R.id.bt_match_location);
        provinceLayout = (LinearLayout) findViewById(R.id.ll_sf);
        cityLayout = (LinearLayout) findViewById(R.id.ll_cs);
        districtLayout = (LinearLayout) findViewById(R.id.ll_qx);
        agencyLayout = (LinearLayout) findViewById(R.id.ll_jg);
        clearPopText = (TextView) findViewById(R.id.ll_qxcz);

        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        districtText.setOnClickListener(this);
        agencyText.setOnClickListener(this);
        agencyNameText.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
        clearPopText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        matchLocationText.setOnClickListener(this);
        configureTitle();
        // The argument is sent as the xzqhjc filter value. The district query later sets the same
        // key to "3", so "1" selects the top-level rows.
        loadProvinces("1");
        currentProvince = GlobalVar.getInstance().province;
    }

    /**
     * Region modes 2 and 3 have no agency step, so the location-matching button is hidden and the
     * heading is relabelled.
     */
    private void configureTitle() {
        if(dialogType==2||dialogType==3){
            matchLocationText.setVisibility(View.GONE);
            agencyNameText.setText("行政区划");
        }
    }

    /**
     * Maps provinceCode to a province name and requires the located province from GlobalVar to
     * equal it. The located city must be in cityNames and the located district in the list built
     * for that city. Only then are the headers filled, and for agency modes the agencies of that
     * district are loaded. Any failed check only shows a toast.
     */
    private void matchLocation() {
        //根据省级代码确定省份名称
        String pCode = "";
        // Codes not listed below keep this default name.
        pCode = "广东省";
        if(provinceCode .equals("44")){
            pCode= "广东省";
        }
        else if(provinceCode .equals("45")){
            pCode = "广西壮族自治区";
        }
        else if(provinceCode .equals("37")){
            pCode = "山东省";
        }
        else  if(provinceCode .equals("65")){
            pCode = "新疆维吾尔自治区";
        }
        // The null test comes first because the located province may not have been set.
        if(GlobalVar.getInstance().province!=null&&GlobalVar.getInstance().province.equals(pCode)) {
            // cityNames holds every row returned for the province prefix, cities and districts
            // alike, so this is a name-membership test only.
            if (cityNames.contains(GlobalVar.getInstance().city)) {
                loadDistrictList(findCode(GlobalVar.getInstance().city,regionBeans));
                if(districtList.contains(GlobalVar.getInstance().district)) {
                    cityText.setText(GlobalVar.getInstance().city);
                    districtText.setText(GlobalVar.getInstance().district);
                    districtLayout.setVisibility(View.VISIBLE);
                    if (dialogType == 1||dialogType==4) {
                        // findCodeInProvince reads cityText, so the district code is matched
                        // against the city shown in the header at this point.
                        loadAgencies(findCodeInProvince(GlobalVar.getInstance().district,regionBeans));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // When the agency query has not returned yet, the list is empty
                                // and agencyText keeps its previous value.
                                if (agencyList.size() > 0) {
                                    agencyText.setText(agencyList.get(position).toString());
                                    agencyLayout.setVisibility(View.VISIBLE);
                                }
                                // Swapping in the shared empty list clears the rows, so a second
                                // tap cannot pick again.
                                listView.setAdapter(new adapter(blankList));
                                // Type 1 reports the agency name with its code. Type 4 reports
                                // "agency/city/district" with "agencyCode/districtCode", for
                                // example "A/B/C" with "x/y", and closes the dialog.
                                if (dialogType == 1) {
                                    listener.onSelect(agencyText.getText().toString(), findCode(agencyText.getText().toString(), agencyBeans));
                                } else if (dialogType == 4) {
                                    listener.onSelect(agencyText.getText().toString() + "/" + cityText.getText().toString() + "/" + districtText.getText().toString(),
                                            findCode(agencyText.getText().toString(), agencyBeans) + "/" + findCode(districtText.getText().toString(), regionBeans));
                                    dismiss();
                                }
                            }

                        });
                    }
                }
                else{
                    Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(getContext(), "无法匹配", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header tap rebuilds the list below it and installs a new row listener, so the order
        // of taps decides what a later row tap does.
        switch (v.getId()) {
            case R.id.tv_sf:

                // Matches the first two digits of each province code against the configured code.
                // If several rows match, the last one's name wins.
                for(int i=0;i<provinceBeans.size();i++){
                    if(AppSettings.getServiceUrl("dicttable").substring(1,3).equals(provinceBeans.get(i).getCxDm().substring(0,2))){
                        provinceText.setText(provinceBeans.get(i).getCxNr().toString());
                    }
                }
                cityText.setText("请选择");
                districtText.setText("请选择");
                agencyText.setText("请选择");
                // regionCode must be set before loadDistrictList runs, because that method reads
                // it to decide how districts are grouped.
                regionCode = provinceCode;
                // Re-running the region query also re-runs its callback, which may apply the
                // preset or located region again.
                loadCities(provinceCode);
                cityLayout.setVisibility(View.VISIBLE);
                districtLayout.setVisibility(View.GONE);
                agencyLayout.setVisibility(View.GONE);

                break;
            case R.id.tv_cs:
                // A city list is only useful once a province name is showing.
                if(!provinceText.getText().toString().equals("请选择")) {
                    // prepareCityList rebuilds cityList and also starts loadDistricts. That query
                    // later appends to the same list and rebinds the ListView when it returns.
                    prepareCityList();
                    listView.setAdapter(new adapter(cityList));

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Choosing a city resets the district and agency headers to the
                            // placeholder and moves straight on to that city's districts.
                            cityText.setText(cityList.get(position).toString());
                            districtText.setText("请选择");
                            agencyText.setText("请选择");
                            cityLayout.setVisibility(View.VISIBLE);
                            districtLayout.setVisibility(View.VISIBLE);
                            agencyLayout.setVisibility(View.GONE);
                            showDistricts();

                        }

                    });
                }
                break;
            case R.id.tv_qx:
                if(!cityText.getText().toString().equals("请选择")) {
                    //从地市名称查找地市代码
                    String cityCode = findCode(cityText.getText().toString(),regionBeans);
                    loadDistrictList(cityCode);
                    listView.setAdapter(new adapter(districtList));

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Picking a district invalidates any agency chosen before it.
                            districtText.setText(districtList.get(position).toString());
                            agencyText.setText("请选择");
                            cityLayout.setVisibility(View.VISIBLE);
                            districtLayout.setVisibility(View.VISIBLE);
                            // Region modes finish at the district level. Agency modes go on to
                            // load the district's tax authorities.
                            if (dialogType == 2||dialogType == 3) {
                                agencyLayout.setVisibility(View.GONE);
                                listView.setAdapter(new adapter(blankList));
                                // Type 2 reports "city/district". Type 3 reports the three names
                                // joined with no separator. Both send the district code chosen
                                // within the current city.
                                if (dialogType == 2) {
                                    if (!districtText.getText().toString().equals("请选择")) {
                                        listener.onSelect(cityText.getText().toString() + "/" + districtText.getText().toString(), findCode(districtText.getText().toString(), regionBeans));
                                        dismiss();
                                    }
                                } else {
                                    if (!districtText.getText().toString().equals("请选择")) {
                                        listener.onSelect(provinceText.getText().toString() + cityText.getText().toString() + districtText.getText().toString(), findCodeInProvince(districtText.getText().toString(), regionBeans));
                                        dismiss();
                                    }
                                }
                            } else {
                                // The list is blanked until the asynchronous agency query fills
                                // it.
                                listView.setAdapter(new adapter(blankList));
                                agencyLayout.setVisibility(View.VISIBLE);
                                loadAgencyList();
                            }

                        }

                    });

                }
                break;

            case R.id.tv_jg:
                // The agency list can only be opened after a district has been chosen.
                if(!districtText.getText().toString().equals("请选择")) {
                    // The query runs asynchronously. Until it returns, agencyList is a new empty
                    // list, so a row tap in that window reads nothing.
                    loadAgencies(findCodeInProvince(districtText.getText().toString(),regionBeans));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            agencyText.setText(agencyList.get(position).toString());
                            listView.setAdapter(new adapter(blankList));
                            if (dialogType == 1) {
                                listener.onSelect(agencyText.getText().toString(), findCode(agencyText.getText().toString(), agencyBeans));
                                dismiss();
                            } else if (dialogType == 4) {
                                listener.onSelect(agencyText.getText().toString() + "/" + cityText.getText().toString() + "/" + districtText.getText().toString(),
                                        findCode(agencyText.getText().toString(), agencyBeans) + "/" + findCodeInProvince(districtText.getText().toString(), regionBeans));
                                dismiss();
                            }
                        }

                    });
                }
                break;
            // Cancel closes the dialog without calling the listener.
            case R.id.ll_qxcz:
                dismiss();
                break;
            case R.id.bt_match_location:
                matchLocation();
                break;
            // This branch only runs if a view with this id has this listener attached.
            case R.id.btn_pop_comfirm:
                if(dialogType==2){
                    if (!districtText.getText().toString().equals("请选择")) {
                        // Unlike the list-tap path, type 2 here joins city and district with no
                        // slash.
                        listener.onSelect(cityText.getText().toString() + districtText.getText().toString(), findCodeInProvince(districtText.getText().toString(),regionBeans));
                        dismiss();
                    }
                }
                else if (dialogType==1){
                    if (!agencyText.getText().toString().equals("请选择")) {
                        listener.onSelect(agencyText.getText().toString(), findCode(agencyText.getText().toString(), agencyBeans));
                        dismiss();
                    }
                } else {
                    if (!districtText.getText().toString().equals("请选择")) {
                        listener.onSelect(provinceText.getText().toString() + cityText.getText().toString() + districtText.getText().toString(), findCodeInProvince(districtText.getText().toString(),regionBeans));
                        dismiss();
                    }
                }

                break;
            // Clearing reports an empty name and an empty code, so the caller can reset its field.
            case R.id.tv_qk:
                listener.onSelect("","");
                dismiss();
                break;

        }
    }



    TextView provinceText;
    TextView cityText;
    TextView districtText;
    TextView agencyText;
    TextView clearText;
    TextView agencyNameText;
    TextView matchLocationText;
    LinearLayout provinceLayout;
    LinearLayout cityLayout;
    LinearLayout districtLayout;
    LinearLayout agencyLayout;
    TextView clearPopText;
    ListView listView;
    String currentProvince;
    /**
     * Names from the province query, kept in the same order as provinceBeans.
     */
    private List<String> provinceNames = new ArrayList<>();
    /**
     * Code and name pairs for the top-level rows, minus the last three returned.
     */
    private List<CxdmBean> provinceBeans;
    /**
     * Every region name returned under the province prefix, plus rows appended by loadDistricts.
     */
    private List<String> cityNames;
    /**
     * Codes parallel to cityNames.
     */
    private List<String> cityCodes;
    /**
     * Lookup table used by findCode and findCodeInProvince for cities and districts. Rows appended
     * by loadDistricts may repeat rows from loadCities, and lookups take the first or best match.
     */
    private List<CxdmBean> regionBeans;
    /**
     * Rows currently offered at the city level. Built by prepareCityList and extended by
     * loadDistricts.
     */
    private List<String> cityList;
    /**
     * Rows offered at the district level. Rebuilt on every loadDistrictList call.
     */
    private List<String> districtList;
    /**
     * Code and name pairs from the last agency query. findCode resolves the chosen agency's code
     * from them.
     */
    private List<CxdmBean> agencyBeans;
    /**
     * Agency names shown in the list, in the same order as agencyBeans.
     */
    private List<String> agencyList;
    /**
     * Shared empty list, bound to the ListView to clear it after a final pick.
     */
    List<String> blankList = new ArrayList<>();
    String provinceCode; //广东为44：
    /**
     * Province code in effect for district grouping. Set in resetSelection and in the
     * province-header tap.
     */
    String regionCode;
    /**
     * Counts successful location-based agency lookups. While it is zero, the region callback may
     * auto-apply the located district.
     */
    int loadCount = 0;
    /**
     * Name compared with the located province in the loadCities callback. Codes not mapped there
     * keep the last value.
     */
    String defaultProvince = "广东省"; //广东为44：

    /**
     * Callback for the final choice. The name and code strings use the formats built at each call
     * site, and both are "" after clearing.
     */
    public interface   OngetSwjgListener{
        public void onSelect(String swjgName,String swjgCode);
    }

    /**
     * Builds a dm_gy_xzqh dictionary request filtered by xzqhjc and reads the rows from
     * value[0].data as code and text pairs. The last three rows are dropped, so at least three
     * rows are expected. It then hands off to resetSelection, which starts the region query.
     */
    private void loadProvinces(String param){
        provinceNames = new ArrayList<>();
        provinceBeans = new ArrayList<>();
        RequestMapBean requestBean = new RequestMapBean();
        List<Map<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> param1 = new HashMap<>();
        List<Object> id = new ArrayList<>();
        id.add(param);
        param1.put("xzqhjc", id);
        params.add(param1);
        requestBean.setParam(params);
        requestBean.setDname("dm_gy_xzqh");
        List<RequestMapBean> listBean = new ArrayList<>();
        listBean.add(requestBean);
        Map<String, Object> request_dict = new HashMap<>();
        request_dict.put("value", listBean);
        DMUtils.queryDictByMap(context, request_dict, new DMUtils.InitData() {

            @Override
            public void onResult(Object object) {
                Map<String, Object> map1 = (Map<String, Object>) object;
                // On a null or empty result nothing is filled, and resetSelection does not run.
                if (map1 == null || map1.size() <= 0) {
                    return;
                }
                // Serialising to JSON and parsing back turns the result into plain maps and lists,
                // so the casts below apply.
                Map<String, Object> parseMap = JSONUtils.parseMap(JSONUtils.toJson(map1));
                ArrayList<Map<String, Object>> provinces = (ArrayList<Map<String, Object>>) parseMap.get("value");
                ArrayList<Map<String, Object>> bodyobs = (ArrayList<Map<String, Object>>) provinces.get(0)
                        .get("data");
                for (int i = 0; i < bodyobs.size(); i++) {
                    CxdmBean province = new CxdmBean();
                    province.setCxDm((String) bodyobs.get(i).get("code"));
                    province.setCxNr((String) bodyobs.get(i).get("text"));
                    provinceNames.add((String) bodyobs.get(i).get("text"));
                    provinceBeans.add(province);

                }
                provinceNames.remove(provinceNames.size()-1);   //去掉列表末尾的三项
                provinceNames.remove(provinceNames.size()-1);
                provinceNames.remove(provinceNames.size()-1);
                provinceBeans.remove(provinceBeans.size()-1);   //去掉列表末尾的三项
                provinceBeans.remove(provinceBeans.size()-1);
                provinceBeans.remove(provinceBeans.size()-1);
                resetSelection();
            }
        });
    }

    /**
     * Index 0 is the region code used for the agency query. Index 1 is the city name and index 2
     * the district name shown in the headers. An empty list means "use the device location".
     */
    List<String> presetRegion = new ArrayList<>();
    int spareCounterUnused = 0;

    //根据名称查找代码

    public String findCode(String name, List<CxdmBean> beans) {
        if(beans == null) {
            return "";
        }
        String code = "";
        for(int i = 0;i<beans.size();i++){
            if(beans.get(i).getCxNr().equals(name)) {
                code = beans.get(i).getCxDm();
                break;
            }
        }
        return code;
    }

    //根据名称查找代码，优先取属于所选地市的代码
    public String findCodeInProvince(String name, List<CxdmBean> beans) {
        String selectedCityCode =  findCode(cityText.getText().toString(),regionBeans);
        if(beans == null) {
            return "";
        }
        String code = "";
        for(int i = 0;i<beans.size();i++){
            if(beans.get(i).getCxNr().equals(name)) {
                code = beans.get(i).getCxDm();
                if(code.substring(0,4).equals(selectedCityCode.substring(0,4))){
                    break;
                }
            }
        }
        return code;
    }

    /**
     * Sends a "like" query on xzqhsz_dm with provinceCode plus "%", so every region under the
     * province comes back. All rows go into cityNames, cityCodes and regionBeans. The callback
     * then picks between preset, located and manual selection.
     */
    private void loadCities(String provinceCode){

        cityNames = new ArrayList<>();
        cityCodes = new ArrayList<>();
        regionBeans = new ArrayList<>();
        List<Object> dm = new ArrayList<>();
        dm.add(provinceCode+"%");
        Map<String, Object> xzqhsz_dm =new HashMap<>();
        xzqhsz_dm.put("xzqhsz_dm",dm);

        List<Map<String,Object>> params = new ArrayList<>();
        params.add(xzqhsz_dm);
        RequestMap qsjgRequestmap = new RequestMap();
        qsjgRequestmap.setoperation("like");
        qsjgRequestmap.setParam(params);
        qsjgRequestmap.setDname("dm_gy_xzqh");
        List<RequestMap> list = new ArrayList<>();
        list.add(qsjgRequestmap);
        Map<String, Object> request_dict = new HashMap<>();
        request_dict.put("value", list);

        DMUtils.queryDictByMap(context, request_dict, new DMUtils.InitData() {

            @Override
            public void onResult(Object object) {
                Map<String, Object> map1 = (Map<String, Object>) object;
                if (map1 == null || map1.size() <= 0) {
                    return;
                }
                Map<String, Object> parseMap = JSONUtils.parseMap(JSONUtils.toJson(map1));
                ArrayList<Map<String, Object>> provinces = (ArrayList<Map<String, Object>>) parseMap.get("value");
                ArrayList<Map<String, Object>> bodyobs = (ArrayList<Map<String, Object>>) provinces.get(0)
                        .get("data");
                for (int i = 0; i < bodyobs.size(); i++) {
                    cityNames.add((String) bodyobs.get(i).get("text"));
                    cityCodes.add((String) bodyobs.get(i).get("code"));
                    CxdmBean region = new CxdmBean();
                    region.setCxDm((String) bodyobs.get(i).get("code"));
                    region.setCxNr((String) bodyobs.get(i).get("text"));
                    regionBeans.add(region);

                }
                // Sets the province name that the located province must equal for automatic
                // selection.
                if(provinceCode .equals("44")){
                    defaultProvince = "广东省";
                }
                else if(provinceCode .equals("45")){
                    defaultProvince = "广西壮族自治区";
                }
                else  if(provinceCode .equals("65")){
                    defaultProvince = "新疆维吾尔自治区";
                }
                // A preset region takes priority over the device location.
                if(presetRegion.size()>0){
                    applyPresetRegion();

                }
                else{
                    // Automatic selection by location happens only while loadCount is 0. After one
                    // successful lookup, later reloads on this path do nothing further.
                    if(GlobalVar.getInstance().province!=null&&GlobalVar.getInstance().province.equals(defaultProvince)&&(dialogType == 1 || dialogType == 4)) {  //定位在本省时，按定位的区县查询受理税务机关
                        if(loadCount == 0) {
                            applyPresetRegion();
                        }
                    }
                    else {
                        // Otherwise the user selects manually, starting from the city list. Only
                        // the agency modes warn that the location is outside the province.
                        reloadAgencies();
                        if (dialogType == 1 || dialogType == 4) {
                            Toast.makeText(getContext(), "当前定位不在办税对应的省份,请手动选择受理税务机关", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }
    //按代码查询下级行政区划并显示为地市列表
    private void loadDistricts(String cityCode){
        List<Object> dm = new ArrayList<>();
        dm.add(cityCode+"%");
        Map<String, Object> xzqhsz_dm =new HashMap<>();
        xzqhsz_dm.put("xzqhsz_dm",dm);

        List<Map<String,Object>> params = new ArrayList<>();
        params.add(xzqhsz_dm);
        HashMap<String, Object> xzqhdj_dm = new HashMap<>();
        List<Object> xzqhdj_id = new ArrayList<>();
        //上级行政区划代码
        xzqhdj_id.add(cityCode+"0000");
        xzqhdj_dm.put("sjxzqhsz_dm", xzqhdj_id);
        params.add(xzqhdj_dm);
        HashMap<String, Object> xzqhdj = new HashMap<>();
        List<Object> id = new ArrayList<>();
        //行政区划级次为3
        id.add("3");
        xzqhdj_dm.put("xzqhjc", id);
        params.add(xzqhdj);

        RequestMap qsjgRequestmap = new RequestMap();
        qsjgRequestmap.setoperation("like");
        qsjgRequestmap.setParam(params);
        qsjgRequestmap.setDname("dm_gy_xzqh");
        List<RequestMap> list = new ArrayList<>();
        list.add(qsjgRequestmap);
        Map<String, Object> request_dict = new HashMap<>();
        request_dict.put("value", list);

        // Errors are ignored, so the city list keeps only what prepareCityList put in it.
        RemoteServiceInvoker.invokeService("D1055",request_dict,new ServiceResponseHandler(context) {

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
            }

            @Override
            public void handleResult(Object object) {

                // The same value[0].data shape as the dictionary queries is expected here.
                Map<String,Object> map1 = (Map<String,Object>)object;
                Map<String, Object> parseMap = JSONUtils.parseMap(JSONUtils.toJson(map1));
                ArrayList<Map<String, Object>> provinces = (ArrayList<Map<String, Object>>)parseMap.get("value");
                ArrayList<Map<String, Object>> bodyobs = (ArrayList<Map<String, Object>>)provinces.get(0).get("data");

                for(int i = 0;i<bodyobs.size();i++){
                    cityNames.add((String)bodyobs.get(i).get("text"));
                    cityList.add((String)bodyobs.get(i).get("text"));
                    cityCodes.add((String)bodyobs.get(i).get("code"));
                    CxdmBean region = new CxdmBean();
                    region.setCxDm((String) bodyobs.get(i).get("code"));
                    region.setCxNr((String) bodyobs.get(i).get("text"));
                    regionBeans.add(region);
                }
                // Rebinds with the extended cityList and a city-tap listener that matches the one
                // installed by the city header.
                listView.setAdapter(new adapter(cityList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        cityText.setText(cityList.get(position).toString());
                        districtText.setText("请选择");
                        agencyText.setText("请选择");
                        cityLayout.setVisibility(View.VISIBLE);
                        districtLayout.setVisibility(View.VISIBLE);
                        agencyLayout.setVisibility(View.GONE);
                        showDistricts();
                    }
                });
            }
        });
    }

    /**
     * Keeps a region only when its code's fifth and sixth digits are "00" and its third and fourth
     * are "01" or "02". For example "120100" is kept, while "120300" and "120101" are dropped. It
     * then starts loadDistricts, which appends more rows later.
     */
    private void prepareCityList(){
        cityList = new ArrayList<>();
        for(int i = 0;i<regionBeans.size();i++){
            //代码第5、6位为00
            if(regionBeans.get(i).getCxDm().substring(4,6).equals("00")){
                //代码第3、4位为01或02
                if(regionBeans.get(i).getCxDm().substring(2,4).equals("01")||regionBeans.get(i).getCxDm().substring(2,4).equals("02"))
                    cityList.add(regionBeans.get(i).getCxNr());
            }
        }
        loadDistricts(provinceCode);
    }


    /**
     * When the code does not end in "00", the list is just that region's own name. Otherwise every
     * regionBeans row sharing the first four digits is listed, including the city's own row. For
     * example, "120100" with rows 120100, 120101 and 120102 gives three names.
     */
    private void loadDistrictList(String cityCode){
        String prefix =  cityCode.substring(0,4).toString();
        districtList = new ArrayList<>();
        if(!cityCode.substring(4,6).equals("00")){ //如果当前代码不是以00结尾的，直接取出对应的名称即可
            districtList.add(YtdUtils.findTextByCode(cityCode,regionBeans));
            return;
        }

        for(int i = 0;i<regionBeans.size();i++){
            if(prefix.equals(regionBeans.get(i).getCxDm().substring(0,4).toString())){
                districtList.add(regionBeans.get(i).getCxNr());
            }

            //省级代码为11、12、31、50时按前两位匹配
            if((regionCode.equals("11")||regionCode.equals("12")||regionCode.equals("31")||regionCode.equals("50"))){
                if(prefix.substring(0,2).equals(regionBeans.get(i).getCxDm().substring(0,2).toString())){
                    districtList.add(regionBeans.get(i).getCxNr());
                }
            }


        }
        // Under this target-code prefix and outside those four provinces, the first entry is
        // removed. In the example above that leaves the two districts.
        if (AppSettings.getTargetCode().startsWith("10007") && (!regionCode.equals("11"))&&(!regionCode.equals("12"))&&(!regionCode.equals("31"))&&(!regionCode.equals("50"))){
            districtList.remove(0);
        }
    }

    //查询税务机关名称的查询列表
    private void loadAgencies(String regionCode){
        agencyList = new ArrayList<>();
        agencyBeans = new ArrayList<>();

        RequestMapBean oRequestmap = new RequestMapBean();
        List<Map<String,Object>> params = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        List<Object> xzqhsz_dm = new ArrayList<>();
        List<Object> swjghs_dm = new ArrayList<>();
        List<Object> swjgbz = new ArrayList<>();
        List<Object> swjgbz_dm = new ArrayList<>();
        // First character of the same setting whose second and third characters give provinceCode.
        swjgbz_dm.add(AppSettings.getServiceUrl("dicttable").substring(0,1));
        swjghs_dm.add("41");
        swjghs_dm.add("42");
        xzqhsz_dm.add(regionCode);
        swjgbz.add("0");
        map.put("jgjc_dm" ,swjghs_dm);
        map.put("xzqhsz_dm",xzqhsz_dm);
        map.put("swjgbz",swjgbz);
        map.put("gdslx_dm",swjgbz_dm);
        params.add(map);
        oRequestmap.setParam(params);
        oRequestmap.setDname("dm_gy_swjg");
        List<RequestMapBean> listB = new ArrayList<>();
        listB.add(oRequestmap);
        Map<String, Object> request_dict = new HashMap<>();
        request_dict.put("value", listB);
        DMUtils.queryDictByMap(context, request_dict, new DMUtils.InitData() {

            @Override
            public void onResult(Object object) {
                Map<String, Object> map1 = (Map<String, Object>) object;
                // A null or empty result leaves the lists empty and the ListView unchanged.
                if (map1 == null || map1.size() <= 0) {
                    return;
                }
                Map<String, Object> parseMap = JSONUtils.parseMap(JSONUtils.toJson(map1));
                ArrayList<Map<String, Object>> provinces = (ArrayList<Map<String, Object>>) parseMap.get("value");
                ArrayList<Map<String, Object>> bodyobs = (ArrayList<Map<String, Object>>) provinces.get(0).get("data");
                for (int i = 0; i < bodyobs.size(); i++) {
                    agencyList.add((String) bodyobs.get(i).get("text"));
                    CxdmBean agency = new CxdmBean();
                    agency.setCxDm((String) bodyobs.get(i).get("code"));
                    agency.setCxNr((String) bodyobs.get(i).get("text"));
                    agencyBeans.add(agency);
                }
                listView.setAdapter(new adapter(agencyList));
            }
        });

    }

    /**
     * Plain string adapter. Each row shows items.get(position), and the row id is the position.
     */
    private class adapter extends BaseAdapter {
        private List<String> items;
        public adapter(List<String> items) {
            this.items=items;
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            MyViewhodler viewHodler;
            // A row view is inflated only when there is no recycled one. The holder in its tag
            // avoids repeated findViewById calls, and autoSize is applied once per inflated row.
            if(convertView == null){
                viewHodler = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_tcxslb, null);
                viewHodler.label = (TextView) view.findViewById(R.id.tv_view);
                view.setTag(viewHodler);
                AutoUtils.autoSize(view);
            }
            else{
                view = convertView;
                viewHodler = (MyViewhodler) convertView.getTag();
            }
            viewHodler.label.setText(items.get(position));
            return view;
        }
    }

    /**
     * Caches the label view of a row for reuse.
     */
    private class MyViewhodler {
        TextView label;
    }

    /**
     * Shows the configured province's name, resets the lower headers and starts the region query.
     * Only the city level is left visible.
     */
    private void resetSelection(){
        for(int i=0;i<provinceBeans.size();i++){
            if(AppSettings.getServiceUrl("dicttable").substring(1,3).equals(provinceBeans.get(i).getCxDm().substring(0,2))){
                provinceText.setText(provinceBeans.get(i).getCxNr().toString());
            }
        }
        cityText.setText("请选择");
        districtText.setText("请选择");
        agencyText.setText("请选择");
        regionCode = provinceCode;
        loadCities(provinceCode);
        cityLayout.setVisibility(View.VISIBLE);
        districtLayout.setVisibility(View.GONE);
        agencyLayout.setVisibility(View.GONE);
    }

    /**
     * With no preset, shows the located names. Agency modes resolve the district's code by name
     * and load its agencies, while region modes list the located city's districts. With a preset,
     * shows the preset city and district, then loads agencies by preset code or lists the preset
     * city's districts.
     */
    private void applyPresetRegion(){
        if(presetRegion.size()==0){ //无预设值则显示定位地址
            provinceText.setText(GlobalVar.getInstance().province);
            cityText.setText(GlobalVar.getInstance().city);
            districtText.setText(GlobalVar.getInstance().district);
            provinceLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.VISIBLE);
            districtLayout.setVisibility(View.VISIBLE);
            agencyLayout.setVisibility(View.VISIBLE);
            if (dialogType == 1||dialogType==4) {
                // Resolves the located district name to a code through the xzqhmc field before
                // querying its agencies.
                SbbUtils.queryCode(context, "dm_gy_xzqh", GlobalVar.getInstance().district, "xzqhmc", new SbbUtils.newlistener() {

                    @Override
                    public void onSuccess(String swjgcode) {
                        loadAgencies(swjgcode);
                        // Counted after the agency query has started, which stops the region
                        // callback from auto-applying the location again.
                        loadCount ++;
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                agencyText.setText(agencyList.get(position).toString());
                                listView.setAdapter(new adapter(blankList));
                                if (dialogType == 1) {
                                    listener.onSelect(agencyText.getText().toString(), findCode(agencyText.getText().toString(), agencyBeans));
                                    dismiss();
                                } else if (dialogType == 4) {
                                    listener.onSelect(agencyText.getText().toString() + "/" + cityText.getText().toString() + "/" + districtText.getText().toString(),
                                            findCode(agencyText.getText().toString(), agencyBeans) + "/" + findCodeInProvince(districtText.getText().toString(), regionBeans));
                                    dismiss();
                                }
                            }

                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            else{
                showDistrictsFor(0);
            }
        }
        else{
            for(int i=0;i<provinceBeans.size();i++){
                if(AppSettings.getServiceUrl("dicttable").substring(1,3).equals(provinceBeans.get(i).getCxDm().substring(0,2))){
                    provinceText.setText(provinceBeans.get(i).getCxNr().toString());
                }
            }
            // Requires presetRegion to hold at least three entries.
            cityText.setText(presetRegion.get(1));
            districtText.setText(presetRegion.get(2));
            provinceLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.VISIBLE);
            districtLayout.setVisibility(View.VISIBLE);
            agencyLayout.setVisibility(View.VISIBLE);
            if (dialogType == 1||dialogType==4) {
                // The preset code is used as is, with no name lookup.
                loadAgencies(presetRegion.get(0));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        agencyText.setText(agencyList.get(position).toString());
                        listView.setAdapter(new adapter(blankList));
                        if (dialogType == 1) {
                            listener.onSelect(agencyText.getText().toString(), findCode(agencyText.getText().toString(), agencyBeans));
                            dismiss();
                        } else if (dialogType == 4) {
                            listener.onSelect(agencyText.getText().toString() + "/" + cityText.getText().toString() + "/" + districtText.getText().toString(),
                                    findCode(agencyText.getText().toString(), agencyBeans) + "/" + findCodeInProvince(districtText.getText().toString(), regionBeans));
                            dismiss();
                        }
                    }
                });
            }
            else{
                showDistrictsFor(1);
            }
        }
    }


    /**
     * Builds the city list, but only when the province header no longer shows the placeholder.
     */
    private void reloadAgencies(){
        if(!provinceText.getText().toString().equals("请选择")) {
            prepareCityList();
        }
    }

    // 显示具体的区县列表

    private void showDistricts(){
        if(!cityText.getText().toString().equals("请选择")) {
            //从地市名称查找地市代码
            String cityCode = findCode(cityText.getText().toString(),regionBeans);
            loadDistrictList(cityCode);
            listView.setAdapter(new adapter(districtList));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    districtText.setText(districtList.get(position).toString());
                    agencyText.setText("请选择");
                    cityLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    agencyLayout.setVisibility(View.VISIBLE);
                    // The agency row is shown first and then hidden again for the region modes.
                    if (dialogType == 2||dialogType == 3) {
                        agencyLayout.setVisibility(View.GONE);
                        listView.setAdapter(new adapter(blankList));
                        if (dialogType == 2) {
                            if (!districtText.getText().toString().equals("请选择")) {
                                listener.onSelect(cityText.getText().toString() + "/" + districtText.getText().toString(), findCodeInProvince(districtText.getText().toString(), regionBeans));
                                dismiss();
                            }
                        } else {
                            if (!districtText.getText().toString().equals("请选择")) {
                                listener.onSelect(provinceText.getText().toString() + cityText.getText().toString() + districtText.getText().toString(), findCodeInProvince(districtText.getText().toString(),regionBeans));
                                dismiss();
                            }
                        }
                    } else {
                        agencyLayout.setVisibility(View.VISIBLE);
                        listView.setAdapter(new adapter(blankList));
                        loadAgencyList();
                    }

                }

            });

        }
    }

    /**
     * Argument 0 lists the districts of the located city. Any other value uses the preset city at
     * presetRegion index 1.
     */
    private void showDistrictsFor(int customRegionBeans){  //customRegionBeans = 0 取当前定位的地市
        if(customRegionBeans == 0){
            loadDistrictList(findCode(GlobalVar.getInstance().city,regionBeans));
        }
        else {
            loadDistrictList(findCode(presetRegion.get(1),regionBeans));
        }
        listView.setAdapter(new adapter(districtList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                districtText.setText(districtList.get(position).toString());
                agencyText.setText("请选择");
                cityLayout.setVisibility(View.VISIBLE);
                districtLayout.setVisibility(View.VISIBLE);
                agencyLayout.setVisibility(View.VISIBLE);
                // For types 1 and 4, a tap here only updates the headers and starts no agency
                // query.
                if (dialogType == 2||dialogType == 3) {
                    agencyLayout.setVisibility(View.GONE);
                    listView.setAdapter(new adapter(blankList));
                    if (dialogType == 2) {
                        if (!districtText.getText().toString().equals("请选择")) {
                            // This path resolves the district code with findCode, so the first
                            // same-named district wins rather than the one in the selected city.
                            listener.onSelect(cityText.getText().toString() + "/" + districtText.getText().toString(), findCode(districtText.getText().toString(), regionBeans));
                            dismiss();
                        }
                    } else {
                        if (!districtText.getText().toString().equals("请选择")) {
                            listener.onSelect(provinceText.getText().toString() + cityText.getText().toString() + districtText.getText().toString(), findCodeInProvince(districtText.getText().toString(),regionBeans));
                            dismiss();
                        }
                    }
                }

            }

        });
    }

    /**
     * Loads the agencies of the chosen district and installs the listener for the final agency
     * tap. It does nothing while the district header still shows the placeholder.
     */
    private void loadAgencyList() {
        if(!districtText.getText().toString().equals("请选择")) {
            loadAgencies(findCodeInProvince(districtText.getText().toString(),regionBeans));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (agencyList.size() > 0) {
                        agencyText.setText(agencyList.get(position).toString());
                    }
                    listView.setAdapter(new adapter(blankList));
                    if (dialogType == 1) {
                        listener.onSelect(agencyText.getText().toString(), findCode(agencyText.getText().toString(), agencyBeans));
                        dismiss();
                    } else if (dialogType == 4) {
                        listener.onSelect(agencyText.getText().toString() + "/" + cityText.getText().toString() + "/" + districtText.getText().toString(),
                                findCode(agencyText.getText().toString(), agencyBeans) + "/" + findCodeInProvince(districtText.getText().toString(), regionBeans));
                        dismiss();
                    }
                }

            });
        }
    }

}
