/*
 * Checks the signed-in user's real-name record and either opens a capture step or explains why
 * none is needed. onCreate shows a progress dialog and posts an XML query built from the user's ID
 * number, ID type "201" and a system code. The reply comes back through callBack, or through
 * callBackError on failure. Return codes 10002, 10003 and 10004 lead to CjsgzxxBlFragment. Code
 * 11003 with a non-empty message leads to SmxxBlDhFragment, which is given that message. Both
 * fragments are added into R.id.contanier. Every other outcome shows a confirm dialog whose
 * button, or any key, finishes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.smxxbl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实名信息补录功能实现类，分为判断条件是否合格与拍照比对实名采集两部分。
 */

public class SmxxBlActivity extends BaseActivity implements CallBackAddress, CallBackError {

    /**
     * The container layout must be inflated before the query starts, because either capture
     * fragment is later added into its R.id.contanier view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        startTimer();
    }

    /**
     * nodeNames and nodeValues are paired by index, so any added field needs its name and value
     * inserted at the same position in both lists. The activity is passed as the context and as
     * both listeners, so the reply lands in callBack or callBackError.
     */
    private void startTimer(){
        AnimDialogHelper.alertProgressMessage(this);
        List<String> nodeNames = new ArrayList();
        nodeNames.add("sfzjhm");
        nodeNames.add("sfzjlxDm");
        nodeNames.add("xtbm");
        List<String> nodeValues = new ArrayList();
        nodeValues.add(GlobalVar.getInstance().getCurrentUser().getSfzjhm());
        nodeValues.add( "201");//默认为身份证
        nodeValues.add("LNSWYDBSAND");
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), this, nodeNames, nodeValues, "D6666", "DNSW.ZJSMBS.SMCJ.SMXXCXFORAPP", "lsws", this, this);

    }

    /**
     * Each branch compares "" + map.get("returncode"). A missing key therefore becomes the text
     * "null", matches no code, and falls into the final branch that reports the record as
     * complete.
     */
    @Override
    public void callBack(Map<String, Object> map, String str) {
        if (("" + map.get("returncode")).equals("10004") || ("" + map.get("returncode")).equals("10002") || ("" + map.get("returncode")).equals("10003")) {//10004，10002,10003代表身份证不完整或者过期直接采集信息
            AnimDialogHelper.alertConfirmMessage(this, "您的证件身份信息不完整或者过期，是否补录身份证信息", new OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    // The dialog is dismissed before the fragment is added.
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, which can happen when the reply arrives late.
                    AnimDialogHelper.dismiss();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    CjsgzxxBlFragment cjsgzxxBlFragment = new CjsgzxxBlFragment();
                    ft.add(R.id.contanier,cjsgzxxBlFragment);
                    ft.commitAllowingStateLoss();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                // Any key event closes the screen, including the back key and any other key.
                // Returning false leaves the event unconsumed, so the dialog still handles it as
                // well.
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
        }else if(("" + map.get("returncode")).equals("11002")) {//"该证件已实名采集,但缺少移动电话号码，请联系客服"
            AnimDialogHelper.alertConfirmMessage(this, "该证件已实名采集, 但缺少移动电话号码，请联系客服", new OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
        }else if(("" + map.get("returncode")).equals("11001")){//您未进行实名采集,请实名采集
            AnimDialogHelper.alertConfirmMessage(this, "您未进行实名采集,请实名采集", new OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
        }else if(("" + map.get("returncode")).equals("11003")){//已实名采集, 但缺少面像
            // Concatenating with "" turns a missing returnmessage into "null". So both an absent
            // message and an empty message count as a missing ID photo, and the user is only told
            // to contact support.
            if (("" + map.get("returnmessage")).equals("")||("" + map.get("returnmessage")).equals("null")) {
                AnimDialogHelper.alertConfirmMessage(this, "您已实名采集, 但缺少证件照，请联系客服", new OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        finish();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        finish();
                        return false;
                    }
                });
            }else {//面像的base64编码;
                // Here returnmessage holds the base64 ID photo. It is handed over with setSfj
                // before the fragment is added, because the fragment compares a live capture
                // against it.
                AnimDialogHelper.alertConfirmMessage(this, "您已实名采集, 但缺少现场照", new OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog alertDialog) {
                        AnimDialogHelper.dismiss();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        SmxxBlDhFragment fragment = new SmxxBlDhFragment();
                        fragment.setSfj("" + map.get("returnmessage"));
                        ft.add(R.id.contanier,fragment);
                        ft.commitAllowingStateLoss();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        finish();
                        return false;
                    }
                });
            }
        }else if(("" + map.get("returncode")).equals("11004")){
            AnimDialogHelper.alertConfirmMessage(this, "该证件已实名采集, 但缺少移动电话号码，请联系客服",  new OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
        }else if(("" + map.get("returncode")).equals("10001")){
            AnimDialogHelper.alertConfirmMessage(this, "您尚未实名采集，请前往实名采集功能",  new OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
        }else {
            AnimDialogHelper.alertConfirmMessage(this, "您的实名信息完整,无需进行补录", new OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog alertDialog) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
        }
    }
    /**
     * The code and result arguments are ignored. Every failure shows the same network prompt and
     * closes the activity once it is confirmed or any key is pressed.
     */
    @Override
    public void callBackError(String code, String result) {
        AnimDialogHelper.alertConfirmMessage(this, "请检查网络",  new OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog alertDialog) {
                finish();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                finish();
                return false;
            }
        });
    }
}
