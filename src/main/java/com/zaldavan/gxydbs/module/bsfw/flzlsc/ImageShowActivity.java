/*
 * Shows one local image, whose path comes in the "img_path" intent extra, in a touch-enabled image
 * view. onCreate must look up the view before loading, because the loader writes the decoded
 * bitmap straight into it. The bitmap is kept in a field so onDestroy can recycle it. A static
 * helper decodes a file path into an unscaled Bitmap.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.widget.custom.ImageTouchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageShowActivity extends BaseActivity {
    private ImageTouchView imageView;
    private String imagePath;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_image_show);
        changeTitle("查阅");
        // Must run before startTimer, which dereferences the imageView assigned here.
        initStatusBarPadding();
        startTimer();
    }

    private void startTimer() {
        imagePath = getIntent().getStringExtra("img_path");
        if (!TextUtils.isEmpty(imagePath)) {
            ImageCompress imageCompress=new ImageCompress();
            ImageCompress.CompressOptions options=new ImageCompress.CompressOptions();
            options.sourceUri= Uri.fromFile(new File(imagePath));

            // width height
            options.maxWidth=400;
            // These caps go to ImageCompress, which decodes the file against them instead of at
            // full size.
            options.maxHeight=800;

            bitmap=imageCompress.compress(context,options);
            // An empty path or a null decode leaves the view blank with no message.
            if (bitmap!=null)
            {
                imageView.setImageBitmap(bitmap);
            }

        }
    }

    private void initStatusBarPadding() {
        imageView = (ImageTouchView) findViewById(R.id.iv_img);
    }


    /**
     * Decodes the whole file at full size. A missing file prints the trace and returns null;
     * BitmapFactory also returns null for data it cannot decode.
     */
    public  static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory once the screen is gone; the view must not draw this bitmap
        // afterwards.
        if(bitmap!=null)
        {
            bitmap.recycle();
        }
    }
}
