/*
 * Checks a list of permissions against the system one at a time and returns true only when every
 * one is granted.
 */
package com.zaldavan.orm.base.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * Asks the system whether each permission is granted.
 */
public class StandardChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        for (String permission : permissions) {
            // The first permission that is not granted ends the loop with false. An empty list
            // falls through to true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
