/*
 * Holds the runtime permission names of each dangerous permission group as string arrays, so a
 * caller can check or request a whole group at once.
 */
package com.zaldavan.orm.base.permission.runtime;

/**
 * The dangerous permissions, by group.
 */
public final class Permission {

    /**
     * Each array lists the full permission strings of one group. CONTACTS, for example, holds
     * three: reading contacts, writing contacts and listing accounts.
     */
    public static final class Group {
        public static final String[] CALENDAR = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
        public static final String[] CAMERA = {"android.permission.CAMERA"};
        public static final String[] CONTACTS = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.GET_ACCOUNTS"};
        public static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"};
        public static final String[] MICROPHONE = {"android.permission.RECORD_AUDIO"};
        public static final String[] PHONE = {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};
        public static final String[] SENSORS = {"android.permission.BODY_SENSORS"};
        public static final String[] SMS = {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.READ_SMS"};
        /**
         * STORAGE pairs external-storage reading with writing. Passed to StandardChecker as a
         * list, the group passes only when both are granted.
         */
        public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
