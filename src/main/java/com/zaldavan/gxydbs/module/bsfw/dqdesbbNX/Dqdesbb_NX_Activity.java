/*
 * Hosts the declaration fragments and holds the data they share: the declaration time, the row
 * grid, the totals map and the tax period start and end read from the launching intent's "sqq" and
 * "sqz" extras. onCreate places DqdezxsbNewFragment in the container, and fragments such as the
 * PDF preview cast their host to this class and read the grid, totals and time through the
 * getters, so a setter must run before a reader needs the value. It also intercepts each
 * touch-down: when an input field has focus and the touch lands outside it, the keyboard is hidden
 * and that field loses focus.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dqdesbb_NX_Activity extends BaseActivity {
    /**
     * Empty until setNowTime is called; the PDF preview sends it as both the fill date and the
     * declaration date.
     */
    public String nowTime = "";    //申报时间
    /**
     * Starts as an empty list, so a reader that runs before setSbxxGrid sees zero rows. The getter
     * returns this same list, not a copy.
     */
    public List<Map<String, Object>> sbxxGrid = new ArrayList<>();   //申报信息gird
    /**
     * The PDF preview reads "skssqq", "skssqz" and the "hj_*" total keys from this map. Any
     * missing key turns into the text "null" where it is concatenated into a string.
     */
    public Map<String, Object> totalMap = new HashMap<>();   //保存计算时的合计值
    /**
     * Null when the intent does not carry the extra. This is kept apart from the "skssqq" entry in
     * totalMap, which is what the submission actually sends.
     */
    private String periodStart;
    private String periodEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqdezxsb_new);

        Intent intent = getIntent();
        if(intent!=null){
            this.periodStart = intent.getStringExtra("sqq");
            this.periodEnd = intent.getStringExtra("sqz");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.contanier, new DqdezxsbNewFragment());
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public List<Map<String, Object>> getSbxxGrid() {
        return sbxxGrid;
    }

    public void setSbxxGrid(List<Map<String, Object>> sbxxGrid) {
        this.sbxxGrid = sbxxGrid;
    }

    /**
     * 取金合计值
     * @return
     */
    public Map<String, Object> getTotalMap() {
        return totalMap;
    }

    /**
     * 设置金合计值
     * @param totalMap
     */
    public void setTotalMap(Map<String, Object> totalMap) {
        this.totalMap = totalMap;
    }

    public String getSkssqq() {
        return periodStart;
    }

    public String getSkssqz() {
        return periodEnd;
    }

    // 最近一次获得焦点的输入框，触摸其外部时隐藏键盘并使其失去焦点
    EditText focusedInput = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a touch-down checks focus. Every other action skips that check, goes to the window
        // first, and falls back to onTouchEvent when the window does not consume it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput also stores the focused field in focusedInput, so it has to run
            // before the clearFocus call below.
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    assert v != null;
                    closeKeyboard(v);
                    if(focusedInput != null){
                        // Clearing focus removes the cursor, so a later tap on the same field
                        // focuses it again and can reopen the keyboard.
                        this.focusedInput.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }

        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    /**
     * 获取焦点View并判断触摸点是否在焦点输入框外
     * @param v 焦点View
     * @param event 点击事件
     * @return true: 应该隐藏键盘, false: 不应该隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // When the focused view is not an EditText (or nothing has focus), the method returns
        // false and the keyboard is left as it is.
        if (v  != null && (v  instanceof EditText)) {
            focusedInput = (EditText)v ;
            int[] l = { 0, 0 };
            // Gets the field's top-left corner in window coordinates, which is the frame the
            // activity-level event coordinates are compared against.
            v .getLocationInWindow(l);
            int left = l[0],
                top = l[1],
                bottom = top + v.getHeight(),
                right = left + v .getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: a field at (100,200) sized 300x50 gives right 400 and bottom 250; a tap at
            // (150,220) returns false, while taps at (50,220) or (100,220) return true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     * @param view
     */
    public static void closeKeyboard(View view) {
        // Uses the given view's window token, so the view must still be attached for the keyboard
        // to hide.
        InputMethodManager imm =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
