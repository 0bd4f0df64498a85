/*
 * Edits the basic-information record kept under the "zrrjbxx" key of the activity's shared map.
 * fillForm copies stored codes into view tags and stored names into view text. fillNames then
 * fills in missing nationality and profession names from the activity's dictionary lists, fetching
 * those lists first when the profession list is empty. Each picker puts the chosen code in a
 * TextView's tag and the label in its text. Picking a new region clears the street and tax
 * authority and calls loadStreets to refill streetList. Confirm checks the tags and fields, writes
 * them back into the same record, asks the home fragment to refresh and closes the page.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ThreeUnitSelectDiolog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自然人基本信息填写页面
 */
public class Grsds12wsbJbxxFragment extends BaseFragment {
    /**
     * Activity-owned map of form sections; this page only touches the record under infoKey, and
     * confirm changes that record in place.
     */
    private Map jbxxMap;
    private String infoKey;
    /**
     * Tax authority options from the activity; when this list is empty, the tax-authority tap
     * opens a region-based dialog instead.
     */
    private List<Map<String, Object>> taxAuthorityList;

    @ViewInject(R.id.tv_gjdq)
    private TextView tvGjdq;
    @ViewInject(R.id.tv_swjg)
    private TextView tvTaxAuthority;
    @ViewInject(R.id.tv_zw)
    private TextView tvPosition;
    @ViewInject(R.id.tv_zy)
    private TextView tvProfession;
    @ViewInject(R.id.et_lxdh)
    private EditText etPhone;
    @ViewInject(R.id.et_zhts)
    private EditText etDaysInChina;
    @ViewInject(R.id.et_jnyxlxdz)
    private EditText etContactAddress;
    @ViewInject(R.id.et_jnyxlxdzyb)
    private EditText etPostcode;

    private User user;
    private Nsrdjxx taxpayerRegInfo;
    private Grsds12wsbActivity activity;
    private List<Map<String, Object>> positionList;
    private ThreeUnitSelectDiolog professionDialog;
    /**
     * Street/town options for the last region whose query succeeded; it starts empty and
     * loadStreets refills it in place, so until a load returns entries the street picker only
     * shows a toast.
     */
    private List<Map<String, Object>> streetList = new ArrayList<>();
    // 行政区划
    @ViewInject(R.id.tv_xzqh)
    private TextView tvRegion;
    // 街道乡镇
    @ViewInject(R.id.tv_jdxz)
    private TextView tvStreet;
    /**
     * Both start empty and only the region picker callback sets them; regionCode is compared with
     * each new pick to decide whether the street and tax authority must be cleared.
     */
    private String regionCode = "";
    private String regionName = "";
    /**
     * Region code whose streets were last requested; loadStreets sets it before sending, so
     * picking the same region again does not send another query.
     */
    String loadedRegionCode = "";

    /**
     * Set to true once confirm stores the record; being static it is shared by all instances, and
     * this class never resets it.
     */
    public static boolean isDone = false;

    public Grsds12wsbJbxxFragment() {
        super();
        positionList = new ArrayList<>();
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsds12wsb_jbxx, null);
        ViewUtils.inject(this, view);
        activity = (Grsds12wsbActivity) mActivity;
        // The title is looked up in the activity's title map by the "key" argument, so the
        // fragment must be created with arguments.
        setTitle(activity.sdPageTitleMap.get(getArguments().getString("key")));
        // fillForm must run after injection because it writes straight into the injected views.
        fillForm();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void fillForm() {
        jbxxMap = ((Grsds12wsbActivity) mActivity).getJbxxMap();
        taxAuthorityList = ((Grsds12wsbActivity) mActivity)
                .getDm_gy_swjg_fromkj();
        infoKey = "zrrjbxx";
        user = GlobalVar.getInstance().getCurrentUser();
        taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
        positionList = activity.getDm_gy_zw();
        // 填充已有值
        Map jbxx = (Map) jbxxMap.get(infoKey);
        // Nationality and profession get only their codes here; their display text is set later by
        // fillNames, which may need a dictionary fetch first.
        tvGjdq.setTag(StringUtils.asString(jbxx.get("gjdq")));
        tvPosition.setTag(StringUtils.asString(jbxx.get("zw")));
        tvPosition.setText(StringUtils.asString(jbxx.get("zwmc")));
        tvProfession.setTag(StringUtils.asString(jbxx.get("zy")));
        etPhone.setText(StringUtils.asString(jbxx.get("lxdh")));
        etDaysInChina.setText(StringUtils.asString(jbxx.get("zhts")));
        etContactAddress.setText(StringUtils.asString(jbxx.get("jnyxlxdz")));
        etPostcode.setText(StringUtils.asString(jbxx.get("jnyxlxdzyb")));
        tvRegion.setTag(StringUtils.asString(jbxx.get("xzqh")));

        // Streets load up front only when a region code is already stored, so the street picker
        // can be used without opening the region dialog again.
        if (PbUtils.isValuePresent(jbxx, "xzqh"))
            loadStreets(StringUtils.asString(jbxx.get("xzqh")));

        tvRegion.setText(StringUtils.asString(jbxx.get("xzqhmc")));
        tvStreet.setTag(StringUtils.asString(jbxx.get("jdxz")));
        tvStreet.setText(StringUtils.asString(jbxx.get("jdxzmc")));
        tvTaxAuthority.setTag(StringUtils.asString(jbxx.get("swjg")));
        tvTaxAuthority.setText(StringUtils.asString(jbxx.get("swjgmc")));

        // An empty profession list means the dictionaries have not been fetched yet. Nationality
        // and profession are then queried together behind a progress dialog and stored on the
        // activity. fillNames runs inside the callback so it sees the filled lists.
        if (activity.getDm_gy_zy().size() == 0) {
            AnimDialogHelper.alertProgressMessage(activity);
            DMUtils.queryDictsByNames(activity, new String[]{"dm_gy_gjhdq", "dm_gy_zy"}, new CallbackWithObjectHandler() {
                @Override
                public void onCallback(Object obj) {
                    AnimDialogHelper.dismiss();
                    Map raw = (Map) obj;
                    activity.setDm_gy_gjhdq(DMUtils.getDictList(raw, "dm_gy_gjhdq"));
                    activity.setDm_gy_zy(DMUtils.getDictList(raw, "dm_gy_zy"));
                    fillNames();
                }
            });
        } else {
            fillNames();
        }
    }

    /**
     * A stored name is preferred; the code is looked up in the dictionary only when the name key
     * is empty, e.g. an empty "zymc" with "zy" set shows the dictionary text for that "zy" code.
     */
    private void fillNames() {
        Map jbxx = (Map) jbxxMap.get(infoKey);
        if (StringUtils.isEmpty(jbxx.get("gjdqmc"))) {
            tvGjdq.setText(DMUtils.getDictText(jbxx.get("gjdq"), activity.getDm_gy_gjhdq()));
        } else {
            tvGjdq.setText(StringUtils.asString(jbxx.get("gjdqmc")));
        }
        if (StringUtils.isEmpty(jbxx.get("zymc"))) {
            tvProfession.setText(DMUtils.getDictText(jbxx.get("zy"),
                    activity.getDm_gy_zy()));
        } else {
            tvProfession.setText(StringUtils.asString(jbxx.get("zymc")));
        }
    }

    @OnClick({2131296506, 2131304838, 2131304864, 2131304295, 2131302606, 2131303672})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gjdq:
                PbUtils.showTcxsDialog(activity, "国籍", tvGjdq, activity.getDm_gy_gjhdq());
                break;
            case R.id.tv_swjg:
                // A non-empty supplied list is shown directly; otherwise the fallback dialog needs
                // the chosen region, so an empty region tag stops it with an alert.
                if (taxAuthorityList.size() > 0) {
                    PbUtils.showTcxsDialog(activity, "税务机关", tvTaxAuthority, taxAuthorityList);
                } else {
                    if (StringUtils.isEmpty(tvRegion.getTag())) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "请先选择行政区划！");
                    } else {
                        // 无税务机关列表时，按已选行政区划弹窗选择
                        List<String> etc = new ArrayList<>();
                        // The dialog gets the region code followed by the first two "/"-separated
                        // parts of the region name, e.g. code "X" with name "A/B" gives [X, A, B].
                        etc.add(regionCode);
                        String[] ss = regionName.split("/");
                        etc.add(ss[0]);
                        etc.add(ss[1]);
                        new SlswjgDiolog(mActivity, etc, new SlswjgDiolog.OngetSwjgListener() {
                            @Override
                            public void onRegionSelected(String name, String code) {
                                tvTaxAuthority.setText(name);
                                tvTaxAuthority.setTag(code);
                            }
                        }, 1).show();
                    }
                }
                break;
            case R.id.tv_jdxz:
                // Streets depend on the region: with no region tag the user gets an alert, and
                // with an empty streetList a toast; the picker opens only when both are present.
                if (StringUtils.isEmpty(tvRegion.getTag())) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "请先选择行政区划！");
                } else {
                    if (streetList.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "街道乡镇", tvStreet, streetList);
                    } else {
                        toast("街道乡镇信息为空");
                    }
                }
                break;
            case R.id.tv_zw:
                PbUtils.showTcxsDialog(activity, "职务", tvPosition, positionList);
                break;
            case R.id.tv_zy:
                // Profession needs the dictionary fetched in fillForm; while it is still empty the
                // three-level dialog is not opened.
                if (activity.getDm_gy_zy().size() == 0) {
                    toast("未获取到职业信息");
                    return;
                }
                professionDialog = new ThreeUnitSelectDiolog(mActivity, "职业", activity.getDm_gy_zy(), new ThreeUnitSelectDiolog.onSelectedListener() {
                    @Override
                    public void onSelected(String name, String code) {
                        tvProfession.setText(name);
                        tvProfession.setTag(code);
                    }
                });
                professionDialog.show();
                break;
            case R.id.tv_xzqh:
                // 选择行政区划
                List<String> etc = new ArrayList<>();
                new SlswjgDiolog(mActivity, etc, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String name, String code) {
                        tvRegion.setText(name);
                        tvRegion.setTag(code);
                        // A different code makes the old street and tax authority invalid for the
                        // new region, so both are cleared before the new code is stored.
                        if (!regionCode.equals(code)) {
                            tvStreet.setText("");
                            tvStreet.setTag("");
                            tvTaxAuthority.setText("");
                            tvTaxAuthority.setTag("");
                        }
                        regionCode = code;
                        regionName = name;
                        // Streets are queried again only when the code differs from the one last
                        // requested, e.g. picking the same region twice sends one query.
                        if (!loadedRegionCode.equals(code))
                            loadStreets(code);
                    }
                }, 2).show();
                break;
            case R.id.btn_confirm:
                // Checks run in a fixed order: picker tags first, then phone, days, address and
                // postcode. The first failure shows a toast and returns, so nothing is saved
                // unless every check passes.
                if (StringUtils.isEmpty(tvGjdq.getTag())) {
                    toast("请选择国籍");
                    return;
                }
                if (StringUtils.isEmpty(tvRegion.getTag())) {
                    toast("请选择行政区划");
                    return;
                }
                if (StringUtils.isEmpty(tvStreet.getTag())) {
                    toast("请选择街道乡镇");
                    return;
                }
                if (StringUtils.isEmpty(tvTaxAuthority.getTag())) {
                    toast("请选择税务机关");
                    return;
                }
                if (StringUtils.isEmpty(tvPosition.getTag())) {
                    toast("请选择职务");
                    return;
                }
                if (StringUtils.isEmpty(tvProfession.getTag())) {
                    toast("请选择职业");
                    return;
                }
                String phone = etPhone.getText().toString();
                if (!Validator.isValidPhone(phone)) {
                    toast(Validator.errorMessage);
                    return;
                }
                // The days field is required only when the nationality tag is anything other than
                // "156"; with "156" it may stay empty and is saved as it is.
                if (!"156".equals(tvGjdq.getTag().toString())) {
                    if (StringUtils.isEmpty(etDaysInChina.getText().toString())) {
                        toast("请输入在华天数");
                        return;
                    }
                }
                if (StringUtils.isEmpty(etContactAddress.getText())) {
                    toast("请填写境内有效联系地址");
                    return;
                }
                String postcode = etPostcode.getText().toString();
                if (!Validator.isPostcode(postcode)) {
                    toast("邮编为6位数字");
                    return;
                }
                // Codes (tags) and labels (texts) are both written back, so a later visit shows
                // the names directly through fillNames without a dictionary lookup.
                Map jbxx = (Map) jbxxMap.get(infoKey);
                jbxx.put("gjdq", tvGjdq.getTag());
                jbxx.put("gjdqmc", tvGjdq.getText());
                jbxx.put("zwmc", tvPosition.getText());
                jbxx.put("zw", tvPosition.getTag());
                jbxx.put("zy", tvProfession.getTag());
                jbxx.put("zymc", tvProfession.getText());
                jbxx.put("lxdh", phone);
                jbxx.put("zhts", etDaysInChina.getText().toString());
                jbxx.put("jnyxlxdz", etContactAddress.getText().toString());
                jbxx.put("jnyxlxdzyb", postcode);
                jbxx.put("xzqh", tvRegion.getTag());
                jbxx.put("xzqhmc", tvRegion.getText());
                jbxx.put("jdxz", tvStreet.getTag());
                jbxx.put("jdxzmc", tvStreet.getText());
                jbxx.put("swjg", tvTaxAuthority.getTag());
                jbxx.put("swjgmc", tvTaxAuthority.getText());
                // Marks the section complete, asks the activity's home fragment to refresh its
                // status, then leaves the page through back navigation.
                isDone = true;
                (((Grsds12wsbActivity) mActivity).homeFragment)
                        .refreshSdStatus(null);
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * The region code is recorded before the request is sent, then a raw dictionary query for
     * "DM_GY_JDXZ" is sent with that code embedded in the JSON string. If the result contains that
     * key, streetList is replaced in place, keeping the same list object the picker receives.
     * Otherwise the list is left as it was and a toast is shown.
     */
    private void loadStreets(String regionCode) {
        this.loadedRegionCode = regionCode;
        AnimDialogHelper.alertProgressMessage(mActivity);
        String json = "{\"value\":[{\"dname\":\"DM_GY_JDXZ\",\"param\":[{\"XZQHSZ_DM\":[\"" + regionCode + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object sender) {
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> dmMap = DMUtils.parseDictResponse((Map) sender);
                if (dmMap.containsKey("DM_GY_JDXZ")) {
                    streetList.clear();
                    streetList.addAll(dmMap.get("DM_GY_JDXZ"));
                } else {
                    toast("街道乡镇信息为空");
                }
            }
        });
    }
}
