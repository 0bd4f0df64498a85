/*
 * Checks and requests Android runtime permissions by request code, routing every request through
 * the AndPermission layer and reporting back to a PermissionGrant. Both hasPermission and
 * requestAndPermission first drop any permission the app's manifest does not declare, reading the
 * declared list into the shared static manifestList the first time it is needed. A request turns
 * its codes into one REQUESTCODE index and rebuilds the enum constant from that index for each
 * callback. The denial callback filters the denied list again before deciding whether the grant
 * hears granted or denied, and it may show a toast first.
 */
package com.zaldavan.orm.base.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.permission.Action;
import com.zaldavan.orm.base.permission.AndPermission;
import com.zaldavan.orm.base.permission.checker.PermissionChecker;
import com.zaldavan.orm.base.permission.checker.StandardChecker;
import com.zaldavan.orm.base.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission utils
 *
 */
@NotProguard
public class PermissionUtils {

    /**
     * Code on request runtime permission callback
     *
     */
    public enum REQUESTCODE {
        /**
         * Each index equals the constant's declaration position, which getEnum relies on to turn
         * an index back into its constant.
         */
        CODE_CALENDAE(0),
        CODE_CAMERA(1),
        CODE_CONTACTS(2),
        CODE_LOCATION(3),
        CODE_MICROPHONE(4),
        CODE_PHONE(5),
        CODE_SENSORS(6),
        CODE_SMS(7),
        CODE_STORAGE(8),
        CODE_MULTI_PERMISSION(9);

        /**
         * index
         */
        public int index;

        /**
         * REQUESTCODE
         * @param index
         */
        REQUESTCODE(int index) {
            this.index = index;
        }

        /**
         * get index
         *
         */
        public int getIndex() {
            return index;
        }

        /**
         * get Permission
         *
         */
        public String[] getPermission() {
            // CODE_MULTI_PERMISSION (9) matches no case and gets null, because a multi request is
            // built from the other codes' groups.
            switch (index) {
                case 0:
                    return Permission.Group.CALENDAR;
                case 1:
                    return Permission.Group.CAMERA;
                case 2:
                    return Permission.Group.CONTACTS;
                case 3:
                    return Permission.Group.LOCATION;
                case 4:
                    return Permission.Group.MICROPHONE;
                case 5:
                    return Permission.Group.PHONE;
                case 6:
                    return Permission.Group.SENSORS;
                case 7:
                    return Permission.Group.SMS;
                case 8:
                    return Permission.Group.STORAGE;
            }
            return null;
        }
    }

    /**
     * Indexed by REQUESTCODE index, so the order must match the enum, with the last entry used for
     * the multi code.
     */
    private static final String[] requestErrorMsg = {"aa_orm_error_calendar", "aa_orm_error_camera",
            "aa_orm_error_contacts", "aa_orm_error_location",
            "aa_orm_error_microphone", "aa_orm_error_phone",
            "aa_orm_error_sensors", "aa_orm_error_sms",
            "aa_orm_error_storage", "aa_orm_error_muti"};

    /**
     * One checker instance is shared by every hasPermission call.
     */
    private static final PermissionChecker CHECKER = new StandardChecker();

    /**
     * get Enum
     *
     * @param enumClass
     * @param i
     */
    public static <T> T getEnum(Class<T> enumClass, int i) {
        // Returns the i-th declared constant, and an i outside the constant count throws
        // ArrayIndexOutOfBoundsException; REQUESTCODE lookups work because each index equals its
        // ordinal.
        T[] constants = enumClass.getEnumConstants();
        return constants[i];
    }

    /**
     * Shared manifest cache; an empty list counts as not loaded, so every call reloads it while it
     * stays empty.
     */
    private static List<String> manifestList = new ArrayList<String>();

    private static void getManifestPermission(Context context) {
        try {
            PackageInfo pm = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // Arrays.asList gives a fixed-size view of the manifest array, which is only read
            // afterwards.
            manifestList = Arrays.asList(pm.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure the cache is left empty, so the next call tries again.
            manifestList = new ArrayList<String>();
        }
    }


    private static void handleDenied(PermissionGrant grant, final Activity activity, REQUESTCODE requestcode) {
        // The toast only appears when the grant asks for default handling; a failure to read the
        // resource string or show the toast is logged and does not stop the callback.
        if (grant.isDefaultHandleDenied()) {
            try {
                RLToast.showRLToast(activity, ResUtils.getRes(activity).getString(requestErrorMsg[requestcode.getIndex()]));
            } catch (Exception e) {
                logger.e(e);
            }
        }
        // The denial callback fires whether or not the toast was shown.
        grant.onPermissionDenied(requestcode);
    }

    /**
     * check permission have
     *
     * @param context
     * @param permissions
     */
    public static boolean hasPermission(final Context context, final String... permissions) {
        if (manifestList == null || manifestList.isEmpty()) {
            getManifestPermission(context);
        }
        List<String> permissionsTmp = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions the manifest does not declare are left out of the check.
            if (manifestList.contains(permission)) {
                permissionsTmp.add(permission);
            }
        }
        // Example: asking for the camera group when the manifest declares none of it leaves the
        // list empty, so true is returned without asking the checker; an empty argument list also
        // returns true.
        if (permissionsTmp.isEmpty()) {
            return true;
        }
        return CHECKER.hasPermission(context, permissionsTmp);
    }


    /**
     * request overlay permission
     *
     * @param context
     */
    public static void overlay(final Context context, final PermissionGrant grant) {
        // Both outcomes pass a null code, so PermissionGrant implementations must accept null
        // here.
        AndPermission.with(context).overlay()
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        grant.onPermissionGranted(null);
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        grant.onPermissionDenied(null);
                    }
                }).start();
    }

    /**
     * request permission
     *
     * @param activity
     * @param grant
     * @param requestcodes
     */
    private static void requestAndPermission(final Activity activity, final PermissionGrant grant, REQUESTCODE... requestcodes) {
        // A null array returns without calling either grant callback.
        if (requestcodes == null) {
            return;
        }
        // Example: {CODE_CAMERA} gives 1, while {CODE_CAMERA, CODE_SMS} gives 9, so the callbacks
        // then report CODE_MULTI_PERMISSION.
        final int index = (requestcodes.length == 1 ? requestcodes[0] : REQUESTCODE.CODE_MULTI_PERMISSION).getIndex();

        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < requestcodes.length; i++) {
            REQUESTCODE requestcode = requestcodes[i];
            String[] permissions = requestcode.getPermission();
            // Groups are concatenated in argument order and duplicates are kept.
            permissionList.addAll(Arrays.asList(permissions));
        }
        logger.e("========requestAndPermission==========>requestAndPermission");

        if (manifestList == null || manifestList.isEmpty()) {
            getManifestPermission(activity);
        }
        List<String> permissionsTmp = new ArrayList<>();
        for (String permission : permissionList) {
            if (manifestList.contains(permission)) {
                permissionsTmp.add(permission);
            }
        }
        // The filtered array may be empty, and it is still passed on to the request.
        String[] permissions = permissionsTmp.toArray(new String[permissionsTmp.size()]);
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {//permissions denied
                        // True means at least one denied permission counts as a real denial; false
                        // means every denial was ignored and the request is reported as granted.
                        Boolean isGranted = false;
                        if (manifestList == null || manifestList.isEmpty()) {
                            getManifestPermission(activity);
                        }
                        if (manifestList != null) {
                            for (String permission : permissions) {
                                // Denied permissions the manifest does not declare never count as
                                // a denial.
                                if (!manifestList.contains(permission)) {
                                    continue;
                                }
                                // From Android M on, coarse location denied at the runtime level
                                // but allowed by app-ops is not counted; if the app-ops lookup
                                // throws, it is logged and the permission counts as denied.
                                if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    try {
                                        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                                        int check = appOpsManager.checkOpNoThrow(AppOpsManager.permissionToOp("android.permission.ACCESS_COARSE_LOCATION"),
                                                Process.myUid(), activity.getPackageName());
                                        if (check == AppOpsManager.MODE_ALLOWED) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        logger.w(e);
                                    }

                                }
                                isGranted = true;
                            }
                        }
                        if (!isGranted) {
                            // No real denial remains, so the grant is told it succeeded, with the
                            // same code the granted path would use.
                            grant.onPermissionGranted(getEnum(REQUESTCODE.class, index));
                        } else {
                            // Both branches end in onPermissionDenied; the default path shows the
                            // toast first.
                            if (grant.isDefaultHandleDenied()) {
                                handleDenied(grant, activity, getEnum(REQUESTCODE.class, index));
                            } else {
                                grant.onPermissionDenied(getEnum(REQUESTCODE.class, index));
                            }
                        }

                    }
                })
                .onGranted(new Action<List<String>>() {//permissions granted
                    @Override
                    public void onAction(List<String> permissions) {
                        grant.onPermissionGranted(getEnum(REQUESTCODE.class, index));
                    }
                })
                .start();
    }

    /**
     * getting permission callback
     *
     */
    @NotProguard
    public interface PermissionGrant {

        /**
         * callback on getting permission success
         *
         * @param requestCode
         */
        void onPermissionGranted(REQUESTCODE requestCode);

        /**
         * callback on getting permission failed
         *
         * @param requestCode
         */
        void onPermissionDenied(REQUESTCODE requestCode);

        /**
         * True asks this class to show a denial toast before onPermissionDenied is called.
         */
        boolean isDefaultHandleDenied();
    }

    /**
     * requestMultiPermission
     *
     * @param activity
     * @param requestcodes
     * @param grant
     */
    public static void requestPermission(Activity activity, REQUESTCODE[] requestcodes, PermissionGrant grant) {
        // Public entry for one or several codes; the array is passed through unchanged as varargs.
        requestAndPermission(activity, grant, requestcodes);
    }

    /**
     * open the system permission settings
     *
     * @param context
     */
    public static void setting(Context context) {
        // Opens the system settings page with request code 0; no result is handled here.
        AndPermission.with(context).runtime().setting().start(0);
    }

}
