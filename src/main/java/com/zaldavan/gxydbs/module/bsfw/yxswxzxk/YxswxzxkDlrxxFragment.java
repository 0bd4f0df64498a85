/*
 * Edits the agent's details for the permit flow. It opens pre-filled from a copy of
 * YxswxzxkActivity.DLRXX kept in dlrInfo, and text watchers write each typed value into dlrInfo.
 * On confirm, the input is validated, the chosen ID type and the unit/person nature are added,
 * DLRXX is replaced with dlrInfo, ISDlrxx is set and the screen closes. The ID-type options depend
 * on the switch, which is on for unit: code "100" loads the unit list and "200" the personal list.
 * Each list is fetched from the dictionary service and cached in its own field.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YxswxzxkDlrxxFragment extends BaseFragment {
    @ViewInject(R.id.ed_yxswxzxk_dlrmc)
    private EditText dlrmcEdit;//代理人名称
    @ViewInject(R.id.sv_dlrzjxz)
    private SwitchView dlrzjxzSwitch;//代理人证件性质
    @ViewInject(R.id.tv_yxswxzxk_dlrzjzl)
    private TextView dlrzjzlText;//代理人证件种类
    @ViewInject(R.id.ed_yxswxzxk_dlrsfzjhm)
    private EditText dlrsfzjhmEdit;//代理人身份证件号码
    @ViewInject(R.id.ed_yxswxzxk_dlrzz)
    private EditText dlrzzEdit;//代理人住址
    @ViewInject(R.id.ed_yxswxzxk_dlrlxdh)
    private EditText dlrlxdhEdit;//代理人联系电话
    //修改时的数据
    Map<String, Object> dlrInfo = new HashMap<String, Object>();
    List<Map<String, Object>> personalZjlxList = new ArrayList<Map<String, Object>>();//个人
    List<Map<String, Object>> unitZjlxList = new ArrayList<Map<String, Object>>();//单位

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yxswxzxkdlrxx, container, false);
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        setTitle("代理人信息");
        mActivity.getmMy().setVisibility(View.GONE);

        // The null check covers DLRXX after the activity's onDestroy has nulled it.
        if (null != YxswxzxkActivity.DLRXX && YxswxzxkActivity.DLRXX.size() > 0) {
            dlrInfo.putAll(YxswxzxkActivity.DLRXX);
            if (dlrInfo.containsKey("dlrmc")) {
                dlrmcEdit.setText(dlrInfo.get("dlrmc").toString());
            }
            if (dlrInfo.containsKey("dlrsfzjzlMc")) {
                dlrzjzlText.setText(dlrInfo.get("dlrsfzjzlMc").toString());
                dlrzjzlText.setTag(dlrInfo.get("dlrsfzjzlDm"));
            }
            if (dlrInfo.containsKey("dlrsfzjzlDm")) {

                // The first character of the stored type code picks the nature: "1…" turns the
                // unit switch on and loads list "100"; any other, for example "201", loads the
                // personal list "200".
                if (((String) (dlrInfo.get("dlrsfzjzlDm"))).substring(0, 1).equals("1")) {
                    dlrzjxzSwitch.setswitch(true);
                    loadZjlxList("100");
                } else {
                    loadZjlxList("200");
                    dlrzjxzSwitch.setswitch(false);
                }

            }
            //证件性质默认为单位
            else {
                // Stored data without a type code falls back to unit, the same default as a fresh
                // screen.
                loadZjlxList("100");
                dlrzjxzSwitch.setswitch(true);
            }
            if (dlrInfo.containsKey("dlrsfzjhm")) {
                dlrsfzjhmEdit.setText(dlrInfo.get("dlrsfzjhm").toString());
            }
            if (dlrInfo.containsKey("dlrdz")) {
                dlrzzEdit.setText(dlrInfo.get("dlrdz").toString());
            }
            if (dlrInfo.containsKey("dlrlxdh")) {
                dlrlxdhEdit.setText(dlrInfo.get("dlrlxdh").toString());
            }
        }

        //证件性质默认为单位
        else {
            loadZjlxList("100");
            dlrzjxzSwitch.setswitch(true);
        }

        //获取EditText改变的监听
        dlrmcEdit.addTextChangedListener(new newTextWatcher(dlrmcEdit));
        dlrsfzjhmEdit.addTextChangedListener(new newTextWatcher(dlrsfzjhmEdit));
        dlrzzEdit.addTextChangedListener(new newTextWatcher(dlrzzEdit));
        dlrlxdhEdit.addTextChangedListener(new newTextWatcher(dlrlxdhEdit));
    }


    @OnClick({R.id.btn_sure, R.id.sv_dlrzjxz, R.id.tv_yxswxzxk_dlrzjzl})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (validateInput()) {
                    String dlrzjzlMc = dlrzjzlText.getText().toString();
                    //若未选择代理人证件种类则不上传
                    if (!dlrzjzlMc.isEmpty()) {
                        dlrInfo.put("dlrsfzjzlMc", dlrzjzlMc);
                        dlrInfo.put("dlrsfzjzlDm", dlrzjzlText.getTag());
                    }
                    // getzrsr() true means unit, matching how initViews sets the switch for "100".
                    if (dlrzjxzSwitch.getzrsr()) {
                        dlrInfo.put("dlrzjxz", "单位");
                    } else {
                        dlrInfo.put("dlrzjxz", "个人");
                    }
                    // Clear plus putAll replaces the contents in place, so every holder of the
                    // DLRXX reference sees the update.
                    YxswxzxkActivity.DLRXX.clear();
                    YxswxzxkActivity.DLRXX.putAll(dlrInfo);
                    YxswxzxkActivity.ISDlrxx = true;
                    mActivity.onBackPressed();
                }
                break;

            case R.id.sv_dlrzjxz:
                // Each click flips the nature and fetches that nature's list only if its cache is
                // still empty.
                if (!dlrzjxzSwitch.getzrsr()) {
                    dlrzjxzSwitch.setswitch(true);
                    if (unitZjlxList.size() == 0) {
                        loadZjlxList("100");
                    }

                } else {
                    dlrzjxzSwitch.setswitch(false);
                    if (personalZjlxList.size() == 0) {
                        loadZjlxList("200");
                    }

                }
                // Clearing the chosen type stops a type from the other nature from being
                // submitted.
                dlrzjzlText.setText("");
                dlrzjzlText.setTag("");
                break;
            case R.id.tv_yxswxzxk_dlrzjzl:
                // The dialog gets dlrzjzlText and the list that matches the current switch state;
                // an empty list only shows a toast.
                if (dlrzjxzSwitch.getzrsr()) {
                    if (unitZjlxList.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "代理人证件种类", dlrzjzlText, unitZjlxList);
                    } else {
                        toast("代理人证件种类没有数据");
                    }
                } else {
                    if (personalZjlxList.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "代理人证件种类", dlrzjzlText, personalZjlxList);
                    } else {
                        toast("代理人证件种类没有数据");
                    }
                }
                break;
            default:
                break;
        }

    }

    // 输入验证
    private Boolean validateInput() {
        // The ID number is checked as an ID card only when the chosen type tag is "201"; other
        // types are not checked.
        if ("201".equals(dlrzjzlText.getTag())) {
            if (!Validator.isIdCard(dlrsfzjhmEdit.getText().toString().trim())) {
                toast("代理人证件号码有误");
                return false;
            }
        }
        // The phone is optional: an empty value passes, and a non-empty one must pass
        // isValidPhone.
        if (!(dlrlxdhEdit.getText().toString().trim().isEmpty())) {
            if (!Validator.isValidPhone(dlrlxdhEdit.getText().toString().trim())) {
                toast("代理人联系电话有误");
                return false;
            }
        }
        return true;
    }

    /**
     * One watcher class serves four fields; comparing references to the watched EditText picks the
     * dlrInfo key.
     */
    class newTextWatcher implements TextWatcher {
        private EditText watchedEditText;

        public newTextWatcher(EditText watchedEditText) {
            super();
            this.watchedEditText = watchedEditText;

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString().trim();
            if (watchedEditText == dlrmcEdit) {
                dlrInfo.put("dlrmc", content);
            } else if (watchedEditText == dlrsfzjhmEdit) {
                // With no type chosen, the typed number is not stored and the toast shows on every
                // change, so confirm keeps the previous dlrsfzjhm.
                if (dlrzjzlText.getText().toString().isEmpty()) {
                    toast("请先选择代理人证件种类");
                    return;
                }
                dlrInfo.put("dlrsfzjhm", content);
            } else if (watchedEditText == dlrzzEdit) {
                dlrInfo.put("dlrdz", content);
            } else if (watchedEditText == dlrlxdhEdit) {
                dlrInfo.put("dlrlxdh", content);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * 加载代理人证件种类下拉列表
     */
    @SuppressWarnings("unchecked")
    private void loadZjlxList(final String sfzjlx) {
        // The progress dialog is dismissed only in onResult.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Builds the dictionary query: DM_GY_SFZJLX rows whose sjsfzjlx_dm equals sfzjlx and whose
        // yxbz is "Y".
        String DM_GY_SFZJLX = "{\"value\":[{\"dname\":\"DM_GY_SFZJLX\",\"param\":[{\"sjsfzjlx_dm\":[" + "\""
                + sfzjlx + "\"" + "]},{\"yxbz\":[\"Y\"]}],\"operation\":\"=\"}]}";
        DMUtils.queryDictRaw(getActivity(), DM_GY_SFZJLX,
                new DMUtils.InitData() {

                    @Override
                    public void onResult(Object result) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> jsonMap = (Map<String, Object>) result;
                        // The result is turned into JSON and parsed again, and the nested "value"
                        // and "data" entries are then cast to ArrayList.
                        String resultStr = JSONUtils.toJson(jsonMap);
                        jsonMap = JSONUtils.parseMap(resultStr);
                        ArrayList<Map<String, Object>> dictList = (ArrayList<Map<String, Object>>) jsonMap
                                .get("value");
                        for (Map<String, Object> item : dictList) {
                            String tableName = item.get("dname").toString();
                            ArrayList<Map<String, Object>> valueList = (ArrayList<Map<String, Object>>) item
                                    .get("data");
                            if (tableName.equalsIgnoreCase("dm_gy_sfzjlx")) {
                                // Rows are appended, and any code other than "100" goes into the
                                // personal list.
                                if (sfzjlx.equals("100")) {
                                    unitZjlxList.addAll(valueList);
                                } else {
                                    personalZjlxList.addAll(valueList);
                                }
                            }

                        }

                    }

                });
    }

}
