/*
 * Shows the receipt for one pre-filled form passed in the arguments as "ytdobj" and hides the
 * header scan icon. It also draws a QR code holding the form number and a masked ID, in the
 * "ytdh:{...};zjhm:{...}" shape that YtdcxFragment's scanner parses. Once the layout pass has run,
 * a save flow ("isFromYtdSave" true) takes a screenshot and opens a result dialog; any other entry
 * shows a button for a manual screenshot. From the dialog, status "10" offers a move to the
 * attached-materials upload activity; otherwise confirming closes the activity.
 */
package com.zaldavan.gxydbs.module.bsfw.ytdhzcx;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FlzlscIndexSecondActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.ScreenShotUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Hashtable;

/**
 * 预填单回执查询界面
 *
 */
public class YtdhzcxFragment extends BaseFragment {

    /**
     * 回执页面根布局
     */
    View rootView;
    @ViewInject(R.id.iv_2wm)
    private ImageView qrImageView;
    @ViewInject(R.id.tv_ytdbh)
    private TextView ytdbhText;
    @ViewInject(R.id.tv_ywmc)
    private TextView ywmcText;
    @ViewInject(R.id.tv_tbrzjhm)
    private TextView tbrzjhmText;
    @ViewInject(R.id.tv_tbrmc)
    private TextView tbrmcText;
    @ViewInject(R.id.tv_ytsj)
    private TextView ytsjText;
    @ViewInject(R.id.tv_cut)
    private TextView cutText; //截屏按钮

    private DzswjYtdSxxxlb ytdSxxxlb;
    private boolean fromSave;

    /**
     * Pixel size used both for encoding the QR matrix and for the bitmap, so no scaling happens
     * between them.
     */
    private int qrWidth = 400;
    private int qrHeight = 400;

    private GlobalVar globalVar = GlobalVar.getInstance();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ytdhz, null);
        // Binds the @ViewInject fields; showYtdInfo and createQRImage depend on it running first.
        ViewUtils.inject(this, rootView);

        showYtdInfo();
        // Hides the header scan icon that YtdcxFragment shows; YtdcxFragment.onHiddenChanged turns
        // it back on.
        mActivity.getmMy().setVisibility(View.GONE);
        setupLayoutListener();

        setTitle("\u9884\u586b\u5355\u56de\u6267\u4fe1\u606f");

        return rootView;
    }

    private void showYtdInfo() {
        // With no arguments an error is shown and nothing is filled in.
        Bundle arguments = getArguments();
        if (arguments == null) {
            AnimDialogHelper.alertErrorMessage(mActivity, "\u672a\u4f20\u5165\u53c2\u6570");
            return;
        }
        ytdSxxxlb  = (DzswjYtdSxxxlb) arguments.getSerializable("ytdobj");
        // Bundle.getBoolean returns false when the key is absent, so a missing flag means the
        // manual-screenshot path.
        fromSave = arguments.getBoolean("isFromYtdSave");

        String ytdbh = ytdSxxxlb.getSqlsh();
        String tbrzjhm = ytdSxxxlb.getDlrsfzjhm();
        createQRImage(ytdbh, tbrzjhm);

        ytdbhText.setText(ytdbh);
        ywmcText.setText(ytdSxxxlb.getSxbt());
        try {
            // Keeps the first 10 and last 4 characters of an 18-character ID, hiding characters
            // 10–13; a shorter value makes substring throw, and the ID is then shown unmasked.
            tbrzjhmText.setText(tbrzjhm.substring(0, 10) + "****" + tbrzjhm.substring(14, 18));
        } catch (Exception e) {
            tbrzjhmText.setText(tbrzjhm);
            e.printStackTrace();
        }

        tbrmcText.setText(ytdSxxxlb.getDlrxm());
        ytsjText.setText(DateUtils.toDateString((Object) ytdSxxxlb.getLrrq()));
    }

    private void setupLayoutListener() {

        // Deferred to a global layout callback so the receipt views are laid out before any
        // screenshot is taken.
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A save flow screenshots and prompts at once; any other entry only reveals the
                // screenshot button and wires its success or failure alert.
                if (fromSave) {
                    // 保存后进入时自动截屏并提示
                    showResultDialog();
                } else {
                    // 否则显示可以截屏的按钮。
                    cutText.setVisibility(View.VISIBLE);
                    cutText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ScreenShotUtils.takeScreenshot(mActivity)) {
                                AnimDialogHelper.alertSuccessMessage(mActivity, "\u56de\u6267\u4fe1\u606f\u5df2\u622a\u5c4f\uff0c\u4fdd\u5b58\u5728\u76f8\u518c");
                            } else {
                                AnimDialogHelper.alertErrorMessage(mActivity, "\u622a\u5c4f\u5931\u8d25");
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * 根据申报信息生成回执页面中的二维码
     *
     * @param ytdbh
     * @param tbrzjhm
     */
    public void createQRImage(String ytdbh, String tbrzjhm) {
        // Any failure, such as an ID shorter than 8 characters or an encoding error, is caught and
        // printed, and the image view is left without a QR code.
        try {
            //以脱敏的形式表示身份证件号码
            int len = tbrzjhm.length();
            // Keeps all but the last 8 characters, adds four asterisks, then keeps the last 4; for
            // 18 characters that is substring(0,10) + "****" + substring(14,18), matching the
            // on-screen mask.
            tbrzjhm =  tbrzjhm.substring(0, len - 8) + "****" + tbrzjhm.substring(len - 4, len);
            // The form number comes first and the ID second, each in braces and split by ';',
            // which is exactly what YtdcxFragment.onActivityResult and extractValue read back.
            String content =  "ytdh:{" + ytdbh+ "};zjhm:{" + tbrzjhm + "}";

            // 如果content为空或null，则直接返回
            if (content == null || "".equals(content) || content.length() < 1) {
                return;
            }
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Hashtable hst = new Hashtable();
            
            // The encoding is set explicitly so non-ASCII characters in the content encode
            // predictably.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);

            // 二维矩阵转为一维像素数组
            int[] pixels = new int[qrWidth * qrHeight];
            // Fills a row-major buffer, index y*400+x of 160000 entries, with opaque black for set
            // modules and opaque white otherwise.
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片
            // 品质参数Bitmap.Config.ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);

            // 颜色信息，按顺序排列，从左到右，一行一行扫描
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            qrImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message starts empty and gets the screenshot notice only when the screenshot succeeds.
     */
    private void showResultDialog() {
        String msg = "";
        if (ScreenShotUtils.takeScreenshot(mActivity)) {
            msg = "\u56de\u6267\u4fe1\u606f\u5df2\u81ea\u52a8\u622a\u5c4f\uff0c\u4fdd\u5b58\u5728\u76f8\u518c";
        }
        
        boolean isDz = false;
        // Status "10" adds the upload question, prefixed by a separator only when a screenshot
        // notice is already present, and switches to the two-button dialog.
        if (ytdSxxxlb.getSxblztDm().equals("10")) {
        	if(!msg.isEmpty()){
        		msg +="\u3002";
        	}
            // 待上传附列资料
            msg += "\u662f\u5426\u4e0a\u4f20\u9644\u5217\u8d44\u6599\uff1f";
            isDz = true;
        }
        // If the screenshot failed and the status is not "10", the message stays empty and no
        // dialog is shown.
        if (!msg.isEmpty()) {
            if (isDz) {
                AnimDialogHelper.alertSuccessCancelMessage(mActivity, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ytdxx", ytdSxxxlb);
                        // Passes the record under "ytdxx" to the upload activity; the cancel
                        // button instead dismisses the dialog and finishes the host activity.
                        mActivity.nextActivity(FlzlscIndexSecondActivity.class, true, bundle);
                    }
                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });

            } else {
                AnimDialogHelper.alertSuccessMessage(mActivity, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        mActivity.finish();
                    }
                });
            }
        }
    }

}
