/*
 * Connects the SMS code dialog to the owning fragment. A send request goes to checkAndSendSms. A
 * confirmed result goes to verifySmsCode along with the held records list, so that a successful
 * check voids that list's first row.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.app.Dialog;
import android.widget.TextView;

import com.zaldavan.gxydbs.widget.custom.MsmCodeDialog;

import java.util.List;

class MenuOneSbzfFragment$13 implements MsmCodeDialog.onColseListener {
   List records;
   MenuOneSbzfFragment fragment;

   public void onSendCode(Dialog dialog, String mobilePhone, TextView sendCodeText) {
      this.fragment.checkAndSendSms(mobilePhone, sendCodeText);
   }

   public void onConfirmResult(Dialog dialog, boolean confirm, String mobilePhone, String smsCode) {
      // A cancelled dialog does nothing, so neither verification nor voiding starts.
      if(confirm) {
         this.fragment.verifySmsCode(mobilePhone, smsCode, this.records);
      }

   }
}
