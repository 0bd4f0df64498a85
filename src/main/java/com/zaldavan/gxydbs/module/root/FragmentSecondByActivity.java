package com.zaldavan.gxydbs.module.root;

/**
 * Hosts a fragment opened from a scanned code. The extra "url" is the fragment's own argument there
 * (a web address), so the class name comes in the extra "pageUrl".
 */
public class FragmentSecondByActivity extends FragmentByActivity {

    public FragmentSecondByActivity() {
        pageKey = "pageUrl";
    }
}
