/*
 * Shows the attached files of one submitted application. Once read-storage permission is granted,
 * or at once below API 23, it fills the header from the fragment arguments and runs a chain of
 * asynchronous calls. First a dictionary lookup of the upload config, then an optional check that
 * files were uploaded, then a service call that prepares the archive, and last the binary download
 * of a zip. The zip is written under cacheDir, unpacked into extractDir, and its files are
 * collected into filePaths, a list that both the grid adapter and the click handler index by
 * position. Tapping an item opens an image viewer, a PDF fragment or an external app, and
 * onDestroy deletes both folders.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的已申请，附列资料查看
 */
public class WdysqFlzlSeeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * These view fields are bound by ViewUtils.inject in createViewImpl and stay null until then,
     * so initView can only run after injection.
     */
    @ViewInject(R.id.tv_wdysqflzl_ywmc)
    private TextView ywmcText;// 事项标题
    @ViewInject(R.id.tv_wdysqflzl_nsrsbh)
    private TextView nsrsbhText;// 纳税人识别号
    @ViewInject(R.id.tv_wdysqflzl_nsrmc)
    private TextView nsrmcText;// 纳税人名称
    @ViewInject(R.id.tv_wdysqflzl_sqrq)
    private TextView sqrqText;// 申请日期
    @ViewInject(R.id.gv_wdysqflzl)
    private ScrollGridView flzlGrid;// 附列资料

    /**
     * These are held as fields so that the finally block in saveAndUnzip can close whichever
     * streams the current call opened; each download replaces them.
     */
    InputStream zipInputStream = null;
    OutputStream zipOutputStream = null;

    /**
     * loadImages only appends to this list and nothing clears it. The adapter receives this same
     * list, so a grid position equals an index here.
     */
    private List<String> filePaths = new ArrayList<>();// 存放文件路径

    /**
     * Set from the "sxid" argument in initView. It is sent as gldh, names the server and local zip
     * files, and is the fn parameter of the download URL.
     */
    String sxId = "";
    private String codeA = "100000", codeB="100010", codeC ="100100";
    /**
     * Both folders are deleted in onDestroy, so each visit to this screen downloads and unpacks
     * the archive again.
     */
    String cacheDir = PbUtils.zipFileDir + File.separator + "ysq";//下载zip文件存放路径
    String extractDir = PbUtils.unzipFileDir + File.separator + "ysq";//解压zip文件存放路径

    /**
     * Passed as the permission request code; onRequestPermissionsResult compares against the same
     * value 8 as a literal.
     */
    private final int requestCode = 8;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wdysqsee, null);
        ViewUtils.inject(this, v);
        setTitle("资料查看");
        // Loading starts from here, either directly through initView or after permission is
        // granted, so it runs once the views are injected.
        checkPermission();
        return v;
    }

    private void checkPermission() {
        // Below API 23 storage permission is granted at install time, so no runtime request is
        // needed.
        if(Build.VERSION.SDK_INT >= 23){
            //动态申请读的权限
            requestPermission(10, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            initView();
        }
    }

    /**
     * 请求权限，已有权限时按操作继续
     * @param action 操作，10：初始化
     * @param permissionId 请求权限的id
     * @param permissionName 权限名称
     */
    private void requestPermission(int action, int permissionId, String permissionName) {
        // When the permission is already held, action 10 continues straight to initView. Otherwise
        // a system request is raised with permissionId as its request code, and nothing loads
        // until a grant result comes back.
        if(ContextCompat.checkSelfPermission(mActivity, permissionName) != PackageManager.PERMISSION_GRANTED) {
            // 进入到这里代表没有权限
            ActivityCompat.requestPermissions(mActivity, new String[]{permissionName}, permissionId);
        } else if (action == 10) {
            initView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 8){
            // Only one permission is requested, so only the first result is checked. A denial
            // shows a toast and returns before super, leaving the screen empty.
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                toast("未获取到相关权限，无法进入后续操作");
                return;
            }
            initView();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        // Without arguments the header stays blank, the grid gets no click listener and nothing is
        // queried or downloaded.
        if(getArguments()!=null) {
            Bundle bundle = getArguments();
            ywmcText.setText(bundle.getString("sxbt"));
            nsrsbhText.setText(bundle.getString("nsrsbh"));
            nsrmcText.setText(bundle.getString("nsrmc"));
            sqrqText.setText(bundle.getString("lrrq"));
            sxId = bundle.getString("sxid");
            flzlGrid.setOnItemClickListener(this);
            queryFlzlConfig(bundle.getString("slswsx_dm"), bundle.getString("lcswsx_dm"));
        }
    }

    /**
     * 查询附列资料配置 cs_dzswj_sqlcpz（SLSWSX_DM，LCSWSX_DM，SWJG_DM）：
     * BSFLZLBZ 为 N 时提示未上传资料，否则检查是否已上传资料；无配置时直接下载资料
     */
    private void queryFlzlConfig(String slswsxDm, String lcswsxDm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // The "swjg" entry of the parsed APPJGSF setting becomes the SWJG_DM filter of the lookup.
        Map<String, Object> statusJson = JSONUtils.parseMap(GlobalVar.getInstance().getXtcs().getAPPJGSF());
        String swjgDm = (String) statusJson.get("swjg");

        // The JSON text is built by hand. For example, codes A and B with swjg C give
        // {"value":[{"dname":"cs_dzswj_sqlcpz","param":[{"SLSWSX_DM":["A"],"LCSWSX_DM":["B"],"SWJG_DM":["C"]}]}]}.
        StringBuilder dic = new StringBuilder();
        dic.append("{\"value\":[{");
        dic.append("\"dname\":\"cs_dzswj_sqlcpz\",");// 字典名称
        dic.append("\"param\":[");
        dic.append("{");
        dic.append("\"SLSWSX_DM\":"+"[\""+ slswsxDm +"\"],");
        dic.append("\"LCSWSX_DM\":"+"[\""+ lcswsxDm +"\"],");
        dic.append("\"SWJG_DM\":"+"[\""+ swjgDm +"\"]");
        dic.append("}");
        dic.append("]}]}");
        DMUtils.queryDictRaw(getActivity(), dic.toString(), new DMUtils.InitData() {
            @Override
            public void onResult(Object obj) {
                // There are three outcomes. With no cs_dzswj_sqlcpz key in the response it
                // downloads directly. When the first row has BSFLZLBZ "N" it stops with a toast.
                // In every other case, including an empty list, it checks for uploads. The
                // progress dialog opened above stays up across these steps.
                Map<String, List<Map<String, Object>>> dict = DMUtils.parseDictResponse((Map) obj);
                // 1 事项附列资料是否配置 ，cs_dzswj_sqlcpz 查询 SLSWSX_DM，LCSWSX_DM，SWJG_DM
                if (dict.containsKey("cs_dzswj_sqlcpz")) {
                    List<Map<String, Object>> configList = dict.get("cs_dzswj_sqlcpz");
                    // 2 查询字典 cs_dzswj_sqlcpz BSFLZLBZ 是否为不需要上传资料
                    if (configList.size() > 0 && configList.get(0).get("BSFLZLBZ").equals("N")) {
                        AnimDialogHelper.dismiss();
                        toast("您未上传资料，请返回");
                    } else {
                        checkUploaded(slswsxDm, lcswsxDm);
                    }
                } else {
                    requestDownload();
                }
            }
        });
    }

    /**
     * 检查是否上传附列资料
     */
    private void checkUploaded(String slswsxDm, String lcswsxDm) {
        // The request body is a bare XML fragment, for example lcswsxDm B and slswsxDm A give
        // <lcswsxDm>B</lcswsxDm><slswsxDm>A</slswsxDm>.
        Map<String, String> parameterMap = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("<lcswsxDm>").append(lcswsxDm).append("</lcswsxDm>");
        sb.append("<slswsxDm>").append(slswsxDm).append("</slswsxDm>");
        parameterMap.put("s", sb.toString());
        parameterMap.put("tranId", "SWZJ.GZPT.ZXBS.YDBSGETYSCZL");
        RemoteServiceInvoker.invokeService("D6666", parameterMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object returnData) {
                Map<String, Object> returnMap = (Map) returnData;
                // The list's contents are not inspected: any non-null DzswjYscFlzlxxVOList counts
                // as uploaded files and moves on to the download.
                if (returnMap.containsKey("DzswjYscFlzlxxVOList") && returnMap.get("DzswjYscFlzlxxVOList") != null) {
                    requestDownload();
                } else {
                    AnimDialogHelper.dismiss();
                    toast("您未上传资料，请返回");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // Errors are left to the ServiceResponseHandler base behaviour; this method does
                // not dismiss the dialog itself.
                super.handleError(error, message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
        // The position indexes filePaths directly, because the adapter shows this same list in the
        // same order.
        String path = filePaths.get(position);
        // The extension is the text after the last dot, for example "/x/scan.JPG" gives "JPG",
        // which matches case-insensitively. A path with no dot yields the whole path and ends up
        // in openFile.
        String flag = path.substring(path.lastIndexOf(".") + 1, path.length());
        if (flag.equalsIgnoreCase("jpg") || flag.equalsIgnoreCase("png")
                || flag.equalsIgnoreCase("jpeg")) {
            Intent intent = new Intent(mActivity, ImageShowActivity.class);
            intent.putExtra("img_path", path);
            startActivity(intent);
        } else if (flag.equalsIgnoreCase("pdf")) {
            Bundle bundle = new Bundle();
            bundle.putString("pdf_path", path);
            nextFragment(new WdysqPdfSeeFragment(), bundle);
        } else {
            File file = new File(path);
            CallOtherOpeanFile.openFile(mActivity, file);
        }
    }

    /**
     * 下载文件
     */
    private void requestDownload() {
        // The progress message stays up until a failure path or loadImages dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity, "文件下载中");
        // This is the server-side archive path, for example FLZLURL "/flzl/" with sxId "123" gives
        // "/flzl/123.zip".
        String filePath = GlobalVar.getInstance().getXtcs().getFLZLURL() + sxId+".zip";
        String ftpurl = GlobalVar.getInstance().getXtcs().getFTPURL();
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("tranId", "DZSWJ.ZHGLXT.MHQX.DZDADOWNLOADDZDAFLZL");
        StringBuilder sb = new StringBuilder();
        // The result is sent as
        // <params><gldh>sxId</gldh><qdmc>FTPURL</qdmc><filePath>path</filePath></params>.
        sb.append("<params>").append("<gldh>").append(sxId).append("</gldh>")
                .append("<qdmc>").append(ftpurl).append("</qdmc>")
                .append("<filePath>").append(filePath).append("</filePath>")
                .append("</params>");
        parameterMap.put("s", sb.toString());
        RemoteServiceInvoker.invokeService("D6666", parameterMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object returnData) {
                // This call returns no file bytes. On success the actual download in
                // downloadAttachment is started on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadAttachment();
                    }
                });
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                dismissProgress();
            }
        });
    }

    /**
     * 下载附列资料
     */
    private void downloadAttachment() {
        try {
            // The file is requested by sxId, for example "<downloadFile url>?fn=123".
            String fileUrl = AppSettings.getServiceUrl("http.downloadFile") + "?fn=" + sxId;
            RemoteServiceInvoker.downloadDataFile(fileUrl, null, null,
                    new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            saveAndUnzip(binaryData);
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable
                                error) {
                            toast("下载附列资料失败");
                            dismissProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            toast("下载文件异常");
        }
    }

    private void saveAndUnzip(byte[] binaryData) {
        try {
            zipInputStream = new ByteArrayInputStream(binaryData);
            // The local copy is cacheDir/sxId.zip. Opening a FileOutputStream truncates any
            // earlier copy of the same name.
            String filePath = cacheDir + File.separator + sxId+".zip";
            File fileDir = new File(cacheDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            zipOutputStream = new FileOutputStream(file);
            // The payload is copied in 1024-byte chunks, so a 2500-byte archive is written as
            // 1024, 1024 and 452 bytes.
            byte[] b = new byte[1024];
            int length = 0;
            while ((length = zipInputStream.read(b)) != -1) {
                zipOutputStream.write(b, 0, length);
            }
            zipOutputStream.flush();
            // 解压
            ZipControl.unzip(file, extractDir);
            //加载文件列表
            loadImages();
        } catch (Exception ex) {
            // On a write or unzip error the dialog closes without a toast and the grid is left as
            // it was.
            dismissProgress();
            ex.printStackTrace();
        } finally {
            try {
                zipOutputStream.close();
                zipInputStream.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    //加载解压后的文件列表
    private void loadImages() {
        // Only entries inside first-level subfolders of extractDir are listed, and every such
        // entry is added, files and folders alike. Subfolders whose full path contains "BDA" are
        // skipped, and loose files at the top level are ignored.
        File f = new File(extractDir);
        // If extractDir is not a directory, no adapter is set and the progress dialog is not
        // dismissed here.
        if (f.isDirectory()) {
            File []files = f.listFiles();
            for (int i=0; i < files.length; i++){
                File de = files[i];
                if (!de.toString().contains("BDA") && de.isDirectory()) {
                    File[] imgs = de.listFiles();
                    for (int j =0; j < imgs.length; j++) {
                        String imgPath = imgs[j].getAbsolutePath();
                        filePaths.add(imgPath);
                    }
                }
            }
            dismissProgress();
            // The adapter receives filePaths itself, which keeps grid positions aligned with
            // onItemClick.
            FlzlImgAdapter adapter = new FlzlImgAdapter(mActivity, filePaths);
            flzlGrid.setAdapter(adapter);
        }
    }

    /**
     * 关闭进度条
     */
    private void dismissProgress() {
        AnimDialogHelper.dismiss();
    }

    /**
     * Builds one grid cell per path: the file name as text, plus a scaled thumbnail for images or
     * a type icon for everything else.
     */
    class FlzlImgAdapter extends BaseAdapter {
        private List<String> paths;
        private Context context;
        private LayoutInflater inflater;

        public FlzlImgAdapter(Context context, List<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int arg0) {
            return paths.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells are inflated once and cache their child views in a ViewHolder tag;
            // recycled cells reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_wdysq_flzlck, null);
                holder.imageView = ((ImageView) convertView
                        .findViewById(R.id.iv_grid_imgs));
                holder.nameView = ((TextView) convertView.findViewById(R.id.tv_wdysq_filename));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String str = paths.get(position);
            // The label is the text after the last "/", for example "/a/b/c.pdf" shows "c.pdf".
            holder.nameView.setText(str.substring(str.lastIndexOf("/")+1, str.length()));
            String flag = str.substring(str.lastIndexOf(".") + 1, str.length());
            if (flag.equalsIgnoreCase("jpg") || flag.equalsIgnoreCase("png")
                    || flag.equalsIgnoreCase("jpeg")) {
                // Images are decoded on every bind, bounded by 400 by 800. A null bitmap leaves
                // whatever image the recycled cell already showed.
                ImageCompress compress = new ImageCompress();
                ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
                options.sourceUri = Uri.fromFile(new File(str));
                options.maxWidth = 400;
                options.maxHeight = 800;
                Bitmap bitmap = compress.compress(context, options);
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                }
            } else if(flag.equalsIgnoreCase("txt")) {
                holder.imageView.setImageResource(R.drawable.text);
            } else if(flag.equalsIgnoreCase("doc") || flag.equalsIgnoreCase("docx")){
                holder.imageView.setImageResource(R.drawable.word);
            } else if(flag.equalsIgnoreCase("xls") || flag.equalsIgnoreCase("xlsx")){
                holder.imageView.setImageResource(R.drawable.excel);
            } else if(flag.equalsIgnoreCase("ppt") || flag.equalsIgnoreCase("pptx")){
                holder.imageView.setImageResource(R.drawable.powerpoint);
            } else if(flag.equalsIgnoreCase("html")) {
                holder.imageView.setImageResource(R.drawable.html);
            } else if (flag.equalsIgnoreCase("pdf")) {
                holder.imageView.setImageResource(R.drawable.pdf);
            } else {
                holder.imageView.setImageResource(R.drawable.unknown);
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView imageView;
            TextView nameView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both the downloaded zip folder and the extracted files when the fragment is
        // destroyed.
        PbUtils.deleteFiles(new File(cacheDir), new File(extractDir));
    }
}
