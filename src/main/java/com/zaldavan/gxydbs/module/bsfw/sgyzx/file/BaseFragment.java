package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of the file picker; knows the screen density for sizing thumbnails.
 */
public class BaseFragment extends Fragment {
    protected float density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        density = getResources().getDisplayMetrics().density;
        super.onCreate(savedInstanceState);
    }
}
