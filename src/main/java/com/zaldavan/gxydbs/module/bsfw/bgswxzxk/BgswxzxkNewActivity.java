/*
 * Hosts BgswxzxkNewFragment in a container and holds the form's shared state in public static
 * fields that its fragments read and write: the application reason, several completion flags, and
 * the agent, permit and taxpayer maps. Because the fields are static they outlive the activity
 * instance. onActivityResult stores the "input" extra as the reason when the result code is 20,
 * and onDestroy resets every field so the next launch starts empty.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.util.HashMap;

public class BgswxzxkNewActivity extends BaseActivity {
    public static String netTime = "";
    public static String sqly = "";/*申请理由*/
    public static Boolean YFlag = false;
    public static Boolean ISDlrxx = false;/*是否填写代理人信息*/
    public static Boolean  ISNsrxx = false;/*纳税人信息*/
    public static Boolean  ISXzxkxx = false;
    public static HashMap<String, Object> DLRXX = new HashMap<>();
    public static HashMap<String, Object> XZXKXX = new HashMap<>();
    public static HashMap<String, Object> NSRXX = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contanier, new BgswxzxkNewFragment());
        // commitAllowingStateLoss does not throw when the state has already been saved, at the
        // cost of the transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 is handled; any other result leaves the reason unchanged.
        if (resultCode == 20) {
            setSqly(data.getStringExtra("input"));
        }
    }

    public static String getSqly() {
        return sqly;
    }

    /**
     * An instance method writing a static field, so the value is shared by every instance.
     */
    public void setSqly(String sqly) {
        BgswxzxkNewActivity.sqly = sqly;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        netTime = "";
        ISDlrxx = false;
        ISNsrxx = false;
        ISXzxkxx = false;
        sqly = "";
        YFlag = false;
        // The maps are cleared rather than replaced, so code holding a reference to them sees the
        // same, now empty, map objects.
        if(null!= DLRXX){
            DLRXX.clear();
        }
        if(null!= XZXKXX){
            XZXKXX.clear();
        }
        if(null != NSRXX){
            NSRXX.clear();
        }
        // Also empties the fragment's static XKSX so that stale entries are not carried into the
        // next launch.
        if(null != BgswxzxkNewFragment.XKSX){
            BgswxzxkNewFragment.XKSX.clear();
        }
    }
}
