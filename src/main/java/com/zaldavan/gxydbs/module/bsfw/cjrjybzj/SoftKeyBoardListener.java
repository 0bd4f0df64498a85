/*
 * Detects the soft keyboard appearing and disappearing by comparing the height of the decor view's
 * visible display frame on each global layout pass. register builds an instance, which attaches
 * the layout listener, and then sets the callback. The layout listener is never removed, so it
 * lasts as long as the view tree observer.
 */
package com.zaldavan.gxydbs.module.bsfw.cjrjybzj;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener{
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    private View decorView;

    /**
     * A value of 0 means no baseline height has been recorded yet.
     */
    int lastDisplayHeight;

    private OnSoftKeyBoardChangeListener changeListener;

    public SoftKeyBoardListener(Activity activity){
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 获取当前显示大小
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        // The first layout pass only records the baseline.
                        if(lastDisplayHeight ==0){
                            lastDisplayHeight= height;
                            return;
                        }
                        if(lastDisplayHeight == height){
                            return;
                        }
                        // A drop of more than 200 pixels counts as the keyboard showing; for
                        // example, going from 1800 to 1000 reports 800. A change of 200 or less
                        // leaves the baseline as it was.
                        if(lastDisplayHeight - height > 200){
                            if(changeListener != null){
                                changeListener.onKeyboardShown(lastDisplayHeight - height);
                            }
                            lastDisplayHeight= height;
                            return;
                        }
                        // A rise of more than 200 pixels counts as the keyboard hiding; the
                        // baseline then moves to the new height.
                        if((height - lastDisplayHeight) > 200){
                            if(changeListener != null){
                                changeListener.onKeyboardHidden(height - lastDisplayHeight);
                            }
                            lastDisplayHeight= height;
                            return;
                        }

                    }
                });
    }

    /**
     * Private, so callers set the callback only through register.
     */
    private void setChangeListener(OnSoftKeyBoardChangeListener listener){
        this.changeListener = listener;
    }

    public static void register(Activity activity,OnSoftKeyBoardChangeListener listener){
       // The caller keeps no reference to the instance; it stays reachable through the layout
       // listener registered in the constructor.
       new SoftKeyBoardListener(activity).setChangeListener(listener);
    }
}
