// Stand-in for the terminal master-control app's (com.dorsaza.tss.mastercontrol) AnyPay activity,
// which runs a payment that a business app asks for. The stand-in takes no payment: it answers
// every request as cancelled, in the result format the pay plugins use (resultCode "0", transData
// resCode "FF"), to the pay service's listeners when started by it, else as the activity result.
package com.dorsaza.anypay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsaza.anypay.service.AnyPaymentReCall;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyPay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String result;
        try {
            JSONObject transData = new JSONObject();
            transData.put("resCode", "FF");
            transData.put("resDesc", "no payment taken (stand-in host)");
            JSONObject json = new JSONObject();
            json.put("appName", request.getStringExtra("appName"));
            json.put("transId", request.getStringExtra("transId"));
            json.put("resultCode", "0");
            json.put("resultMsg", "cancelled");
            json.put("transData", transData);
            result = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (request.getBooleanExtra("fromServiceReCall", false)) {
            AnyPaymentReCall.getInstance(this).notifyTransProcess(result);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        }
        finish();
    }
}
