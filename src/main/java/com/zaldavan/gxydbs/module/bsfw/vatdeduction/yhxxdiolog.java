/*
 * Runs a dialog that edits three bank fields (a branch picked from bankList, an outlet name and an
 * account number), starting from bankInfo and reporting back through OnListener. Tapping the
 * branch view opens an fddiolog picker. Tapping the outlet field chooses a region prefix and looks
 * up the branch code with findCode; loadOutlets then queries a dictionary through DMUtils and
 * offers the returned names in a second picker. Confirm rebuilds bankInfo from the three views and
 * sends it with a status message, while close sends an empty string. loadState blocks a new outlet
 * query while one is still pending.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.fddiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class yhxxdiolog extends BaseDialog implements View.OnClickListener {
    /**
     * Indexes 0, 1 and 2 hold the branch, outlet name and account. The constructor reads all
     * three, so the list must have at least three elements.
     */
    List<String> bankInfo;
    OnListener listener;
    TextView bankView;
    int payerType;
    EditText outletNameEdit;
    EditText accountEdit;
    ImageView outletIcon;
    TextView titleView21;
    Button confirmButton;
    private List<String> outletNames = new ArrayList<>();
    ImageView infoIcon;
    /**
     * Holds whichever picker was opened last, the branch picker or the outlet picker. Each
     * picker's callback dismisses through this field.
     */
    fddiolog pickerDialog;
    TextView branchCodeView;
    List<String> bankList;
    String statusMsg;
    // 1 while the outlet list is loading, 2 otherwise
    int loadState = 2;
    /**
     * Replaced by OutletSearchWatcher on each text change and read back by its item click handler.
     */
    List<String> filteredList;
    List<String> tempList;
    String dialogType;

    String areaCode;
    String taxRegionCode;
    List<CxdmBean> codeList;

    /**
     * The xzq argument is stored as areaCode. Together with taxRegionCode and payerType, it
     * decides which region prefix the outlet query uses.
     */
    public yhxxdiolog(final Context context, String type, List<String> bankList, List<String> bankInfo, List<CxdmBean> codeList, String xzq, String taxRegionCode, int payerType, final OnListener listener) {
        super(context, type);
        this.dialogType = type;
        this.listener = listener;
        this.bankInfo = bankInfo;
        this.bankList = bankList;
        this.areaCode = xzq;
        this.taxRegionCode = taxRegionCode;
        this.payerType = payerType;
        this.codeList = codeList;
        tempList = new ArrayList<>();
        setBodyLayout(R.layout.popwindow_show_zzsfps);

        branchCodeView = (TextView) findViewById(R.id.tv_khhhb);
        bankView = (TextView) findViewById(R.id.tv_khh);
        titleView21 = (TextView) findViewById(R.id.pw_title);
        infoIcon = (ImageView) findViewById(R.id.iv_yhxx);
        outletIcon = (ImageView) findViewById(R.id.iv_yhyywdmc);
        outletNameEdit = (EditText) findViewById(R.id.et_yhyywdmc);
        accountEdit = (EditText) findViewById(R.id.et_yhzh);

        // Seeds the three views from bankInfo in its fixed order: branch, outlet name, account.
        branchCodeView.setText(bankInfo.get(0));
        outletNameEdit.setText(bankInfo.get(1));
        accountEdit.setText(bankInfo.get(2));

        confirmButton = (Button) findViewById(R.id.btn_pop_comfirm);
        ImageView close = (ImageView) findViewById(R.id.close);

        ImageView iv_khhhb_star = (ImageView) findViewById(R.id.iv_khhhb_star);
        ImageView iv_yhzh_star = (ImageView) findViewById(R.id.iv_yhzh_star);
        // The two required-field markers are shown only for this one dialog type; every other type
        // leaves them as the layout sets them.
        if (dialogType.equals("购买方银行信息")) {
            iv_khhhb_star.setVisibility(View.VISIBLE);
            iv_yhzh_star.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty selection with the current bankInfo, which is the rebuilt list if
                // confirm has already run once.
                listener.onSelected("", yhxxdiolog.this.bankInfo);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a fresh list, so the list passed to the constructor is not changed; later
                // close clicks report this new list.
                yhxxdiolog.this.bankInfo = new ArrayList<String>();
                yhxxdiolog.this.bankInfo.add(branchCodeView.getText().toString());
                yhxxdiolog.this.bankInfo.add(outletNameEdit.getText().toString());
                yhxxdiolog.this.bankInfo.add(accountEdit.getText().toString());
                // The status is set in three steps: any empty field sets the partial message, all
                // fields filled sets the done message, and the last check overrides with the empty
                // message when all three are blank.
                if (!branchCodeView.getText().toString().equals("") &&
                        !outletNameEdit.getText().toString().equals("") &&
                        !accountEdit.getText().toString().equals("")) {
                } else {
                    statusMsg = "还有未填写的选项";
                }
                if (!branchCodeView.getText().toString().equals("") &&
                        !outletNameEdit.getText().toString().equals("") &&
                        !accountEdit.getText().toString().equals("")) {

                    statusMsg = "已填写完毕";
                }
                // With all three blank, the first check has already set the partial message; this
                // check runs last so it replaces it.
                if (branchCodeView.getText().toString().equals("")
                        && outletNameEdit.getText().toString().equals("") && accountEdit.getText().toString().equals("")) {

                    statusMsg = "未填写";
                }
                listener.onSelected(statusMsg, yhxxdiolog.this.bankInfo);
            }
        });
        // The branch view is handled by the dialog's own onClick, which opens the branch picker.
        branchCodeView.setOnClickListener(this);
        outletNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A query is still pending, so it shows a toast instead of starting a second one.
                if (loadState == 1) {
                    Toast.makeText(context, "正在加载，请不要重复点击", Toast.LENGTH_SHORT).show();
                } else {

                    // These two dialog types take the region from taxRegionCode. Every other type
                    // goes through the payerType branches below.
                    if (dialogType.equals("付款方银行信息") || dialogType.equals("购买方银行信息")) {
                        // Only when this setting equals "45" is a region prefix derived from a
                        // code; otherwise the fixed prefix "440000" is used.
                        if (AppSettings.getServiceUrl("dicttable").equals("45")) {
                            if (taxRegionCode != "") {

                                if (!branchCodeView.getText().equals("")) {
                                    // Keeps the first four characters and appends "00", so
                                    // "123456" becomes "123400".
                                    loadOutlets(
                                            taxRegionCode.substring(0, 4) + "00",
                                            findCode(branchCodeView.getText().toString(), codeList));
                                } else {
                                    Toast.makeText(context, "请先选择开户银行", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "请输入纳税人识别号尝试获取行政区划并选择开户行行别再试，或者手工录入", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            if (!branchCodeView.getText().equals("")) {
                                loadOutlets(
                                        "440000",
                                        findCode(branchCodeView.getText().toString(), codeList));
                            } else {
                                Toast.makeText(context, "请先选择开户银行", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (AppSettings.getServiceUrl("dicttable").equals("45")) {
                            // When payerType is 0, both a branch and areaCode must be present, and
                            // the prefix comes from areaCode.
                            if (payerType == 0) {
                                if (branchCodeView.getText().equals("") || areaCode.equals("")) {
                                    Toast.makeText(context, "请先选择行政区划和开户银行", Toast.LENGTH_SHORT).show();
                                } else {

                                    loadOutlets(
                                            areaCode.substring(0, 4) + "00",
                                            findCode(branchCodeView.getText().toString(), codeList));
                                }
                            } else {
                                // For a nonzero payerType, isZrr() chooses between the areaCode
                                // rule above and the taxRegionCode rule below.
                                if (GlobalVar.getInstance().isZrr()) {
                                    if (branchCodeView.getText().equals("") || areaCode.equals("")) {
                                        Toast.makeText(context, "请先选择行政区划和开户银行", Toast.LENGTH_SHORT).show();
                                    } else {

                                        loadOutlets(
                                                areaCode.substring(0, 4) + "00",
                                                findCode(branchCodeView.getText().toString(), codeList));
                                    }
                                } else {
                                    // This path checks only the branch view, then takes the prefix
                                    // from taxRegionCode.
                                    if (!branchCodeView.getText().equals("")) {
                                        loadOutlets(
                                                taxRegionCode.substring(0, 4) + "00",
                                                findCode(branchCodeView.getText().toString(), codeList));
                                    } else {
                                        Toast.makeText(context, "请输入纳税人识别号尝试获取行政区划并选择开户行行别再试，或者手工录入", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {

                            if (!branchCodeView.getText().equals("")) {
                                loadOutlets(
                                        "440000",
                                        findCode(branchCodeView.getText().toString(), codeList));
                            } else {
                                Toast.makeText(context, "请先选择开户银行", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_khhhb:
                // Only the branch view is wired to this handler, so this is the single case.
                pickerDialog = new fddiolog(context, "开户行行别", bankList,
                        new fddiolog.OnListener() {
                            @Override
                            public void onSelect(String selected, String msg) {
                                // The outlet lookup is keyed by the branch code, so choosing a
                                // branch clears the outlet name and account that depended on the
                                // old one.
                                branchCodeView.setText(selected);
                                outletNameEdit.setText("");
                                accountEdit.setText("");
                                pickerDialog.dismiss();
                            }
                        });
                pickerDialog.show();
                break;
        }
    }


    /**
     * Queries the dictionary named "dm_gy_yhyywd" for outlets that match a region prefix (taxd)
     * and a branch code (string). It sets loadState to 1 until the callback runs and replaces
     * outletNames so that names from earlier queries are dropped.
     */
    private void loadOutlets(String taxd, String string) {
        loadState = 1;
        outletNames = new ArrayList<String>();
        List<Map<String, Object>> value = new ArrayList<>();
        RequestMapBean bean = new RequestMapBean();
        Map<String, Object> param = new HashMap<String, Object>();
        List list = new ArrayList<String>();
        List slist = new ArrayList<String>();
        list.add(taxd);
        slist.add(string);
        // Each filter value is wrapped in its own one-element list. The request nests as value,
        // then a one-element list of RequestMapBean holding the param map list and the dictionary
        // name.
        param.put("xzqhsz_dm", list);
        param.put("yhhb_dm", slist);
        value.add(param);
        bean.setParam(value);
        bean.setDname("dm_gy_yhyywd");
        List beanList = new ArrayList<RequestMapBean>();
        beanList.add(bean);
        final Map<String, Object> jsonBean = new HashMap<String, Object>();
        jsonBean.put("value", beanList);
        // The result arrives in this callback; loadState goes back to 2 on both the non-empty path
        // and the null-or-empty path.
        DMUtils.queryDictByMap(context, jsonBean, new DMUtils.InitData() {

            @Override
            public void onResult(Object o) {

                Map<String, Object> map = (Map<String, Object>) o;
                if (map != null && map.size() > 0) {
                    loadState = 2;
                    // Turns the result into JSON and parses it back, which gives plain maps and
                    // lists for the casts below.
                    String jsons = JSONUtils.toJson(map);
                    Map<String, Object> maps = JSONUtils.parseMap(jsons);
                    // Expects value to be a list whose first map holds a data list. Each entry's
                    // "text" becomes one outlet name.
                    List xzqList = (ArrayList<Map<String, Object>>) maps.get("value");
                    Map<String, Object> xzqMap = (Map<String, Object>) xzqList.get(0);
                    ArrayList<Map<String, Object>> datas = (ArrayList<Map<String, Object>>) xzqMap.get("data");
                    for (int i = 0; i < datas.size(); i++) {
                        Map<String, Object> given = datas.get(i);
                        outletNames.add((String) given.get("text"));
                    }
                    // With no names returned, the user is told to type the outlet name by hand.
                    if (outletNames.size() > 0) {
                        pickerDialog = new fddiolog(context, "银行营业网点名称", outletNames,
                                new fddiolog.OnListener() {
                                    @Override
                                    public void onSelect(String selected, String msg) {
                                        outletNameEdit.setText(selected);
                                        pickerDialog.dismiss();
                                    }
                                });
                        pickerDialog.show();
                    } else {
                        Toast.makeText(context, "下拉选择没有数据，请手工录入", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null or empty result still clears loadState, so the user can tap again to
                    // retry.
                    loadState = 2;
                }
            }
        });
    }


    /**
     * Scans codeList linearly and returns the code of the last entry whose name equals the given
     * name with all spaces removed. For example, "A B" matches an entry named "AB". It returns ""
     * when codeList is null or nothing matches.
     */
    public String findCode(String name, List<CxdmBean> codeList) {
        String value = "";
        if (codeList == null) {
            return "";
        } else {
            for (int i = 0; i < codeList.size(); i++) {
                CxdmBean bean = codeList.get(i);
                if (bean.getCxNr().equals(name.replace(" ", ""))) {
                    value = bean.getCxDm();
                }

            }
        }
        return value;
    }

    public interface OnListener {
        void onSelected(String selected, List<String> bankInfo);
    }


    private class MyViewhodler {
        TextView textView;
    }

    /**
     * Lists the strings it was built with, and holds the reference to that list. getItemId returns
     * the position itself.
     */
    class adapter extends BaseAdapter {
        private List<String> items;

        public adapter(List<String> items) {
            this.items = items;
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
            // Reuses convertView when one is given and keeps its TextView in the view tag, so only
            // new rows inflate the layout.
            MyViewhodler ViewHolder = null;
            if (convertView == null) {
                ViewHolder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_popwindows, null);
                ViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_view);
                convertView.setTag(ViewHolder);
            } else {
                ViewHolder = (MyViewhodler) convertView.getTag();
            }
            ViewHolder.textView.setText(items.get(position));
            return convertView;
        }
    }

}
