package com.zaldavan.orm.lib.ci.cic;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * One plugin named in res/xml/plugin.xml: how to make it, and the methods that pages may call,
 * from which the page's script object is written.
 */
public class CIPluginObj {

    public Constructor<?> jobject;
    public String jclass;
    public boolean isGlobal;
    private String name;
    private final List<String> methods = new ArrayList<String>();

    public CIPluginObj(Constructor<?> jobject) {
        this.jobject = jobject;
    }

    public void oneObjectBegin(String name) {
        this.name = name;
    }

    public void addMethod(String method) {
        methods.add(method);
    }

    /**
     * Writes the page's object for this plugin: window.name.method(..) calls the bridge, as
     * c_p.x('name','method',args).
     */
    public void oneObjectOver(StringBuffer api) {
        api.append("window.").append(name).append("={");
        for (int i = 0; i < methods.size(); i++) {
            String m = methods.get(i);
            if (i > 0) api.append(',');
            api.append(m).append(":function(){return c_p.x('").append(name).append("','").append(m)
                    .append("',c_p_j(arguments));}");
        }
        api.append("};");
    }
}
