/*
 * Lists a taxpayer's declarations that can be voided, shows them grouped by voucher, and sends the
 * void request for the group the user picks. Each step starts the next from its success callback:
 * loadServerDate reads the server date, queryRecords sends the count-and-rows query,
 * handleQueryResult checks the count, and loadDeclarationList groups, filters and shows the rows.
 * The adapter's cancel button checks that the row is not voided yet. It then either runs an SMS
 * check (showVerifyDialog, sendSmsCode, verifyCodeAndCancel) or shows a date-based confirmation,
 * and both paths end in cancelDeclaration. The fields hold state shared between these callbacks:
 * the date range, the raw query result, the SMS id and the adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzf;

import android.app.Dialog;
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils;
import com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb.DqdeUtils.OnGetInitNetDataListener;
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
 * The view is built by createViewImpl, and all remote calls report back through
 * ServiceResponseHandler callbacks. Fields set in one callback are read by later ones, so the
 * order of the steps matters.
 */
public class MenuOneSbzfFragment extends BaseFragment {
    private ImageView helpIcon;

    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    private SbzfAdapter adapter;

    /**
     * Holds the parsed query response from handleQueryResult. loadDeclarationList reads its
     * cxjg.row list later and writes flattened column values into those same row maps.
     */
    private Map<String, Object> queryResult;
    private Nsrdjxx taxpayerInfo;

    /**
     * startDate and endDate bound the query period and are only sent when the ZZFBQ system
     * parameter is "Y"; both are derived from currentDate.
     */
    private String startDate;
    private String endDate;
    /**
     * The server-side date string, shown in every list row as the request date.
     */
    private String currentDate;
    /**
     * Read once in createViewImpl. A value of "Y" sends the cancel button through SMS
     * verification; any other non-null value or null uses the date-based confirmation instead.
     */
    private String zfsbbFlag;
    private AppXtcs appConfig;
    /**
     * A pzxh passed in the arguments; when it is non-empty, the list is narrowed to the one group
     * whose PZXH equals it.
     */
    private String voucherNo;

    /**
     * Id returned by a successful sendSmsCode and sent back in verifyCodeAndCancel. It stays ""
     * until a send succeeds.
     */
    String yzmId = "";
    /**
     * Kept as a field so the verification callback can dismiss the dialog after a successful
     * check.
     */
    MsmCodeDialog msmCodeDialog;
    private String title;
    private String functionId;

    /**
     * Injects the annotated views before anything uses listView, then starts the request chain.
     * Because setOnRetryListener re-runs loadServerDate, a retry repeats every step from the date
     * query onward.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, null);
        ViewUtils.inject(this, view);

        // Must run before setTitle and initHelpButton, which use title and functionId.
        loadArguments();
        setTitle(title);

        zfsbbFlag = GlobalVar.getInstance().getXtcs().getZFSBBSJYZ();// 从系统参数缓存读取发送短信开关
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
        appConfig = GlobalVar.getInstance().getXtcs();

        loadServerDate();
        initHelpButton();

        ((BaseActivity) getActivity()).setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from the first step, so the dates, the query result and the list
                // are all rebuilt.
                loadServerDate();
            }
        });

        return view;
    }

    /**
     * Each missing argument falls back to a default: a title string, the id "2007" used as GNID
     * for the help page, and an empty pzxh, which means no narrowing.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        title = (bundle.getString("title") == null ? "申报作废" : bundle.getString("title"));
        functionId = (bundle.getString("id") == null ? "2007" : bundle.getString("id"));
        voucherNo = (bundle.getString("pzxh") == null ? "" : bundle.getString("pzxh"));
    }

    // 第一步：查询服务器时间
    private void loadServerDate() {
        // The progress dialog stays up across the chained calls; later steps close it with dismiss
        // or replace it with a message.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1011", new HashMap<String, Object>(), new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                // The result is round-tripped through JSON to get a plain Map, and its "data"
                // entry must contain "dateStr", or a NullPointerException is thrown.
                String jsonStr = JSONUtils.toJson(result);
                Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                map = (Map<String, Object>) map.get("data");

                String date = map.get("dateStr").toString();
                currentDate = DateUtils.toDateString((Object) date);
                // Keeps the first eight characters of the formatted date and appends "01". A
                // yyyy-MM-dd value therefore becomes the first day of its month, giving a range
                // from month start to today.
                startDate = currentDate.substring(0, 8) + "01";
                endDate = currentDate;

                // 获取服务器日期后，获取可作废申报信息
                queryRecords();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String service) {
                super.handleError(error, service);
            }
        });
    }

    // 第二步：查询可作废的申报记录
    private void queryRecords() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // djxh comes from the cached taxpayer info read in createViewImpl.
        String djxh = taxpayerInfo.getDjxh();

        // When djxh is empty, no query is sent and the chain stops here.
        if (!TextUtils.isEmpty(djxh)) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            StringBuilder params = new StringBuilder();

            params.append("<sqlxh>00010061211</sqlxh>")
                    .append("<cxtj><param><name>DJXH</name><value>").append(djxh).append("</value></param>");
            // The period parameters SSSQQ and SSSQZ are added only when ZZFBQ is "Y"; otherwise
            // the query is not limited by date.
            params.append("Y".equals(appConfig.getZZFBQ()) ? new StringBuilder("<param><name>SSSQQ</name><value>")
                    .append(startDate).append("</value></param>").append("<param><name>SSSQZ</name><value>").append(endDate)
                    .append("</value></param>").toString() : "");

            // Every query also sends ZFBZ_1 = N and then closes the cxtj element that was opened
            // with the DJXH parameter.
            params.append("<param><name>ZFBZ_1</name><value>N</value></param></cxtj>");

            // The XML goes in "s" and the transaction name in "tranId"; the generic service D6666
            // dispatches on tranId.
            paramMap.put("s", params.toString());
            paramMap.put("tranId", "CX.DZCX.executeQueryKhd");
            RemoteServiceInvoker.invokeService("D6666", paramMap, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    try {
                        // Any exception while reading the response, such as a missing key or a bad
                        // cast, is turned into a single generic error message.
                        handleQueryResult((Map<String, Object>) result);
                    } catch (Exception e) {
                        AnimDialogHelper.alertErrorMessage(mActivity, "网络异常或数据加载失败");
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String service) {
                    super.handleError(error, service);
                }
            });
        }
    }

    /**
     * Decides between loading the list and leaving the screen, based on cxjg.sum.rows. A response
     * without those keys throws, and queryRecords catches that.
     */
    protected void handleQueryResult(Map<String, Object> result) {
        queryResult = JSONUtils.parseMap(JSONUtils.toJson(result));

        if (queryResult != null) {
            Map<String, Object> countMap = (Map<String, Object>) queryResult.get("cxjg");
            // The count arrives as a string and is parsed with Integer.valueOf; zero or a negative
            // count goes to the "nothing to void" branches.
            if (Integer.valueOf(((Map<String, Object>) countMap.get("sum")).get("rows").toString()) > 0) {
                loadDeclarationList();
            } else if ("Y".equals(appConfig.getZZFBQ())) {
                AnimDialogHelper.alertConfirmMessage(mActivity, "本期无可作废的申报信息", new OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
            } else {
                AnimDialogHelper.alertConfirmMessage(mActivity, "无可作废的申报信息", new OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
            }
        }
    }

    // 第三步：获取可作废的申报信息列表
    private void loadDeclarationList() {

        // The second lookup returns a list of pzxh values for the same djxh. A group whose PZXH is
        // in that list is kept even when its tax total is above 1.
        DqdeUtils.fetchServiceJson(mActivity, "SWZJ.HXZG.ZS.CXWKKSBBXX", "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>",
                new OnGetInitNetDataListener() {
                    @Override
                    public void onResult(String result) {
                        Map<String, Object> wkksbbxx = JSONUtils.parseMap(result);
                        final List<Map<String, Object>> wkksbbList = JSONUtils.getListValue(
                                (Map<String, Object>) wkksbbxx.get("wkksbbxxgGrid"), "wkksbbxxGridlb");

                        // Reads the rows kept from queryRecords, so handleQueryResult must have
                        // stored queryResult before this callback runs.
                        final List<Map<String, Object>> rows = JSONUtils
                                .getListValue((Map<String, Object>) queryResult.get("cxjg"), "row");

                        // This returns with no message and leaves the progress dialog to whatever
                        // is showing.
                        if (rows.size() < 1) {
                            return;
                        }

                        final List<List<Map<String, Object>>> zsxxList = new ArrayList<List<Map<String, Object>>>();

                        // Each row has a "column" list of name/value pairs. These are copied onto
                        // the row map itself, so later code can read fields such as PZXH, YBTSE or
                        // SBFS_DM directly by name.
                        for (int i = 0; i < rows.size(); i++) {
                            Map<String, Object> rowMap = rows.get(i);
                            List<Map<String, Object>> columns = (List<Map<String, Object>>) rowMap.get("column");

                            for (Map<String, Object> col : columns) {
                                rowMap.put((String) col.get("name"), col.get("value"));
                            }
                        }

                        // The four arrays are index-aligned: entry i of types, target, from and to
                        // are passed together for one field. The adapter later reads the "yzpzzl"
                        // key, which is named in to.
                        String[] target = { "ZSXM_DM", "ZSPM_DM", "YZPZZLDM" };
                        String[] from = { "ZSXM_DM", "ZSPM_DM", "dzbzdszl_dm" };
                        String[] types = { "dm_gy_zsxm", "dm_gy_zspm", "dm_gy_dzbzdszl" };
                        String[] to = { "zsxm", "zspm", "yzpzzl" };

                        // onFail is empty, so if this step fails the list is never filled.
                        DMUtils.translateDictFields(mActivity, types, target, from, to, rows,
                                new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String service) {
                                    }

                                    @Override
                                    public void onFinish(Map<String, Object> result) {
                                        // Groups rows by PZXH, keeping their order: rows with PZXH
                                        // A, A, B become groups [A, A] and [B], each keyed by its
                                        // first row's PZXH.
                                        for (int i = 0; i < rows.size(); i++) {
                                            Map<String, Object> map = rows.get(i);

                                            if (zsxxList.size() < 1) {
                                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                                list.add(map);
                                                zsxxList.add(list);
                                            } else {
                                                // Groups already hold distinct PZXH values, so at
                                                // most one group matches, and flag records whether a
                                                // new group is needed.
                                                boolean flag = false;
                                                for (List<Map<String, Object>> l : zsxxList) {
                                                    if (l.get(0).get("PZXH").equals(map.get("PZXH"))) {
                                                        l.add(map);
                                                        flag = true;
                                                    }
                                                }
                                                if (!flag) {
                                                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                                    list.add(map);
                                                    zsxxList.add(list);
                                                }
                                            }

                                        }

                                        // The ZFPLSB system parameter is a JSON object. Its "sbfs"
                                        // and "lrr" values decide which groups may be listed.
                                        Map<String, Object> zfplsb = JSONUtils.parseMap(appConfig.getZFPLSB());
                                        List<List<Map<String, Object>>> declarationRecords = new ArrayList<List<Map<String, Object>>>();

                                        for (List<Map<String, Object>> row : zsxxList) {

                                            // A group passes if its first row's SBFS_DM equals
                                            // sbfs or its LRR_DM equals lrr; all other groups are
                                            // skipped before any amount check.
                                            if (!(zfplsb.get("sbfs").equals(row.get(0).get("SBFS_DM")) || zfplsb.get("lrr").equals(row
                                                    .get(0).get("LRR_DM")))) {
                                                continue;
                                            }

                                            // YBTSE values are parsed as doubles, so a missing or
                                            // non-numeric value throws. For example, rows of
                                            // "0.50" and "0.30" give 0.80, which is at most 1, so
                                            // the group is kept.
                                            double taxSum = 0D;
                                            for (Map<String, Object> l : row) {
                                                taxSum += Double.parseDouble((String) l.get("YBTSE"));
                                            }
                                            if (taxSum <= 1D) {
                                                declarationRecords.add(row);
                                            }
                                            // This adds a group that failed the amount check when
                                            // its PZXH appears in the second lookup. The contains
                                            // check stops it being added twice.
                                            for (Map<String, Object> map1 : wkksbbList) {
                                                if (row.get(0).get("PZXH").equals(map1.get("pzxh")) && !declarationRecords.contains(row)) {
                                                    declarationRecords.add(row);
                                                }
                                            }
                                        }

                                        // With a pzxh argument, only the first matching group is
                                        // shown. If nothing matches, or nothing passed the
                                        // filters, the user is told and the fragment is popped off
                                        // the back stack.
                                        if (!TextUtils.isEmpty(voucherNo)) {
                                            if (declarationRecords.size() >= 1) {
                                                List<List<Map<String, Object>>> list = new ArrayList<List<Map<String, Object>>>();
                                                for (List<Map<String, Object>> l : declarationRecords) {
                                                    if (l.get(0).get("PZXH").equals(voucherNo)) {
                                                        list.add(l);
                                                        break;
                                                    }
                                                }
                                                if (list.size() < 1) {
                                                    AnimDialogHelper.alertConfirmMessage(mActivity, "该笔申报不允许在移动办税中作废",
                                                            new OnAnimDialogClickListener() {
                                                                @Override
                                                                public void onClick(AnimAlertDialog dialog) {
                                                                    dialog.dismiss();
                                                                    getFragmentManager().popBackStack();
                                                                }
                                                            });
                                                } else {
                                                    AnimDialogHelper.dismiss();
                                                    adapter = new SbzfAdapter(list);
                                                    listView.setAdapter(adapter);
                                                }
                                            } else {
                                                AnimDialogHelper.alertConfirmMessage(mActivity, "该笔申报不允许在移动办税中作废",
                                                        new OnAnimDialogClickListener() {
                                                            @Override
                                                            public void onClick(AnimAlertDialog dialog) {
                                                                dialog.dismiss();
                                                                getFragmentManager().popBackStack();
                                                            }
                                                        });
                                            }
                                        } else {
                                            // Without a pzxh argument, an empty result only shows
                                            // a message and the screen stays open. This differs
                                            // from the zero-count case in handleQueryResult, which
                                            // finishes the activity.
                                            if (declarationRecords.size() < 1) {
                                                if ("Y".equals(appConfig.getZZFBQ())) {
                                                    AnimDialogHelper.alertConfirmMessage(mActivity, "本期无可作废的申报信息");
                                                } else {
                                                    AnimDialogHelper.alertConfirmMessage(mActivity, "无可作废的申报信息");
                                                }
                                            } else {
                                                AnimDialogHelper.dismiss();
                                                adapter = new SbzfAdapter(declarationRecords);
                                                listView.setAdapter(adapter);
                                            }
                                        }

                                    }
                                });

                    }
                });
    }

    // 第四步：申报作废
    private void cancelDeclaration(final List<Map<String, Object>> records) {

        // 请求参数组装
        Map<String, Object> body = new HashMap<String, Object>();
        // The request uses only the first row of the group, since all rows in a group share the
        // same PZXH.
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("sbfsDm", records.get(0).get("SBFS_DM"));
        infoMap.put("pzxh", records.get(0).get("PZXH"));
        infoMap.put("yzpzzlDm", records.get(0).get("YZPZZLDM"));
        infoMap.put("djxh", records.get(0).get("DJXH"));
        infoMap.put("sbuuid", records.get(0).get("SBUUID"));

        // The map is wrapped as sbSbzfxxVO, turned into XML by XmlUtils and sent through D6666
        // with the save-void transaction name.
        body.put("sbSbzfxxVO", infoMap);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        String xml = XmlUtils.toXml(body);
        paramMap.put("s", xml);
        paramMap.put("tranId", "SWZJ.HXZG.SB.BCSBZF");
        AnimDialogHelper.alertProgressMessage(mActivity);

        RemoteServiceInvoker.invokeService("D6666", paramMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resMap = (Map<String, Object>) result;
                Map<String, Object> sBSaveReturnVO = JSONUtils.parseMap(JSONUtils.toJson(resMap.get("SBSaveReturnVO")));
                // returnBz is read as an integer; a missing SBSaveReturnVO or returnBz throws
                // inside the callback.
                int resCode = Integer.valueOf(sBSaveReturnVO.get("returnBz").toString());

                // Only code 1 counts as success; any other code leaves the progress dialog and the
                // list unchanged.
                if (1 == resCode) {
                    AnimDialogHelper.dismiss();
                    toast("作废成功");

                    // Setting "zuofei" on the first row is the local voided marker. getView then
                    // shows the icon, and the cancel button refuses a second void.
                    Map<String, Object> map = records.get(0);
                    map.put("zuofei", true);

                    adapter.notifyDataSetChanged(); // 重置界面
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String service) {
                super.handleError(error, service);
            }
        });
    }

    /**
     * Each item is one PZXH group: a list of row maps whose first element provides the shown
     * fields.
     */
    private class SbzfAdapter extends BaseAdapter {
        private List<List<Map<String, Object>>> items;

        SbzfAdapter(List<List<Map<String, Object>>> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row layout and holder are made on every call, so convertView is not reused
            // and each row gets new click listeners.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_sbzf, null);

            SbzfViewHolder holder = new SbzfViewHolder();
            holder.taxTypeView = (TextView) convertView.findViewById(R.id.tv_yzpzzl);
            holder.declareDateView = (TextView) convertView.findViewById(R.id.tv_ysbbrq);
            holder.startDateView = (TextView) convertView.findViewById(R.id.tv_ssqq);
            holder.endDateView = (TextView) convertView.findViewById(R.id.tv_ssqz);
            holder.taxAmountView = (TextView) convertView.findViewById(R.id.tv_ybtse);
            holder.queryDateView = (TextView) convertView.findViewById(R.id.tv_sqzfrq);
            holder.detailButton = (TextView) convertView.findViewById(R.id.tv_sbzf_mx);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_sbzf_zf);
            holder.cancelFlagIcon = (ImageView) convertView.findViewById(R.id.iv_zuofe);

            // The amount shown is the sum of YBTSE across the whole group, formatted by
            // NumberUtils to two decimals. The other text fields come from the first row.
            final List<Map<String, Object>> rows = items.get(position);
            double total = 0D;

            for (Map<String, Object> r : rows) {
                total += Double.parseDouble((String) r.get("YBTSE"));
            }

            holder.taxTypeView.setText((String) items.get(position).get(0).get("yzpzzl"));
            holder.declareDateView.setText((String) items.get(position).get(0).get("NSSBRQ"));
            holder.startDateView.setText((String) items.get(position).get(0).get("SKSSQQ"));
            holder.endDateView.setText((String) items.get(position).get(0).get("SKSSQZ"));
            holder.taxAmountView.setText(NumberUtils.formatTwoDecimals(total));
            // Every row shows the same server date fetched in loadServerDate.
            holder.queryDateView.setText(currentDate);

            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    // The whole group is passed to the detail fragment as a Serializable under
                    // "data", which relies on the list being an ArrayList.
                    bundle.putSerializable("data", (Serializable) rows);
                    nextFragment(new MenuOneSbzfMxFragment(), bundle);
                }
            });

            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A group already marked "zuofei" by cancelDeclaration is rejected before any
                    // verification or date check.
                    if (rows.get(0).get("zuofei") != null) {
                        AnimDialogHelper.alertConfirmMessage(mActivity, "该申报表已经作废");
                        return;
                    }
                    // 已经作废的，提示不能再次作废

                    // 系统参数ZFSBBSJYZ为"Y"时需短信验证，否则按申报期限判断能否作废
                    if (zfsbbFlag != null) {
                        // With the flag "Y", the SMS dialog opens and cancelDeclaration runs only
                        // after the code is verified.
                        if (zfsbbFlag.equals("Y"))
                            showVerifyDialog(rows);
                        else {
                            // SBQX is turned into a string and its first seven characters are
                            // compared with today's. Inside that branch,
                            // DateUtils.isDateAfter(SBQX, today) picks a plain confirmation or a
                            // confirmation that warns about overdue consequences.
                            if ((rows.get(0).get("SBQX") + "").substring(0, 7).equals(DateUtils.getToday().substring(0, 7))) {
                                if (!DateUtils.isDateAfter(rows.get(0).get("SBQX") + "", DateUtils.getToday())) {
                                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？",
                                            new OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    cancelDeclaration(rows);
                                                }
                                            });
                                } else {
                                    AnimDialogHelper.alertConfirmCancelMessage(mActivity,
                                            "该笔申报期限已过,作废会生成未申报记录，产生逾期申报违法违章信息，是否继续作废此申报表？", new OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    cancelDeclaration(rows);
                                                }
                                            });
                                }
                            } else {
                                // When the prefixes differ, the same isDateAfter test chooses
                                // between a plain confirmation and a refusal whose button only
                                // closes the dialog.
                                if (!DateUtils.isDateAfter(rows.get(0).get("SBQX") + "", DateUtils.getToday())) {
                                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？",
                                            new OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    cancelDeclaration(rows);
                                                }
                                            });
                                } else {
                                    AnimDialogHelper.alertConfirmMessage(mActivity, "因该笔申报的作废日期，已经超出其所在属期的申报月份，无法作废！",
                                            new OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    AnimDialogHelper.dismiss();
                                                }
                                            });
                                }
                            }
                        }
                    } else {
                        // This is reached only when the flag is null; it compares the first six
                        // characters of SBQX and today, and otherwise follows the same confirm,
                        // warn or refuse pattern.
                        if ((rows.get(0).get("SBQX") + "").substring(0, 6).equals(DateUtils.getToday().substring(0, 6))) {
                            if (!DateUtils.isDateAfter(rows.get(0).get("SBQX") + "", DateUtils.getToday())) {
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？",
                                        new OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                cancelDeclaration(rows);
                                            }
                                        });
                            } else {
                                AnimDialogHelper.alertConfirmMessage(mActivity,
                                        "该笔申报期限已过,作废会生成未申报记录，产生逾期申报违法违章信息，是否继续作废此申报表？", new OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                cancelDeclaration(rows);
                                            }
                                        });
                            }
                        } else {
                            if (!DateUtils.isDateAfter(rows.get(0).get("SBQX") + "", DateUtils.getToday())) {
                                AnimDialogHelper.alertConfirmCancelMessage(mActivity, "你确定要作废所选申报表吗？",
                                        new OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                cancelDeclaration(rows);
                                            }
                                        });
                            } else {
                                AnimDialogHelper.alertConfirmMessage(mActivity, "因该笔申报的作废日期，已经超出其所在属期的申报月份，无法作废！",
                                        new OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                AnimDialogHelper.dismiss();
                                            }
                                        });
                            }
                        }
                    }

                }
            });

            // The icon must be set both ways, visible or gone, because it depends only on the
            // zuofei marker of the first row.
            if (rows.get(0).get("zuofei") != null) {
                holder.cancelFlagIcon.setVisibility(View.VISIBLE);
            } else {
                holder.cancelFlagIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        class SbzfViewHolder {
            TextView taxTypeView;
            TextView declareDateView;
            TextView startDateView;
            TextView endDateView;
            TextView taxAmountView;
            TextView queryDateView;
            TextView detailButton;
            TextView cancelButton;
            ImageView cancelFlagIcon;
        }
    }

    private void initHelpButton() {
        // The help icon is an ImageView owned by the activity, so this fragment shows it here and
        // onHiddenChanged toggles it.
        helpIcon = mActivity.getmMy();
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // functionId is passed as GNID, so the help page matches the id from the arguments
                // or the default "2007".
                bundle.putString("GNID", functionId);
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * onConfirmResult acts only when confirm is true; onSendCode sends the code for the number
     * typed in the dialog.
     */
    private void showVerifyDialog(final List<Map<String, Object>> rows) {
        msmCodeDialog = new MsmCodeDialog(mActivity, R.style.CustomDialog, new MsmCodeDialog.onColseListener() {

            @Override
            public void onConfirmResult(Dialog dialog, boolean confirm, String phone, String smsCode) {
                if (confirm) {
                    verifyCodeAndCancel(phone, smsCode, rows);
                }
            }

            @Override
            public void onSendCode(Dialog dialog, String sjhm, TextView getYzmId) {
                validatePhoneAndSend(sjhm, getYzmId);
            }
        });
        msmCodeDialog.show();
    }

    /**
     * Checks for an empty number and then runs Validator.isValidPhone, showing
     * Validator.errorMessage on failure. No request is sent unless both checks pass.
     */
    private void validatePhoneAndSend(String sjhm, TextView getYzmId) {
        if (sjhm.isEmpty()) {
            toast("手机号不能为空");
            return;
        }
        if (!Validator.isValidPhone(sjhm)) {
            toast(Validator.errorMessage);
            return;
        }
        sendSmsCode(sjhm, getYzmId);
    }

    /**
     * The phone number is placed straight into the XML string along with a fixed template code and
     * the isYzm flag.
     */
    private void sendSmsCode(String sjhm, final TextView getYzmId) {
        Map<String, Object> messageMap = new HashMap<String, Object>();
        StringBuilder messageStr = new StringBuilder();
        messageStr.append("<sjhm>").append(sjhm).append("</sjhm>").append("<mbbm>NSRDXDLYZM</mbbm>")
                .append("<jsonParam></jsonParam><isYzm>Y</isYzm><kzcs></kzcs>");
        messageMap.put("s", messageStr.toString());
        messageMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND");

        RemoteServiceInvoker.invokeService("D6666", messageMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resMap = (Map<String, Object>) result;
                // Only returnCode "0" stores yzmId and starts the countdown; any other code shows
                // a failure toast and leaves the old yzmId in place.
                if ("0".equals(resMap.get("returnCode"))) {
                    yzmId = (String) resMap.get("yzmId");
                    // The countdown runs on the dialog's send TextView for 60000 ms with 1000 ms
                    // ticks.
                    CountDownTimerUtils c = new CountDownTimerUtils(getYzmId, 60000, 1000);
                    c.start();
                } else {
                    toast("验证码发送失败");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String service) {
                super.handleError(error, service);
            }
        });
    }

    /**
     * Phone and code must be non-empty and the phone must pass Validator before the code is
     * checked remotely.
     */
    private void verifyCodeAndCancel(String phone, String smscode, final List<Map<String, Object>> rows) {
        if (phone.isEmpty()) {
            toast("手机号不能为空");
            return;
        }

        if (smscode.isEmpty()) {
            toast("验证码不能为空");
            return;
        }

        if (!Validator.isValidPhone(phone)) {
            toast(Validator.errorMessage);
            return;
        }

        Map<String, Object> yzMap = new HashMap<String, Object>();
        StringBuilder yzStr = new StringBuilder();
        // Sends the yzmId stored by the last successful send together with the typed code; if no
        // send has succeeded yet, the id is "".
        yzStr.append("<yzmbsID>").append(yzmId).append("</yzmbsID>").append("<yzm>").append(smscode).append("</yzm>");
        yzMap.put("s", yzStr.toString());
        yzMap.put("tranId", "DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM");

        RemoteServiceInvoker.invokeService("D6666", yzMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> res = (Map<String, Object>) result;
                String yzjgDm = (String) res.get("yzjgDm");
                // Only yzjgDm "00" closes the dialog and runs the void; a null yzjgDm would throw
                // here.
                if (yzjgDm.equals("00")) {
                    msmCodeDialog.dismiss();
                    cancelDeclaration(rows); // 第五步：作废
                } else {
                    toast("验证失败");
                }
            }
        });
    }

    /**
     * Because the help icon belongs to the activity, it is hidden while this fragment is hidden
     * and restored with its image when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            helpIcon.setVisibility(View.GONE);
        } else {
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setImageResource(R.drawable.wen_hao);
        }
    }

}
