package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import java.util.ArrayList;
import java.util.List;

import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.DqwrwxqFragment.dqswrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.DqwrwxqFragment.dqswrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.DqwrwxqFragment.dqswrjcxx3;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.GtwrwxqFragment.gtwrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.GtwrwxqFragment.gtwrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.GtwrwxqFragment.gtwrjcxx3;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.SwrwxqFragment.swrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.SwrwxqFragment.swrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.SwrwxqFragment.swrjcxx3;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.ZswrwxqFragment.zswrjcxx1;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.ZswrwxqFragment.zswrjcxx2;
import static com.zaldavan.gxydbs.module.bsfw.hbssbbA.ZswrwxqFragment.zswrjcxx3;

/**
 * Fragment that holds the combined pollutant lists built from the per-source lists held statically
 * by DqwrwxqFragment, GtwrwxqFragment, SwrwxqFragment and ZswrwxqFragment.
 */
public class HbssbbAFragment extends BaseFragment {
    myAdapter adapter;
    boolean flag = false;
    /**
     * Combined rows from dqswrjcxx1..3; one row per index up to the longest source list.
     */
    List<DqswrjcxxBean> dqswrjcxxList = new ArrayList<>();
    /**
     * Combined rows from swrjcxx1..3; it holds DqswrjcxxBean rows and is filled the same way as
     * dqswrjcxxList.
     */
    List<DqswrjcxxBean> dqswrjcxxExtraList = new ArrayList<>();
    /**
     * Combined rows from gtwrjcxx1..3; it is built by fixed-length, per-index sums or by copying a
     * single non-empty source.
     */
    List<GtswrjcxxBean> gtswrjcxxList = new ArrayList<>();
    /**
     * Combined rows from zswrjcxx1..3; it is filled under the same rules as gtswrjcxxList.
     */
    List<ZswrjcxxBean> zswrjcxxList = new ArrayList<>();

    // Sums the matching rows of the three source lists of each pollutant category into the combined lists.
    private void buildSummaryLists() {
        // The row count is the largest of the three source sizes, so no source row is dropped. For
        // example, sizes 2, 0 and 3 give 3 combined rows.
        int currentMax = dqswrjcxx1.size() > dqswrjcxx2.size() ? dqswrjcxx1.size() : dqswrjcxx2.size();
        int maxSize = currentMax > dqswrjcxx3.size() ? currentMax : dqswrjcxx3.size();
        for (int i = 0; i < maxSize; i++) {
            DqswrjcxxBean s = new DqswrjcxxBean();
            // Row i of a source adds to the sum only when that source has an index i; a shorter
            // source adds "0.0" instead. The size() > 0 test is always true once size() > i holds.
            // For example, 1.5, a missing row and 2 sum to 3.5 before two-decimal formatting.
            String fqpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getFqpfl()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getFqpfl()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getFqpfl()) : "0.0"}));
            String scndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getScndz()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getScndz()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getScndz()) : "0.0"}));
            String wrwpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrwpfl()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrwpfl()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrwpfl()) : "0.0"}));
            String wrdls = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrdls()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrdls()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrdls()) : "0.0"}));
            String jsjs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getJsjs()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getJsjs()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getJsjs()) : "0.0"}));
            String cwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getCwxs()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getCwxs()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getCwxs()) : "0.0"}));
            String pwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getPwxs()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getPwxs()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getPwxs()) : "0.0"}));
            String wrwdw = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrwdw()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrwdw()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrwdw()) : "0.0"}));
            String jmse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getJmse()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getJmse()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getJmse()) : "0.0"}));
            String yjje = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getYjje()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getYjje()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getYjje()) : "0.0"}));
            String zxndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getZxndz()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getZxndz()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getZxndz()) : "0.0"}));
            String dwse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getDwse()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getDwse()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getDwse()) : "0.0"}));
            String ybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getYbtse()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getYbtse()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getYbtse()) : "0.0"}));
            String wrdlz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx1.get(i).getWrdlz()) : "0.0",
                    (dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx2.get(i).getWrdlz()) : "0.0",
                    (dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) dqswrjcxx3.get(i).getWrdlz()) : "0.0"}));

            // Text fields are not summed. The first source that has row i and a non-empty value
            // supplies it, in the order 1, 2, 3. If none qualifies, the setter is never called and
            // the bean keeps its default.
            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZspm()).isEmpty()) {
                s.setZspm(dqswrjcxx1.get(i).getZspm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZspm()).isEmpty()) {
                s.setZspm(dqswrjcxx2.get(i).getZspm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZspm()).isEmpty()) {
                s.setZspm(dqswrjcxx3.get(i).getZspm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZszm()).isEmpty()) {
                s.setZszm(dqswrjcxx1.get(i).getZszm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZszm()).isEmpty()) {
                s.setZszm(dqswrjcxx2.get(i).getZszm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZszm()).isEmpty()) {
                s.setZszm(dqswrjcxx3.get(i).getZszm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getSybh()).isEmpty()) {
                s.setSybh(dqswrjcxx1.get(i).getSybh());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getSybh()).isEmpty()) {
                s.setSybh(dqswrjcxx2.get(i).getSybh());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getSybh()).isEmpty()) {
                s.setSybh(dqswrjcxx3.get(i).getSybh());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(dqswrjcxx1.get(i).getPfkmc());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(dqswrjcxx2.get(i).getPfkmc());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(dqswrjcxx3.get(i).getPfkmc());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(dqswrjcxx1.get(i).getWrwpfljsffDm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(dqswrjcxx2.get(i).getWrwpfljsffDm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(dqswrjcxx3.get(i).getWrwpfljsffDm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(dqswrjcxx1.get(i).getZywrwlbDm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(dqswrjcxx2.get(i).getZywrwlbDm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(dqswrjcxx3.get(i).getZywrwlbDm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(dqswrjcxx1.get(i).getJmxzDm());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(dqswrjcxx2.get(i).getJmxzDm());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(dqswrjcxx3.get(i).getJmxzDm());
            }

            if ((dqswrjcxx1.size() > i && dqswrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx1.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(dqswrjcxx1.get(i).getZxbz());
            } else if ((dqswrjcxx2.size() > i && dqswrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx2.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(dqswrjcxx2.get(i).getZxbz());
            } else if ((dqswrjcxx3.size() > i && dqswrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) dqswrjcxx3.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(dqswrjcxx3.get(i).getZxbz());
            }

            // The summed numbers are set after the text fields; the two groups do not depend on
            // each other, so their order does not matter.
            s.setFqpfl(fqpfl);
            s.setScndz(scndz);
            s.setWrwpfl(wrwpfl);
            s.setWrdls(wrdls);
            s.setJsjs(jsjs);
            s.setCwxs(cwxs);
            s.setPwxs(pwxs);
            s.setWrwdw(wrwdw);
            s.setJmse(jmse);
            s.setYjje(yjje);
            s.setZxndz(zxndz);
            s.setDwse(dwse);
            s.setYbtse(ybtse);
            s.setWrdlz(wrdlz);
            // Nothing in this method clears the target lists, so each call appends a new set of
            // rows after any earlier ones.
            dqswrjcxxList.add(s);
        }

        // This branch needs all three sources to be non-empty. It iterates over gtwrjcxx1's size
        // and reads gtwrjcxx2 and gtwrjcxx3 at the same index, so both must have at least as many
        // rows as gtwrjcxx1. Otherwise get(i) throws IndexOutOfBoundsException.
        if (gtwrjcxx1.size() > 0 && gtwrjcxx2.size() > 0 && gtwrjcxx3.size() > 0) {
            for (int i = 0; i < gtwrjcxx1.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                // Double.valueOf throws NumberFormatException if the string from toAmountString is
                // not numeric, and that ends the whole method. For example, 1, 2 and 3 add up to
                // 6.0 before formatting.
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYsgtfwpfl()))));
                // The label and code fields come only from the first source in the branch, even
                // when that source's value is empty.
                String zspm = gtwrjcxx1.get(i).getZspm();
                String zszm = gtwrjcxx1.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getJmje()))));
                // jmxzDm is copied from gtwrjcxx1 and is not summed.
                String jmxzDm = gtwrjcxx1.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx1.size() > 0 && gtwrjcxx2.size() > 0 && gtwrjcxx3.size() <= 0) {
            // With gtwrjcxx3 empty, only sources 1 and 2 are paired by index. gtwrjcxx2 must have
            // at least gtwrjcxx1.size() rows.
            for (int i = 0; i < gtwrjcxx1.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYsgtfwpfl()))));
                String zspm = gtwrjcxx1.get(i).getZspm();
                String zszm = gtwrjcxx1.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getJmje()))));
                String jmxzDm = gtwrjcxx1.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx1.size() > 0 && gtwrjcxx3.size() > 0 && gtwrjcxx2.size() <= 0) {
            // With gtwrjcxx2 empty, sources 1 and 3 are paired by index over gtwrjcxx1's length.
            for (int i = 0; i < gtwrjcxx1.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYsgtfwpfl()))));
                String zspm = gtwrjcxx1.get(i).getZspm();
                String zszm = gtwrjcxx1.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getJmje()))));
                String jmxzDm = gtwrjcxx1.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx2.size() > 0 && gtwrjcxx3.size() > 0 && gtwrjcxx1.size() <= 0) {
            // With gtwrjcxx1 empty, the loop runs over gtwrjcxx2's length. Its text fields come
            // from gtwrjcxx2.
            for (int i = 0; i < gtwrjcxx2.size(); i++) {
                GtswrjcxxBean g = new GtswrjcxxBean();
                String gtfwcsl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwcsl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwcsl()))));
                String gtfwccl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwccl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwccl()))));
                String gtfwczl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getGtfwczl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getGtfwczl()))));
                String ysgtfwpfl = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYsgtfwpfl()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYsgtfwpfl()))));
                String zspm = gtwrjcxx2.get(i).getZspm();
                String zszm = gtwrjcxx2.get(i).getZszm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) gtwrjcxx3.get(i).getJmje()))));
                String jmxzDm = gtwrjcxx2.get(i).getJmxzDm();

                g.setGtfwcsl(gtfwcsl);
                g.setGtfwccl(gtfwccl);
                g.setGtfwczl(gtfwczl);
                g.setYsgtfwpfl(ysgtfwpfl);
                g.setZspm(zspm);
                g.setZszm(zszm);
                g.setDwse(dwse);
                g.setYjje(yjje);
                g.setJmje(jmje);
                g.setJmxzDm(jmxzDm);
                gtswrjcxxList.add(g);
            }
        } else if (gtwrjcxx1.size() > 0 && gtwrjcxx2.size() <= 0 && gtwrjcxx3.size() <= 0) {
            // When only one source has rows, its bean objects are added as they are, with no
            // per-field formatting. Both lists then refer to the same objects, so a later change
            // to one shows in the other. If all three sources are empty, no branch matches and the
            // list stays as it was.
            gtswrjcxxList.addAll(gtwrjcxx1);
        } else if (gtwrjcxx1.size() <= 0 && gtwrjcxx2.size() > 0 && gtwrjcxx3.size() <= 0) {
            gtswrjcxxList.addAll(gtwrjcxx2);
        } else if (gtwrjcxx1.size() <= 0 && gtwrjcxx2.size() <= 0 && gtwrjcxx3.size() > 0) {
            gtswrjcxxList.addAll(gtwrjcxx3);
        }

        // The same longest-list rule as the first category applies: sizes 1, 4 and 2 give 4 rows,
        // and missing rows count as "0.0".
        int bigCurrent = swrjcxx1.size() > swrjcxx2.size() ? swrjcxx1.size() : swrjcxx2.size();
        int bigSize = bigCurrent > swrjcxx3.size() ? bigCurrent : swrjcxx3.size();
        for (int i = 0; i < bigSize; i++) {
            // Rows of this category use DqswrjcxxBean and are collected into dqswrjcxxExtraList,
            // not dqswrjcxxList.
            DqswrjcxxBean s = new DqswrjcxxBean();
            String fqpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getFqpfl()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getFqpfl()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getFqpfl()) : "0.0"}));
            String scndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getScndz()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getScndz()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getScndz()) : "0.0"}));
            String wrwpfl = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrwpfl()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrwpfl()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrwpfl()) : "0.0"}));
            String wrdls = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrdls()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrdls()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrdls()) : "0.0"}));
            String jsjs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getJsjs()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getJsjs()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getJsjs()) : "0.0"}));
            String cwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getCwxs()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getCwxs()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getCwxs()) : "0.0"}));
            String pwxs = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getPwxs()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getPwxs()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getPwxs()) : "0.0"}));
            String wrwdw = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrwdw()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrwdw()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrwdw()) : "0.0"}));
            String jmse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getJmse()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getJmse()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getJmse()) : "0.0"}));
            String yjje = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getYjje()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getYjje()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getYjje()) : "0.0"}));
            String zxndz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getZxndz()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getZxndz()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getZxndz()) : "0.0"}));
            String dwse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getDwse()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getDwse()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getDwse()) : "0.0"}));
            String ybtse = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getYbtse()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getYbtse()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getYbtse()) : "0.0"}));
            String wrdlz = NumberUtils.formatTwoDecimals((Object) NumberUtils.sum(new Object[]{(swrjcxx1.size() > i && swrjcxx1.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx1.get(i).getWrdlz()) : "0.0",
                    (swrjcxx2.size() > i && swrjcxx2.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx2.get(i).getWrdlz()) : "0.0",
                    (swrjcxx3.size() > i && swrjcxx3.size() > 0) ? WdsbUtils.toAmountString((Object) swrjcxx3.get(i).getWrdlz()) : "0.0"}));

            // Text fields take the first non-empty value found in source 1, then 2, then 3. If
            // none has one, the field is left unset.
            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZspm()).isEmpty()) {
                s.setZspm(swrjcxx1.get(i).getZspm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZspm()).isEmpty()) {
                s.setZspm(swrjcxx2.get(i).getZspm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZspm()).isEmpty()) {
                s.setZspm(swrjcxx3.get(i).getZspm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZszm()).isEmpty()) {
                s.setZszm(swrjcxx1.get(i).getZszm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZszm()).isEmpty()) {
                s.setZszm(swrjcxx2.get(i).getZszm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZszm()).isEmpty()) {
                s.setZszm(swrjcxx3.get(i).getZszm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getSybh()).isEmpty()) {
                s.setSybh(swrjcxx1.get(i).getSybh());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getSybh()).isEmpty()) {
                s.setSybh(swrjcxx2.get(i).getSybh());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getSybh()).isEmpty()) {
                s.setSybh(swrjcxx3.get(i).getSybh());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(swrjcxx1.get(i).getPfkmc());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(swrjcxx2.get(i).getPfkmc());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getPfkmc()).isEmpty()) {
                s.setPfkmc(swrjcxx3.get(i).getPfkmc());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(swrjcxx1.get(i).getWrwpfljsffDm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(swrjcxx2.get(i).getWrwpfljsffDm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getWrwpfljsffDm()).isEmpty()) {
                s.setWrwpfljsffDm(swrjcxx3.get(i).getWrwpfljsffDm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(swrjcxx1.get(i).getZywrwlbDm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(swrjcxx2.get(i).getZywrwlbDm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZywrwlbDm()).isEmpty()) {
                s.setZywrwlbDm(swrjcxx3.get(i).getZywrwlbDm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(swrjcxx1.get(i).getJmxzDm());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(swrjcxx2.get(i).getJmxzDm());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getJmxzDm()).isEmpty()) {
                s.setJmxzDm(swrjcxx3.get(i).getJmxzDm());
            }

            if ((swrjcxx1.size() > i && swrjcxx1.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx1.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(swrjcxx1.get(i).getZxbz());
            } else if ((swrjcxx2.size() > i && swrjcxx2.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx2.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(swrjcxx2.get(i).getZxbz());
            } else if ((swrjcxx3.size() > i && swrjcxx3.size() > 0) && !WdsbUtils.toNonNullString((Object) swrjcxx3.get(i).getZxbz()).isEmpty()) {
                s.setZxbz(swrjcxx3.get(i).getZxbz());
            }

            s.setFqpfl(fqpfl);
            s.setScndz(scndz);
            s.setWrwpfl(wrwpfl);
            s.setWrdls(wrdls);
            s.setJsjs(jsjs);
            s.setCwxs(cwxs);
            s.setPwxs(pwxs);
            s.setWrwdw(wrwdw);
            s.setJmse(jmse);
            s.setYjje(yjje);
            s.setZxndz(zxndz);
            s.setDwse(dwse);
            s.setYbtse(ybtse);
            s.setWrdlz(wrdlz);
            // Each combined row is appended to the extra list, so the extra list lines up index
            // for index with the longest swrjcxx source.
            dqswrjcxxExtraList.add(s);
        }

        // This branch has the same shape as the gtwrjcxx branches. The loop length comes from
        // zswrjcxx1, and zswrjcxx2 and zswrjcxx3 are read at the same index, so they must be at
        // least that long.
        if (zswrjcxx1.size() > 0 && zswrjcxx2.size() > 0 && zswrjcxx3.size() > 0) {
            for (int i = 0; i < zswrjcxx1.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                // zssd, sybh, pfkmc and zspm are copied from the first source in the branch and
                // are never summed.
                String zssd = zswrjcxx1.get(i).getZssd();
                // Each numeric field is the sum of the matching rows, formatted by
                // NumberUtils.formatTwoDecimals. For example, 0.5, 0.25 and 1 give 1.75.
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbzszhxs()))));
                String sybh = zswrjcxx1.get(i).getSybh();
                String pfkmc = zswrjcxx1.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzyj()))));
                String zspm = zswrjcxx1.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx1.size() > 0 && zswrjcxx2.size() > 0 && zswrjcxx3.size() <= 0) {
            // With zswrjcxx3 empty, sources 1 and 2 are summed by index over zswrjcxx1's length.
            for (int i = 0; i < zswrjcxx1.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                String zssd = zswrjcxx1.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbzszhxs()))));
                String sybh = zswrjcxx1.get(i).getSybh();
                String pfkmc = zswrjcxx1.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzyj()))));
                String zspm = zswrjcxx1.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx1.size() > 0 && zswrjcxx3.size() > 0 && zswrjcxx2.size() <= 0) {
            // With zswrjcxx2 empty, sources 1 and 3 are summed by index over zswrjcxx1's length.
            for (int i = 0; i < zswrjcxx1.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                String zssd = zswrjcxx1.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbzszhxs()))));
                String sybh = zswrjcxx1.get(i).getSybh();
                String pfkmc = zswrjcxx1.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzyj()))));
                String zspm = zswrjcxx1.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx1.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx2.size() > 0 && zswrjcxx3.size() > 0 && zswrjcxx1.size() <= 0) {
            // With zswrjcxx1 empty, the loop length and the copied text fields come from
            // zswrjcxx2.
            for (int i = 0; i < zswrjcxx2.size(); i++) {
                ZswrjcxxBean z = new ZswrjcxxBean();
                String zssd = zswrjcxx2.get(i).getZssd();
                String jcfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJcfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJcfbs()))));
                String bzxz = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzxz()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzxz()))));
                String cbfbs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbfbs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbfbs()))));
                String cbtsxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbtsxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbtsxs()))));
                String bjcbxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBjcbxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBjcbxs()))));
                String cbzszhxs = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getCbzszhxs()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getCbzszhxs()))));
                String sybh = zswrjcxx2.get(i).getSybh();
                String pfkmc = zswrjcxx2.get(i).getPfkmc();
                String bzzzj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzzj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzzj()))));
                String bzzyj = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getBzzyj()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getBzzyj()))));
                String zspm = zswrjcxx2.get(i).getZspm();
                String dwse = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getDwse()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getDwse()))));
                String yjje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getYjje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getYjje()))));
                String jmje = NumberUtils.formatTwoDecimals(Double.valueOf(Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx2.get(i).getJmje()))
                        + Double.valueOf(WdsbUtils.toAmountString((Object) zswrjcxx3.get(i).getJmje()))));

                z.setZssd(zssd);
                z.setJcfbs(jcfbs);
                z.setBzxz(bzxz);
                z.setCbfbs(cbfbs);
                z.setCbtsxs(cbtsxs);
                z.setBjcbxs(bjcbxs);
                z.setCbzszhxs(cbzszhxs);
                z.setSybh(sybh);
                z.setPfkmc(pfkmc);
                z.setBzzzj(bzzzj);
                z.setBzzyj(bzzyj);
                z.setZspm(zspm);
                z.setDwse(dwse);
                z.setJmje(jmje);
                z.setYjje(yjje);
                zswrjcxxList.add(z);
            }
        } else if (zswrjcxx1.size() > 0 && zswrjcxx2.size() <= 0 && zswrjcxx3.size() <= 0) {
            // When only one source has rows, its beans are shared with zswrjcxxList rather than
            // rebuilt. If all three sources are empty, nothing is added.
            zswrjcxxList.addAll(zswrjcxx1);
        } else if (zswrjcxx1.size() <= 0 && zswrjcxx2.size() > 0 && zswrjcxx3.size() <= 0) {
            zswrjcxxList.addAll(zswrjcxx2);
        } else if (zswrjcxx1.size() <= 0 && zswrjcxx2.size() <= 0 && zswrjcxx3.size() > 0) {
            zswrjcxxList.addAll(zswrjcxx3);
        }
    }
}
