/*
 * Shows one image file at full size and lets the user confirm or cancel it. The path comes from
 * the "camera" extra, and "yulan" equal to "true" hides both buttons for a view-only preview.
 * Confirming returns result code 2 with the path under "imgUrl"; back and cancel just finish.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;

public class CameraActivity extends Activity {
    ImageView imageView;
    Button cancelButton ;
    Button confirm_camera;
    Object imagePath;
    String yulan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);
        initView();
    }

    /**
     * 初始化视图
     **/
    private void initView() {
        imageView = (ImageView) this.findViewById(R.id.camera);
        cancelButton = (Button) this.findViewById(R.id.cancel_camera);
        confirm_camera = (Button) this.findViewById(R.id.confirm_camera);
        Bundle bundle = getIntent().getExtras();
        // The extras and "camera" must be present, since toString is called on the value below.
        imagePath = bundle.get("camera");
        if (bundle.get("yulan") != null) {
            yulan = bundle.get("yulan").toString();
            if (yulan.equals("true")) {
                cancelButton.setVisibility(View.GONE);
                confirm_camera.setVisibility(View.GONE);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the file at full resolution.
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath.toString(), options);
        imageView.setImageBitmap(bitmap);
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_chat:
                finish();
                break;

            case R.id.cancel_camera:
                finish();
                break;
            case R.id.confirm_camera:
                Intent intent = new Intent();
                intent.putExtra("imgUrl", imagePath.toString());
                // The caller receives the same path it passed in, under the key "imgUrl".
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }

    }
}
