/*
 * A singleton holding helpers for the service-organisation screens: string cleanup, key/value
 * lookup in row lists, amounts in Chinese capital numerals, summing a numeric field, and a remote
 * check of an organisation's category code. It also holds three flags that YbnsrResponseHandler
 * writes.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.text.TextUtils;

import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwjgxxUtils {

    private static final FwjgxxUtils INSTANCE = new FwjgxxUtils();

    public static FwjgxxUtils getInstance() {
        return INSTANCE;
    }

    private FwjgxxUtils() {
    }

    /**
     * YbnsrResponseHandler writes these three flags in the same package. This class never sets
     * them itself.
     */
    String prevFlag;
    String currFlag;
    String ybnsrFlag;

    /**
     * 异步响应回调接口
     *
     * @param <T>
     */
    public interface OnListener<T> {
        void onResult(T retData);
    }

    /**
     * null, "null" and "true" all become "". A non-null value must be a String, or the cast throws
     * ClassCastException.
     */
    public String cleanString(Object value) {
        if (value == null) {
            return "";
        }
        String desc = (String) value;
        if (desc.equals("null") || desc.equals("true")) {
            desc = "";
        }
        return desc;
    }

    /**
     * Spaces are stripped from value before comparing. If several rows match, the last one wins,
     * and no match returns "".
     */
    public String lookupValue(String value, String keyField, String valueField, List<Map<String, Object>> parent) {
        String desc = "";
        if (parent == null) {
            return "";
        }
        if (value == null) {
            return "";
        }
        for (int i = 0; i < parent.size(); i++) {
            if (parent.get(i).get(keyField).equals(value.replace(" ", ""))) {
                desc = (String) parent.get(i).get(valueField);
            }
        }
        return desc;
    }

    /**
     * Writes an amount in capital numerals. For example, 1005.5 gives "壹千零伍元伍角" and 100 gives
     * "壹佰元". No "整" is added to non-zero amounts.
     */
    public String toChineseAmount(double x) {
        if (x < 0 || x > 9999999999999.99D)
            return "参数非法!";
        // The amount is rounded to whole cents. The upper bound keeps this to at most 15 digits,
        // which is the length of NumUnit, so the substring lines the last digit up with 分.
        long i = Math.round(x * 100);
        if (i == 0) {
            return "零元整";
        }
        String s = i + "";
        String NumUnit = "万千佰拾亿千佰拾万千佰拾元角分";
        // 取出对应位数的单位
        String s1 = (NumUnit.substring(NumUnit.length() - s.length()));
        String s2 = "";
        boolean needZero = false;
        String digit = "";
        for (int n = 0; n < s.length(); n++) {
            digit = s.charAt(n) + "";
            // A zero in a 亿, 万 or 元 position still writes that unit and drops any pending zero.
            // Any other zero only marks that one 零 is due before the next non-zero digit.
            if (digit.equals("0")) {
                // 如果该位是亿万元这些单位，那么前面不应该补零
                if (s1.charAt(n) == '亿' || s1.charAt(n) == '万'
                        || s1.charAt(n) == '元') {
                    needZero = false;
                    s2 = s2 + s1.charAt(n);
                } else
                    needZero = true;
            } else {
                if (needZero) {
                    s2 = s2 + "零";
                    needZero = false;
                }
                s2 = s2
                        + "零壹贰叁肆伍陆柒捌玖".charAt(s.charAt(n) - '0') + s1.charAt(n);
            }
        }
        // Writing the unit on zeros yields "亿万" when the whole 万 group is zero. For example,
        // 100000000 becomes "壹亿万元", and this line turns it into "壹亿元".
        s2 = s2.replaceAll("亿万", "亿");
        return s2;
    }

    /**
     * 求和对应字段的总数
     */
    public String sumField(List<Map<String, Object>> data, String param) {
        // Missing or unparseable values count as 0. For example, "1.5", "abc" and null sum to
        // "1.5".
        Double sumNum = 0D;
        Double tDouble;
        for (int i = 0; i < data.size(); i++) {
            String tString = (String) data.get(i).get(param);
            try {
                tDouble = Double.valueOf(tString);
            } catch (Exception e) {
                tString = "0.00";
                tDouble = Double.valueOf(tString);
            }
            sumNum = sumNum + tDouble;
        }
        return sumNum.toString();
    }


    /**
     * 查询登记户类别代码，不在系统参数列表中时回调 true，否则回调 false
     */
    public void checkSpecialCompany(Context mContext, String qdqxjgDjzh, final OnListener listener) {
        Map<String, Object> params = new HashMap<>();
        // The request wraps the djxh in an XML value object and leaves the validity dates empty.
        String param = "<DjxhAndYxqVO><djxh>" + qdqxjgDjzh + "</djxh><yxqq></yxqq><yxqz></yxqz></DjxhAndYxqVO>";
        params.put("s", param);
        params.put("tranId", "SWZJ.HXZG.DJ.QUERYDJHGLGLXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void handleError(RemoteServiceInvokeError errId, String errDesc) {
                // Errors go only to the base handler, and the listener is not called.
                super.handleError(errId, errDesc);
            }

            @Override
            public void handleResult(Object retData) {
                Map<String, Object> responseData = (Map<String, Object>) retData;
                Map<String, Object> data = (Map<String, Object>) responseData.get("DJDjhglglGrid");
                if (data != null) {
                    List<Map<String, Object>> tData = JSONUtils.getListValue((Map<String, Object>) data, "DJDjhglglGridlb");
                    String lbDm = "";
                    // The loop overwrites lbDm each time, so only the last row's code is used.
                    for (int i = 0; i < tData.size(); i++) {
                        lbDm = FwjgxxUtils.getInstance().cleanString(tData.get(i).get("lbDm"));
                    }
                    // The result is false only when a non-empty code is found in the ZKZPXX system
                    // parameter. An empty code or a missing grid gives true.
                    if (!TextUtils.isEmpty(lbDm)) {
                        if (!GlobalVar.getInstance().getXtcs().getZKZPXX().contains(lbDm)) {
                            listener.onResult(true);
                        } else {
                            listener.onResult(false);
                        }
                    } else {
                        listener.onResult(true);
                    }
                } else {
                    listener.onResult(true);
                }
            }
        });
    }


}
