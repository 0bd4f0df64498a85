/*
 * Drives a form for a property's basic details: region, street, total and current floor, build
 * year, lift, property type, villa type, decoration level, view, structure, orientation, detailed
 * address and two certificate numbers. When the view is built it starts an asynchronous dictionary
 * load that fills the structure and orientation pickers, then restores earlier input from the
 * static list fcjyxxcjNewFragment.mFcjbxx and after that from mJbxx, so mJbxx wins. Choosing a
 * region reloads the street list that the street picker reads. Two text watchers keep the current
 * floor no higher than the total floor. onDestroy writes every field back into mJbxx in a fixed
 * 17-slot order that initData reads by index, and sets jbxxzt to show whether the form is
 * complete.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.idscan.ActivityCapture;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class fwjbxxFragment extends BaseFragment implements
        View.OnClickListener {

    @ViewInject(R.id.fwjbxx_tv_province)
    TextView tv_province;
    @ViewInject(R.id.fwjbxx_tv_city)
    TextView tv_city;
    @ViewInject(R.id.fwjbxx_tv_district)
    TextView tv_district;

    /**
     * Shows the street name, while its tag holds the street code that onDestroy saves at index 3.
     */
    @ViewInject(R.id.et_fwdz)
    TextView tv_fwdz;
    @ViewInject(R.id.tv_jg)
    TextView tv_jg;
    @ViewInject(R.id.tv_cx)
    TextView tv_cx;
    @ViewInject(R.id.et_zlc)
    EditText et_zlc;
    @ViewInject(R.id.et_szlc)
    EditText et_szlc;
    @ViewInject(R.id.tv_jcnf)
    TextView tv_jcnf;
    @ViewInject(R.id.tv_ywdt)
    TextView tv_ywdt;

    @ViewInject(R.id.tv_fwlx)
    TextView tv_fwlx;

    @ViewInject(R.id.tv_bsbjlx)
    TextView tv_bsbjlx;

    @ViewInject(R.id.tv_zxcd)
    TextView tv_zxcd;
    @ViewInject(R.id.tv_mxjg)
    TextView tv_mxjg;

    /**
     * onDestroy saves the lift value at index 7 from this switch's checked state.
     */
    @ViewInject(R.id.swt_btn_ywdt)
    SwitchButton swt_btn_ywdt;

    /**
     * Shows the region name; its tag holds the region code that the street picker requires and
     * onDestroy saves at index 1.
     */
    @ViewInject(R.id.tv_xzqh_choose)
    TextView tv_xzqh_choose;

    @ViewInject(R.id.et_xxdz)
    EditText et_xxdz;

    @ViewInject(R.id.et_fwcqzsh)
    EditText et_fwcqzsh;

    @ViewInject(R.id.et_tdsyzh)
    EditText et_tdsyzh;

    @ViewInject(R.id.ll_fwcqzsh)
    LinearLayout ll_fwcqzsh;

    @ViewInject(R.id.ll_tdsybm)
    LinearLayout ll_tdsybm;

    @ViewInject(R.id.ll_tdsyzh)
    LinearLayout ll_tdsyzh;


    /**
     * Kept as a field so the selection callback can dismiss the same dialog it belongs to.
     */
    private SlswjgDiolog slswjgDialog;
    /**
     * Handed to the region dialog and emptied on each selection.
     */
    List<String> regionCodes = new ArrayList<>();
    /**
     * Completion flag that onDestroy sets: 2 when hasEmptyField finds every checked field filled,
     * otherwise 1.
     */
    public static int jbxxzt = 1;
    /**
     * Created in initData and emptied each time the street picker opens.
     */
    private List<String> pendingCodes;

    private String blank = "";
    /**
     * Handed to YtdUtils.loadJdxzList when the user picks a new region.
     */
    private List<CxdmBean> cxdmBeans = new ArrayList<>();
    /**
     * Region codes passed to the street lookup; a non-empty selection replaces its contents, an
     * empty one only appends.
     */
    private List<String> regionCodeList = new ArrayList<>();
    /**
     * Street options for the street picker; each load callback replaces this reference with the
     * list it returns, so the picker is empty until a load completes.
     */
    private List<CxdmBean> streetBeans = new ArrayList<>();
    List<Map<String, Object>> structureList = new ArrayList<Map<String, Object>>();// 结构
    List<Map<String, Object>> orientationList = new ArrayList<Map<String, Object>>();//朝向
    List<Map<String, Object>> floorTypeList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> usageCategoryList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> usageTypeList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> countryList = new ArrayList<Map<String, Object>>();//国家_地区
    List<Map<String, Object>> idTypeList = new ArrayList<Map<String, Object>>();//证件类型
    List<Map<String, Object>> transferTypeList = new ArrayList<Map<String, Object>>();
    /**
     * Handed to YtdUtils.loadJdxzList when streets are reloaded for restored input.
     */
    List<CxdmBean> initialStreetBeans = new ArrayList<>();
    String[] checks = {"有", "无"};
    /**
     * 1有 2无
     */
    private int ywdtState = 1;
    // 房屋类型
    String[] houseTypes = {"高层公寓楼", "低层公寓楼", "公寓别墅", "自建独栋带商铺", "自建独栋不带商铺", "商铺", "写字楼", "车库", "车位", "其他"};
    //别墅类型
    String[] viliaTypes = {"独体", "双联排", "联排"};
    //装修程度
    String[] layouts = {"粗坯", "粗装修", "普通装修", "高档装修", "豪华装修"};
    // 面向景观
    String[] views = {"面向山", "面向江河", "面向海", "面向公园", "面向广场", "无景观"};

    Calendar calendar = Calendar.getInstance();
    private int submitFlag = 1;
    /**
     * Its size works as a counter across nested watcher callbacks: one entry means the current
     * floor must be cleared, more than one means that clearing has just happened.
     */
    private List<String> floorCheckList = new ArrayList<>();// 当前楼层和总楼层校验
    private int pickerMode = 2;
    /**
     * One list shared by the street, villa, decoration, view and property-type pickers; each case
     * clears it before filling it with "text" and "code" entries.
     */
    private List<Map<String, Object>> pickerItems = new ArrayList<>();

    /**
     * Static snapshot that outlives this fragment; slot 1 is the region code, 3 the street code, 4
     * and 5 total and current floor, 7 "有" or "无", 12 and 13 structure and orientation codes, 14
     * to 16 address and certificate numbers.
     */
    public static List<String> mJbxx = new ArrayList<>();
    private GlobalVar globalVar = GlobalVar.getInstance();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // The inflated layout supplies every view that the @ViewInject fields point to.
        View target = inflater.inflate(R.layout.fragment_fwjbxx, null);
        // Fills the @ViewInject fields and binds the @OnClick ids; every later view access depends
        // on this call.
        ViewUtils.inject(this, target);
        this.setTitle("房屋基本信息");

        // A non-null config value equal to the "dicttable" service URL shows the
        // certificate-number and land-certificate rows and hides the land-use row; any other value
        // hides all three, and null leaves the layout defaults.
        String sysUrl = globalVar.getXtcs().getJBRLXDH();
        if (sysUrl != null) {
            if (sysUrl.equals(AppSettings.getServiceUrl("dicttable"))) {
                ll_fwcqzsh.setVisibility(View.VISIBLE);
                ll_tdsybm.setVisibility(View.GONE);
                ll_tdsyzh.setVisibility(View.VISIBLE);
            } else {
                ll_fwcqzsh.setVisibility(View.GONE);
                ll_tdsybm.setVisibility(View.GONE);
                ll_tdsyzh.setVisibility(View.GONE);
            }
        }
        // The dictionary request starts before initData restores codes, but its lists fill only
        // when its callback runs.
        loadDictData();
        initData();
        return target;
    }

    private void initData() {
        // Defaults to the phone's own location from GlobalVar; restored data below overwrites
        // these three views.
        pendingCodes = new ArrayList<>();
        //获取当前手机的行政区划信息
        String province = GlobalVar.getInstance().province;
        String city = GlobalVar.getInstance().city;
        String district = GlobalVar.getInstance().district;
        // The watchers are attached before any restored text is set, so restoring the total and
        // then the current floor runs through the same checks, and a saved current floor above the
        // total is cleared.
        totalFloorEditListener();
        currentFloorListener();
        tv_province.setText(province);
        tv_city.setText(city);
        tv_district.setText(district);
        // Restores from the other fragment's list; it must hold at least 17 entries because
        // indexes 0 to 16 are read.
        if (fcjyxxcjNewFragment.mFcjbxx.size() > 0) {
            tv_xzqh_choose.setText(lookupText(fcjyxxcjNewFragment.DM_GY_XZQH, toText(fcjyxxcjNewFragment.mFcjbxx.get(1))));
            tv_xzqh_choose.setTag(fcjyxxcjNewFragment.mFcjbxx.get(1));
            tv_province.setText(fcjyxxcjNewFragment.mFcjbxx.get(0));
            tv_city.setText(fcjyxxcjNewFragment.mFcjbxx.get(1));
            tv_district.setText(fcjyxxcjNewFragment.mFcjbxx.get(2));
            List<String> regionList = new ArrayList<>();
            regionList.add(fcjyxxcjNewFragment.mFcjbxx.get(0));
            if (!fcjyxxcjNewFragment.mFcjbxx.get(0).equals("")) {
                // The street load runs only when slot 0 is non-empty; its callback swaps in the
                // returned street list for the picker.
                YtdUtils.loadJdxzList(getActivity(), regionList, initialStreetBeans, new YtdUtils.newlistener() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        streetBeans.clear();
                        streetBeans = (List<CxdmBean>) map.get("nr");
                    }
                });
            }
            // Looks up the street name for the saved code in slot 3 asynchronously, while the tag
            // below is set at once, so the code is available before the name appears.
            YtdUtils.queryFirstText(getActivity(), "dm_gy_jdxz", fcjyxxcjNewFragment.mFcjbxx.get(3), "jdxz_dm", new YtdUtils.newlistener() {
                @Override
                public void onResult(Map<String, Object> map) {
                    tv_fwdz.setText(map.get("nr").toString());
                }
            });
            tv_fwdz.setTag(fcjyxxcjNewFragment.mFcjbxx.get(3));
            et_zlc.setText(fcjyxxcjNewFragment.mFcjbxx.get(4));
            et_szlc.setText(fcjyxxcjNewFragment.mFcjbxx.get(5));
            tv_jcnf.setText(fcjyxxcjNewFragment.mFcjbxx.get(6));
            tv_ywdt.setText(fcjyxxcjNewFragment.mFcjbxx.get(7));
            tv_fwlx.setText(fcjyxxcjNewFragment.mFcjbxx.get(8));
            tv_bsbjlx.setText(fcjyxxcjNewFragment.mFcjbxx.get(9));
            tv_zxcd.setText(fcjyxxcjNewFragment.mFcjbxx.get(10));
            tv_mxjg.setText(fcjyxxcjNewFragment.mFcjbxx.get(11));
            tv_jg.setText(lookupText(fcjyxxcjNewFragment.DM_XG_JZJGLX, toText(fcjyxxcjNewFragment.mFcjbxx.get(12))));
            tv_jg.setTag(fcjyxxcjNewFragment.mFcjbxx.get(12));
            tv_cx.setText(lookupText(fcjyxxcjNewFragment.DM_SB_CX, toText(fcjyxxcjNewFragment.mFcjbxx.get(13))));
            tv_cx.setTag(fcjyxxcjNewFragment.mFcjbxx.get(13));
            et_xxdz.setText(fcjyxxcjNewFragment.mFcjbxx.get(14));
            et_fwcqzsh.setText(fcjyxxcjNewFragment.mFcjbxx.get(15));
            et_tdsyzh.setText(fcjyxxcjNewFragment.mFcjbxx.get(16));
            // Only the exact text "无" leaves the switch off; any other value, the empty string
            // included, turns it on.
            if (fcjyxxcjNewFragment.mFcjbxx.get(7).equals("无")) {
                swt_btn_ywdt.setChecked(false);
            } else {
                swt_btn_ywdt.setChecked(true);
            }
        }
        // Restores from this fragment's own snapshot after the block above, so its values override
        // those from fcjyxxcjNewFragment.mFcjbxx.
        if (mJbxx.size() > 0) {
            tv_xzqh_choose.setText(lookupText(fcjyxxcjNewFragment.DM_GY_XZQH, toText(mJbxx.get(1))));
            tv_xzqh_choose.setTag(mJbxx.get(1));
            tv_province.setText(mJbxx.get(0));
            List<String> regionList = new ArrayList<>();
            regionList.add(mJbxx.get(1));
            // Here the street load is guarded by slot 1, the region code, which is also the code
            // sent to the lookup.
            if (!mJbxx.get(1).equals("")) {
                YtdUtils.loadJdxzList(getActivity(), regionList, initialStreetBeans, new YtdUtils.newlistener() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        streetBeans.clear();
                        streetBeans = (List<CxdmBean>) map.get("nr");
                    }
                });
            }
            tv_city.setText(mJbxx.get(1));
            tv_district.setText(mJbxx.get(2));
            YtdUtils.queryFirstText(getActivity(), "dm_gy_jdxz", mJbxx.get(3), "jdxz_dm", new YtdUtils.newlistener() {
                @Override
                public void onResult(Map<String, Object> map) {
                    tv_fwdz.setText(map.get("nr").toString());
                }
            });
            tv_fwdz.setTag(mJbxx.get(3));
            et_zlc.setText(mJbxx.get(4));
            et_szlc.setText(mJbxx.get(5));
            tv_jcnf.setText(mJbxx.get(6));
            tv_ywdt.setText(mJbxx.get(7));
            tv_fwlx.setText(mJbxx.get(8));
            tv_bsbjlx.setText(mJbxx.get(9));
            tv_zxcd.setText(mJbxx.get(10));
            tv_mxjg.setText(mJbxx.get(11));
            tv_jg.setText(lookupText(fcjyxxcjNewFragment.DM_XG_JZJGLX, toText(mJbxx.get(12))));
            tv_jg.setTag(mJbxx.get(12));
            tv_cx.setText(lookupText(fcjyxxcjNewFragment.DM_SB_CX, toText(mJbxx.get(13))));
            tv_cx.setTag(mJbxx.get(13));
            et_xxdz.setText(mJbxx.get(14));
            et_fwcqzsh.setText(mJbxx.get(15));
            et_tdsyzh.setText(mJbxx.get(16));
            if (mJbxx.get(7).equals("无")) {
                swt_btn_ywdt.setChecked(false);
            } else {
                swt_btn_ywdt.setChecked(true);
            }


        }
        // The villa-type field is revealed only when the restored property type is the villa
        // entry; the "" + turns the CharSequence into a String for equals.
        if (("" + tv_fwlx.getText()).equals("公寓别墅")) {
            tv_bsbjlx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 校验当前楼层和总楼层
     */
    private void currentFloorListener() {
        et_szlc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Trace with an empty total: typing "3" adds one entry, so the field is cleared; that
            // clear re-enters this method, adds a second entry, empties the list and returns on
            // the empty total. Net effect: no current floor can be typed before a total exists.
            @Override
            public void afterTextChanged(Editable et_zlc1) {
                // 总楼层为空时，第一次回调清空当前楼层，清空引起的回调只重置校验列表
                if (et_zlc.getText().toString().equals("")) {
                    floorCheckList.add(et_zlc.getText().toString());
                }
                // Clearing the field here re-triggers this watcher, which is why the
                // size-greater-than-one branch below exists.
                if (floorCheckList.size() == 1) {
                    et_szlc.setText("");
                    return;
                }
                if (floorCheckList.size() > 1) {
                    floorCheckList.clear();
                }
                if (et_zlc.getText().toString().equals("")) {
                    return;
                }
                // An empty current floor counts as 0, so clearing the field always passes the
                // comparison below.
                int totalFloorNum = Integer.parseInt(et_zlc.getText().toString());
                int currentFloorNum = Integer.parseInt(et_zlc1.toString().equals("") ? "0" : et_zlc1.toString());
                // Example: total 10 and current 12 fails, shows the toast and clears the field;
                // the clear re-enters with 0, which passes and empties the list.
                if (totalFloorNum >= currentFloorNum) {
                    floorCheckList.clear();
                } else {
                    toast("当前楼层应小于或等于总楼层");
                    floorCheckList.clear();
                    et_szlc.setText("");
                }
            }
        });
    }

    /**
     * 总楼层输入监听
     */
    private void totalFloorEditListener() {
        et_zlc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Keeps an already entered current floor consistent whenever the total changes; with
            // no current floor there is nothing to adjust.
            @Override
            public void afterTextChanged(Editable et_zlc1) {
                if (et_szlc.getText().toString().equals("")) {
                    return;
                }

                // Clearing the total also clears the current floor, which then runs the
                // current-floor watcher with an empty total.
                if (et_zlc1.toString().equals("")) {
                    et_szlc.setText("");
                    return;
                }

                int currentFloorNum = Integer.parseInt(et_szlc.getText().toString());
                // Example: current floor 12 and total changed to 8 sets the current floor to 8;
                // the current-floor watcher then sees 8 against 8 and accepts it.
                if (Integer.parseInt(et_zlc1.toString()) < currentFloorNum) {
                    et_szlc.setText(et_zlc1.toString());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Saves the form into the static lists as the fragment is destroyed, so the next instance
        // of this form can restore it in initData.
        fcjyxxcjNewFragment.baseInfoChecked = true;
        // Unlike validateForm, hasEmptyField does not check the region field, so jbxxzt can become
        // 2 without a region.
        if (!hasEmptyField()) {
            jbxxzt = 2;
        } else {
            jbxxzt = 1;
        }
        // Emptying the other fragment's list means the next initData restores only from mJbxx.
        fcjyxxcjNewFragment.mFcjbxx.clear();
        mJbxx.clear();
        // Slots 0 and 2 are written as empty strings, but they stay as placeholders so every later
        // value keeps the index initData expects.
        mJbxx.add("");
        // Codes come from view tags; when the visible text is empty an empty string is stored
        // instead, so a view never chosen, whose tag may be null, is not read.
        if (tv_xzqh_choose.getText().toString().isEmpty()) {
            mJbxx.add("");
        } else {
            mJbxx.add("" + tv_xzqh_choose.getTag().toString());//行政区划代码
        }
        mJbxx.add("");
        if (tv_fwdz.getText().toString().isEmpty()) {
            mJbxx.add("");
        } else {
            mJbxx.add("" + tv_fwdz.getTag().toString());//街道乡镇代码
        }


        mJbxx.add("" + et_zlc.getText().toString());
        mJbxx.add("" + et_szlc.getText().toString());
        mJbxx.add(tv_jcnf.getText().toString());

        // The lift value is taken from the switch, not from the tv_ywdt toggle text.
        if (swt_btn_ywdt.isChecked()) {
            mJbxx.add("有");
        } else {
            mJbxx.add("无");
        }

        mJbxx.add("" + tv_fwlx.getText().toString());
        mJbxx.add("" + tv_bsbjlx.getText().toString());
        mJbxx.add("" + tv_zxcd.getText().toString());
        mJbxx.add("" + tv_mxjg.getText().toString());
        // Structure and orientation are stored as codes from the tags; initData turns them back
        // into text with lookupText.
        if (tv_jg.getText().toString().isEmpty()) {
            mJbxx.add("");
        } else {
            mJbxx.add("" + tv_jg.getTag().toString());
        }
        if (tv_cx.getText().toString().isEmpty()) {
            mJbxx.add("");
        } else {
            mJbxx.add("" + tv_cx.getTag().toString());
        }
        mJbxx.add("" + et_xxdz.getText().toString());//详细地址
        mJbxx.add("" + et_fwcqzsh.getText().toString());//房屋产权证书号
        mJbxx.add("" + et_tdsyzh.getText().toString());//土地使用证号

        // The snapshot is written before the superclass teardown runs.
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.btn_submit, R.id.et_fwdz, R.id.ll_xzqh_choose,
            R.id.tv_jg,
            R.id.tv_cx,
            R.id.tv_jcnf,
            R.id.et_xxdz1,
            R.id.fwjbxx_tv_dw, R.id.tv_fwlx, R.id.tv_ywdt, R.id.tv_bsbjlx, R.id.tv_zxcd, R.id.tv_mxjg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // validateForm returns true when a field is missing, so only a complete form sets
                // submitFlag and goes back through the activity's back handling.
                if (!validateForm()) {
                    // 没问题
                    submitFlag = 2;
                    getActivity().onBackPressed();
                }
                break;
            // Opens the capture screen; its result comes back through ActivityCapture.str, which
            // onResume copies into the detailed-address field.
            case R.id.et_xxdz1:
                Intent intent = new Intent();
                intent.setClass(mActivity, ActivityCapture.class);
                this.startActivity(intent);
                break;
            // Resets the three location views to the phone's current location from GlobalVar.
            case R.id.fwjbxx_tv_dw: {
                pickerMode = 1;
                String province = GlobalVar.getInstance().province;
                String city = GlobalVar.getInstance().city;
                String qx = GlobalVar.getInstance().district;
                tv_province.setText(province);
                tv_city.setText(city);
                tv_district.setText(qx);

                break;
            }
            case R.id.ll_xzqh_choose:
                slswjgDialog = new SlswjgDiolog(getActivity(), regionCodes,
                        new SlswjgDiolog.OngetSwjgListener() {
                            @Override
                            public void onRegionSelected(String SwjgName, String SwjgId) {
                                //行政区划
                                regionCodes.clear();
                                // An empty name still sets the tag and appends the id without
                                // reloading streets or dismissing the dialog.
                                if (SwjgName.equals("")) {

                                    tv_xzqh_choose.setTag(SwjgId);
                                    regionCodeList.add(SwjgId);
                                    tv_xzqh_choose.setText(SwjgName);
                                } else {
                                    regionCodeList.clear();
                                    tv_xzqh_choose.setTag(SwjgId);
                                    regionCodeList.add(SwjgId);
                                    // The old streets are dropped at once so the street picker
                                    // cannot offer streets of the previous region while the new
                                    // load is pending.
                                    streetBeans.clear();
                                    YtdUtils.loadJdxzList(getActivity(), regionCodeList, cxdmBeans, new YtdUtils.newlistener() {
                                        @Override
                                        public void onResult(Map<String, Object> map) {
                                            streetBeans = (List<CxdmBean>) map.get("nr");
                                        }
                                    });
                                    // Only the second "/"-separated part of the chosen name is
                                    // shown, for example "A/B" shows "B".
                                    String[] split = SwjgName.split("/");
                                    tv_xzqh_choose.setText(split[1]);
                                    slswjgDialog.dismiss();
                                }

                            }
                        }, 2);
                slswjgDialog.show();

                break;
            case R.id.et_fwdz:
                // A street needs a region first; without a region code the street text and tag are
                // reset to empty.
                if (tv_xzqh_choose.getTag() == null || tv_xzqh_choose.getTag().toString().isEmpty()) {
                    toast("请先选择行政区划");
                    tv_fwdz.setText("");
                    tv_fwdz.setTag("");
                    return;
                } else {
                    pickerMode = 1;
                    pendingCodes.clear();
                    pickerItems.clear();
                    // Street options are rebuilt from the latest loaded streetBeans each time the
                    // picker opens, with the street name as text and its code as code.
                    for (int i = 0; i < streetBeans.size(); i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("text", streetBeans.get(i).getCxNr());
                        item.put("code", streetBeans.get(i).getCxDm());
                        pickerItems.add(item);
                    }

                    PbUtils.showTcxsDialog(getActivity(), "所在街道", tv_fwdz, pickerItems);

                }

                break;
            case R.id.tv_cx:
                pickerMode = 1;
                // Uses the orientation dictionary list, which is empty until the dictionary
                // callback has filled it.
                PbUtils.showTcxsDialog(getActivity(), "朝向", tv_cx, orientationList);

                break;
            case R.id.tv_jg:
                pickerMode = 1;
                // Uses the structure dictionary list, which is filled only by the dictionary
                // callback.
                PbUtils.showTcxsDialog(getActivity(), "结构", tv_jg, structureList);

                break;
            case R.id.tv_jcnf:
                pickerMode = 1;

                pickerMode = 1;
                DateUtils.showDatePicker(getActivity(), null, tv_jcnf);

                break;
            case R.id.tv_ywdt:
                pickerMode = 1;
                // Flips ywdtState between 1 and 2 and updates the text, alignment and background
                // to match the new state.
                if (ywdtState == 1) {
                    ywdtState = 2;
                    tv_ywdt.setText("无");
                    tv_ywdt.setGravity(Gravity.RIGHT);
                    tv_ywdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_set_turn_off));
                } else {
                    ywdtState = 1;
                    tv_ywdt.setText("有");
                    tv_ywdt.setGravity(Gravity.LEFT);
                    tv_ywdt.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_set_turn_up));
                }
                break;
            case R.id.tv_bsbjlx:
                // The villa picker opens only when the property type text is the villa entry.
                if (tv_fwlx.getText().equals("公寓别墅")) {
                    pickerItems.clear();
                    for (int i = 0; i < viliaTypes.length; i++) {
                        Map<String, Object> item = new HashMap<String, Object>();
                        item.put("text", viliaTypes[i]);
                        item.put("code", i);
                        pickerItems.add(item);
                    }
                    PbUtils.showTcxsDialog(getActivity(), "别墅类型", tv_bsbjlx, pickerItems);


                }

                break;
            case R.id.tv_fwlx:
                pickerItems.clear();
                // Local options use the array index as code, for example "车库" gets code 7.
                for (int i = 0; i < houseTypes.length; i++) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("text", houseTypes[i]);
                    item.put("code", i);
                    pickerItems.add(item);
                }
                new TcxsDiolog(getActivity(), "房屋类型", pickerItems, new TcxsDiolog.OnListener() {
                    @Override
                    public void onSelected(String text, String code) {
                        tv_fwlx.setTag(code);
                        tv_fwlx.setText(text);
                        // Choosing the villa entry shows the villa field and opens its picker at
                        // once; any other choice empties and hides it, so no stale villa type is
                        // saved.
                        if (text.equals("公寓别墅")) {
                            tv_bsbjlx.setVisibility(View.VISIBLE);
                            pickerItems.clear();
                            for (int i = 0; i < viliaTypes.length; i++) {
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put("text", viliaTypes[i]);
                                item.put("code", i);
                                pickerItems.add(item);
                            }
                            PbUtils.showTcxsDialog(getActivity(), "别墅类型", tv_bsbjlx, pickerItems);
                        } else {
                            tv_bsbjlx.setText("");
                            tv_bsbjlx.setVisibility(View.GONE);
                        }
                    }
                }).show();
                break;
            case R.id.tv_zxcd:
                pickerItems.clear();
                // Decoration options take their array index as code, for example "普通装修" gets 2.
                for (int i = 0; i < layouts.length; i++) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("text", layouts[i]);
                    item.put("code", i);
                    pickerItems.add(item);
                }
                PbUtils.showTcxsDialog(getActivity(), "装修程度", tv_zxcd, pickerItems);

                break;
            case R.id.tv_mxjg:
                pickerMode = 1;
                pickerItems.clear();
                // View options take their array index as code, for example "无景观" gets 5.
                for (int i = 0; i < views.length; i++) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("text", views[i]);
                    item.put("code", i);
                    pickerItems.add(item);
                }
                PbUtils.showTcxsDialog(getActivity(), "面向景观", tv_mxjg, pickerItems);


                break;
        }
    }

    private void loadDictData() {
        // Asks in one request for nine dictionaries; the region dictionary is filtered with a
        // "like" match on the "dicttable" service URL followed by "%", and three others are
        // limited by a parent code and a "Y" flag.
        String param_json = "{\"value\":[ {\"dname\":\"DM_GY_XZQH\",\"operation\":\"like\",\"param\":[{\"xzqhsz_dm\":[\"" + AppSettings.getServiceUrl("dicttable") + "%\"]}]}, {\"dname\":\"DM_XG_JZJGLX\"}, {\"dname\":\"DM_SB_CX\"}, {\"dname\":\"DM_SB_QSQSZYDX\",\"param\":[{\"sjqsqszydx_dm\":[\"20200\"]},{\"yxbz\":[\"Y\"]}]}, {\"dname\":\"DM_SB_QSQSZYYT\",\"param\":[{\"sjqsqszyyt_dm\":[\"200\"]},{\"yxbz\":[\"Y\"]}]}, {\"dname\":\"DM_SB_QSQSZYLB\",\"param\":[{\"sjqsqszylb_dm\":[\"20\"]},{\"yxbz\":[\"Y\"]}]}, {\"dname\":\"DM_GY_GJHDQ\"}, {\"dname\":\"DM_GY_SFZJLX\"}, {\"dname\":\"DM_SB_SCFCQDFS\"}]}";
        DMUtils.queryDictRaw(getActivity(), param_json, new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                // The result map is serialised and parsed again, then read as a "value" list of
                // entries, each with "dname" and "data".
                String json = JSONUtils.toJson((Map<String, Object>) obj);
                Map<String, Object> value = JSONUtils.parseMap(json);
                List<Map<String, Object>> list = (List<Map<String, Object>>) value.get("value");

                // Each entry's data is appended to the list matching its name, compared without
                // case; names with no branch, DM_GY_XZQH included, are not stored here.
                for (Map<String, Object> values : list) {
                    String dname = values.get("dname").toString();
                    List<Map<String, Object>> data = (List<Map<String, Object>>) values
                            .get("data");
                    if (dname.equalsIgnoreCase("DM_XG_JZJGLX")) {
                        structureList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_SB_CX")) {
                        orientationList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_SB_QSQSZYDX")) {
                        floorTypeList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_SB_QSQSZYLB")) {
                        usageCategoryList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_SB_QSQSZYYT")) {
                        usageTypeList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_GY_GJHDQ")) {
                        countryList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {
                        idTypeList.addAll(data);
                    } else if (dname.equalsIgnoreCase("DM_SB_SCFCQDFS")) {
                        transferTypeList.addAll(data);
                    }
                }
            }
        });
    }

    /**
     * Checks the required fields in screen order and returns true at the first empty one after
     * showing its toast, so the user sees one message at a time; false means every listed field
     * has text.
     */
    private boolean validateForm() {
        if (tv_xzqh_choose.getText().toString().isEmpty()) {
            toast("请填行政区划");
            return true;
        }
        if (tv_fwdz.getText().toString().isEmpty()) {
            toast("请填街道地址");
            return true;
        }
        if (et_zlc.getText().toString().isEmpty()) {
            toast("请填写总楼层");
            return true;
        }
        if (et_szlc.getText().toString().isEmpty()) {
            toast("请填写所属楼层");
            return true;
        }
        if (tv_jcnf.getText().toString().isEmpty()) {
            toast("请填写建成年份");
            return true;
        }
        if (tv_fwlx.getText().toString().isEmpty()) {
            toast("请填写房屋类型");
            return true;
        }
        if (et_xxdz.getText().toString().isEmpty()) {
            toast("请填写详细地址");
            return true;
        }
        if (tv_zxcd.getText().toString().isEmpty()) {
            toast("请填写装修程度");
            return true;
        }
        if (tv_mxjg.getText().toString().isEmpty()) {
            toast("请填写面向景观");
            return true;
        }
        if (tv_jg.getText().toString().isEmpty()) {
            toast("请填写结构");
            return true;
        }
        if (tv_cx.getText().toString().isEmpty()) {
            toast("请填写朝向");
            return true;
        }

        return false;
    }

    /**
     * Converts a possibly null list element to text, with null becoming the empty string.
     */
    private String toText(final Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }

    /**
     * Returns the "text" of the first entry whose "code" equals the given string, or empty when
     * the code is empty or nothing matches.
     */
    private String lookupText(final List<Map<String, Object>> lst, String code) {
        if (code.isEmpty()) {
            return "";
        }
        for (int i = 0; i < lst.size(); i++) {
            // The comparison uses equals on the stored value, so a code stored as a number does
            // not match the same digits given as a string.
            if (lst.get(i).get("code").equals(code)) {
                return lst.get(i).get("text").toString();
            }
        }
        return "";
    }

    /**
     * Same checks as validateForm minus the region field and without toasts; true means at least
     * one field is empty.
     */
    private boolean hasEmptyField() {
        if (tv_fwdz.getText().toString().isEmpty()) {
            return true;
        }
        if (et_zlc.getText().toString().isEmpty()) {
            return true;
        }
        if (et_szlc.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_jcnf.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_fwlx.getText().toString().isEmpty()) {
            return true;
        }
        if (et_xxdz.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_zxcd.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_mxjg.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_jg.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_cx.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The captured text is copied once and then reset to empty, so a later resume does not
        // overwrite the user's edits again.
        if (!ActivityCapture.str.equals("")) {
            et_xxdz.setText(ActivityCapture.str);
            ActivityCapture.str = "";
        }
    }
}
