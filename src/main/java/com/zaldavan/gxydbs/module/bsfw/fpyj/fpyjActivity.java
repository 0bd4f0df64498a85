/*
 * Hosts the starting fragment of this flow in a container layout and hides the soft keyboard when
 * a touch begins outside the focused EditText. Each ACTION_DOWN goes through isShouldHideInput,
 * which also records that EditText so its focus can be cleared after closeKeyboard runs. Other
 * touch actions go straight to the window and then to onTouchEvent. When the activity is destroyed
 * it calls resetInstance on the shared fpyjDataUtil singleton, which the fragments of this flow
 * read and fill.
 */
package com.zaldavan.gxydbs.module.bsfw.fpyj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class fpyjActivity extends BaseActivity
{
    /**
     * The last EditText that had focus at an ACTION_DOWN. Only isShouldHideInput sets it, and its
     * focus is cleared after the keyboard is hidden.
     */
    EditText focusedEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new fpyjFragment();
        transaction.add(R.id.contanier, fragment);
        // commitAllowingStateLoss lets the add go through without throwing even if the activity's
        // state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            // Example: an EditText at window position (100,200) that is 300 wide and 80 tall
            // covers x 100 to 400 and y 200 to 280. A tap at (150,250) keeps the keyboard open,
            // while a tap at (50,250) hides it.
            if (isShouldHideInput(v, ev))
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    assert v != null;
                    closeKeyboard(v);
                    if (focusedEditText != null)
                    {
                        focusedEditText.clearFocus();
                    }
                }
            }
            // The down event is still dispatched, so the tapped view receives it after the
            // keyboard closes.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev))
        {
            return true;
        }
        // Falls back to the activity's own onTouchEvent when no view in the window consumed the
        // event.
        return onTouchEvent(ev);
    }

    /**
     * 判断用户是否点击了输入法以外得区域
     * 如果你的界面中有多个EditText，需要在这里做出调整（多写一个isXXShouldHideInput方法判断是否点击在了XXEditText以外）
     * 并且在dispatchTouchEvent方法中给请求修改焦点得到操作加上自己的标识
     */
    public boolean isShouldHideInput(View v, MotionEvent event)
    {
        if (v != null && (v instanceof EditText))
        {
            focusedEditText = (EditText) v;
            int[] l =
            {
                0, 0
            };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive, so a tap exactly on the border counts as outside and hides
            // the keyboard. Any non-EditText focus returns false below.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input manager which window's keyboard to hide.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        fpyjDataUtil.getInstance().resetInstance();
    }
}
