package com.zaldavan.orm.lib.ci.cic;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public abstract class AbsDispatcher {

    /**
     * 和前端JS交互的Object对象名，用于获取当前对象，使其能执行x方法
     */
    public static final String JS_OBJECT_NAME = "c_p";

    /**
     * 命令的分发
     *
     * @param message 前端传来的字符串
     * @param param   需要传入的数据
     * @param param1  需要传入的数据
     * @return 返回到前端的数据
     */
    public abstract Object x(String message, String param, String[] param1);
}
