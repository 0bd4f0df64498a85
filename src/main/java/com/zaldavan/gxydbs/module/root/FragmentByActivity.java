package com.zaldavan.gxydbs.module.root;

import android.os.Bundle;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;

/**
 * Hosts the fragment that a menu row opens: the extra "url" holds the fragment's class name, and
 * every extra (id, title, htmlname ...) becomes the fragment's arguments.
 */
public class FragmentByActivity extends BaseActivity {

    /** Key of the extra that holds the class name of the fragment to show. */
    protected String pageKey = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        changeTitle(extras.getString("title"));
        if (savedInstanceState == null) {
            BaseFragment fragment = reflexBaseFragment(extras.getString(pageKey));
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.contanier, fragment).commitAllowingStateLoss();
        }
    }

    /** Creates the fragment whose class name is given. */
    public static BaseFragment reflexBaseFragment(String className) {
        try {
            return (BaseFragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no fragment " + className, e);
        }
    }
}
