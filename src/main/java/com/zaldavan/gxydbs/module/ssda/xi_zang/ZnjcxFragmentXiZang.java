/*
 * Shows late-fee query results as a sorted list on top of BaseYhscxFragmentXiZang. initColumns
 * names the row layout and pairs eight result keys with eight view ids. getItemConf supplies the
 * query id and the four required date fields of the search form. When a response arrives,
 * handleResponse unwraps its cxjg part and turns each row's list of name/value columns into one
 * flat map, with dates and amounts formatted. It then refills the shared rowList, sorts it by
 * payment deadline and reports success.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：滞纳金查询
 *
 * @ClassName: ZnjcxFragmentXiZang
 */
public class ZnjcxFragmentXiZang extends BaseYhscxFragmentXiZang {

    /**
     * 描述：初始化（列名、列数据）
     */
    @Override
    protected void initColumns() {
        // columnKeys and viewIds both have eight entries in the same order, from JKQX with
        // znjcx_skqx to SJLY with znjcx_sjly, so a new column needs an entry at the same position
        // in both arrays.
        layoutId = R.layout.list_item_m3_znjcx;// 列表布局
        // 每列中textview的name
        columnKeys = new String[]{"JKQX", "YBTSE", "ZNSKRQQ", "ZNSKRQZ", "ZNTS",
                "BYJSZNJ", "ZNJJE", "SJLY"};
        // 每列layout的id
        viewIds = new int[]{R.id.znjcx_skqx, R.id.znjcx_ybtse,
                R.id.znjcx_znskzrq, R.id.znjcx_jnhjnskr,
                R.id.znjcx_znts, R.id.znjcx_byjsznj, R.id.znjcx_jsznjse,
                R.id.znjcx_sjly};
    }

    /**
     * 描述：处理请求返回的结果
     */
    @SuppressWarnings({"unchecked"})
    @Override
    protected void handleResponse(Object obj) {
        // 返回结果集
        Map<String, Object> map = (Map<String, Object>) obj;
        // The cxjg entry is written to JSON and parsed back, so the rest of the method works on
        // the map JSONUtils.parseMap builds rather than on the raw response object.
        map = (Map<String, Object>) map.get("cxjg");
        String jsonr = JSONUtils.toJson(map);// 将map转换成json
        // 解析cxjg,row元素
        map = JSONUtils.parseMap(jsonr);
        List<Map<String, Object>> row = JSONUtils.getListValue(map, "row");
        // A missing row entry shows the empty state and returns before rowList is cleared, so rows
        // from an earlier response stay in the list.
        if (map.get("row") == null) {// 查询数据为空
            this.loadDataNull();
            return;
        }
        this.rowList.clear();
        if (row != null) {
            // Each row holds a column list of entries with name and value; names not matched below
            // are dropped, and if a name repeats within a row, the last value wins in rowMap.
            for (int i = 0; i < row.size(); i++) {
                // 获取每一列的元素
                List<Map<String, Object>> column = (List<Map<String, Object>>) row.get(i).get("column");
                Map<String, Object> rowMap = new HashMap<String, Object>();
                // 在每一行中获取对应的值
                for (int j = 0; j < column.size(); j++) {
                    if (column.get(j).get("name").toString().equals("JKQX")) {// 缴款期限
                        // Dates pass through DateUtils.toDateString and money through formatMoney;
                        // ND, YF and SKSSQQ are kept in rowMap although columnKeys has no view for
                        // them.
                        rowMap.put("JKQX", DateUtils.toDateString(column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("YBTSE")) {// 应补（退）税额
                        rowMap.put("YBTSE", formatMoney((String) column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("ZNSKRQQ")) {// 滞纳金开始日期
                        rowMap.put("ZNSKRQQ", DateUtils.toDateString(column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("ND")) {// 年度
                        rowMap.put("ND", (String) column.get(j).get("value"));
                    } else if (column.get(j).get("name").toString().equals("YF")) {// 月份
                        rowMap.put("YF", column.get(j).get("value").toString());
                    } else if (column.get(j).get("name").toString().equals("SKSSQQ")) {// 税款所属期起
                        rowMap.put("SKSSQQ", DateUtils.toDateString(column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("ZNSKRQZ")) {// 滞纳金截止日期
                        rowMap.put("ZNSKRQZ", DateUtils.toDateString(column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("ZNTS")) {// 滞纳金天数
                        rowMap.put("ZNTS", (String) column.get(j).get("value"));
                    } else if (column.get(j).get("name").toString().equals("BYJSZNJ")) {// 本月计算滞纳金
                        rowMap.put("BYJSZNJ", formatMoney((String) column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("ZNJJE")) {// 滞纳金金额
                        rowMap.put("ZNJJE", formatMoney((String) column.get(j).get("value")));
                    } else if (column.get(j).get("name").toString().equals("SJLY")) {// 数据来源
                        rowMap.put("SJLY", (String) column.get(j).get("value"));
                    }

                }
                rowList.add(rowMap);
            }
            adapter.notifyDataSetChanged();
        }
        // Orders rows by JKQX, earliest first: compareByDate returns 1 when m1's deadline is after
        // m2's and -1 otherwise, so 2021-03-15 against 2021-01-15 gives 1 and the March row goes
        // later. Every row needs a JKQX value here, since toString is called on it.
        Collections.sort(rowList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Map<String, Object> m1 = (Map<String, Object>) o1;
                Map<String, Object> m2 = (Map<String, Object>) o2;
                int result = compareByDate(m1, m2);
                return result;
            }

            public int compareByDate(Map<String, Object> m1, Map<String, Object> m2) {

                if (DateUtils.isDateAfter(m1.get("JKQX").toString(),
                        m2.get("JKQX").toString())) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        loadDataSuccess();
    }

    /**
     * 描述：获取查询事项配置等信息
     */
    @Override
    public String[][] getItemConf() {
        // Each call stores the query id under sqlxh in the shared defaultConf map before returning
        // the fields. The four fields form two required ranges, query date start and end and tax
        // period start and end, with the start fields typed 2 and the end fields typed 3.
        defaultConf.put("sqlxh", "00010070311");
        return new String[][]{
                // 名称,字段名,输入类型,输入提示,输入是否必填
                {"查询日期起", "CXRQQ", "2", "", "Y"},
                {"查询日期止", "CXRQZ", "3", "", "Y"},
                {"税款所属期起", "skssqq", "2", "", "Y"},
                {"税款所属期止", "skssqz", "3", "", "Y"},
        };

    }

}
