/*
 * Callback base whose result hook does nothing unless a subclass overrides it.
 */
package com.dorsaza.anypay.service;

/**
 * 回调通知函数
 */
public abstract class IOnTransEndListener {

    public void onTransEnd(String result) {

    }
}
