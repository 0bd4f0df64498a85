/*
 * Edits a list of buyer records, each a map of string keys, for the hosting ZlfjyxxcjYtdActivity,
 * working on a copy of the activity's mfxxList. On creation it asks for three dictionaries:
 * countries, ID types and house suits. Only when they return does it fill in missing names and
 * build the list adapter. Each row reads its map once when bound, and text watchers and chooser
 * dialogs then write edits back into that same map. A tax id entered in a row starts a remote
 * lookup: an organisation query first, then a natural-person query. Confirm writes the copy back
 * to the activity only when every check passes, then marks step 2 complete on the parent fragment
 * and leaves.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.base.dialog.ReturnMapChooseDialog;
import com.zaldavan.gxydbs.base.dialog.ZrrxxDialog;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZlfjyxxcjYtdMfxxFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Null until the dictionary callback sets it; rows are only built after that callback, so the
     * chooser dialogs below always see it set.
     */
    private List<Map<String, Object>> countryList;//国家列表
    private List<Map<String, Object>> idTypeList;//证件类型列表
    /**
     * Starts empty because the dictionary callback only appends to it; it keeps just the
     * dictionary entries whose pcode is "10".
     */
    private List<Map<String, Object>> houseSuitList = new ArrayList<Map<String, Object>>();//房屋套次列表
    /**
     * Working list of buyer maps, using the keys mfnsrsbh, xm, gjDm/gm_mc, zjlx_dm/zjlx_mc, zjhm,
     * dz, lxdh, szfe2, fwtcDm/fwtc_mc and djxh; the adapter reads it directly.
     */
    private List<Map<String, Object>> mfxxList;
    private ZlfjyxxcjYtdFragment fragment;
    private ZlfjyxxcjYtdActivity activity;

    private MfxxAdapter adapter;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd_mfxx, null);
        ViewUtils.inject(this, fragmentView);
        // Parent fragment, used only after a successful save to mark step 2 complete.
        fragment = ((ZlfjyxxcjYtdActivity) mActivity).fragment;
        activity = (ZlfjyxxcjYtdActivity) mActivity;
        //深拷贝
        mfxxList = PbUtils.deepCopyList(activity.mfxxList);
        setTitle("买方信息");
        // The adapter is not built here; onDictionariesLoaded builds it once the dictionaries have
        // been read.
        loadDictionaries();
        return fragmentView;
    }

    /**
     * Makes sure at least one row shows, then sizes the ListView from the total height of its
     * rows.
     */
    private void setupAdapter() {
        if (mfxxList.size() < 1) {
            addDefaultItem();
        }
        adapter = new MfxxAdapter();
        listView.setAdapter(adapter);
        PbUtils.setListViewHeightByChildren(listView, mActivity);
    }

    @OnClick({R.id.ll_add_mfxx, R.id.tv_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_mfxx://添加买方信息
                // Appends a row preset to the default country and ID type, then rebuilds the rows
                // and the list height.
                addDefaultItem();
                refreshAdapter();
                break;
            case R.id.tv_sure://确认
                validateAndSave();
                break;
        }
    }

    //提交前校验
    private void validateAndSave() {
        // Every problem in every row is collected first, so one dialog can list them all.
        List<String> errorTips = new ArrayList<>();
        // Rows with no id each add null, so two such rows also count as a duplicate. Example: ids
        // A, A, B give a set of size 2, which is less than 3 rows, so the duplicate tip is added.
        Set<String> mfnsrsbhSet = new HashSet<>();//记录所有买方纳税人识别号,看是否有重复
        double szfeTotal = 0;
        for (int i = 0; i < mfxxList.size(); i++) {
            Map<String, Object> map = mfxxList.get(i);
            mfnsrsbhSet.add((String) map.get("mfnsrsbh"));
            // Shares are summed over all rows, even rows that fail other checks. Example: 60 and
            // 50 give 110, which is rejected; 60 and 40 give exactly 100, which passes.
            szfeTotal += PbUtils.getDoubleFromMap(map, "szfe2");
            if (!PbUtils.isValuePresent(map, "mfnsrsbh")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"买方纳税人识别号\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "xm")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"姓名\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "gm_mc")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"国籍\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "zjlx_mc")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"证件类型\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "zjhm")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"证件号码\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "dz")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"地址\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "lxdh")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"联系电话\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "szfe2")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"所占份额\"未填写");
            }
            if (!PbUtils.isValuePresent(map, "fwtc_mc")) {
                errorTips.add("买方信息(" + (i + 1) + ")的\"房屋套次\"未填写");
            }
        }
        if (mfnsrsbhSet.size() < mfxxList.size()) {
            errorTips.add("有重复的\"买方纳税人识别号\"");
        }
        if (szfeTotal > 100) {
            errorTips.add("所占份额总和不能大于100");
        }
        if (errorTips.size() > 0) {
            StringBuilder errorTipsBuilder = new StringBuilder("提示:");
            // The counter runs from 1 so the numbers start at 1, while the list is read at i - 1.
            // Two errors give "提示:\n1、…\n2、…".
            for (int i = 1; i < errorTips.size() + 1; i++) {
                errorTipsBuilder.append("\n" + i + "、" + errorTips.get(i - 1));
            }
            AnimDialogHelper.alertConfirmMessage(mActivity, errorTipsBuilder.toString());
        } else {
            // The only place the working copy replaces the activity's list; after that the parent
            // is told step 2 is done and this fragment is popped.
            activity.mfxxList = mfxxList;
            fragment.refreshCompletedStatus(2);
            getFragmentManager().popBackStack();
        }
    }

    class ViewHolder {

    }

    /**
     * Backed directly by mfxxList, so adding or removing a map and then calling
     * notifyDataSetChanged is enough to show the change.
     */
    class MfxxAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mfxxList.size();
        }

        @Override
        public Object getItem(int position) {
            return mfxxList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Map<String, Object> map = mfxxList.get(position);
            View contentLayout = LayoutInflater.from(mActivity).inflate(R.layout.item_zlfjyxxcj_ytd_mfxx, null);
            TextView et_mfnsrsbh = (TextView) contentLayout.findViewById(R.id.et_mfnsrsbh);
            TextView tv_title = (TextView) contentLayout.findViewById(R.id.tv_title);
            ImageView iv_delete = (ImageView) contentLayout.findViewById(R.id.iv_delete);
            EditText et_xm = (EditText) contentLayout.findViewById(R.id.et_xm);
            EditText et_zjhm = (EditText) contentLayout.findViewById(R.id.et_zjhm);
            EditText et_dz = (EditText) contentLayout.findViewById(R.id.et_dz);
            EditText et_lxdh = (EditText) contentLayout.findViewById(R.id.et_lxdh);
            EditText et_szfe = (EditText) contentLayout.findViewById(R.id.et_szfe);
            final TextView tv_gj = (TextView) contentLayout.findViewById(R.id.tv_gj);
            final TextView tv_zjlx = (TextView) contentLayout.findViewById(R.id.tv_zjlx);
            final TextView tv_fwtc = (TextView) contentLayout.findViewById(R.id.tv_fwtc);

            // Values are set before any watcher is added, so filling the row does not write back
            // into the map.
            et_mfnsrsbh.setText(PbUtils.getStringFromMap(map, "mfnsrsbh"));
            et_xm.setText(PbUtils.getStringFromMap(map, "xm"));
            et_zjhm.setText(PbUtils.getStringFromMap(map, "zjhm"));
            tv_gj.setText(PbUtils.getStringFromMap(map, "gm_mc"));
            tv_zjlx.setText(PbUtils.getStringFromMap(map, "zjlx_mc"));
            et_dz.setText(PbUtils.getStringFromMap(map, "dz"));
            et_lxdh.setText(PbUtils.getStringFromMap(map, "lxdh"));
            et_szfe.setText(PbUtils.getStringFromMap(map, "szfe2"));
            tv_fwtc.setText(PbUtils.getStringFromMap(map, "fwtc_mc"));

            // Numbered from 1 to match the numbers in the validation messages; removing a row
            // renumbers the rows after it on refresh.
            tv_title.setText("买方信息(" + (position + 1) + ")");//设置标题

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses to remove the last row. Otherwise it removes by the captured
                    // position, which matches because every refresh rebuilds the rows with current
                    // positions.
                    if (mfxxList.size() == 1) {
                        toast("买方信息至少保留一条！");
                    } else {
                        mfxxList.remove(position);
                        refreshAdapter();
                    }
                }
            });

            //买方纳税人识别号
            et_mfnsrsbh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTaxIdInputDialog(map);
                }
            });

            et_xm.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    map.put("xm", s.toString());
                }
            });

            //国籍
            tv_gj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog lists countryList by its "text" key. The choice stores its code
                    // in gjDm and its text in gm_mc, and validation checks gm_mc.
                    new ReturnMapChooseDialog(mActivity, "请选择国籍", countryList, "text", new ReturnMapChooseDialog.onChooseListener() {
                        @Override
                        public void onChoose(Map<String, Object> obj) {
                            map.put("gjDm", obj.get("code"));
                            map.put("gm_mc", obj.get("text"));
                            tv_gj.setText((String) obj.get("text"));
                        }
                    }).hideClearButton().show();
                }
            });
            //证件类型
            tv_zjlx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the country choice, using idTypeList and storing zjlx_dm and
                    // zjlx_mc.
                    new ReturnMapChooseDialog(mActivity, "请选择证件类型", idTypeList, "text", new ReturnMapChooseDialog.onChooseListener() {
                        @Override
                        public void onChoose(Map<String, Object> obj) {
                            map.put("zjlx_dm", obj.get("code"));
                            map.put("zjlx_mc", obj.get("text"));
                            tv_zjlx.setText((String) obj.get("text"));
                        }
                    }).hideClearButton().show();
                }
            });
            //证件号码
            et_zjhm.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    map.put("zjhm", s.toString());
                }
            });
            //地址
            et_dz.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    map.put("dz", s.toString());
                }
            });
            //联系电话
            et_lxdh.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    map.put("lxdh", s.toString());
                }
            });
            //所占份额
            et_szfe.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Kept as the raw typed string; validateAndSave turns it into a number when it
                    // sums shares.
                    map.put("szfe2", s.toString());
                }
            });
            //房屋套次
            tv_fwtc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers only the filtered entries with pcode "10"; the choice stores fwtcDm
                    // and fwtc_mc.
                    new ReturnMapChooseDialog(mActivity, "请选择房屋套次", houseSuitList, "text", new ReturnMapChooseDialog.onChooseListener() {
                        @Override
                        public void onChoose(Map<String, Object> obj) {
                            map.put("fwtcDm", obj.get("code"));
                            map.put("fwtc_mc", obj.get("text"));
                            tv_fwtc.setText((String) obj.get("text"));
                        }
                    }).hideClearButton().show();
                }
            });
            return contentLayout;
        }
    }

    /**
     * A new row has only country and ID type preset, each as a code paired with its display name.
     * Every other field is absent, so validation reports them until they are filled in.
     */
    private void addDefaultItem() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gjDm", "156");
        map.put("gm_mc", "中华人民共和国");
        map.put("zjlx_dm", "201");
        map.put("zjlx_mc", "居民身份证");
        mfxxList.add(map);
    }

    private void loadDictionaries() {
        // The progress dialog stays up until the callback dismisses it; all three dictionary
        // groups are asked for in one call.
        AnimDialogHelper.alertProgressMessage(mActivity);
        //国家/地区,证件种类,房屋套次
        String[] groupNames = new String[]{"dm_gy_gjhdq", "dm_gy_sfzjlx", "dm_gy_fwtc"};
        DMUtils.queryDictsByNames(mActivity, groupNames, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object obj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> image = (Map<String, Object>) obj;
                countryList = DMUtils.getDictList(image, "dm_gy_gjhdq");
                idTypeList = DMUtils.getDictList(image, "dm_gy_sfzjlx");
                List<Map<String, Object>> houseStructureList = DMUtils.getDictList(image, "dm_gy_fwtc");
                for (Map<String, Object> houseStructure : houseStructureList) {
                    // Keeps only entries whose pcode is "10". For example, an entry with pcode
                    // "20" is skipped and never offered as a house suit.
                    if (PbUtils.getStringFromMap(houseStructure, "pcode").equals("10")) {
                        houseSuitList.add(houseStructure);
                    }
                }
                onDictionariesLoaded();
            }
        });
    }

    private void onDictionariesLoaded() {
        // Runs only when activity.sxid is non-empty. It checks only the first row: if that row has
        // a house-suit code but no name, the names for every row are looked up.
        if (!TextUtils.isEmpty(activity.sxid)) {
            //当房屋套次有值,且房屋套次名称没有值时,向字典表查询填写名称
            if (PbUtils.isValuePresent(mfxxList.get(0), "fwtcDm")
                    && (!PbUtils.isValuePresent(mfxxList.get(0), "fwtc_mc"))) {
                fillDictionaryNames();
            }
        }
        setupAdapter();
    }

    //通过字典,根据代码填写名称
    private void fillDictionaryNames() {
        // Three passes over the rows, one per dictionary. Each copies the dictionary "text" into
        // the row's name key when the row's code equals the entry's "code".
        for (Map<String, Object> mfxxItem : mfxxList) {
            for (Map<String, Object> record : countryList) {
                if (mfxxItem.get("gjDm").equals(record.get("code"))) {
                    mfxxItem.put("gm_mc", record.get("text"));
                }
            }
        }
        for (Map<String, Object> mfxxItem : mfxxList) {
            for (Map<String, Object> record : idTypeList) {
                if (mfxxItem.get("zjlx_dm").equals(record.get("code"))) {
                    mfxxItem.put("zjlx_mc", record.get("text"));
                }
            }
        }
        for (Map<String, Object> mfxxItem : mfxxList) {
            for (Map<String, Object> record : houseSuitList) {
                if (mfxxItem.get("fwtcDm").equals(record.get("code"))) {
                    mfxxItem.put("fwtc_mc", record.get("text"));
                }
            }
        }
    }

    /**
     * After the rows are rebuilt, the height is recalculated because the number or content of rows
     * may have changed.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        PbUtils.setListViewHeightByChildren(listView, mActivity);
    }

    //填写纳税人识别号弹框
    private void showTaxIdInputDialog(final Map<String, Object> map) {
        new InputContentDialog(mActivity, "请输入纳税人识别号", false, new InputContentDialog.onInputCompletedListener() {
            @Override
            public void onInputCompleted(String s) {
                // The trimmed value is stored even when empty, and the refresh shows it at once
                // because this field has no watcher; a lookup runs only for non-empty input.
                final String inputText = s.trim();
                map.put("mfnsrsbh", inputText);
                refreshAdapter();//刷新买方纳税人识别号
                if (!TextUtils.isEmpty(inputText)) {
                    queryTaxpayerByTaxId(inputText, map);
                }
            }
        }).setClearVisible(false).show();
    }

    //根据纳税人识别号查询纳税人信息(如果是个人纳税人需要给xm赋值)
    private void queryTaxpayerByTaxId(final String inputId, final Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        final Map<String, Object> params = new HashMap<>();
        // The id is HTML-encoded so characters such as < or & cannot break the surrounding tags;
        // the PbUtils.getGdslxDm value is appended after them.
        params.put("s", "<nsrsbh>" + TextUtils.htmlEncode(inputId) + "</nsrsbh>" + PbUtils.getGdslxDm());
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
            @Override
            public void handleResult(Object resultObj) {
                AnimDialogHelper.dismiss();
                Map<String, Object> resData = (Map<String, Object>) resultObj;
                Map<String, Object> grid = (Map<String, Object>) resData.get("nsrxxGrid");
                // If nsrxxGrid is present, the user picks a match, which sets mfnsrsbh, xm (from
                // nsrmc) and djxh. If it is absent, the progress dialog is closed and the
                // natural-person query runs with the same id and map.
                if (grid != null) {//查询到纳税人,由用户选择
                    final List<Map<String, Object>> list = JSONUtils.getListValue(grid, "nsrxxGridlb");
                    nsrxxdiolog dialog = new nsrxxdiolog(mActivity, "请选择", list, new nsrxxdiolog.OnListener() {
                        @Override
                        public void onItemSelected(int index, String potentialTaxIdentifier) {
                            map.put("mfnsrsbh", list.get(index).get("nsrsbh"));
                            map.put("xm", list.get(index).get("nsrmc"));
                            map.put("djxh", list.get(index).get("djxh"));
                            refreshAdapter();//刷新纳税人识别号
                        }
                    });
                    dialog.show();
                } else {//未查询到,再按自然人查询
                    queryIndividualTaxpayer(inputId, map);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // A failed call shows the same message as finding no taxpayer.
                AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到纳税人信息");
            }
        });
    }

    //根据纳税人识别号查询个体纳税人信息
    private void queryIndividualTaxpayer(final String inputId, final Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        final Map<String, Object> params = new HashMap<>();
        params.put("s", "<nsrsbh>" + TextUtils.htmlEncode(inputId) + "</nsrsbh>" + PbUtils.getGdslxDm());
        params.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(activity) {
            @Override
            public void handleResult(Object resultObj) {
                Map<String, Object> resData = (Map<String, Object>) resultObj;
                Map<String, Object> grid = (Map<String, Object>) resData.get("zrrxxgrid");
                // The progress dialog is dismissed here only when a grid came back; with no grid,
                // the not-found message is shown instead.
                if (grid != null) {
                    AnimDialogHelper.dismiss();
                    final List<Map<String, Object>> list = JSONUtils.getListValue(grid, "zrrxxlb");
                    ZrrxxDialog dialog = new ZrrxxDialog(mActivity, "请选择", list, new ZrrxxDialog.OnListener() {
                        @Override
                        public void onItemSelected(int index, String potentialTaxIdentifier) {
                            map.put("mfnsrsbh", list.get(index).get("nsrsbh"));
                            // The name comes from the xm key here, whereas the organisation query
                            // reads nsrmc.
                            map.put("xm", list.get(index).get("xm"));
                            map.put("djxh", list.get(index).get("djxh"));
                            refreshAdapter();//刷新纳税人识别号
                        }
                    });
                    dialog.show();
                } else {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到纳税人信息");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到纳税人信息");
            }
        });
    }

}
