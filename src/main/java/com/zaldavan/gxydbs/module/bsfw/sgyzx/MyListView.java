/*
 * A ListView whose rows slide left under the finger to uncover a second child, and on release
 * either snap open or close. Each row must be a ViewGroup whose child 0 uses LinearLayout params
 * and whose child 1 has a fixed width. A down event widens child 0 to the screen width and
 * remembers the row. Moves shift that row with a negative left margin, and the up event decides
 * its final state. Horizontal drags are consumed so the list does not scroll.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 带有侧滑删除效果的ListView
 */
public class MyListView extends ListView {
    /**
     * The device width in pixels, read once in the constructor and given to the touched row's
     * content.
     */
    private int screenWidth;
    private int deleteWidth;
    private int downX;
    private int downY;
    // 判断侧滑菜单的状態
    private boolean menuOpen;
    private ViewGroup currentItem;
    private LinearLayout.LayoutParams itemParams;

    public MyListView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MyListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // 获取屏幕的宽度值
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                onActionDown(ev);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            // 手指移动
            case MotionEvent.ACTION_MOVE:
                return onActionMove(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void onActionDown(MotionEvent ev) {
        // Closes the previously opened row first; only then does the newly touched row become
        // currentItem.
        if (menuOpen) {
            // 菜单展示状態，此时手指点击一下就应该回弹
            closeMenu();
        }
        downX = (int) ev.getX();
        downY = (int) ev.getY();
        // 通过按下的坐标來判断我们当前按下的那一个条目
        currentItem = (ViewGroup) getChildAt(pointToPosition(downX, downY) - getFirstVisiblePosition());
        // 得到删除按钮的宽。填充的宽度
        deleteWidth = currentItem.getChildAt(1).getLayoutParams().width;
        // 拿出正面的内容
        itemParams = (LinearLayout.LayoutParams) currentItem.getChildAt(0).getLayoutParams();
        // 改变宽度
        itemParams.width = screenWidth;
        // 重新设置宽度
        currentItem.getChildAt(0).setLayoutParams(itemParams);
    }

    private boolean onActionMove(MotionEvent ev) {
        int moveX = (int) ev.getX();
        int moveY = (int) ev.getY();
        // x轴方向的滑动距离大于y轴方向时视为左右滑动，只处理左滑
        if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
            // 因为左滑是负数
            if (moveX < downX) {
                // 得到差值
                int dx = (moveX - downX) / 2;
                // 获取滑动时的值。用一个变量设置
                int ScrollX = -dx;
                if (ScrollX >= deleteWidth) {
                    ScrollX = deleteWidth;
                }
                itemParams.leftMargin = -ScrollX;
                currentItem.getChildAt(0).setLayoutParams(itemParams);
            }
            // 左右滑动时。屏蔽掉ListView本身上下滑动的方法
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onActionUp() {
        // 抬起手指时判断菜单是否展示了一半
        if (-itemParams.leftMargin >= deleteWidth / 2) {
            itemParams.leftMargin = -deleteWidth;
            // 标记菜单打开的状态
            menuOpen = true;
        } else {
            closeMenu();
        }
        currentItem.getChildAt(0).setLayoutParams(itemParams);
    }

    public void closeMenu() {
        itemParams.leftMargin = 0;
        currentItem.getChildAt(0).setLayoutParams(itemParams);
        menuOpen = false;
    }

    // 得到当前菜单是关闭的
    public boolean isMenuClosed() {
        return !menuOpen;
    }
}
