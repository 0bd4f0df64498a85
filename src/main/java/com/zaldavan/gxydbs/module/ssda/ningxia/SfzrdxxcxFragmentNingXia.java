/*
 * Queries tax-type determination records, keeps only those whose validity period covers the
 * current month, replaces their code columns with dictionary text and shows them in an expandable
 * list. The base class runs the query from the settings in initExtra and getItemConf, then hands
 * the raw result to handleQueryResult. That method filters the rows and passes them to
 * translateDM. translateDM sends one asynchronous dictionary request and, in its callback,
 * rewrites the rows, orders them into resultList and binds a new MyAdapter. expandedStates holds
 * one open or closed flag per list position: it is reset to all closed whenever a result is bound,
 * and MyAdapter reads and flips it.
 */
package com.zaldavan.gxydbs.module.ssda.ningxia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SfzrdxxcxFragmentNingXia extends BaseYhscxFragmentNingXia {
    /**
     * Recreated for every bound result. The row click listener refreshes the list through this
     * field, so it must point at the adapter currently attached to resultListView.
     */
    private MyAdapter adapter;
    /**
     * Maps a list position to a Boolean open flag. getView unboxes the entry for its position, so
     * every position shown needs an entry; translateDM puts one false entry per row before it
     * attaches the adapter.
     */
    private Map<Integer, Object> expandedStates = new HashMap<>();
    /**
     * Ordered rows shown by the list. The same list object is cleared and refilled on each result
     * and is handed to MyAdapter by reference, so the adapter always sees its current contents.
     */
    private List<Map<String, Object>> resultList = new ArrayList<>();

    @Override
    protected void initExtra() {
        targetFragment = new SfzrdxxcxFragmentNingXia();
        layoutId = R.layout.list_item_sfzcx2;
        // fromKeys and toViewIds are parallel arrays of equal length, seven slots here, pairing
        // each row key with the view id in the same slot.
        fromKeys = new String[]{"zsxmDm", "zspmDm", "rdyxqq", "rdyxqz", "sbqxDm", "nsqxDm", "zsdlfsDm"};
        toViewIds = new int[]{R.id.tv_sfzcx_zsxm, R.id.tv_sfzcx_zspm, R.id.tv_sfzcx_yxqq, R.id.tv_sfzcx_yxqz, R.id.tv_sfzcx_sbqx, R.id.tv_sfzcx_nsqx, R.id.tv_sfzcx_zsdlfs};
    }

    @Override
    public String[][] getItemConf() {
        // Writes the query type into the shared default parameters on every call, then returns two
        // configuration rows, one for the validity start and one for the validity end, each tied
        // to its request field.
        defaultConf.put("sqlxh", "sfzrd");
        return new String[][]{
                {"有效期起", "skssqq", "2", " ", "Y"},
                {"有效期止", "skssqz", "3", " ", "Y"}};
    }

    /**
     * 该方法根据对象所属的类型，返回一个是字符串，如果属于String返回String对象，如果属于其他类型，例如Int型，也转为String类型；为null时返回空串
     *
     * @param obj Object类型
     * @return 返回的字符串
     */
    private String toSafeString(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return obj.toString();
        }
    }

    /**
     * 按所有子项的高度改变ListView的高度
     *
     * @param listView 所改变高度的ListView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh, without a recycled view, and measured with unspecified
            // size constraints, so the total is the sum of each row's natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count minus one of them: three rows of 100
        // pixels with a 2-pixel divider give 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void handleQueryResult(Object result) {
        // 获取本月开始和结束时间，并判断是否为本月有效的税费种认定信息
        String now = DateUtils.getToday();
        // The month's first day keeps the first eight characters of today's string (the year-month
        // prefix with its trailing separator) and appends 01, so this depends on getToday
        // returning a fixed-width date laid out that way.
        String firstDay = now.substring(0, 8) + "01";
        String[] dateArr = {now};
        // getMonthEnd takes an array; only today's date is passed in, and the result is the
        // closing bound of the current month window.
        String lastDay = DateUtils.getMonthEnd(dateArr);


        // 用于存储税费种认定数据
        List<Map<String, Object>> dataList;
        // The result must be a map, or this cast throws ClassCastException. A missing grid counts
        // as no records, so the empty state is shown and no dictionary request is made.
        Map<String, Map<String, Object>> resultMap = (Map<String, Map<String, Object>>) result;
        if (resultMap.get("sfzrdxxGrid") != null) {
            // 获取税费种认定数据
            dataList = JSONUtils.getListValue(resultMap.get("sfzrdxxGrid"), "sfzrdxxGridlb");
        } else {
            loadDataNull();
            return;
        }

        // 保存过滤后的税费种认定数据
        List<Map<String, Object>> finalList = new ArrayList<>();
        // 将所得的数据遍历，获取的填充数据中的相应字段
        for (Map<String, Object> map : dataList) {
            // 处理日期格式
            String rdyxqq = DateUtils.toDateString(map.get("rdyxqq"));
            // The normalized dates serve only the month-window check; the stored raw values are
            // cut down separately below.
            String rdyxqz = DateUtils.toDateString(map.get("rdyxqz"));
            // 本月不在认定有效期内(满足其中一项即可判断)
            if (DateUtils.isDateAfter(lastDay, rdyxqq) || DateUtils.isDateAfter(rdyxqz, firstDay)) {
                // 跳过
                continue;
            }
            // The raw values are cut to their first ten characters and written back into the same
            // map, so rows are changed in place. Each value must be a String of at least ten
            // characters or this line throws.
            map.put("rdyxqq", ((String) map.get("rdyxqq")).substring(0, 10));
            map.put("rdyxqz", ((String) map.get("rdyxqz")).substring(0, 10));
            finalList.add(map);
        }

        // finalList is always non-null here, so only its size decides: rows go on to translation,
        // while an empty list shows a message and leaves resultList as it was.
        if (finalList != null && finalList.size() > 0) {
            // 执行填充数据
            translateDM(new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_sbqx", "dm_gy_nsqx", "dm_gy_zsdlfs"},
                    new String[]{"zsxmDm", "zspmDm", "sbqxDm", "nsqxDm", "zsdlfsDm"}, new String[]{"ZSXM_DM", "ZSPM_DM", "sbqx_DM", "nsqx_DM", "zsdlfs_Dm"}, finalList, null, null);
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, "无法查询到本月有效税费种信息");
        }
    }

    /**
     * Overrides the base translation so this screen can order the rows and bind its own adapter.
     * The three name arrays are parallel: tableNum[i] is a dictionary name, colNum[i] is the row
     * key that holds its code, and tableCol[i] is the parameter name, sent in lower case.
     */
    @Override
    public void translateDM(String[] tableNum, String[] colNum, String[] tableCol,
                            final List<Map<String, Object>> rowList, String[] dateTransfer, String[] moneyTransfer) {
        // dictList：调用字典的请求参数
        List<RequestMapBean> dictList = new ArrayList<>();
        // 针对服务需要，处理调用字典的参数
        for (int i = 0; i < tableNum.length; i++) {
            // One request bean per dictionary: its single parameter map keys the lower-cased
            // tableCol name to what getRowListByParam returns for colNum[i]. Its dname is later
            // matched against the dname of each returned entry.
            List<String> param = getRowListByParam(rowList, colNum[i]);
            Map<String, Object> temp = new HashMap<>();
            temp.put(tableCol[i].toLowerCase(), param);
            List<Map<String, Object>> tempList = new ArrayList<>();
            tempList.add(temp);
            RequestMapBean dictBean = new RequestMapBean();
            dictBean.setParam(tempList);
            dictBean.setDname(tableNum[i]);
            dictList.add(dictBean);
        }
        Map<String, Object> dictRequest = new HashMap<>();
        // All dictionaries travel in one request under value. The rows are rewritten only inside
        // the callback, so nothing after this call can rely on translated values.
        dictRequest.put("value", dictList);
        DMUtils.queryDictByMap(getActivity(), dictRequest, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                Map<String, Object> dictResult = (Map<String, Object>) data;
                // A null or empty response is handled as a load error, and nothing is bound.
                if (dictResult == null || dictResult.size() <= 0) {
                    loadDataError();
                } else {
                    List<Map<String, Object>> values = (List<Map<String, Object>>) dictResult.get("value");
                    // For each row, every returned dictionary is matched to its column by dname,
                    // and each entry's code is compared as text with the row value. On a match the
                    // value becomes the entry's trimmed text; for example, a row with zsxmDm 10101
                    // and an entry whose code is 10101 takes that entry's text. Values in these
                    // columns must be non-null, since equals is called on them.
                    for (int i = 0; i < rowList.size(); i++) {
                        for (int j = 0; j < values.size(); j++) {
                            Map<String, Object> value = values.get(j);
                            String dname = (String) value.get("dname");
                            for (int k = 0; k < tableNum.length; k++) {
                                if (dname.equals(tableNum[k])) {
                                    List<Map<String, Object>> l = (List<Map<String, Object>>) value.get("data");
                                    for (int m = 0; m < l.size(); m++) {
                                        if (rowList.get(i).get(colNum[k]).equals("" + l.get(m).get("code"))) {
                                            rowList.get(i).put(colNum[k], "" + l.get(m).get("text").toString().trim());
                                        }
                                    }
                                }
                            }
                        }
                        // 数据转换
                        Map<String, Object> data_new = rowList.get(i);
                        // 处理有日期字段的数据转换
                        if (dateTransfer != null && dateTransfer.length > 0) {
                            for (int j = 0; j < dateTransfer.length; j++) {
                                // Date and money columns are reformatted after translation, row by
                                // row. A null array skips its step, which is how handleQueryResult
                                // calls this method.
                                data_new.put(dateTransfer[j], DateUtils.toDateString(data_new.get(dateTransfer[j])));
                            }
                        }
                        // 处理有金额数字字段的数据转换
                        if (moneyTransfer != null && moneyTransfer.length > 0) {
                            for (int j = 0; j < moneyTransfer.length; j++) {
                                // formatAmount receives the value cast to String, so money columns
                                // must hold strings or null.
                                data_new.put(moneyTransfer[j], formatAmount((String) data_new.get(moneyTransfer[j])));
                            }
                        }
                    }

                    // Rows reach the base class in their translated but not yet reordered form.
                    onDataLoaded(rowList);

                    //排序
                    if (filterByTaxItem) {
                        // When filterByTaxItem is set, only rows with a non-empty SLSWSX_DM are
                        // kept. Rows whose zsxmDm equals the literal code go first and the rest
                        // follow in their original order. By this point zsxmDm already holds
                        // dictionary text wherever a code matched.
                        List<Map<String, Object>> yhs = new ArrayList<>();
                        List<Map<String, Object>> qt = new ArrayList<>();
                        // 判断数据
                        if (rowList != null && rowList.size() > 0) {
                            for (int i = 0; i < rowList.size(); i++) {
                                if (!rowList.get(i).get("SLSWSX_DM").toString().isEmpty()) {
                                    if ("10101".equals(rowList.get(i).get("zsxmDm").toString())) {
                                        yhs.add(rowList.get(i));
                                    } else {
                                        qt.add(rowList.get(i));
                                    }
                                }
                            }
                        }
                        // Cleared and refilled rather than replaced, because the adapter holds
                        // this same list object.
                        resultList.clear();
                        resultList.addAll(yhs);
                        resultList.addAll(qt);
                        // The flag is cleared, so the next result takes the other branch unless it
                        // is set again.
                        filterByTaxItem = false;
                    } else {
                        // Otherwise every row is kept: rows whose zsxmDm equals the literal name
                        // in the check move to the front, and the rest keep their order.
                        List<Map<String, Object>> yhs = new ArrayList<>();
                        List<Map<String, Object>> qt = new ArrayList<>();
                        // 判断数据
                        if (rowList != null && rowList.size() > 0) {
                            for (int i = 0; i < rowList.size(); i++) {
                                if ("增值税".equals(rowList.get(i).get("zsxmDm").toString())) {
                                    yhs.add(rowList.get(i));
                                } else {
                                    qt.add(rowList.get(i));
                                }
                            }
                        }
                        resultList.clear();
                        resultList.addAll(yhs);
                        resultList.addAll(qt);
                    }

                    // Every position starts closed. This has to run before the adapter binds,
                    // because getView unboxes the flag for its position.
                    for (int i = 0; i < resultList.size(); i++) {
                        expandedStates.put(i, false);
                    }

                    // Each result gets a new adapter, and the progress dialog is dismissed only on
                    // this successful path.
                    adapter = new MyAdapter();
                    adapter.setList(resultList);
                    resultListView.setAdapter(adapter);
                    AnimDialogHelper.dismiss();

                }
            }
        });
    }

    @Override
    protected String getTranId() {
        // Fixed transaction code for this query.
        return "SWZJ.HXZG.RD.CXSFZRDXX";
    }

    /**
     * Binds resultList rows to list_item_sfzcx2. Each row has a header that opens or closes its
     * detail area.
     */
    class MyAdapter extends BaseAdapter {
        class ViewHolder {
            TextView zsxmView;
            TextView zspmView;
            // 有效期起
            TextView yxqqView;
            // 有效期止
            TextView yxqzView;
            // 申报期限
            TextView sbqxView;
            // 纳税期限
            TextView nsqxView;
            // 征收代理方式
            TextView zsdlfsView;

            ImageView toggleIcon;
            AutoLinearLayout zsxmCloseLayout;
            AutoLinearLayout itemLayout;
        }

        List<Map<String, Object>> list;

        public void setList(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // When no list has been set, the adapter is empty.
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (list != null) {
                return list.get(position);
            } else {
                // When no list has been set, the item is the integer zero rather than null.
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids follow the list's current order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SfzrdxxcxFragmentNingXia.MyAdapter.ViewHolder vh;
            if (convertView == null) {
                // New views get a holder that caches every child lookup; recycled views reuse the
                // holder stored in their tag.
                vh = new SfzrdxxcxFragmentNingXia.MyAdapter.ViewHolder();
                //根据itemLayout得到一条记录View
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.list_item_sfzcx2, null);

                vh.zsxmView = (TextView) convertView.findViewById(R.id.tv_sfzcx_zsxm);
                vh.zspmView = (TextView) convertView.findViewById(R.id.tv_sfzcx_zspm);
                vh.yxqqView = (TextView) convertView.findViewById(R.id.tv_sfzcx_yxqq);
                vh.yxqzView = (TextView) convertView.findViewById(R.id.tv_sfzcx_yxqz);
                vh.sbqxView = (TextView) convertView.findViewById(R.id.tv_sfzcx_sbqx);
                vh.nsqxView = (TextView) convertView.findViewById(R.id.tv_sfzcx_nsqx);
                vh.zsdlfsView = (TextView) convertView.findViewById(R.id.tv_sfzcx_zsdlfs);

                vh.toggleIcon = (ImageView) convertView.findViewById(R.id.iv_tysb_show);
                vh.zsxmCloseLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_sfsb_tysb_zsxm_close);
                vh.itemLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_tysb_item);
                //添加holder到View上
                convertView.setTag(vh);
                // AutoUtils.autoSize is applied once per inflated view; recycled views skip it because
                // they were already processed.
                AutoUtils.autoSize(convertView);
            } else {
                //取出Holder
                vh = (SfzrdxxcxFragmentNingXia.MyAdapter.ViewHolder) convertView.getTag();
            }
            //设置Adapter中的数据论元素到holder里
            vh.zsxmView.setText(toSafeString(list.get(position).get("zsxmDm")));
            vh.zspmView.setText(toSafeString(list.get(position).get("zspmDm")));
            vh.yxqqView.setText(toSafeString(list.get(position).get("rdyxqq")));
            vh.yxqzView.setText(toSafeString(list.get(position).get("rdyxqz")));
            vh.sbqxView.setText(toSafeString(list.get(position).get("sbqxDm")));
            vh.nsqxView.setText(toSafeString(list.get(position).get("nsqxDm")));
            vh.zsdlfsView.setText(toSafeString(list.get(position).get("zsdlfsDm")));
            // Open rows show the detail layout and the collapse icon. Closed rows hide it with
            // GONE, so it takes no space.
            if ((boolean) expandedStates.get(position)) {
                vh.itemLayout.setVisibility(View.VISIBLE);
                vh.toggleIcon.setImageResource(R.drawable.xiang_shang_shou_qi);
            } else {
                vh.itemLayout.setVisibility(View.GONE);
                vh.toggleIcon.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }

            // 设置事件监听器
            vh.zsxmCloseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is set again on every bind because recycled views move to other
                    // positions. Each click flips the flag for the captured position and redraws
                    // the whole list through the adapter field.
                    if ((boolean) expandedStates.get(position)) {
                        expandedStates.put(position, false);
                    } else {
                        expandedStates.put(position, true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }
}
