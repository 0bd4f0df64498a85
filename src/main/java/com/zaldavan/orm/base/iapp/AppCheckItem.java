package com.zaldavan.orm.base.iapp;

/**
 * One hook declared by a plugin's annotation: the plugin's name, the class to run and its id.
 */
public class AppCheckItem {
    public String pluginName;
    public String clazz;
    public String uuid;

    @Override
    public String toString() {
        return pluginName + ":" + clazz + ":" + uuid;
    }
}
