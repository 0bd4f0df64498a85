/*
 * Drawer activity subclass that supplies 0 for all four layout IDs and keeps the parent's default
 * container IDs.
 */
package com.zaldavan.orm.lib.ci.cic.ui;

public class CIMultiActivity extends CIDrawerActivity {
    @Override
    public int getRLCVCenterLayoutId() {
        return 0;
    }
    
    @Override
    public int getRLCVLeftLayoutId() {
        return 0;
    }
    
    @Override
    public int getRLCVRightLayoutId() {
        return 0;
    }
    
    @Override
    public int getRLCVAllLayoutId() {
        return 0;
    }
}
