/*
 * Hosts the registration fragments in a single container and holds the values they pass between
 * steps. onCreate sets the title, inflates the container layout and adds PhoneVerificationFragment
 * as the first screen. The fragments write the fields through the setters; for example,
 * PhoneVerificationFragment sets bdsjh and yzm after the code is verified, and
 * RegistrationSuccessFragment reads yhid, yhm and mm.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzc;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class UserRegistrationActivity extends BaseActivity {

    public String bdsjh = "";
    public String yzm = "";
    public String yhid = "";
    public String yhm = "";
    /**
     * Unlike the other fields, mm has no initial value, so getMm returns null until setMm is
     * called.
     */
    public String mm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeTitle("用户注册");
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contanier, new PhoneVerificationFragment());
        // This commits even if the activity state has already been saved, at the cost that the
        // transaction may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public String getBdsjh() {
        return bdsjh;
    }

    public void setBdsjh(String bdsjh) {
        this.bdsjh = bdsjh;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public String getYhid() {
        return yhid;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }
}
