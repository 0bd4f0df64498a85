/*
 * Collects the header fields of an individual income tax declaration and writes them into the
 * activity's shared headMap before moving on to the detail fragment. Loading runs as a chain: the
 * tax period is set to the previous calendar year, then the server date arrives, then the resident
 * record is queried, and finally the country and ID-type codes are translated to names. Picking an
 * administrative region resets and reloads the street list and gates the street and tax office
 * pickers. Submit checks both picks, fills the remaining keys and opens GrsdsZxsbBDetailFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdszxsbbB;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsZxsbBHomeFragment extends BaseFragment {
    @ViewInject(R.id.tv_ssqq)
    private TextView tvTaxPeriodStart;
    @ViewInject(R.id.tv_ssqz)
    private TextView tvTaxPeriodEnd;
    @ViewInject(R.id.tv_sbrq)
    private TextView tvDeclareDate;
    @ViewInject(R.id.tv_xm)
    private TextView tvName;
    @ViewInject(R.id.tv_sfzjlx)
    private TextView tvIdType;
    @ViewInject(R.id.tv_sfzjhm)
    private TextView tvIdNumber;
    @ViewInject(R.id.tv_gj)
    private TextView tvCountry;
    @ViewInject(R.id.tv_xzqh)
    private TextView tvRegion;
    @ViewInject(R.id.tv_swjg)
    private TextView tvTaxOffice;
    @ViewInject(R.id.tv_jdxz)
    private TextView tvStreet;

    /**
     * Host activity; it supplies the shared headMap and holds nowDate, which this fragment sets
     * and later copies into the form.
     */
    private GrsdsZxsbBActivity activity;

    private User user;
    private Nsrdjxx taxpayerInfo;
    /**
     * Same map object as activity.headMap, not a copy, so every put here is visible to the
     * activity and the next fragment.
     */
    private Map<String, Object> formData;
    /**
     * Full display name of the last chosen region, split on "/" when the tax office picker opens.
     */
    private String lastRegionName;
    /**
     * Street options for the current region, refilled by loadStreets and shown by the street
     * picker.
     */
    private List<Map<String, Object>> streetList = new ArrayList<>();
    /**
     * Starts empty, so the first region pick with a non-empty id always clears the dependent
     * fields and loads streets.
     */
    private String lastRegionId = "";


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdszxsb_b, null);
        ViewUtils.inject(this, view);
        activity = (GrsdsZxsbBActivity) mActivity;
        //设置标题为当前的标题
        setTitle(activity.getIntent().getExtras().getString("title"));
        initData();
        return view;
    }

    private void initData() {
        formData = activity.headMap;
        user = GlobalVar.getInstance().getCurrentUser();
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

        tvName.setText(user.getYhxm());// 姓名
        tvIdNumber.setText(user.getZjhm());// 证件号码

        // 税款所属期起止
        String year = (Integer.parseInt(DateUtils.getToday().substring(0, 4)) - 1) + "";
        // The year is one less than the first four characters of today's date, so the period
        // covers the whole previous year, January 1 to December 31.
        tvTaxPeriodStart.setText(year + "-01-01");
        tvTaxPeriodEnd.setText(year + "-12-31");

        // The resident query runs only inside this callback, so activity.nowDate is already set
        // before any later step needs it.
        DateUtils.getServerDate(activity, new ServerTimeListener() {
            @Override
            public void onServerTime(String nowDate) {
                tvDeclareDate.setText(nowDate);//申报日期
                activity.nowDate = nowDate;

                //查询综合人员信息
                queryResidentInfo();
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the title is reset from the same intent extra.
        if (!hidden) {
            setTitle(activity.getIntent().getExtras().getString("title"));
        }
    }


    //查询综合人员信息
    private void queryResidentInfo() {
        Map<String, Object> params = new HashMap<>();
        // The taxpayer registration number is sent wrapped in a zrrdjxh XML element under the "s"
        // key.
        params.put("s", "<zrrdjxh>" + taxpayerInfo.getDjxh() + "</zrrdjxh>");
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSZRRJCXXBBCSH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> result = (Map<String, Object>) response;
                Map<String, Object> xx = (Map<String, Object>) result.get("zrrxx");

                // Without a zrrxx block the name lookup never runs, so country and ID type stay
                // blank.
                if (xx != null) {
                    formData.put("gjDm", xx.get("gjdq"));
                    loadDmNames();//加载码表中文名称
                }
            }
        });
    }


    /**
     * 加载码表中文名称
     */
    private void loadDmNames() {
        List<Map<String, Object>> data = new ArrayList<>();

        // The ID-type code comes from the logged-in user, while the country code comes from the
        // resident query; both sit in formData for translation.
        formData.put("sfzjlxDm", user.getZjzlDm());
        data.add(formData);

        // The arrays are read by index: for each entry, a dictionary table, the source key in the
        // map, the table's code column and the key that receives the name.
        DMUtils.translateDictFields(mActivity,
                new String[]{"dm_gy_gjhdq", "dm_gy_sfzjlx"},
                new String[]{"gjDm", "sfzjlxDm"},
                new String[]{"gjhdqsz_dm", "sfzjlx_dm"},
                new String[]{"gjMc", "sfzjlxMc"}, data, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        // The names are read back from formData, the only map placed in the data
                        // list.
                        tvIdType.setText(formData.get("sfzjlxMc").toString());//证件类型
                        tvCountry.setText(formData.get("gjMc").toString());//国籍
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError err, String dmName) {

                    }
                });
    }


    @OnClick({R.id.tv_ssqq,//税款所属期
            R.id.tv_xzqh, R.id.tv_jdxz,//行政区划、街道乡镇
            R.id.tv_swjg,//税务机关
            R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ssqq://税款所属期起
                // Only the start year can be picked; the end date is always set to December 31 of
                // that same year.
                DateUtils.showYearPicker(mActivity, "", new ServerTimeListener() {
                    @Override
                    public void onServerTime(String dateStr) {
                        String year = dateStr.substring(0, 4);
                        tvTaxPeriodStart.setText(year + "-01-01");
                        tvTaxPeriodEnd.setText(year + "-12-31");
                    }
                });
                break;
            case R.id.tv_xzqh:
                // An empty id list with mode 2 opens the region picker. The selected region id is
                // kept in the tag, and its name is kept in the text.
                new SlswjgDiolog(mActivity, new ArrayList<String>(), new SlswjgDiolog.OngetSwjgListener() {

                    @Override
                    public void onRegionSelected(String orgname, String orgtype) {
                        tvRegion.setText(orgname);
                        tvRegion.setTag(orgtype);

                        // A different region clears the street and tax office text and tags to ""
                        // and reloads the streets; picking the same region again keeps the earlier
                        // choices.
                        if (!lastRegionId.equals(orgtype)) {
                            tvStreet.setText("");
                            tvStreet.setTag("");
                            tvTaxOffice.setText("");
                            tvTaxOffice.setTag("");
                        }
                        if (!lastRegionId.equals(orgtype)) {
                            loadStreets(orgtype);
                        }
                        // Stored after the comparison, so the next pick is compared with this one,
                        // and the tax office dialog uses it.
                        lastRegionId = orgtype;//拿到点击之前的id
                        lastRegionName = orgname;//拿到点击之前的名字
                    }

                }, 2)
                        .show();
                break;
            case R.id.tv_jdxz:
                // The region tag holds the region id, so an empty tag means no region has been
                // chosen yet.
                if (StringUtils.isEmpty(tvRegion.getTag())) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "请先选择行政区划！");
                } else if (streetList.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "街道乡镇", tvStreet, streetList);
                } else {
                    toast("街道乡镇信息为空");
                }
                break;
            case R.id.tv_swjg://税务机关
                if (StringUtils.isEmpty(tvRegion.getTag())) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "请先选择行政区划！");
                    return;
                }
                List<String> regionIdsSwjg = new ArrayList<>();
                regionIdsSwjg.add(lastRegionId);//被点击区域的id
                // For a name like "A/B", the list passed to the dialog becomes [region id, "A",
                // "B"], and mode 1 makes it list tax offices.
                String _names[] = lastRegionName.split("/");
                regionIdsSwjg.add(_names[0]);
                regionIdsSwjg.add(_names[1]);
                new SlswjgDiolog(mActivity, regionIdsSwjg, new SlswjgDiolog.OngetSwjgListener() {

                    @Override
                    public void onRegionSelected(String orgname, String orgtype) {
                        tvTaxOffice.setText(orgname);
                        tvTaxOffice.setTag(orgtype);
                    }
                }, 1)
                        .show();
                break;
            case R.id.btn_next:
                submit();
                break;
        }
    }

    /**
     * 加载街道乡镇
     */
    private void loadStreets(String orgtype) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The JSON asks for the DM_GY_JDXZ dictionary filtered by XZQHSZ_DM equal to the chosen
        // region id.
        String params = "{\"value\":[{\"dname\":\"DM_GY_JDXZ\",\"param\":[{\"XZQHSZ_DM\":[\"" +
                orgtype + "\"]}]}]}";

        DMUtils.queryDictRaw(getActivity(), params, new DMUtils.InitData() {
            @Override
            public void onResult(Object rsobj) {
                // The progress dialog opened above is closed as soon as any result arrives.
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> result = DMUtils.parseDictResponse((Map<String, Object>) rsobj);
                if (result.containsKey("DM_GY_JDXZ")) {
                    // The list is replaced in place only when the response contains the street
                    // dictionary; the field keeps the same list object.
                    streetList.clear();
                    streetList.addAll(result.get("DM_GY_JDXZ"));
                } else {
                    toast("街道乡镇信息为空");
                }
            }
        });
    }

    /**
     * 提交参数，跳转到下一界面（基础信息表  详情页）
     */
    private void submit() {
        //拼接提示信息
        String msg = "";
        // Both missing picks are gathered into one message before returning, so the user sees
        // everything to fix at once.
        if (tvStreet.getTag() == null) {
            msg += "请选择“街道乡镇”。";
        } else {
            formData.put("jdxzDm", tvStreet.getTag());//街道乡镇
        }

        if (tvTaxOffice.getTag() == null) {
            msg += "请选择“税款所属机关”。";
        } else {
            formData.put("slswjgDm", tvTaxOffice.getTag());//税务机关
            formData.put("slswjgMc", tvTaxOffice.getText().toString());//机构名称
        }
        if (!TextUtils.isEmpty(msg)) {
            AnimDialogHelper.alertConfirmMessage(mActivity, msg);
            return;
        }

        // These keys are written only after both picks are present, and they reuse the server date
        // for the fill date and the accept date.
        formData.put("skssqq", tvTaxPeriodStart.getText().toString());//所属期起
        formData.put("skssqz", tvTaxPeriodEnd.getText().toString());//所属期止
        formData.put("tbrq", activity.nowDate);//申报日期
        formData.put("nsrsbh", user.getNsrsbh());//纳税人识别号
        formData.put("nsrxm", user.getNsrmc());//纳税人名称
        formData.put("djxh", user.getDjxh());//登记序号
        // The competent tax office code is copied from the chosen tax office code.
        formData.put("zgswskfjDm", formData.get("slswjgDm"));//主管税务所（科、分局）代码
        formData.put("sfzjhm", user.getZjhm());//纳税人身份证件号码
        formData.put("sfzjhm", user.getZjhm());
        // The acceptor name and the acceptor code both get the same value from
        // PbUtils.getAppDictCode.
        formData.put("slrxm", PbUtils.getAppDictCode());//受理人姓名
        formData.put("slrDm", PbUtils.getAppDictCode());//受理人代码
        formData.put("slrq", activity.nowDate);//受理日期
        formData.put("sblxDm", "0");

        //验证数据
        if (!PbUtils.isValuePresent(formData, "slswjgDm") ||
                !PbUtils.isValuePresent(formData, "jdxzDm")) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "请选择“税款所属机关”和“街道乡镇”。");
            return;
        }
        //进入下一级（跳转到基础信息表 详情的页面 ）
        nextFragment(new GrsdsZxsbBDetailFragment());
    }

}
