/*
 * Shows a bank icon in imageView from a JSON response. The response's "bank" value replaces "@" in
 * PublicMethodHelper.bankIconUrl, the image is fetched through the shared client, and the returned
 * bytes are decoded into the view. A failure at any stage shows the pay_union drawable instead.
 * imageView must be assigned before the response is handled.
 */
package com.zaldavan.gxydbs.module.root.common.helper;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.core.remote.SimpleJsonResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.http.Header;

final class BankIconImageHandler extends SimpleJsonResponseHandler {

    ImageView imageView;

    @Override
    public void handleSuccess(int statusCode, Header[] headers, String stringResult,
            Object jsonResult) {
        try {

            // If jsonResult is not a map or has no "bank" entry, the cast or toString throws here
            // and the catch below shows the fallback.
            PublicMethodHelper.httpClient.get2(
                    PublicMethodHelper.bankIconUrl.replace("@", ((Map<String, Object>) jsonResult).get("bank").toString()),
                    new BinaryHttpResponseHandler() {

                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                            // BitmapFactory.decodeStream returns null for bytes it cannot decode,
                            // and that null clears the view rather than showing the fallback.
                            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes,
                                Throwable throwable) {
                            imageView.setImageResource(R.drawable.pay_union);
                        }
                    }, true);

        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.pay_union);
        }
    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, Throwable throwable,
            String stringResult, Object jsonResult) {
        imageView.setImageResource(R.drawable.pay_union);
    }
}
