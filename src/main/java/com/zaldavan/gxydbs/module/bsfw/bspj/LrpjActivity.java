/*
 * Screen that collects a service evaluation. It shows the taxpayer's details from global state,
 * lets the user pick a grade from a server dictionary, and takes a typed opinion, then sends them
 * to the remote service. onCreate starts the server time and grade dictionary requests, reads the
 * intent extras and seeds the image list with its placeholder. Submitting sends a save request
 * and, when the reply carries a uuid, a second update request keyed by it, after which the
 * activity finishes. Image and file attachments are path lists ending in an empty placeholder,
 * filled from picker results and shown through two grid adapters; postFile uploads a file and, on
 * a success flag, deletes it and submits.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.PhotoBitmapUtil;
import com.zaldavan.gxydbs.widget.custom.CommonProgressDialog;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>title:录入评价</p>
 */
public class LrpjActivity extends BaseActivity {
    /**
     * Taxpayer name, id and tax office are filled from nsrdjxx; the feature, grade and opinion
     * views below are the three fields the submit button checks.
     */
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_zgswjg)
    private TextView zgswjgText;
    @ViewInject(R.id.tv_pjgn)
    private TextView pjgnText;
    @ViewInject(R.id.tv_pjdj)
    private TextView pjdjText;
    @ViewInject(R.id.tv_pjyj)
    private EditText pjyjEdit;
    @ViewInject(R.id.btn_tydj_zlsc)
    private Button zlscButton;
    /**
     * Path of the file deleted when postFile's try block throws.
     */
    private String tempFilePath;
    /**
     * Read from the intent extra "sxid"; used as the uuid and in the file name of the save
     * request, and in the upload id.
     */
    private String sxid;

    // 附带资料图片
    @ViewInject(R.id.gv_imag_feibibao)
    private ScrollGridView imgGridView;
    private View contentView = null;
    /**
     * 附带资料图片集合
     */
    List<String> imgPaths = new ArrayList<>();
    // 选择图片、选择文件的请求码
    public static final int TYDJ_IMAGE_ONE = 601;
    /**
     * Request codes matched in onActivityResult: 601 for the image picker result, 603 for the file
     * picker result.
     */
    public static final int TYDJ_FILE_ONE = 603;

    @ViewInject(R.id.gv_file)
    private ScrollGridView fileGridView;

    /**
     * 附件文件集合
     */
    List<String> filePaths = new ArrayList<>();

    /**
     * Read from the global singleton when the activity object is constructed; startTimer fills the
     * header only when it is non-null.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    private String title = "";
    /**
     * Both title and lcswsxDm are taken from intent extras in startTimer and copied into the save
     * request.
     */
    private String lcswsxDm = "";
    /**
     * Grade dictionary entries; submitEvaluation matches a map's "text" value against the chosen
     * label and sends its "code" value. It stays empty until the dictionary callback runs, so the
     * grade picker refuses to open before then.
     */
    private List<Map<String, Object>> dictData = new ArrayList<>();

    /**
     * Set by the server-date callback; it stays the empty string until that arrives and is sent as
     * lrrq.
     */
    private String serverTime = "";

    // 要上传的文件
    File uploadFile = null;
    File compressedFile = null;
    String tempValue = "";
    /**
     * 上传文件进度对话框
     */
    private CommonProgressDialog progressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_lrpj);

        // Must follow inflateContentView, because injection binds the annotated ids from the
        // inflated layout and the calls below write to those views.
        ViewUtils.inject(this);
        changeTitle("办税评价");
        // Starts the two async requests; their results land in serverTime and dictData later, not
        // before this returns.
        initStatusBarPadding();
        forceLogout();
    }

    private void startTimer() {

        // Fills the header from the taxpayer record, then reads title, lcswsxDm and sxid from the
        // launching intent; the title is shown as the evaluated feature, which the submit check
        // requires to be non-empty.
        if (nsrdjxx != null) {
            nsrmcText.setText(nsrdjxx.getNsrmc());
            nsrsbhText.setText(nsrdjxx.getNsrsbh());
            zgswjgText.setText(nsrdjxx.getZgswskfjmc());
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            lcswsxDm = intent.getStringExtra("lcswsxDm");
            sxid=intent.getStringExtra("sxid");
        }

        pjgnText.setText(title);

    }

    /**
     * 获取服务器时间和评价等级代码
     */
    private void initStatusBarPadding() {

        DateUtils.getServerDate(context, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                LrpjActivity.this.serverTime = serverTime;
            }
        });

        // Requests the dictionary named dm_dzswj_pjdj. The result is turned into JSON and parsed
        // back into a map. Then the items of the data list of each "value" entry with that name,
        // matched case-insensitively, are appended to dictData.
        DMUtils.queryDictRaw(context, "{\"value\":[ {\"dname\":\"dm_dzswj_pjdj\"}]}",
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object result) {
                        Map resultData = (Map) result;
                        String strData = JSONUtils.toJson(resultData);
                        Map data = JSONUtils.parseMap(strData);
                        ArrayList dicList = (ArrayList) data.get("value");

                        for (Object obj : dicList) {
                            Map item = (Map) obj;
                            String dname = item
                                    .get("dname").toString();
                            ArrayList value = (ArrayList) (item
                                    .get("data"));
                            if (dname.equalsIgnoreCase("dm_dzswj_pjdj")) {
                                // addAll appends, so a second matching entry would add its items
                                // after those of the first.
                                dictData.addAll(value);

                            }
                        }

                    }

                });
    }
    private void forceLogout() {
        // Called from onCreate after the async requests start: fills the header and intent fields,
        // then adds the empty placeholder that the image adapter draws as the add tile at the last
        // position.
        startTimer();
        imgPaths.add("");
    }

    @OnClick({
            R.id.btn_tydj_zlsc,
            R.id.tv_pjdj
    })
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tydj_zlsc:
                // Checks run in the order feature, grade, opinion, so only the first empty field
                // is reported; the values are read from the views, so a grade counts only once the
                // picker has written it into pjdjText.
                if (StringUtils.isEmpty(pjgnText.getText().toString())) {
                    toast("评价功能不能为空");
                } else if (StringUtils.isEmpty(pjdjText.getText().toString())) {
                    toast("评价等级不能为空");
                } else if (StringUtils.isEmpty(pjyjEdit.getText().toString())) {
                    toast("评价意见不能为空");
                } else {

                    submitEvaluation();
                }

                break;


            case R.id.tv_pjdj:
                // The grade dialog needs the dictionary; if the callback has not filled dictData
                // yet, only a toast is shown.
                if (dictData.size() > 0) {
                    PbUtils.showTcxsDialog(context, "评价等级", pjdjText,
                           dictData);
                } else {
                    toast("评价等级没有数据");
                }
                break;
            default:
                break;

        }

    }

    private void submitEvaluation() {
        // Shows a progress message, turns the chosen grade label into its code, builds the tagged
        // request body and sends it to service D6666 under the save transaction id.
        AnimDialogHelper.alertProgressMessage(context);
        String pjdjDm = "";
        if (dictData != null && dictData.size() > 0) {
            // Linear scan with no break, so if two entries share a label the last one's code wins,
            // and with no match pjdjDm is sent empty. Example: entries {text "A", code "1"} and
            // {text "B", code "2"} with "B" shown give pjdjDm 2.
            for (int i = 0; i < dictData.size(); i++) {
                if (dictData.get(i).get("text").equals(pjdjText.getText().toString())) {
                    pjdjDm = dictData.get(i).get("code").toString();
                }
            }
        }
        // Only the opinion is escaped; other values are concatenated as they are, so a null title
        // or sxid becomes the text null. With sxid x1 the file name is x1bspj.zip, which matches
        // the upload id x1bspj used in postFile.
        StringBuffer s = new StringBuffer();
        s.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        s.append("<sxbt>" + title + "</sxbt>");
        s.append("<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>");
        s.append("<lrrq>" + serverTime + "</lrrq>");
        s.append("<lcswsxDm>" + lcswsxDm + "</lcswsxDm>");
        s.append("<url>" + "/" + "</url>");
        s.append("<filename>" + sxid + "bspj.zip" + "</filename>");
        s.append("<pjyj>" + escapeXml(pjyjEdit.getText().toString()) + "</pjyj>");
        s.append("<uuid>" + sxid + "</uuid>");
        s.append("<pjdjDm>" + pjdjDm + "</pjdjDm>");
        Map<String, Object> data = new HashMap<>();
        data.put("s", s.toString());
        //传递参数
        data.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEBSPJXX");
        //得到跟服务端交互的客户端处理对象
        RemoteServiceInvoker.invokeService(
                "D6666", data, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object returnData) {
                        // The progress message is dismissed for every reply handled here; the
                        // second request follows only when the reply has a uuid, otherwise the
                        // screen stays open.
                        AnimDialogHelper.dismiss();
                        if (returnData != null) {
                            Map newResultData = (Map) returnData;
                            if (newResultData.get("uuid") != null) {
                                String uuid = newResultData.get("uuid").toString();
                                updateBspjSxid(uuid);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 转义评价意见中的XML特殊字符
     */
    private static String escapeXml(String text) {
        // "&" must be replaced first. Otherwise the "&" in the "&lt;" and "&gt;" produced
        // afterwards would be escaped again. Only these three characters are replaced, because the
        // text goes inside an element, not an attribute.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void updateBspjSxid(String sxid) {
        // Second step of submission: sends the uuid from the save reply as sxid under the update
        // transaction id. The parameter shadows the sxid field, which is left unchanged.
        AnimDialogHelper.alertProgressMessage(context);
        StringBuffer s = new StringBuffer();
        s.append("<sxid>" + sxid + "</sxid>");
        Map<String, Object> data = new HashMap<>();
        data.put("s", s.toString());
        //传递参数
        data.put("tranId", "SWZJ.GZPT.ZXBS.YSP.UPDATEBSPJBZBYSXIDFKHD");
        //得到跟服务端交互的客户端处理对象
        RemoteServiceInvoker.invokeService(
                "D6666", data, new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object returnData) {
                        AnimDialogHelper.dismiss();
                        // The screen closes on any reply handled here, after the progress message
                        // is gone.
                        finish();
                    }
                }
        );
    }

    /**
     * 确认移除图片
     *
     * @param message
     */
    protected void confirmRemoveImage(final List<String> paths, final int position, final String message) {
        // On confirm, removes the entry at position from the given list, then sets a new adapter
        // built on imgPaths so the grid redraws; the image adapter passes its own list, which is
        // imgPaths. Cancel only closes the dialog.
        AnimDialogHelper.alertConfirmCancelMessage(LrpjActivity.this, message,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog confirmDialog) {
                        confirmDialog.dismiss();
                        paths.remove(position);
                        imgGridView.setAdapter(new FlzlImgAdapter(context, imgPaths));
                    }
                },
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void showProgressDialog() {
        // Creates and shows the dialog only when none exists, so repeated calls keep the same
        // dialog and its progress; the user cannot cancel it.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(LrpjActivity.this);
            progressDialog.setProgressStyle(1);
            progressDialog.setMessage("文件上传中");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Closes the dialog only once progress has reached 100, resetting it and clearing the
        // field so the next showProgressDialog creates a new one; below 100 the dialog stays up.
        if (progressDialog.getProgress() == 100) {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public void postFile(final File uploadFileParam) {
        // Uploads the given file to D10607 with the id sxid plus bspj. A reply whose
        // result.value.flag is 1 closes the dialog, deletes the file held in the uploadFile field
        // rather than the parameter, and submits the evaluation; any other flag leaves the dialog
        // up.
        try {
            showProgressDialog();
            Map params = new HashMap();
            params.put("id", sxid + "bspj");
            RemoteServiceInvoker.uploadFile(uploadFileParam, "D10607", null, params,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String successJsonStr = responseInfo.result.toString();
                            Log.e("successJsonStr", "successJsonStr=" + successJsonStr);
                            if (successJsonStr != null) {
                                Map toMapJson = JSONUtils.parseMap(successJsonStr);
                                Map<String, Object> result = (Map) toMapJson.get("result");
                                Map<String, Object> value = (Map) result.get("value");
                                int flag = (Integer) value.get("flag");
                                if (flag == 1) {
                                    dismissProgressDialog();
                                    DeleteFile(uploadFile);
                                    submitEvaluation();
                                }
                            }

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Truncated percent of bytes sent: 300 of 1200 gives 0.25 times 100,
                            // so 25. Being double arithmetic, a zero total gives NaN, cast to 0,
                            // or Infinity, cast to Integer.MAX_VALUE. Only upload progress moves
                            // the dialog.
                            int currentProgress = (int) ((current * 1.0 / total) * 100);
                            if (isUploading) {
                                progressDialog.setProgress(currentProgress);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String failMsg) {
                            // Failure cleans up at any progress: it deletes uploadFile, re-enables
                            // the submit button and drops the dialog directly, since
                            // dismissProgressDialog would keep it open below 100.
                            DeleteFile(uploadFile);
                            zlscButton.setEnabled(true);
                            if (progressDialog != null) {
                                progressDialog.setProgress(0);
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            AnimDialogHelper.alertErrorMessage(LrpjActivity.this.context, "上传文件失败");
                            Log.e("failMsg", "failMsg=" + failMsg);
                        }
                    });
        } catch (Exception e) {
            // dismissProgressDialog closes the dialog here only if progress already reached 100.
            dismissProgressDialog();
            File dfile = new File(tempFilePath);
            DeleteFile(dfile);
            e.printStackTrace();
        }

    }

    /**
     * android删除文件或文件夹
     *
     * @param file
     */
    public void DeleteFile(File file) {
        // Missing paths are ignored. A file is deleted directly, while a directory is emptied
        // depth first by recursion and then deleted; a null listing is handled like an empty one.
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                // Deleted last, because removing a directory only succeeds once its children are
                // gone.
                file.delete();
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            // Copies in 1444-byte reads, writing only the byteread bytes of each read so the last
            // partial buffer adds no stale bytes; the running total is printed after every read.
            // Any exception is printed and swallowed, so callers get no sign of failure.
            int bytesum = 0;
            int byteread = 0;
            InputStream inStream =
                    new FileInputStream(oldPath); //读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            fs.close();
            inStream.close();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    protected void confirmRemoveFile(final List<String> paths, final int position, final String message) {
        // Same confirm flow as for images, but the file grid is rebuilt on filePaths.
        AnimDialogHelper.alertConfirmCancelMessage(LrpjActivity.this, message,
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog confirmDialog) {
                        confirmDialog.dismiss();
                        paths.remove(position);
                        fileGridView.setAdapter(new FlzlFileAdapter(context, filePaths));
                    }
                },
                new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    class FlzlFileAdapter extends BaseAdapter {
        /**
         * Grid adapter for attached files: the last path is the placeholder and draws the
         * upload-file tile, every other path gets a thumbnail or a type icon chosen by its
         * extension, and each tile's delete icon asks to remove its entry.
         */
        private LayoutInflater inflater;
        /**
         * 文件集合
         */
        private List<String> paths;//文件集合
        /**
         * 上下文
         */
        private Context context;

        public FlzlFileAdapter(Context context, List<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new tile is inflated and its two image views are cached in the tag; a recycled
            // tile reads them back and keeps the images it had, so each case below sets its own
            // image.
            if (convertView == null) {
                viewHolder = new ViewHolder();


                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);

                viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);

                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);

                convertView.setTag(viewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Tested by position, not by the empty string, so the last entry is drawn as the add
            // tile whatever it holds.
            if (paths.size() - 1 == position) {
                viewHolder.thumbView.setImageResource(R.drawable.shang_chuan_wen_jian);

                viewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                String path = paths.get(position);
                // Extension is the text after the last dot; with no dot, lastIndexOf gives -1, so
                // the whole path is compared and usually falls through to the unknown icon.
                // Example: /sd/report.PDF gives PDF, which matches pdf case-insensitively.
                String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpeg")) {
                    //图片压缩
                    ImageCompress imageCompress = new ImageCompress();
                    ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
                    Uri photoUri = Uri.fromFile(new File(path));
                    options.sourceUri = photoUri;
                    //设置宽度
                    options.maxWidth = 50;
                    //设置高度
                    options.maxHeight = 50;

                    // Image files get a decoded thumbnail bounded to 50 by 50; if decoding returns
                    // null the tile keeps its earlier image, which for a recycled view belongs to
                    // another entry.
                    Bitmap bitmap = imageCompress.compress(context, options);
                    if (bitmap != null) {
                        viewHolder.thumbView.setImageBitmap(bitmap);
                    }
                } else if (extension.equalsIgnoreCase("txt")) {
                    viewHolder.thumbView.setImageResource(R.drawable.text);
                } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                    viewHolder.thumbView.setImageResource(R.drawable.word);
                } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                    viewHolder.thumbView.setImageResource(R.drawable.excel);
                } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                    viewHolder.thumbView.setImageResource(R.drawable.powerpoint);
                } else if (extension.equalsIgnoreCase("html")) {
                    viewHolder.thumbView.setImageResource(R.drawable.html);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    viewHolder.thumbView.setImageResource(R.drawable.pdf);
                } else {
                    viewHolder.thumbView.setImageResource(R.drawable.unknown);
                }

            }

            // A fresh listener is set on each bind so a recycled tile removes its current
            // position, not the one it was created for.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemoveFile(paths, position, "确认移除已添加的文件？");
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView thumbView; // 缩略图
            ImageView deleteView;  // 移除文件
        }
    }

    // 附带资料图片
    class FlzlImgAdapter extends BaseAdapter {
        /**
         * Image grid adapter with the same tile layout and holder reuse as the file adapter. The
         * last position is the add-image tile with its delete icon hidden; other positions show
         * the bitmap loaded from the path with the delete icon shown.
         */
        private LayoutInflater inflater;
        /** 图片集合 */
        private List<String> paths;//图片集合
        /** 上下文 */
        private Context context;
        public FlzlImgAdapter(Context context, List<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();


                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);

                viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);

                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);

                convertView.setTag(viewHolder);
                AutoUtils.autoSize(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (paths.size() - 1 == position) {
                viewHolder.thumbView.setImageResource(R.drawable.shang_chuan_tu_pian);
                viewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Visibility is set in both branches because a recycled tile may have been the
                // other kind.
                viewHolder.deleteView.setVisibility(View.GONE);
            } else {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.thumbView.setImageBitmap(PhotoBitmapUtil.getBitmap(paths.get(position)));
            }

            // Set on the add tile too, but its delete icon is GONE, so it takes no clicks.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemoveImage(paths, position, "确认移除已添加的图片？");
                }
            });

            return convertView;
        }

        public class ViewHolder {
            ImageView thumbView; // 缩略图
            ImageView deleteView;  // 移除图片
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the picker: the anti-hijacking check is on again before the result is handled.
        Anti_hijackingUtils.getInstance().setEnabled(true);
        // Only RESULT_OK results are handled; a cancelled picker leaves both lists as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TYDJ_IMAGE_ONE:
                    //1.重新处理 imgPaths,将选中的图片放回其中
                    ArrayList<String> pathImgs = data.getStringArrayListExtra("select_result");
                    // The picked list replaces the earlier selection rather than adding to it.
                    // Inserting at size minus 1, which is index 0, puts the picks before the
                    // placeholder: picks [a, b] give [a, b, ""], so the add tile stays last.
                    imgPaths.clear();
                    imgPaths.add("");
                    imgPaths.addAll(imgPaths.size() - 1, pathImgs);
                    //2.并显示在界面
                    imgGridView.setAdapter(new FlzlImgAdapter(context, imgPaths));
                    break;

                case TYDJ_FILE_ONE:
                    //1.重新处理 filePaths,将选中的文件添加到其中
                    ArrayList<String> pathFiles = data.getStringArrayListExtra("KEY_SELECTED_FILE");
                    // Same rebuild for files; this is where filePaths first gets its placeholder,
                    // since it starts empty.
                    filePaths.clear();
                    filePaths.add("");
                    filePaths.addAll(filePaths.size() - 1, pathFiles);
                    //2.显示在界面上
                    fileGridView.setAdapter(new FlzlFileAdapter(context, filePaths));
                    break;

                default:
                    break;
            }
        }
    }

}
