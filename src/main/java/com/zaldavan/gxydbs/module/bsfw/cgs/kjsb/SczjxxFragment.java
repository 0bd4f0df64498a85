/*
 * Shows an upload-credentials screen with one image view and displays the bitmap delivered to
 * onActivityResult. decodeResultBitmap loads the image through MediaStore from the result's
 * content Uri, or falls back to a bitmap in the "data" extra when the result has no Uri.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;

import java.io.IOException;

public class SczjxxFragment extends BaseFragment {
    private ImageView previewImage;

    public static final int TYDJ_IMAGE_ONE = 0x259;



    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sczjxx, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        setTitle("上传证件信息");
        previewImage = view.findViewById(R.id.iv_zx);
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The body runs for every result, whatever its requestCode and resultCode.
        super.onActivityResult(requestCode, resultCode, data);
            toast("????????");
            Anti_hijackingUtils.getInstance().setEnabled(true);
            // Logs the "select_result" string list extra; concatenation logs "null" when it is
            // absent.
            Log.e("??????????", data.getStringArrayListExtra("select_result") + "");

            Bitmap bm = decodeResultBitmap(data);

            // bm is null when the result has neither a Uri nor extras or loading failed, and
            // setImageBitmap(null) clears the image.
            previewImage.setImageBitmap(bm);
    }

    /**
     * Reads the picked image from the result's Uri, or from the "data" extra when no Uri is given.
     */
    private Bitmap decodeResultBitmap(Intent data) {
        Bitmap bm = null;
        Uri originalUri = data.getData();
        if (originalUri == null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                bm = (Bitmap) extras.get("data");
            } else {
                // With no Uri and no extras, only a toast is shown and null is returned.
                Toast.makeText(getActivity(), "error", Toast.LENGTH_LONG).show();
            }
            return bm;
        }
        try {
            // An IOException leaves bm null and is only printed.
            bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), originalUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
