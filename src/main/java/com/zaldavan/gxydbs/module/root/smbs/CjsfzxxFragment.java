/*
 * Collects one person's name, ID number and face photo, then passes them to SmxxbcActivity. The
 * two text fields start with the values the hosting CjsmxxActivity holds. The face button starts
 * the liveness activity that faceIntent builds. onActivityResult turns that activity's reply into
 * a bitmap through facePhoto, shows it, and stores it as Base64 in SmxxbcActivity.img_base64. The
 * next button opens SmxxbcActivity only after the name, the ID number and the stored photo all
 * pass their checks. SmxxwhCJActivity also uses the two static helpers, so it starts and reads the
 * liveness check the same way.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.Validator;

import org.json.JSONObject;

/**
 * 采集身份证信息: the name and ID number of the person being collected (filled in when the caller
 * gives them), the face photo taken with the liveness check, then SmxxbcActivity completes and
 * sends the collection.
 */
public class CjsfzxxFragment extends BaseFragment implements View.OnClickListener {
    /** ID-card recognition token flag; CjsmxxActivity clears it when it closes. */
    public static boolean hasGotToken = false;
    /**
     * onActivityResult matches this code to tell the liveness reply apart from other results.
     */
    static final int FACE_REQUEST_CODE = 100;

    private EditText nameInput;
    private EditText idNumberInput;
    private ImageView faceImage;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjsfzxx, container, false);
        // The cast ties this fragment to CjsmxxActivity; under any other host it throws
        // ClassCastException.
        CjsmxxActivity activity = (CjsmxxActivity) getActivity();
        nameInput = (EditText) view.findViewById(R.id.et_xm);
        idNumberInput = (EditText) view.findViewById(R.id.et_sfzjhm);
        nameInput.setText(activity.getXm());
        idNumberInput.setText(activity.getSfzjhm());
        faceImage = (ImageView) view.findViewById(R.id.iv_face);
        view.findViewById(R.id.btn_face).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        setTitle("实名信息采集");
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the face button counts as the next button. The checks run in order,
        // and only the first one that fails shows its toast; for example, an empty name with a
        // valid ID shows only "请输入姓名".
        if (v.getId() == R.id.btn_face) {
            startActivityForResult(faceIntent(getActivity()), FACE_REQUEST_CODE);
        } else if (nameInput.getText().toString().trim().isEmpty()) {
            toast("请输入姓名");
        } else if (!Validator.isIdCard(idNumberInput.getText().toString().trim())) {
            toast("请输入正确的身份证号码");
        } else if (SmxxbcActivity.img_base64 == null || SmxxbcActivity.img_base64.isEmpty()) {
            toast("请先进行人像采集");
        } else {
            CjsmxxActivity activity = (CjsmxxActivity) getActivity();
            Bundle bundle = new Bundle();
            bundle.putString("xm", nameInput.getText().toString().trim());
            bundle.putString("sfzjhm", idNumberInput.getText().toString().trim());
            bundle.putString("cj", activity.getCj());
            bundle.putString("rysf", activity.getRysf());
            mActivity.nextActivity(SmxxbcActivity.class, false, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the capture returns no intent, or the request code is another one, the current
        // photo and preview stay as they are.
        if (requestCode != FACE_REQUEST_CODE || data == null) {
            return;
        }
        Bitmap face = facePhoto(resultCode, data);
        if (face == null) {
            toast("人像采集失败，请重新采集");
        } else {
            // The preview and the shared Base64 are replaced only on success; a failed capture
            // keeps the earlier photo and only shows a toast.
            faceImage.setImageBitmap(face);
            SmxxbcActivity.img_base64 = BitmapUtils.bitmapToBase64(face);
        }
    }

    /** The silent liveness check, set up as the app's other screens start it. */
    public static Intent faceIntent(Context context) {
        Intent intent = new Intent(context, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SmxxcjForNxActivity.SAVE_PATH);
        intent.putExtra("voiceflag", SmxxcjForNxActivity.VOICE_FLAG);
        intent.putExtra("numcapture", Integer.parseInt(SmxxcjForNxActivity.MIX_NUMCAPTURE));
        intent.putExtra("timeout", Integer.parseInt(SmxxcjForNxActivity.TIMEOUT));
        return intent;
    }

    /** The face photo that the liveness check saved, or null when it gave none. */
    public static Bitmap facePhoto(int resultCode, Intent data) {
        // Returns null when the result code is not RESULT_OK, when there is no intent, or when the
        // intent has no "result" extra.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("result") == null) {
            return null;
        }
        try {
            // The extra holds JSON, and a "result" of 0 means success. The photo path is imagepath
            // and imagelive01 joined by "/": for example, "/a" and "b.jpg" give "/a/b.jpg", which
            // goes to getCompressPhoto.
            JSONObject result = new JSONObject(data.getStringExtra("result"));
            return result.getInt("result") != 0 ? null : SmxxcjForNxActivity.getCompressPhoto(result.getString("imagepath") + "/" + result.getString("imagelive01"));
        } catch (Exception e) {
            return null;
        }
    }
}
