package com.zaldavan.orm.base.permission.checker;

import android.content.Context;

import java.util.List;

/**
 * Tells whether permissions are granted.
 */
public interface PermissionChecker {
    boolean hasPermission(Context context, List<String> permissions);
}
