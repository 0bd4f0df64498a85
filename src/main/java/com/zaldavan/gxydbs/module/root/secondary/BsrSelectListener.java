/*
 * Handles the loaded person list when picking a bsr for the fragment: it keeps only entries whose
 * rysf is fddbr or cwfzr. It then either goes straight to BsrglActivity, starts zmrz
 * authentication, or shows a bsrdiolog to choose one entry. It reads and writes the fragment's
 * selectedSfzjhm, and the fragment also supplies the activity, the toast and both start methods,
 * so the fragment field must be set before onLoaded runs.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.bsrdiolog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BsrSelectListener implements BsrglUtils.OnListener {
    MenuMineXzFragment fragment;

    @Override
    public void onLoaded(List<Map<String, Object>> list) {
        final List<Map<String, Object>> fddbr_cwfzr = new ArrayList<Map<String, Object>>();
        // Every entry needs a non-null rysf because equals is called on it; e.g. entries with rysf
        // fddbr, cwfzr and anything else keep only the first two.
        for (int i = 0; i < list.size(); i++) {
            //区分出法定代表人和财务负责人信息
            if (list.get(i).get("rysf").equals("fddbr") || list.get(i).get("rysf").equals("cwfzr")) {
                fddbr_cwfzr.add(list.get(i));
            }
        }
        //区分出法定代表人和财务负责人信息都同在的一条同一条法定代表人信息
        final List<Map<String, Object>> listnew2 = BsrglUtils.mergeDuplicateRoles(fddbr_cwfzr);
        // The shortcut applies only when the list returned by mergeDuplicateRoles has exactly one
        // record with cjbz "Y"; otherwise the dialog is built from the unmerged fddbr_cwfzr list,
        // so positions index that list.
        if (listnew2.size() == 1 && listnew2.get(0).get("cjbz").equals("Y")) {
            //实名信息
            if (fragment.selectedSfzjhm != null && fragment.selectedSfzjhm.equals(listnew2.get(0).get("sfzjhm"))) {
                fragment.mActivity.nextActivity(BsrglActivity.class);
            } else {
                //重新认证
                fragment.startZmrzAuth((String) listnew2.get(0).get("ryxm"), (String) listnew2.get(0).get("sfzjhm"));
            }

        } else {
            //办税人选择框
            new bsrdiolog(fragment.mActivity, "", fddbr_cwfzr, new bsrdiolog.OnListener() {
                @Override
                public void onSelect(int position, int flag) {
                    //0是采集，-1是证件类型不支持，其它为认证
                    if (flag == 0) {
                        fragment.startCjsmxxActivity((String) fddbr_cwfzr.get(position).get("sfzjhm"), (String) fddbr_cwfzr.get(position).get("ryxm"));
                        // Set after collection starts, so a later tap with a flag other than 0 or
                        // -1 on any entry with this number goes straight to BsrglActivity.
                        fragment.selectedSfzjhm = (String) fddbr_cwfzr.get(position).get("sfzjhm");
                    } else if (flag == -1) {
                        fragment.toast("APP实名采集只支持证件类型为身份证的，其它证件类型请前往大厅或网厅进行采集或变更");
                    } else {

                        //已实名的身份证号在列表中时直接跳转
                        for (int i = 0; i < fddbr_cwfzr.size(); i++) {
                            if (fragment.selectedSfzjhm != null && fragment.selectedSfzjhm.equals(fddbr_cwfzr.get(i).get("sfzjhm"))) {
                                fragment.mActivity.nextActivity(BsrglActivity.class);
                                return;
                            }
                        }
                        // Reached only when no entry matches selectedSfzjhm, so authentication
                        // uses the name and number at the tapped position.
                        fragment.startZmrzAuth((String) fddbr_cwfzr.get(position).get("ryxm"), (String) fddbr_cwfzr.get(position).get("sfzjhm"));

                    }
                }
            }).show();
        }
    }
}
