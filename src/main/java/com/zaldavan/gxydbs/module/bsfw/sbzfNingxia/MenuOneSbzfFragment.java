/*
 * Lists the taxpayer's filed declarations that can be voided and sends void requests for them. On
 * creation it fetches the server date, then queries the declaration list for the registration
 * number held in GlobalVar. It translates the dictionary codes and binds the rows to an inner
 * adapter, whose cancel button runs deadline checks before calling cancelRecord. A second path,
 * fed through handleQueryResult, stores a result in queryResult, fetches a withholding list,
 * groups the rows by PZXH and filters them by amount. The SMS helpers send and verify a code, and
 * a verified code leads to submitCancel; both void paths mark the row with zuofei and refresh the
 * adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils;
import com.zaldavan.gxydbs.utils.CountDownTimerUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.zaldavan.gxydbs.widget.custom.MsmCodeDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宁夏申报作废Fragment一
 *
 */
public class MenuOneSbzfFragment extends BaseFragment {
    private String title;//标题
    /**
     * Filled by ViewUtils.inject in createViewImpl and null before that call.
     */
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    /**
     * Read by the $12 click handler and passed on as GNID; it defaults to 2007 when the bundle
     * lacks id.
     */
    String functionId;
    private SbzfAdapter adapter;
    /**
     * Dismissed by verifySmsCode once the server accepts the entered code.
     */
    MsmCodeDialog smsCodeDialog;

    /**
     * Id of the last SMS code sent, set by sendSmsCode on success and sent back by verifySmsCode
     * so the server can match the entered code.
     */
    String yzmId = "";
    private String zfsbCheckFlag;// 作废申报控制条件
    /**
     * PZXH of a single declaration passed in as pzxh; when non-empty, loadWithholdList checks only
     * whether this voucher is among the eligible groups.
     */
    private String voucherSerial;
    /**
     * Set by queryDate from the server date: currentDate and endDate are that date, and startDate
     * is built from its month prefix.
     */
    private String currentDate, startDate, endDate;
    /**
     * Kept by handleQueryResult and read again later by loadWithholdList for its cxjg.row list, so
     * handleQueryResult must run first.
     */
    private Map<String, Object> queryResult;
    /**
     * Registration data from GlobalVar; its djxh keys every list query made here.
     */
    private Nsrdjxx registrationInfo;
    /**
     * System parameters from GlobalVar; ZZFBQ selects the wording of the no-records messages.
     */
    private AppXtcs appConfig;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        // Must come before any use of listView, because the injection is what sets the annotated
        // field.
        ViewUtils.inject(this, view);
        // Reads the arguments before setTitle needs the title.
        readArguments();
        setTitle(title);
        zfsbCheckFlag = GlobalVar.getInstance().getXtcs().getZFSBBSJYZ();
        registrationInfo = GlobalVar.getInstance().getNsrdjxx();
        appConfig = GlobalVar.getInstance().getXtcs();
        // Starts the chain queryDate, then queryRecords, then showRecords.
        queryDate();
        ((BaseActivity) (getActivity())).setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                queryDate();
            }
        });
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each argument falls back on its own: title to 申报作废, id to 2007 and pzxh to an empty
            // string.
            title = bundle.getString("title") == null ? "申报作废" : bundle.getString("title");
            functionId = bundle.getString("id") == null ? "2007" : bundle.getString("id");
            voucherSerial = bundle.getString("pzxh") == null ? "" : bundle.getString("pzxh");
        } else {
            // Without a bundle only the title is set; voucherSerial stays null, which
            // TextUtils.isEmpty in loadWithholdList treats the same as empty.
            title = "申报作废";
        }
    }

    /**
     * 进入获取当前时间后查询
     */
    private void queryDate() {
        // The progress dialog stays up across both requests and is dismissed in showRecords.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // D1011 takes no parameters; its result carries the server date at data.dateStr.
        RemoteServiceInvoker.invokeService("D1011", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object data) {
                // The JSON round trip turns the handler's object into the map form that parseMap
                // returns before any keys are read.
                String json = JSONUtils.toJson(data);
                Map<String, Object> result = JSONUtils.parseMap(json);
                Map<String, Object> map1 = (Map<String, Object>) result.get("data");
                // A missing data or dateStr throws inside the handler, and queryRecords is then
                // never reached.
                String dateStr = map1.get("dateStr").toString();
                currentDate = DateUtils.toDateString(dateStr);
                // Keeps the first eight characters and appends 01; for a yyyy-MM-dd value this
                // gives the first day of the same month.
                startDate = currentDate.substring(0, 8) + "01";
                endDate = currentDate;
                // The list is requested only after the date has arrived, which keeps the two calls
                // in order.
                queryRecords();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    private void queryRecords() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String djxh = registrationInfo.getDjxh();
        // With an empty djxh no list is requested, so the list stays empty.
        if (TextUtils.isEmpty(djxh)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Builds the XML body by string concatenation; the date range comes from
        // MenuOneSbzfActivity.sqrqq and sqrqz, not from startDate and endDate.
        params.put("s", "<djxh>" + djxh + "</djxh><sbrq1>" + MenuOneSbzfActivity.sqrqq + "</sbrq1>" +
                "<yzpzzlDm></yzpzzlDm><xtbm></xtbm><sbrq2>" + MenuOneSbzfActivity.sqrqz + "</sbrq2><cwgzbz>N</cwgzbz>");
        // Every backend call in this class goes through D6666, and tranId selects the transaction;
        // here it is the list of declarations that can be voided.
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYKGZSBLISTNEW");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object data) {
                // A failed cast or display error is reported as a network or loading failure
                // instead of propagating.
                try {
                    Map<String, Object> result = (Map<String, Object>) data;
                    showRecords(result);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "网络异常或数据加载失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    private void showRecords(Map<String, Object> result) {
        // Dismisses the progress dialog started in queryDate before any message or list is shown.
        AnimDialogHelper.dismiss();
        // A server error text is shown as a toast and stops processing.
        if (result.containsKey("error")) {
            toast((String) result.get("error"));
            return;
        }
        if (result != null) {
            final Map<String, Object> sbbxxGrid = (Map<String, Object>) result.get("sbbxxGrid");
            if (sbbxxGrid != null) {
                // The rows come from sbbxxGrid.sbxxlbVO; a null or empty list returns without
                // binding an adapter.
                final List<Map<String, Object>> records = (List<Map<String, Object>>) JSONUtils.getListValue(sbbxxGrid, "sbxxlbVO");
                if (records == null || records.size() <= 0) {
                    return;
                }
                // The four arrays are parallel, with one entry per code field; here the only entry
                // names yzpzzlDm, and the adapter later displays each row's yzpzzl field.
                String[] dmNames = {"yzpzzlDm"};
                String[] codeNames = {"dzbzdszl_dm"};
                String[] dmMcNames = {"dm_gy_dzbzdszl"};
                String[] foreignNames = {"yzpzzl"};
                DMUtils.translateDictFields(mActivity, dmMcNames, dmNames, codeNames, foreignNames, records,
                        new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> resultTmp) {
                                AnimDialogHelper.dismiss();
                                // The adapter keeps this same list, so a zuofei value put into one
                                // of these maps shows up after notifyDataSetChanged.
                                adapter = new SbzfAdapter(records);
                                listView.setAdapter(adapter);

                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError error, String msg) {
                            }
                        });
            } else {
                // With no sbbxxGrid there is nothing to void, and confirming the dialog closes the
                // host activity.
                AnimDialogHelper.alertConfirmMessage(mActivity, "无可作废的申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
            }
        }

    }

    /**
     * Called by $6 with the raw query response; the JSON round trip produces the map form that
     * parseMap returns before any fields are read.
     */
    protected void handleQueryResult(Map<String, Object> response) {
        this.queryResult = JSONUtils.parseMap(JSONUtils.toJson(response));
        if (this.queryResult != null) {
            Map<String, Object> resp = (Map<String, Object>) queryResult.get("cxjg");
            Map<String, Object> sumMap = (Map<String, Object>) resp.get("sum");
            // cxjg.sum.rows holds the total record count; a missing level throws back to $6, which
            // shows the loading-failure alert.
            Integer itemCount = Integer.valueOf(sumMap.get("rows").toString());//申报记录的总数
            if (itemCount > 0) {
                loadWithholdList();
            } else {
                // A ZZFBQ value of Y selects the wording that limits the message to the current
                // period; both branches finish the activity when the user confirms.
                if ("Y".equals(appConfig.getZZFBQ())) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "本期无可作废的申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            mActivity.finish();
                        }
                    });
                } else {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "无可作废的申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            mActivity.finish();
                        }
                    });
                }
            }
        }
    }

    private void loadWithholdList() {
        // Fetches the withholding list for this djxh; an entry's pzxh later lets a group pass the
        // amount filter.
        String param = "<djxh>" + registrationInfo.getDjxh() + "</djxh>";
        DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.ZS.CXWKKSBBXX", param, new DqdeUtils.OnGetInitNetDataListener() {
            @Override
            public void onResult(String result) {
                Map<String, Object> resp = JSONUtils.parseMap(result);
                Map<String, Object> tempMap = (Map<String, Object>) resp.get("wkksbbxxgGrid");
                final List<Map<String, Object>> ytzScDkList = (List<Map<String, Object>>) JSONUtils
                        .getListValue(tempMap, "wkksbbxxGridlb");
                // Reads the rows from the queryResult stored by handleQueryResult.
                Map<String, Object> respTemp = (Map<String, Object>) queryResult.get("cxjg");
                final List<Map<String, Object>> rows = (List<Map<String, Object>>) JSONUtils
                        .getListValue(respTemp, "row");
                // With no rows nothing further happens, and no message is shown.
                if (rows.size() < 1) {
                    return;
                }
                // Will hold one inner list per PZXH once the dictionary translation finishes.
                final ArrayList<List<Map<String, Object>>> list = new ArrayList<>();
                // Flattens each row: every entry in its column list becomes a key on the row, so
                // PZXH, YBTSE and the code fields can be read directly; a repeated name keeps its
                // last value.
                for (int i = 0; i < rows.size(); i++) {
                    Map<String, Object> tempMap1 = rows.get(i);
                    List<Map<String, Object>> columnList = (List<Map<String, Object>>) tempMap1.get("column");
                    for (Map<String, Object> column : columnList) {
                        tempMap1.put((String) column.get("name"), column.get("value"));
                    }
                }
                // Parallel arrays as in showRecords, here covering three code fields on each row.
                String[] dmNames = {"ZSXM_DM", "ZSPM_DM", "YZPZZLDM"};
                String[] codeNames = {"ZSXM_DM", "ZSPM_DM", "dzbzdszl_dm"};
                String[] dmMcNames = {"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_dzbzdszl"};
                String[] foreignNames = {"zsxm", "zspm", "yzpzzl"};
                DMUtils.translateDictFields(mActivity, dmMcNames, dmNames, codeNames, foreignNames, rows,
                        new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> dm) {

                                // Groups rows by PZXH in the order first seen; for example, rows
                                // with PZXH A, B, A give the groups [A, A] and [B]. The first row
                                // of each group must have a non-null PZXH, since equals is called
                                // on it.
                                for (int i = 0; i < rows.size(); i++) {
                                    Map<String, Object> map = rows.get(i);
                                    if (list.size() < 1) {
                                        ArrayList<Map<String, Object>> items = new ArrayList();
                                        items.add(map);
                                        list.add(items);
                                    } else {
                                        boolean flag = false;
                                        for (List<Map<String, Object>> list1 : list) {
                                            if (list1.get(0).get("PZXH").equals(map.get("PZXH"))) {
                                                list1.add(map);
                                                flag = true;
                                            }
                                        }
                                        // A PZXH not matched by any existing group starts a new
                                        // group.
                                        if (!flag) {
                                            List list2 = new ArrayList<Map<String, Object>>();
                                            list2.add(map);
                                            list.add(list2);
                                        }
                                    }
                                }
                                JSONUtils.toJson(appConfig.getZFPLSB());
                                final List<List<Map<String, Object>>> list3 = new ArrayList<>();
                                // Keeps the groups that may be voided. A group whose YBTSE values
                                // sum to at most 1 is kept, for example 0.50 and 0.30 giving 0.80.
                                // A group summing to 120 is kept only when a withholding entry has
                                // the same pzxh, and contains stops it from being added twice.
                                for (int j = 0; j < list.size(); j++) {
                                    List<Map<String, Object>> list4 = list.get(j);
                                    double sumSEs = 0;
                                    for (Map<String, Object> rmwqykList : list4) {
                                        // YBTSE must be a numeric String: a null throws
                                        // NullPointerException, non-numeric text throws
                                        // NumberFormatException and a non-String value throws
                                        // ClassCastException.
                                        sumSEs += Double.parseDouble((String) rmwqykList.get("YBTSE"));
                                    }
                                    if (sumSEs <= 1)
                                        list3.add(list4);
                                    for (Map<String, Object> ytzScDkMap : ytzScDkList) {
                                        if (list4.get(0).get("PZXH").equals(ytzScDkMap.get("pzxh"))) {
                                            if (!list3.contains(list4))
                                                list3.add(list4);
                                        }
                                    }

                                }

                                // With a voucher serial, it looks for the first group whose PZXH
                                // equals it. If the selection is empty or no group matches, the
                                // user is told this declaration cannot be voided in mobile tax
                                // filing, and the fragment is popped from the back stack.
                                if (!TextUtils.isEmpty(voucherSerial)) {
                                    if (list3.size() >= 1) {
                                        List<List<Map<String, Object>>> list2 = new ArrayList<>();
                                        for (List<Map<String, Object>> list1 : list3) {
                                            Map<String, Object> map = list1.get(0);
                                            if (map.get("PZXH").equals(voucherSerial)) {
                                                list2.add(list1);
                                                break;
                                            }
                                        }
                                        if (list2.size() < 1) {
                                            AnimDialogHelper.alertConfirmMessage(mActivity, "该笔申报不允许在移动办税中作废", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    getFragmentManager().popBackStack();
                                                }
                                            });
                                        }
                                    } else {
                                        AnimDialogHelper.alertConfirmMessage(mActivity, "该笔申报不允许在移动办税中作废", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                dialog.dismiss();
                                                getFragmentManager().popBackStack();
                                            }
                                        });
                                    }
                                } else if (list3.size() < 1) {
                                    // Reached only without a voucher serial and with an empty
                                    // selection; it gives the same ZZFBQ-dependent message as
                                    // handleQueryResult and finishes the activity.
                                    if ("Y".equals(appConfig.getZZFBQ())) {
                                        AnimDialogHelper.alertConfirmMessage(mActivity, "本期无可作废的申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                                mActivity.finish();
                                            }
                                        });
                                    } else {
                                        AnimDialogHelper.alertConfirmMessage(mActivity, "无可作废的申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                                mActivity.finish();
                                            }
                                        });
                                    }
                                }

                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError error, String msg) {

                            }
                        });
            }
        });
    }

    /**
     * Voids a whole PZXH group using the fields of its first row, which carry the upper-case keys
     * of the flattened rows; it is reached from verifySmsCode after the code is accepted.
     */
    private void submitCancel(final List<Map<String, Object>> records) {
        Map<String, Object> values = new HashMap<>();
        Map<String, Object> child = new HashMap<String, Object>();
        child.put("sbfsDm", ((Map<String, Object>) records.get(0)).get("SBFS_DM"));
        child.put("pzxh", ((Map<String, Object>) records.get(0)).get("PZXH"));
        child.put("yzpzzlDm", ((Map<String, Object>) records.get(0)).get("YZPZZLDM"));
        child.put("djxh", ((Map<String, Object>) records.get(0)).get("DJXH"));
        child.put("sbuuid", ((Map<String, Object>) records.get(0)).get("SBUUID"));
        child.put("skssqq", ((Map<String, Object>) records.get(0)).get("SKSSQQ"));
        child.put("skssqz", ((Map<String, Object>) records.get(0)).get("SKSSQZ"));

        values.put("sbSbzfxxVO", child);
        Map<String, Object> params = new HashMap<>();
        // The request map is converted to XML under sbSbzfxxVO and sent with the save-void
        // transaction.
        params.put("s", XmlUtils.toXml(values));
        params.put("tranId", "SWZJ.HXZG.SB.BCSBZF");
        // The progress dialog is dismissed only on the success branch below.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                Object sbbxx = result.get("SBSaveReturnVO");
                String json1 = JSONUtils.toJson(sbbxx);
                Map<String, Object> result1 = JSONUtils.parseMap(json1);
                // returnBz must be present and numeric; only the value 1 counts as success.
                Integer returnBz = Integer.valueOf(result1.get("returnBz").toString());
                if (returnBz == 1) {
                    AnimDialogHelper.dismiss();
                    toast("作废成功");
                    ((Map<String, Object>) records.get(0)).put("zuofei", true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }


    /**
     * Sends the same void request as submitCancel, but for a single adapter row whose fields use
     * the camel-case keys of the sbxxlbVO list.
     */
    private void cancelRecord(final Map<String, Object> record) {
        Map<String, Object> values = new HashMap<>();
        Map<String, Object> child = new HashMap<String, Object>();
        child.put("sbfsDm", record.get("sbfsDm"));
        child.put("pzxh", record.get("pzxh"));
        child.put("yzpzzlDm", record.get("yzpzzlDm"));
        child.put("djxh", record.get("djxh"));
        child.put("sbuuid", record.get("sbuuid"));
        child.put("skssqq", record.get("skssqq"));
        child.put("skssqz", record.get("skssqz"));

        values.put("sbSbzfxxVO", child);
        Map<String, Object> params = new HashMap<>();
        params.put("s", XmlUtils.toXml(values));
        params.put("tranId", "SWZJ.HXZG.SB.BCSBZF");
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                Object sbbxx = result.get("SBSaveReturnVO");
                String json1 = JSONUtils.toJson(sbbxx);
                Map<String, Object> result1 = JSONUtils.parseMap(json1);
                Integer returnBz = Integer.valueOf(result1.get("returnBz").toString());
                if (returnBz == 1) {
                    AnimDialogHelper.dismiss();
                    toast("作废成功");
                    // Marks the row inside the adapter's own list, so the refresh shows its icon.
                    record.put("zuofei", true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }


    /**
     * Binds declaration rows to list_item_sbzf views and runs the pre-void checks from each row's
     * cancel button.
     */
    private class SbzfAdapter extends BaseAdapter {

        private List<Map<String, Object>> records;

        SbzfAdapter(List<Map<String, Object>> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return this.records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new view for every position and keeps the holder local, so no view state
            // carries over between rows.
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_sbzf, null);
            SbzfViewHolder vh = new SbzfViewHolder();
            vh.typeText = (TextView) view.findViewById(R.id.tv_yzpzzl);
            vh.dateText = (TextView) view.findViewById(R.id.tv_ysbbrq);
            vh.startText = (TextView) view.findViewById(R.id.tv_ssqq);
            vh.endText = (TextView) view.findViewById(R.id.tv_ssqz);
            vh.taxText = (TextView) view.findViewById(R.id.tv_ybtse);
            vh.sqzfText = (TextView) view.findViewById(R.id.tv_sqzfrq);
            vh.detailText = (TextView) view.findViewById(R.id.tv_sbzf_mx);
            vh.cancelText = (TextView) view.findViewById(R.id.tv_sbzf_zf);
            vh.cancelIcon = (ImageView) view.findViewById(R.id.iv_zuofe);
            // Final so the click listeners below capture this position's row.
            final Map<String, Object> record = records.get(i);
            // Each value is concatenated with an empty string, so a missing field shows as the
            // text null.
            vh.typeText.setText("" + record.get("yzpzzl"));
            vh.dateText.setText("" + record.get("nssbrq"));
            vh.startText.setText("" + record.get("skssqq"));
            vh.endText.setText("" + record.get("skssqz"));
            vh.taxText.setText(record.get("ybtse") + "元");
            // The detail button opens MenuOneSbzfMxFragment with this single row wrapped in an
            // ArrayList under data; the list satisfies putSerializable.
            vh.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    List records = new ArrayList();
                    records.add(record);
                    bundle.putSerializable("data", (Serializable) records);
                    nextFragment(new MenuOneSbzfMxFragment(), bundle);
                }
            });
            vh.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Under a target code starting with 10007, only rows whose sbfsDm is 32 may be
                    // voided here; for any other row the user is told to contact the tax officer.
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        if (!("" + record.get("sbfsDm")).equals("32")) {
                            AnimDialogHelper.alertConfirmMessage(mActivity, "该笔申报为大厅申报，请联系税管员进行作废！", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                    }
                    // Compares the first six characters of the deadline sbqx with those of today,
                    // which for a yyyyMMdd-style value are the year and month; a sbqx shorter than
                    // six characters, including the text null, throws
                    // StringIndexOutOfBoundsException.
                    String sbqx = ("" + record.get("sbqx")).substring(0, 6);
                    String tday = DateUtils.getToday().substring(0, 6);
                    if (sbqx.equals(tday)) {
                        // In the deadline's own month, a true result from isDateAfter(sbqx, today)
                        // leads to refusal under the 10007 target; other targets warn about an
                        // overdue record and void the row on confirm.
                        if (DateUtils.isDateAfter("" + record.get("sbqx"),
                                DateUtils.getToday())) {
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "因该笔申报的作废日期，已经超出征期,无法作废！", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                AnimDialogHelper.alertConfirmMessage(mActivity, "该笔申报期限已过,作废会生成未申报记录，产生逾期申报违法违章信息，是否继续作废此申报表？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        cancelRecord(record);
                                    }
                                });
                            }
                        } else {
                            // Otherwise a plain confirmation voids the row.
                            AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    cancelRecord(record);
                                }
                            });
                        }
                    } else {
                        // In any other month the void goes ahead only when isDateAfter(sbqx,
                        // today) is false; otherwise it is refused as outside the filing month.
                        if (!DateUtils.isDateAfter("" + record.get("sbqx"), DateUtils.getToday())) {
                            AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    cancelRecord(record);
                                }
                            });

                        } else {
                            AnimDialogHelper.alertConfirmMessage(mActivity, "因该笔申报的作废日期，已经超出其所在属期的申报月份，无法作废！", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }


                    }

                }
            });
            // Only the two void calls set zuofei, and any non-null value shows the voided icon.
            if (record.get("zuofei") != null) {
                vh.cancelIcon.setVisibility(View.VISIBLE);
            } else {
                vh.cancelIcon.setVisibility(View.GONE);
            }

            return view;
        }

        class SbzfViewHolder {
            TextView typeText;
            TextView dateText;
            TextView startText;
            TextView endText;
            TextView taxText;
            TextView sqzfText;
            TextView detailText;
            TextView cancelText;
            ImageView cancelIcon;
        }

    }


    /**
     * 发送短信验证码
     */
    final void checkAndSendSms(String mobilePhone, TextView sendCodeText) {
        // mobilePhone must not be null, because isEmpty is called on it directly; an empty or
        // invalid number is rejected with a toast.
        if (mobilePhone.isEmpty()) {
            toast("手机号不能为空");
        } else if (!Validator.isMobileNumber(mobilePhone)) {
            toast(Validator.errorMessage);
        } else {
            // Only a number accepted by Validator.isMobileNumber reaches the send request.
            sendSmsCode(mobilePhone, sendCodeText);
        }
    }


    private void sendSmsCode(String mobilePhone, final TextView sendCodeText) {
        Map<String, Object> params = new HashMap<>();
        // Sends the number with template code NSRDXDLYZM and isYzm set to Y through the message
        // transaction.
        params.put("s", "<sjhm>" + mobilePhone + "</sjhm><mbbm>NSRDXDLYZM</mbbm><jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        params.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                Object returnCode = result.get("returnCode");
                // returnCode must equal the String 0; on success yzmId is kept for verifySmsCode,
                // and the send text view runs a 60-second countdown that ticks once a second.
                if ("0".equals(returnCode)) {
                    yzmId = (String) result.get("yzmId");
                    new CountDownTimerUtils(sendCodeText, 60000L, 1000L).start();
                } else {
                    toast("验证码发送失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    /**
     * Checks the number and code, then asks the server to validate the code against yzmId; the
     * code is HTML-encoded before it goes into the XML body.
     */
    final void verifySmsCode(final String mobilePhone, final String smsCode, final List<Map<String, Object>> records) {
        if (mobilePhone.isEmpty()) {
            toast("手机号不能为空");
        } else if (smsCode.isEmpty()) {
            toast("验证码不能为空");
        } else if (!Validator.isMobileNumber(mobilePhone)) {
            toast(Validator.errorMessage);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("s", "<yzmbsID>" + this.yzmId + "</yzmbsID><yzm>" + TextUtils.htmlEncode(smsCode) + "</yzm>");
            params.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

                @Override
                public void handleResult(Object data) {
                    Map<String, Object> result = (Map<String, Object>) data;
                    String yzjgDm = (String) result.get("yzjgDm");
                    // Only a yzjgDm of 00 closes the dialog and lets submitCancel void the first
                    // row's group; a missing yzjgDm throws NullPointerException here.
                    if (yzjgDm.equals("00")) {
                        smsCodeDialog.dismiss();
                        submitCancel(records);
                    } else {
                        toast("验证失败");
                    }

                }
            });

        }
    }

}
