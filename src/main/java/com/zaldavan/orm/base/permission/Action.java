package com.zaldavan.orm.base.permission;

/**
 * Told the outcome of a permission request.
 */
public interface Action<T> {
    void onAction(T data);
}
