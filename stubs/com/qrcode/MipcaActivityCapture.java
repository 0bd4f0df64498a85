// Stand-in for the QR-code capture screen (com.qrcode.MipcaActivityCapture), a camera scanner module
// that no registry serves. The camera is a device and is not rebuilt: this plain screen starts no
// preview. Whatever drives the camera hands each decoded text to handleScanResult, which by default
// returns it to the caller as the "result" extra. It also carries the small screen helpers its
// subclasses call.
package com.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MipcaActivityCapture extends Activity {
    protected Activity mActivity = this;

    public void changeTitle(String title) {
        setTitle(title);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void nextActivity(Class<?> clazz, boolean finishCurrent, Bundle bundle) {
        startActivity(new Intent(this, clazz).putExtras(bundle));
        if (finishCurrent) {
            finish();
        }
    }

    /** Starts decoding camera frames; there is no camera here. */
    protected void startScan() {
    }

    protected void restartScan() {
        startScan();
    }

    protected void handleScanResult(String rawResult) {
        setResult(RESULT_OK, new Intent().putExtra("result", rawResult));
        finish();
    }
}
