package com.zaldavan.gxydbs.module.bsfw.tysb;

import java.util.List;
import java.util.Map;

public class TyUtils {
    public interface OnTranslateDmListener {
        /**
         * 代码翻译完成后回调
         * @param zsxmMap    征收项目
         * @param zspmMap    征收品目
         * @param sbfsMap    申报方式
         * @param dzbzdsdlMap dm_gy_dzbzdszl
         * @param zszmMap     征收子目
         */
        void onTranslated(List<Map<String, String>> zsxmMap, List<Map<String, String>> zspmMap, List<String> sbfsMap, List<String> dzbzdsdlMap, List<Map<String, String>> zszmMap);
    }

    /**
     * Rounds to two decimals with String.format in the default locale. For example, "3.456" gives
     * "3.46". Non-numeric text throws NumberFormatException.
     */
    public static String formatTwoDecimals(String number) {
        return String.format("%.2f", Double.valueOf(number));
    }
}
