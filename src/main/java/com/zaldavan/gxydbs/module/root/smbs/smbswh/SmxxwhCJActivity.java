/*
 * First step of changing real-name data. The ID card's front is photographed and read by OCR, a
 * face photo is taken, and the person's earlier record is fetched before everything goes to
 * SmxxwhActivity. Both photos live in the public static fields bitmap and img_base64, which
 * onCreate clears, and card holds the OCR fields. onActivityResult splits by request code: face
 * replies go through CjsfzxxFragment.facePhoto, and every other result goes to OcrUtils. The next
 * button needs the card and both photos, then queries the server and merges its record with the
 * card fields into the next screen's extras.
 */
package com.zaldavan.gxydbs.module.root.smbs.smbswh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.OcrUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.smbs.CjsfzxxFragment;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名信息变更 (menu 1062), first step: the ID card's front is photographed and read, the face is
 * taken with the liveness check, and the person's collected record is looked up; SmxxwhActivity
 * then edits and sends the change with both photos.
 */
public class SmxxwhCJActivity extends BaseActivity implements View.OnClickListener {
    /** Photo of the ID card's front. */
    public static Bitmap bitmap;
    /** Base64 of the face photo. */
    public static String img_base64 = "";
    private static final int FACE_REQUEST_CODE = 100;

    private ImageView cardImage;
    private ImageView faceImage;
    private Map<String, Object> card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_smxxwh_cj);
        changeTitle("实名信息变更");
        // Clearing the static fields here stops photos from an earlier visit from passing the
        // checks in onClick.
        bitmap = null;
        img_base64 = "";
        cardImage = (ImageView) findViewById(R.id.iv_sfz);
        faceImage = (ImageView) findViewById(R.id.iv_face);
        findViewById(R.id.btn_sfz).setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // The OCR access token is set up on creation, before any card photo can be taken.
        OcrUtils.getInstance().initAccessToken(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sfz) {
            OcrUtils.getInstance().startCamera(this, "Z");
        } else if (v.getId() == R.id.btn_face) {
            startActivityForResult(CjsfzxxFragment.faceIntent(this), FACE_REQUEST_CODE);
        } else if (card == null || bitmap == null) {
            toast("请先拍摄身份证人像面");
        } else if (img_base64.isEmpty()) {
            toast("请先进行人像采集");
        } else {
            queryCollectedRecord();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Face replies return early so they never reach OcrUtils. A failed or cancelled capture
        // keeps the earlier photo without any message.
        if (requestCode == FACE_REQUEST_CODE) {
            Bitmap face = data == null ? null : CjsfzxxFragment.facePhoto(resultCode, data);
            if (face != null) {
                faceImage.setImageBitmap(face);
                img_base64 = BitmapUtils.bitmapToBase64(face);
            }
            return;
        }
        // Every other request code, cancelled ones included, goes to OcrUtils, which calls back
        // with the recognized fields as a map.
        OcrUtils.getInstance().onActivityResult(requestCode, resultCode, data, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                card = (Map<String, Object>) result;
                // The preview is decoded from the front photo file that OcrUtils saved, not from
                // the result map.
                bitmap = BitmapFactory.decodeFile(OcrUtils.getInstance().getFrontPicFile(SmxxwhCJActivity.this).getAbsolutePath());
                cardImage.setImageBitmap(bitmap);
            }
        });
    }

    /** The change starts from what was collected before for this ID card. */
    private void queryCollectedRecord() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the card's sfzh value is used. String concatenation writes "null" if that key is
        // missing.
        params.put("s", "<sfzjhm>" + card.get("sfzh") + "</sfzjhm><sfzjlxDm>201</sfzjlxDm><cxbz>N</cxbz>");
        params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
        AnimDialogHelper.alertProgressMessage(this, "查询实名信息...");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) result;
                // Both conditions must hold: sfsmcj must be "Y" and smcjxxVO must be a map.
                // Otherwise the user is sent to collect data first.
                if (!"Y".equals(map.get("sfsmcj")) || !(map.get("smcjxxVO") instanceof Map)) {
                    toast("未查询到您的实名信息，请先进行实名采集");
                    return;
                }
                Bundle extras = new Bundle();
                // The server's fields are copied first, with null values stored as "".
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("smcjxxVO")).entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
                // The card's fields are copied after the server's, so on a shared key the OCR
                // value wins. A null card value becomes the text "null".
                for (Map.Entry<String, Object> entry : card.entrySet()) {
                    extras.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                nextActivity(SmxxwhActivity.class, true, extras);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                toast("查询实名信息失败");
            }
        });
    }
}
