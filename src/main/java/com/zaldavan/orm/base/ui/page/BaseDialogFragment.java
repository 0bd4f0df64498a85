/*
 * Base class for the library's dialog fragments, giving them the host FragmentActivity through
 * getRLActivity.
 */
package com.zaldavan.orm.base.ui.page;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 * 描述: 对话框fragment基类<br>
 *
 *
 */
@NotProguard
public class BaseDialogFragment extends DialogFragment {
    public FragmentActivity getRLActivity() {
        return getActivity();
    }
}
