/*
 * Holds one liveness action: its type, how many times it must be performed, and a running count of
 * completions. Callers build instances and check them with the two validity methods. Inside the
 * package, addCount advances the count after each accepted detection and reports whether the
 * action is finished, so a queue of these can be consumed one action at a time.
 */
package com.landevio.sdk.mplivedetect;

public class MPLiveAction {
    public static final int LIVEACTION_NONE = 0;
    /**
     * 眨眼
     */
    public static final int LIVEACTION_BLINK =  0x00000001;
    /**
     * 张嘴闭嘴
     */
    public static final int LIVEACTION_MOUTH = 0x00000002;
    /**
     * 摇头
     */
    public static final int LIVEACTION_HEAD_SHAKE = 0x00000004;
    /**
     * 仰头低头
     */
    public static final int LIVEACTION_HEAD_RISE_UP_DOWN = 0x00000008;
    /**
     * 微笑，暂不支持
     */
    public static final int LIVEACTION_SMILE =0x00000010;
    /**
     * 眼珠移动，暂不支持
     */
    public static final int LIVEACTION_EYE_MOVEMENT=0x00000020;

    private final int mActionType;
    private final int mActionCount;
    /**
     * Completions so far; starts at 0 and only addCount changes it.
     */
    private int mCount;

    /**
     * 构造函数，封装了动作类型和动作要完成的次数。
     * @param actionType 动作类型
     * @param actionCount 动作要完成的次数
     */
    public MPLiveAction(int actionType,int actionCount ){
        mActionType = actionType;
        mActionCount = actionCount;
        mCount = 0;
    }

    /**
     * 判断actiontype是否合法(取值范围0-3)
     * @return 合法返回true，否则false
     */
    public boolean isActionValid(){
        // Accepts exactly 0, 1, 2 or 3; every other value is rejected.
        if(mActionType < 0 || mActionType >= 4){
            return false;
        }

        return true;
    }

    /**
     * 动作的次数是否合法(>0)
     * @return 合法返回true，否则false
     */
    public boolean isActionCountValid(){
        if(mActionCount <=0)
            return false;
        return true;
    }

    /**
     * 获取动作类型
     * @return action type
     */
    public int getActionType(){
        return mActionType;
    }

    /**
     * 获取要实现动作的总次数(与getCurrentCount配合可以获取到动作的完成度)
     * @return 动作的次数值
     */
    public int getActionCount(){
        return mActionCount;
    }

    /**
     * 获取已经完成动作的次数，(与getActionCount配合可以获取到动作的完成度)
     * @return 已完成的次数值
     */
    public int getCurrentCount(){
        return mCount;
    }

    /**
     * 给action的完成次数加1，并且判断是否完成所有次数
     * @return true表示活动还需要继续做否则，已经完成
     */
    boolean addCount(){
        mCount++;
        // Example: with an action count of 2, the first call leaves the count at 1 and returns
        // true, and the second reaches 2 and returns false.
        if(mCount < mActionCount){
            return true;
        }
        return false;
    }
}
