/*
 * Inflates a fixed layout and sets the title for the confirmation-document query screen; it sends
 * no requests and keeps no state.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;

public class CkxqFragment extends BaseFragment {
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ckxx, null);
        setTitle("税务文书电子送达确认书查询");
        return view;
    }
}
