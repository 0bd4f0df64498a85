/*
 * Lets the user pick one or more project types from twelve tappable labels, plus a free-text box
 * shown by the last one. Picks build up as two-digit codes in the static valList, so they persist
 * across instances and populateData highlights them again when the view is rebuilt. On destroy the
 * codes are joined into one comma-separated string in the static xmlx, followed by the free text,
 * and msta records whether anything was picked. htqkFragment reads msta to label its project-type
 * field and resets it to 1 when destroyed.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class xqxmlxFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The twelve option labels map to codes 01 to 12 in declaration order; xmlx_qtxmlx is the
     * free-text box tied to code 12.
     */
    @ViewInject(R.id.ywlx_cbgc)
    TextView ywlx_cbgc;
    @ViewInject(R.id.ywlx_xlxp)
    TextView ywlx_xlxp;
    @ViewInject(R.id.ywlx_jtys)
    TextView ywlx_jtys;
    @ViewInject(R.id.ywlx_cczl)
    TextView ywlx_cczl;
    @ViewInject(R.id.ywlx_zxjj)
    TextView ywlx_zxjj;
    @ViewInject(R.id.ywlx_sj)
    TextView ywlx_sj;
    @ViewInject(R.id.ywlx_whty)
    TextView ywlx_whty;
    @ViewInject(R.id.ywlx_jsfw)
    TextView ywlx_jsfw;
    @ViewInject(R.id.ywlx_jypx)
    TextView ywlx_jypx;
    @ViewInject(R.id.ywlx_yl)
    TextView ywlx_yl;
    @ViewInject(R.id.ywlx_ly)
    TextView ywlx_ly;
    @ViewInject(R.id.ywlx_qt)
    TextView ywlx_qt;
    @ViewInject(R.id.xmlx_qtxmlx)
    EditText xmlx_qtxmlx;

    // Selected project type codes
    private static List<String> valList = new ArrayList<>();
    /**
     * Saved output: with picks, element 0 holds the codes joined by ", " and the free text comes
     * last; with none, the only element is the free text.
     */
    public static List<String> xmlx = new ArrayList<>();
    /**
     * 1 when nothing is picked, 2 once picks exist; set on confirm and on destroy, and set back to
     * 1 by htqkFragment.onDestroy.
     */
    public static int msta = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_xqxmlx, container, false);
        ViewUtils.inject(this, root);
        setTitle("项目类型");
        // Runs after injection because it restores text and colours on the bound views.
        populateData();
        return root;
    }

    @Override
    @OnClick({
            R.id.btn_xmlx,
            R.id.ywlx_cbgc,
            R.id.ywlx_xlxp,
            R.id.ywlx_jtys,
            R.id.ywlx_cczl,
            R.id.ywlx_zxjj,
            R.id.ywlx_sj,
            R.id.ywlx_whty,
            R.id.ywlx_jsfw,
            R.id.ywlx_jypx,
            R.id.ywlx_yl,
            R.id.ywlx_ly,
            R.id.ywlx_qt,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xmlx:
                // Confirm needs at least one code in valList; msta is set before popping so
                // htqkFragment sees the selection when it is shown again.
                if (valList.size() > 0) {
                    msta = 2;
                    getActivity().onBackPressed();
                } else {
                    toast("请选择项目类型");

                }
                break;
            case R.id.ywlx_cbgc:
                // Each tap highlights its label and appends its code. No path removes a code, and
                // repeated taps append duplicates; tapping this label twice leaves [01, 01].
                ywlx_cbgc.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_cbgc.setTextColor(getResources().getColor(R.color.T6));
                valList.add("01");
                break;
            case R.id.ywlx_xlxp:
                ywlx_xlxp.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_xlxp.setTextColor(getResources().getColor(R.color.T6));
                valList.add("02");
                break;
            case R.id.ywlx_jtys:
                ywlx_jtys.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_jtys.setTextColor(getResources().getColor(R.color.T6));
                valList.add("03");
                break;
            case R.id.ywlx_cczl:
                ywlx_cczl.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_cczl.setTextColor(getResources().getColor(R.color.T6));
                valList.add("04");
                break;
            case R.id.ywlx_zxjj:
                ywlx_zxjj.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_zxjj.setTextColor(getResources().getColor(R.color.T6));
                valList.add("05");
                break;
            case R.id.ywlx_sj:
                ywlx_sj.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_sj.setTextColor(getResources().getColor(R.color.T6));
                valList.add("06");
                break;
            case R.id.ywlx_whty:
                ywlx_whty.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_whty.setTextColor(getResources().getColor(R.color.T6));
                valList.add("07");
                break;
            case R.id.ywlx_jsfw:
                ywlx_jsfw.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_jsfw.setTextColor(getResources().getColor(R.color.T6));
                valList.add("08");
                break;
            case R.id.ywlx_jypx:
                ywlx_jypx.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_jypx.setTextColor(getResources().getColor(R.color.T6));
                valList.add("09");
                break;
            case R.id.ywlx_yl:
                ywlx_yl.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_yl.setTextColor(getResources().getColor(R.color.T6));
                valList.add("10");
                break;
            case R.id.ywlx_ly:
                ywlx_ly.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_ly.setTextColor(getResources().getColor(R.color.T6));
                valList.add("11");
                break;
            case R.id.ywlx_qt:
                ywlx_qt.setBackgroundColor(getResources().getColor(R.color.B1));
                ywlx_qt.setTextColor(getResources().getColor(R.color.T6));
                // Code 12 also reveals the free-text box, which stays hidden for every other code.
                xmlx_qtxmlx.setVisibility(View.VISIBLE);
                valList.add("12");
                break;
        }
    }

    private void populateData() {
        // The free text is restored first, from the last element, where onDestroy always puts it.
        if (!xmlx.isEmpty()) {
            // The free-text entry is always stored last
            xmlx_qtxmlx.setText(xmlx.get(xmlx.size() - 1));
        }
        if (valList.size() > 0) {
            // Codes 01 to 11 each match one label; any other value falls to the last branch, which
            // highlights code 12's label and shows the free-text box. Duplicates just repeat the
            // same highlight.
            for (int i = 0; i < valList.size(); i++) {
                if (valList.get(i).equals("01")) {
                    ywlx_cbgc.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_cbgc.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("02")) {
                    ywlx_xlxp.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_xlxp.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("03")) {
                    ywlx_jtys.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_jtys.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("04")) {
                    ywlx_cczl.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_cczl.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("05")) {
                    ywlx_zxjj.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_zxjj.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("06")) {
                    ywlx_sj.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_sj.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("07")) {
                    ywlx_whty.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_whty.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("08")) {
                    ywlx_jsfw.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_jsfw.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("09")) {
                    ywlx_jypx.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_jypx.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("10")) {
                    ywlx_yl.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_yl.setTextColor(getResources().getColor(R.color.T6));
                } else if (valList.get(i).equals("11")) {
                    ywlx_ly.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_ly.setTextColor(getResources().getColor(R.color.T6));
                } else {
                    ywlx_qt.setBackgroundColor(getResources().getColor(R.color.B1));
                    ywlx_qt.setTextColor(getResources().getColor(R.color.T6));
                    xmlx_qtxmlx.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // msta records whether valList holds any code, whether or not confirm was pressed.
        if (valList.size() > 0) {
            msta = 2;
        } else {
            msta = 1;
        }
        // xmlx is rebuilt from scratch each time, so it never holds more than two elements.
        xmlx.clear();
        if (valList.size() > 0) {
            // ArrayList.toString gives "[01, 03, 12]"; stripping both brackets leaves "01, 03, 12"
            // as a single entry.
            String listString = valList.toString().replace("[", "");
            String listString2 = listString.replace("]", "");
            xmlx.add(listString2);
        }
        // Added even when empty, so the free text is always the last element, the one populateData
        // reads.
        xmlx.add("" + xmlx_qtxmlx.getText().toString());
        super.onDestroy();
    }
}
