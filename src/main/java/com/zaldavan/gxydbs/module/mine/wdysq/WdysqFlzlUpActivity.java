/*
 * Lets a taxpayer attach supporting images and files to a saved application, pack them into a zip
 * with an XML manifest, upload it, and then submit and save the application. Once camera and
 * storage permissions are granted, a chain of remote calls runs in a fixed order: process config,
 * upload config, the stored application data, then the attachment code, and finally
 * initAttachments builds the groups. The parallel lists images and files hold one single-key map
 * per group, aligned by index, and each path list ends in an empty-string placeholder that the
 * grids draw as the add button. Pressing the upload button checks the required groups, zips and
 * uploads when anything was chosen, then runs submitApply and saveApplyInfo, with an optional
 * status update and evaluation step afterwards.
 */
package com.zaldavan.gxydbs.module.mine.wdysq;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.GlideLoader;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.MultiImgShowActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.SelectFileActivity;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.PhotoBitmapUtil;
import com.zaldavan.gxydbs.widget.custom.CommonProgressDialog;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.zaldavan.orm.lib.cibase.utils.OrmUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.zhy.autolayout.utils.AutoUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the upload button's click listener. The nested adapters are inner classes,
 * so they read and change the activity's images, files and currentGroupIndex directly.
 */
public class WdysqFlzlUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to the image selector and the file selector. onActivityResult uses them
     * to decide whether the returned paths go into images or files.
     */
    public static final int TYDJ_IMAGE_ONE = 601;
    public static final int TYDJ_FILE_ONE = 603;
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcText;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhText;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqText;
    @ViewInject(R.id.lv_tydj_bibaox)
    private ScrollListView bibaoListView;
    @ViewInject(R.id.layout_tydj_bb)
    private LinearLayout bbLayout;
    @ViewInject(R.id.btn_tydj_zlsc)
    private Button zlscButton;
    private FlzlBiBaoListAdapter bibaoAdapter;   //附列资料分组列表适配器
    /**
     * Dictionary rows of the CS_SB_QYLXYCJZLDZB table, loaded only on the non-Sfzh path.
     * initAttachments matches their TJZLMC against the names of submitted items to find each
     * FLZL_DM.
     */
    private List<Map<String, Object>> fileTypeRows = new ArrayList<>();
    /*
     * 各组已选择的图片和文件
     */
    private List<Map<String, List<String>>> images = new ArrayList<>();
    /**
     * Aligned by index with images: entry i of both lists describes the same group and carries the
     * same key. Code that walks one list therefore calls get(i) on the other.
     */
    private List<Map<String, List<String>>> files = new ArrayList<>();
    /**
     * Read once when the activity is constructed. initStatusBarPadding loads nothing when it is
     * null, and the XML builders read its tax-office codes.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Taken from ysqMap. It is used as the business id of the upload, the zip file name and the
     * default PDF file name.
     */
    private String sxid;
    /**
     * Created lazily by showUploadDialog and set back to null when dismissed, so the next upload
     * builds a fresh dialog.
     */
    private CommonProgressDialog uploadDialog = null;
    // 当前选择资料的组
    private int currentGroupIndex = 0;
    /**
     * Generated once per activity instance and sent with both the evaluation record and the
     * evaluation page parameters, which ties the two together.
     */
    private String xlshSerialNo = PbUtils.generateUuid();
    String taxDocCode;
    /**
     * Process codes from ysqMap. They go into every configuration query and are compared against
     * fixed codes to choose the evaluation item.
     */
    private String slswsx_dm = "";
    private String lcswsx_dm = "";
    /**
     * Working directory for the zip, set by prepareZip. tempSubDir is the per-group folder that
     * copyGroupFiles writes into.
     */
    File zipDir = null;
    File tempSubDir = null;
    String zipDirPath = "";
    /**
     * Local path of the application PDF, set in initAttachments. pdfExists caches whether the file
     * was on disk at that moment, and pdfGroupIndex stays -1 unless the PDF was pre-attached to a
     * group.
     */
    private String pdfPath;
    private Boolean pdfExists = true;
    private int pdfGroupIndex = -1;
    /**
     * Number of required groups. Required groups are added first, so the list adapter subtracts
     * this count from the position to number optional groups from 1.
     */
    private int requiredCount = 0;
    /**
     * Starts from the sftjysq flag. After a successful upload, true means submitApply runs before
     * saving and false means only saveApplyInfo runs. A failed save sets it to false so a retry
     * does not submit again.
     */
    private Boolean submittable = true;
    String itemTitle;
    Bundle extras;
    /**
     * False only for the form code checked in initStatusBarPadding. It switches loading to the
     * dictionary and YSP XML path instead of the stored-upload path.
     */
    private Boolean Sfzh = true;
    String applyDate;

    /**
     * Raw response of loadYscData, held until loadFlzlDm finishes its own request and hands it to
     * initAttachments.
     */
    Object yspData;

    Map<String, Object> ysqMap;
    /**
     * Second per-instance UUID, sent as the evaluation record number in saveEvaluation.
     */
    private String evaluationSerial = PbUtils.generateUuid();
    /**
     * Attachment code returned by loadFlzlDm. The PDF is pre-attached to the group with this code,
     * or to group 0 when the code stays empty.
     */
    private String yscFlzlDm = "";
    /**
     * Set to false when configuration says no attachments are needed or no groups exist. The
     * button then submits directly without zipping.
     */
    private Boolean needAttachment = true;
    private Boolean isIndividual = false;
    /**
     * Process type code. It defaults to 02 and is replaced by SQLCZL_DM from configuration; only
     * 01 makes saveApplyInfo continue with updateApplyStatus.
     */
    private String sqlczlCode = "02";
    private int maxSelectCount = 100;
    /**
     * Request codes for the two runtime permission prompts, matched in onRequestPermissionsResult.
     */
    private final int cameraRequestCode = 6;
    private final int storageRequestCode = 7;
    /**
     * Attachment rows, each carrying flzlmc, flzlDm and sfbl. sfbl 1 marks a required group and 2
     * an optional one; rows with other values produce no group.
     */
    private List<Map<String, Object>> attachmentList = new ArrayList<>();
    /**
     * Becomes true when at least one row is required. The PDF is only pre-attached in that case.
     */
    private Boolean hasRequiredGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_tydj_zlsc);
        // Injection must run before any @ViewInject field is read. startTimer then begins the
        // permission chain that leads to initStatusBarPadding.
        ViewUtils.inject(this);
        startTimer();
    }

    /**
     * On API 23 and above, runtime permissions must be granted first. Older versions grant them at
     * install time, so the screen is set up at once.
     */
    private void startTimer() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(100, cameraRequestCode, Manifest.permission.CAMERA);
        } else {
            initStatusBarPadding();
        }
    }

    /**
     * Asks for one permission and relies on onRequestPermissionsResult to continue. When the
     * permission is already granted, nextRequestCode picks the next step: 100 means camera is done
     * so storage is asked next, and 60 means storage is done so the screen is set up. Example:
     * with both already granted, the camera check, the storage check and initStatusBarPadding all
     * run synchronously.
     */
    private void requestPermission(int nextRequestCode, int requestCode, String permission){
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }else {
            if(nextRequestCode == 100){
                requestPermission(60, storageRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else if(nextRequestCode == 60){
                initStatusBarPadding();
            }
        }
    }

    @Override
    public  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // If either permission is denied, a toast is shown and the chain stops. The screen is then
        // never loaded and the button gets no listener.
        switch(requestCode){
            case cameraRequestCode:
                // grantResults[0] refers to the single permission requested, because
                // requestPermission asks for one at a time.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    requestPermission(60, storageRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }else {
                    toast("未获取到相关权限，无法进入后续操作");
                    return;
                }
                break;
            case storageRequestCode:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    initStatusBarPadding();
                }else {
                    toast("未取得相关权限，无法进入后续操作");
                    return;
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets up the whole screen: header texts from the stored application and the start of the
     * remote loading chain. It runs only after both permissions are granted, and loads nothing
     * without intent extras or registration info.
     */
    private void initStatusBarPadding() {
        changeTitle("附列资料上传");
        zlscButton.setOnClickListener(this);
        GlobalVar instance = GlobalVar.getInstance();
        isIndividual = instance.isZrr();
        //判断是否获取到申请暂存的数据
        if (getIntent().getExtras() != null && nsrdjxx!= null) {
            try {
                extras = getIntent().getExtras();
                // ysqMap must arrive as a SerializableMap under the key ysqMap. A missing key, a
                // wrong type or a missing dzbzdszlDm throws here or below and lands in the catch,
                // which closes any progress dialog and shows an error toast.
                ysqMap = ((SerializableMap) extras.get("ysqMap")).getMap();

                slswsx_dm = (String) ysqMap.get("slswsx_dm");
                lcswsx_dm = (String) ysqMap.get("lcswsx_dm");
                //事项id, 作为业务id和文件名;
                sxid = (String) ysqMap.get("sxid");
                //事项名
                itemTitle = (String) ysqMap.get("sxbt");
                //电子报表Dm
                taxDocCode = (String) ysqMap.get("dzbzdszlDm");
                //是否预提交
                submittable = (Boolean) ysqMap.get("sftjysq");
                applyDate = (String) ysqMap.get("sqrq");

                // The comparison is called on taxDocCode, so a null dzbzdszlDm is reported through
                // the catch instead of silently choosing a path.
                if(taxDocCode.equals("BDA0611031")){
                    Sfzh = false;
                }

                // Natural-person accounts take name and tax number from the logged-in user; other
                // accounts take them from the registration record.
                if (isIndividual) {
                    nsrmcText.setText(WdsbUtils.toStringOrEmpty((Object) GlobalVar.getInstance().getCurrentUser().getNsrmc()));
                    nsrsbhText.setText(WdsbUtils.toStringOrEmpty((Object) GlobalVar.getInstance().getCurrentUser().getNsrsbh()));
                } else {
                    nsrmcText.setText(nsrdjxx.getNsrmc());
                    nsrsbhText.setText(nsrdjxx.getNsrsbh());
                }
                sqrqText.setText(applyDate);
                // Starts the asynchronous chain. The remaining fields are filled in from its
                // callbacks.
                loadApplyConfig();
            } catch (Exception e) {
                AnimDialogHelper.dismiss();
                toast("获取数据异常或中继未配置税务机关");
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询申请流程配置，获取申请流程种类代码
     */
    private void loadApplyConfig() {
        // The progress dialog opened here stays up across the next calls. It is closed either in
        // loadUploadConfig when no attachments are needed or in loadFlzlDm.
        AnimDialogHelper.alertProgressMessage(context);
        // The dictionary request is built as a JSON string with both process codes inserted
        // verbatim, then parsed into a map for the call.
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap("{\"value\":[{" +
                        "\"dname\":\"CS_DZSWJ_SQLCPZ\"," +
                        "\"param\":[{" +
                        "\"" + "SLSWSX_DM" + "\":[" + "\"" + slswsx_dm + "\"]," +
                        "\"" + "LCSWSX_DM" + "\":[" + "\"" + lcswsx_dm + "\"]}]}]}"),
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object result) {
                        // parseDictResponse maps dictionary names to their rows, so the name used
                        // in the request is also the lookup key here.
                        Map<String, List<Map<String, Object>>> listMap = DMUtils.parseDictResponse((Map<String, Object>) result);
                        if (listMap.containsKey("CS_DZSWJ_SQLCPZ")){
                            List<Map<String, Object>> itemMap = listMap.get("CS_DZSWJ_SQLCPZ");
                            // Only the first configuration row is used. With no rows, sqlczlCode
                            // keeps its default of 02.
                            if (itemMap.size() > 0){
                                sqlczlCode = (String) itemMap.get(0).get("SQLCZL_DM");
                            }
                        }

                        // The non-Sfzh path needs the local file-type dictionary before the upload
                        // config, so it loads that first and continues from its callback.
                        if(!Sfzh){
                            loadFileTypeDict();
                        }else {
                            loadUploadConfig(slswsx_dm, lcswsx_dm);
                        }
                }
        });
    }

    private void loadFileTypeDict(){
        DMUtils.queryDictList(context, "CS_SB_QYLXYCJZLDZB", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                // Replaces the empty default list. initAttachments later matches submitted item
                // names against these rows.
                fileTypeRows = (List<Map<String, Object>>) data;
                loadUploadConfig(slswsx_dm, lcswsx_dm);
            }
        });
    }

    /**
     * Queries the same configuration table as loadApplyConfig, but also filtered by the tax office
     * read from the swjg field of the APPJGSF system parameter.
     */
    private void loadUploadConfig(String slswsx_dm, String lcswsx_dm){
        DMUtils.queryDictRaw(this, "{\"value\":[{" +
                        "\"dname\":\"cs_dzswj_sqlcpz\"," +
                        "\"param\":[{" +
                        "\"SLSWSX_DM\":[\""+slswsx_dm+"\"]," +
                        "\"LCSWSX_DM\":[\""+lcswsx_dm+"\"]," +
                        "\"SWJG_DM\":[\""+ JSONUtils.parseMap(GlobalVar.getInstance().getXtcs().getAPPJGSF()).get("swjg") +"\"]" +
                        "}]" +
                "}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                Map<String, List<Map<String, Object>>> listMap = DMUtils.parseDictResponse((Map<String, Object>) data);
                if(listMap.containsKey("cs_dzswj_sqlcpz")){
                    List<Map<String, Object>> itemMap = listMap.get("cs_dzswj_sqlcpz");
                    if(itemMap.size() > 0){
                        // BSFLZLBZ equal to N means no attachments. The chain stops here,
                        // needAttachment becomes false and the now visible button submits
                        // directly. Any other value, or no row at all, continues to loadYscData.
                        if(itemMap.get(0).get("BSFLZLBZ").equals("N")){
                            AnimDialogHelper.dismiss();
                            zlscButton.setVisibility(View.VISIBLE);
                            needAttachment = false;
                            toast("此申请无需上传附列资料，请直接提交");
                            return;
                        }
                    }
                }
                loadYscData(slswsx_dm, lcswsx_dm);
            }
        });
    }

    /**
     * 获取申请时上传的数据
     */
    private void loadYscData(String slswsx_dm, String lcswsx_dm) {
        // Both variants call D6666 with an XML fragment in s and a transaction id. Sfzh chooses
        // between fetching stored uploads by process codes and fetching the YSP XML data by sxid.
        Map<String, String> map = new HashMap<>();
        String tranId = "SWZJ.GZPT.ZXBS.YDBSGETYSCZL";
        if (!Sfzh) {
            // The YSP variant needs only sxid, while the stored-upload variant is keyed by both
            // process codes.
            map.put("s", "<sxid>" + sxid + "</sxid>");
            tranId = "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ";
        } else {
            map.put("s", "<lcswsxDm>" + lcswsx_dm + "</lcswsxDm><slswsxDm>" + slswsx_dm + "</slswsxDm>");
        }
        map.put("tranId", tranId);
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // Kept in a field because loadFlzlDm runs its own request before initAttachments
                // uses this response.
                yspData = result;
                loadFlzlDm();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 查询该事项对应的附列资料代码
     */
    private void loadFlzlDm() {
        // Builds value -> [ {dname, param: [ {slswsx_dm: [code]} ]} ] through RequestMap instead
        // of a JSON string. The query targets the table that maps the process code to an
        // attachment code.
        List<Map<String, Object>> paramList = new ArrayList<>();
        List<String> slswsxDmList = new ArrayList<>();
        slswsxDmList.add(slswsx_dm);
        Map<String, Object> slswsxDm = new HashMap<>();
        slswsxDm.put("slswsx_dm", slswsxDmList);
        paramList.add(slswsxDm);
        RequestMap requestMap = new RequestMap();
        requestMap.setParam(paramList);
        requestMap.setDname("t_cs_dzswj_flzlyywlcdzb");
        List<RequestMap> paramMapList = new ArrayList<>();
        paramMapList.add(requestMap);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("value", paramMapList);
        RemoteServiceInvoker.invokeService("D1055", paramsMap, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // This is the end of the loading chain, so the progress dialog closes here before
                // the groups are built.
                AnimDialogHelper.dismiss();
                // The response is serialised and parsed again to get plain maps, then read as
                // value[0].data[0].FLZL_DM. If any level is missing, yscFlzlDm stays empty.
                String resultString = JSONUtils.toJson((Map) result);
                if (!TextUtils.isEmpty(resultString)) {
                    Map<String, Object> resultMap = JSONUtils.parseMap(resultString);
                    if (resultMap.get("value") != null) {
                        List<Map<String, Object>> value = (List<Map<String, Object>>) resultMap.get("value");
                        if (value.get(0).get("data") != null) {
                            List<Map<String, Object>> data = (List<Map<String, Object>>) value.get(0).get("data");
                            if (data.size() > 0) {
                                yscFlzlDm = (String) data.get(0).get("FLZL_DM");
                            }
                        }
                    }
                }
                // initAttachments runs even when no code was found, using the response kept in
                // yspData.
                initAttachments((Map) yspData);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 各点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tydj_zlsc) {
            if(!needAttachment){
                submitApply();
            }else {
                //先验证必报项及判断附列中是否有资料
                String statusStr = checkRequired(images, files);
                //未选择的必报资料名称，全部已选时为N
                String nameFlag = getFlzlMc(statusStr);
                //是否选择有资料
                String selectFlag = getFlzlDm(statusStr);

                // checkRequired returns name#&N when a required group is empty, and otherwise N#&Y
                // or N#&N; getFlzlMc and getFlzlDm split that string on #&. Example: X#&N yields
                // name X and a toast; N#&Y yields name N and flag Y, so the files are zipped.
                if (!nameFlag.equalsIgnoreCase("N")) {
                    toast("\"" + nameFlag + "\"为必报项");
                } else {
                    // Y means at least one group holds a path, so a zip is built and uploaded
                    // first and submission continues from postFile. N submits the data alone.
                    if (selectFlag.equalsIgnoreCase("Y")) {
                        prepareZip();
                    } else {
                        submitApply();
                    }
                    // The button stays disabled until a failure path enables it again, which
                    // blocks a second submission while requests are running.
                    zlscButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 提交预审资料
     */
    private void submitApply() {
        // Sends the per-group attachment list and the process type code. The list is built from
        // deep copies so the adapter lists keep their placeholders.
        AnimDialogHelper.alertProgressMessage(context, "申请提交中...");
        final Map<String, String> map = new HashMap<String, String>();
        map.put("s", "<sxid>" + sxid + "</sxid>"
                + buildSubmitXml(PbUtils.deepCopyList(images), PbUtils.deepCopyList(files))
                + "<sqlczlDm>" + sqlczlCode + "</sqlczlDm>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YDBSSUBMITYSPFROMWEB");
        final Map<String, Object> publicMap = new HashMap<String, Object>();
        // Only non-natural-person accounts add the tax office and, when present, the tax officer
        // as public parameters.
        if (!GlobalVar.getInstance().isZrr()) {
            publicMap.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                publicMap.put("swry", nsrdjxx.getSsglyDm());
            }
        }
        RemoteServiceInvoker.invokeServiceWithParams("D6666", publicMap, map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                // Flags the list screen for a refresh, then chains straight to saveApplyInfo,
                // which shows its own progress and result.
                WdysqFragment.isUpdata = "1";
                saveApplyInfo();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                zlscButton.setEnabled(true);
            }
        });
    }

    /**
     * 申请暂存附列资料设置
     */
    private void initAttachments(Map resultMap) {
        // The Sfzh path reads stored attachment rows directly from DzswjYscFlzlxxVOList. The other
        // path walks DzswjYspXmlsjbVO, yspzXmlsj, rjhjcdlyhsxzlqd and tjzlGrid and derives the
        // rows from the submitted items.
        if(Sfzh){
            if (resultMap.containsKey("DzswjYscFlzlxxVOList") && resultMap.get("DzswjYscFlzlxxVOList") != null) {
                attachmentList = JSONUtils.getListValue((Map<String, Object>) resultMap.get("DzswjYscFlzlxxVOList"),"DzswjYscFlzlxxVO");
            }
        }else{
            if(resultMap.containsKey("DzswjYspXmlsjbVO") && resultMap.get("DzswjYspXmlsjbVO") != null){
                Map<String, Object> yspXmlsjbVO = (Map<String, Object>) resultMap.get("DzswjYspXmlsjbVO");
                if(yspXmlsjbVO.get("yspzXmlsj") != null){
                    Map<String, Object> yspzXmlsj = (Map<String, Object>) yspXmlsjbVO.get("yspzXmlsj");
                    if(yspzXmlsj.get("rjhjcdlyhsxzlqd") != null){
                        Map<String, Object> rjhjcdlyhsxzlqd = (Map<String, Object>) yspzXmlsj.get("rjhjcdlyhsxzlqd");
                        /**
                         * tjzlGridlb表示申报的资料
                         */
                        List<Map<String, Object>> tjzlList = JSONUtils.getListValue((Map<String, Object>) rjhjcdlyhsxzlqd.get("tjzlGrid"),"tjzlGridlb");
                        // Rows are built only when both the dictionary and the submitted list are
                        // non-empty. Otherwise attachmentList stays empty and the screen falls
                        // through to the no-attachments message.
                        if(fileTypeRows.size() > 0){
                            if(tjzlList.size() > 0){
                                Boolean flag = false;
                                Map<String, Object> dictRow = null;
                                int count = 0;
                                Iterator<Map<String, Object>> iterator = null;
                                // Each submitted item is checked against the dictionary for an
                                // equal name. A match copies the name and the dictionary FLZL_DM
                                // and marks the item optional with sfbl 2, so this path never
                                // produces a required group.
                                for(Map<String, Object> temp : tjzlList){
                                    flag = false;
                                    iterator = fileTypeRows.iterator();
                                    while(iterator.hasNext()){
                                        // A null tjzlmc becomes an empty string through
                                        // toStringOrEmpty. The dictionary side is concatenated
                                        // with an empty string, so a null TJZLMC compares as the
                                        // text null.
                                        dictRow = iterator.next();
                                        //根据税务局端的文件名称匹配本地字典中的文件名称
                                        //fileTypeRows是字典，tjzlList是申报的资料
                                        if(WdsbUtils.toStringOrEmpty(temp.get("tjzlmc")).equals("" + dictRow.get("TJZLMC"))){
                                            flag = true;
                                            break;
                                        }
                                    }

                                    if(flag){
                                        count++;
                                        // flzlmc comes from the submitted name and flzlDm from the
                                        // matched dictionary row. dictRow still points at that row
                                        // because the inner loop broke on it.
                                        temp.put("flzlmc", "" + temp.get("tjzlmc"));
                                        temp.put("flzlDm", "" + dictRow.get("FLZL_DM"));
                                        temp.put("sfbl", "2");
                                    }
                                }
                                // Every submitted item must find a dictionary entry. If even one
                                // does not, an error dialog is shown and no groups are created;
                                // for example, 3 items with 2 matches stop here.
                                if(count != tjzlList.size()){
                                    AnimDialogHelper.alertErrorMessage(context, "解析数据异常");
                                    return;
                                }

                                // Items with sftj N are dropped. i is stepped back after each
                                // removal so the element that shifts into slot i is checked too;
                                // for example, [N, N, Y] loses both leading items and keeps Y.
                                for(int i = 0; i < tjzlList.size(); i++){
                                    if(("" + tjzlList.get(i).get("sftj")).equalsIgnoreCase("N")){
                                        tjzlList.remove(i);
                                        i--;
                                    }
                                }

                                // Stored as a deep copy, so later changes to attachmentList do not
                                // reach the parsed response.
                                attachmentList = PbUtils.deepCopyList(tjzlList);
                            }
                        }
                    }
                }
            }
        }

        // Required groups are appended before optional ones. The list adapter's numbering and
        // section headers rely on this order.
        for(Map<String, Object> objectMap : attachmentList){
            if(objectMap.get("sfbl").equals("1")){
                hasRequiredGroup = true;
                List<String> images = new ArrayList<>();
                images.add("");
                List<String> files = new ArrayList<>();
                files.add("");
                Map<String, List<String>> imageMap = new HashMap<>();
                Map<String, List<String>> fileMap = new HashMap<>();
                // The key packs name, code and required flag separated by #&, and both lists start
                // with one empty string as the add-button placeholder. Example: name X, code C1
                // and sfbl 1 give key X#&C1#&1 with value [""].
                fileMap.put(objectMap.get("flzlmc") + "#&" + objectMap.get("flzlDm") + "#&" + objectMap.get("sfbl"), files);
                imageMap.put(objectMap.get("flzlmc") + "#&" + objectMap.get("flzlDm") + "#&" + objectMap.get("sfbl"), images);
                this.images.add(imageMap);
                this.files.add(fileMap);
            }
        }
        // Taken right after the required pass, so it equals the number of required groups.
        requiredCount = this.images.size();
        for(Map<String, Object> objectMap : attachmentList){
            if(objectMap.get("sfbl").equals("2")){
                List<String> images = new ArrayList<>();
                images.add("");
                List<String> files = new ArrayList<>();
                files.add("");
                Map<String, List<String>> imageMap = new HashMap<>();
                Map<String, List<String>> fileMap = new HashMap<>();

                fileMap.put(objectMap.get("flzlmc") + "#&" + objectMap.get("flzlDm") + "#&" + objectMap.get("sfbl"), files);
                imageMap.put(objectMap.get("flzlmc") + "#&" + objectMap.get("flzlDm") + "#&" + objectMap.get("sfbl"), images);

                this.images.add(imageMap);
                this.files.add(fileMap);
            }
        }

        // pdfsxid overrides sxid as the PDF file name. For example, a pdfsxid of "A1" gives
        // pdfFileDir/ysqFile/A1.pdf.
        if (this.ysqMap.containsKey("pdfsxid")) {
            pdfPath = PbUtils.pdfFileDir + File.separator + "ysqFile" + File.separator + ysqMap.get("pdfsxid") + ".pdf";
        } else {
            pdfPath = PbUtils.pdfFileDir + File.separator + "ysqFile" + File.separator + sxid + ".pdf";
        }
        // Checked once here. Later file selections use this cached value instead of looking at the
        // disk again.
        pdfExists = fileIsExists(pdfPath);
        // files is non-empty only when at least one row had sfbl 1 or 2.
        if (files.size() > 0) {
            if(hasRequiredGroup){
                if (pdfExists) {
                    List<String> temp = new ArrayList<>();
                    temp.add(pdfPath);
                    int flzlIndex = 0;
                    // The break leaves only the inner loop, so when several groups share yscFlzlDm
                    // the last one wins. With no match, or with an empty code, the PDF goes to
                    // group 0.
                    if (!yscFlzlDm.isEmpty()) {
                        for (int i = 0; i < files.size(); i++) {
                            Map<String, List<String>> flmlMap = files.get(i);
                            Iterator<Map.Entry<String, List<String>>> iterator = flmlMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, List<String>> currentEntry = iterator.next();
                                String flzlDm = getFlzlDm(currentEntry.getKey());
                                if (flzlDm.equals(yscFlzlDm)) {
                                    flzlIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    pdfGroupIndex = flzlIndex;
                    // The chosen group's file list is replaced by [pdfPath, ""], so the PDF shows
                    // as the first file before the add button.
                    Map<String, List<String>> flmlMap = files.get(flzlIndex);
                    Iterator<Map.Entry<String, List<String>>> iterator = flmlMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<String>> currentEntry = iterator.next();
                        List<String> paths = currentEntry.getValue();
                        paths.clear();
                        paths.add(pdfPath);
                        paths.add("");
                    }
                } else {
                    ysqMap.containsKey("sfscpdf");
                }
            }
            // refreshList builds the adapter on its first call.
            zlscButton.setVisibility(View.VISIBLE);
            bbLayout.setVisibility(View.VISIBLE);
            refreshList();//显示附列资料初始信息
        } else {
            zlscButton.setVisibility(View.VISIBLE);
            needAttachment = false;
            toast("此申请无需上传附列资料，请直接提交");
        }
    }

    /**
     * 选择完资料，更新数据到适配器显示
     */
    private void updateGroupFiles(String flag,
                                  int currentGroupIndex,
                                  List<String> selected,
                                  List<Map<String, List<String>>> destList) {
        // Images are replaced entirely, because the selector was opened with the current paths
        // preselected. For files, the PDF is kept at the front when this group still holds it.
        // Example: [pdf, b.doc, ""] with selection [c.txt] becomes [pdf, c.txt, ""].
        if (selected.size() > 0) {
            if (destList.size() == 0) {
                return;
            }
            // The group is picked by currentGroupIndex. Each group map holds one key, so the loop
            // body runs once.
            Map<String, List<String>> temp = destList.get(currentGroupIndex);
            Iterator<Map.Entry<String, List<String>>> iterator = temp.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> currentEntry = iterator.next();
                List<String> item = currentEntry.getValue();
                if (item.size() > 0) {
                    if (flag.equals("file")) {
                        // A list that starts with the placeholder, or a screen with no
                        // pre-attached PDF, is simply cleared before the new paths are added.
                        if (item.get(0).isEmpty() || pdfGroupIndex == -1 || !pdfExists) {
                            item.clear();
                        } else if (item.contains(pdfPath)) {
                            item.clear();
                            item.add(pdfPath);
                        } else {
                            item.clear();
                        }
                    } else {
                        item.clear();
                    }
                    // The placeholder is appended last so the grid keeps its add button after the
                    // new paths.
                    item.addAll(selected);
                    item.add("");
                }
            }
        } else {
            // An empty selection clears the group the same way, leaving only the kept PDF, if any,
            // and the placeholder.
            if (destList.size() == 0) {
                return;
            }
            Map<String, List<String>> temp = destList.get(currentGroupIndex);
            Iterator<Map.Entry<String, List<String>>> iterator = temp.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> currentEntry = iterator.next();
                List<String> item = currentEntry.getValue();
                if (item.size() > 0) {
                    if (flag.equals("file")) {
                        if (item.get(0).isEmpty() || pdfGroupIndex == -1 || !pdfExists) {
                            item.clear();
                        } else if (item.contains(pdfPath)) {
                            item.clear();
                            item.add(pdfPath);
                        } else {
                            item.clear();
                        }
                    } else {
                        item.clear();
                    }
                    item.add("");
                }
            }
        }

        refreshList();//显示标准附列资料信息
    }

    /**
     * 显示标准附列资料信息，设置ListAdapter
     */
    private void refreshList() {
        // The adapter holds the images list itself, so later notifyDataSetChanged calls show
        // changes made in place to images and files.
        if (bibaoAdapter == null) {
            bibaoAdapter = new FlzlBiBaoListAdapter(images,this);
            bibaoListView.setAdapter(bibaoAdapter);
        } else {
            bibaoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 选择图片或文件后的返回结果
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The anti-hijacking guard is switched off in openImageSelector while the selector is in
        // front. It is switched back on here for every result, including cancels.
        Anti_hijackingUtils.getInstance().setEnabled(true);
        if (resultCode == RESULT_OK) {
            if (requestCode == TYDJ_IMAGE_ONE) {
                ArrayList<String> selected1 = data.getStringArrayListExtra("select_result");
                // currentGroupIndex was set by the grid tap that opened the selector, so the paths
                // go back to that group.
                updateGroupFiles("image", currentGroupIndex, selected1, images);
            } else if (requestCode == TYDJ_FILE_ONE) {
                ArrayList<String> selected1 = data.getStringArrayListExtra("KEY_SELECTED_FILE");
                updateGroupFiles("file", currentGroupIndex, selected1, files);
            }
        }
    }

    /**
     * 保存申请事项信息
     */
    private void saveApplyInfo() {
        AnimDialogHelper.alertProgressMessage(this.context, "资料数据提交中...");

        Map<String, String> map = new HashMap<String, String>();
        String djxh;
        String nsrmc;
        String nsrsbh;
        // Natural-person accounts take their identifiers from the current user. The zgswskfjDm and
        // zgswjDm fields in the XML are still read from nsrdjxx in both cases.
        if (!isIndividual) {
            djxh = nsrdjxx.getDjxh();
            nsrdjxx.getZgswskfjDm();
            nsrmc = nsrdjxx.getNsrmc();
            nsrdjxx.getZgswjDm();
            nsrsbh = nsrdjxx.getNsrsbh();
        } else {
            User user2 = GlobalVar.getInstance().getCurrentUser();
            djxh = user2.getDjxh();
            nsrmc = user2.getNsrmc();
            nsrsbh = user2.getNsrsbh();
        }
        // The record names the uploaded archive sxid.zip, the same name zipAndUpload gives the
        // zip.
        map.put("s", "<DzswjYspSxVO> <xgrq>\n" +
                "                </xgrq>\n" +
                "                <lrrDm>" + PbUtils.getUserDm() + "</lrrDm>\n" +
                "                <yshryDm>\n" +
                "                </yshryDm>\n" +
                "                <dzbzdszlDm>" + taxDocCode + "</dzbzdszlDm>\n" +
                "                <xtbm>DZSWJAPP</xtbm>\n" +
                "                <ywyDm>A01</ywyDm>\n" +
                "                <lrrq>\n" +
                "                </lrrq>\n" +
                "                <yshsj>\n" +
                "                </yshsj>\n" +
                "                <djxh>" + djxh + "</djxh>\n" +
                "                <sxblztDm>\n" +
                "                </sxblztDm>\n" +
                "                <ysbtghzzlDm>\n" +
                "                </ysbtghzzlDm>\n" +
                "                <zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "                <nsrmc>" + nsrmc + "</nsrmc>\n" +
                "                <lcslid>" + sxid + "</lcslid>\n" +
                "                <slswsxDm>" + slswsx_dm + "</slswsxDm>\n" +
                "                <sqlsh>\n" +
                "                </sqlsh>\n" +
                "                <filename>" + sxid + ".zip</filename>\n" +
                "                <sxbt>" + itemTitle + "</sxbt>\n" +
                "                <slyj>\n" +
                "                </slyj>\n" +
                "                <spjg>\n" +
                "                </spjg>\n" +
                "                <xgrDm>\n" +
                "                </xgrDm>\n" +
                "                <cxbz>\n" +
                "                </cxbz>\n" +
                "                <lcswsxDm>" + lcswsx_dm + "</lcswsxDm>\n" +
                "                <xzqhszDm>\n" +
                "                </xzqhszDm>\n" +
                "                <zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "                <sjgsdq>\n" +
                "                </sjgsdq>\n" +
                "                <xybz>\n" +
                "                </xybz>\n" +
                "                <nsrsbh>" + nsrsbh + "</nsrsbh>\n" +
                "                <sxid>" + sxid + "</sxid>\n" +
                "                <scsxid>\n" +
                "                </scsxid>\n" +
                "                <url></url>\n" +
                "                <yhid>\n" +
                "                </yhid>\n" +
                "                <wsbjqx>\n" +
                "                </wsbjqx>\n" +
                "            </DzswjYspSxVO>\n");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.SAVEYQCGJGANDHQDA");


        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                WdysqFragment.isUpdata = "1";
                // For target codes starting with 10006 and SFQYSM equal to Y, the two form codes
                // listed also record the process through SmbsLoginUtils. This happens only when
                // JLLC is set and is not the text null.
                if(AppSettings.getTargetCode().startsWith("10006") && ("" + GlobalVar.getInstance().getXtcs().getSFQYSM()).equals("Y")){
                    if(taxDocCode.equals("BDA0210286")){
                        if(GlobalVar.getInstance().getXtcs().getJLLC() != null &&
                                !GlobalVar.getInstance().getXtcs().getJLLC().equals("") &&
                                !GlobalVar.getInstance().getXtcs().getJLLC().equals("null")){
                            SmbsLoginUtils.saveAppBsxx(lcswsx_dm, "" + itemTitle, GlobalVar.getInstance().getXtcs().getJLLC());
                        }
                    }else if(taxDocCode.equals("BDA0210069")){
                        if(GlobalVar.getInstance().getXtcs().getJLLC() != null &&
                                !GlobalVar.getInstance().getXtcs().getJLLC().equals("") &&
                                !GlobalVar.getInstance().getXtcs().getJLLC().equals("null")){
                            SmbsLoginUtils.saveAppBsxx(lcswsx_dm, "" + itemTitle, GlobalVar.getInstance().getXtcs().getJLLC());
                        }
                    }
                }
                // Process type 01 needs a status update before the flow ends; any other type
                // finishes here.
                if(sqlczlCode.equals("01")){
                    updateApplyStatus();
                }else {
                    // The local PDF is deleted after submission unless ysqMap carries a clearpdf
                    // key. With SFPJBS equal to Y, the flow then prompts for an evaluation for the
                    // listed process codes, each mapped to an item code and title. Otherwise a
                    // success dialog closes the screen.
                    if (!ysqMap.containsKey("clearpdf")) {
                        DeleteFile(new File(pdfPath));
                    }
                    //提交成功后跳转评价页面
                    if(GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                        if(lcswsx_dm.equals("LCSXA011034001")){
                            saveEvaluation("0001030039000", "Y", "增值税一般纳税人登记");
                        }else if(lcswsx_dm.equals("LCSXA021011016")){
                            saveEvaluation("0001030045000", "Y", "代开增值税普通发票");
                        }else if(lcswsx_dm.equals("LCSXW021000242")){
                            saveEvaluation("0001030045000", "Y", "代开增值税普通发票");
                        }else if(lcswsx_dm.equals("LCSXW021011001")){
                            saveEvaluation("0001030044000", "Y", "代开增值税专用发票");
                        }else if(lcswsx_dm.equals("LCSXA021011001")){
                            saveEvaluation("0001030044000", "Y", "代开增值税专用发票");
                        }else if(lcswsx_dm.equals("LCSXW09108984")){
                            saveEvaluation("0002030052000", "Y", "发票领用");
                        }else if(lcswsx_dm.equals("LCSXA011029001")){
                            saveEvaluation("0002030006000", "Y", "存款账户账号报告");
                        }
                    }else {
                        //提交成功到达的页面
                        AnimDialogHelper.alertSuccessMessage(context, "提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                finish();
                            }
                        }).setCancelable(false);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                // The button comes back so the user can retry. The retry uploads again and then,
                // because submittable is false, calls only saveApplyInfo.
                zlscButton.setEnabled(true);
                //保存失败后，再次上传成功时直接重新保存申请信息
                submittable = false;
            }
        });
    }

    /**
     * Marks the application with status 07 and result Y. It is reached only after saveApplyInfo
     * succeeds with process type 01.
     */
    private void updateApplyStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("s", " <sxid>" + sxid + "</sxid>\n" +
                "<sxblztDm>07</sxblztDm>\n" +
                "<sxblztjg>Y</sxblztjg>");

        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.UPDATESXBLZT");
        Map<String, Object> publicParams = new HashMap<>();
        if (!GlobalVar.getInstance().isZrr()) {
            publicParams.put("swjg", nsrdjxx.getZgswskfjDm());
            if (nsrdjxx.getSsglyDm() != null) {
                publicParams.put("swry", nsrdjxx.getSsglyDm());
            }
        }
        RemoteServiceInvoker.invokeServiceWithParams("D6666", publicParams, params, new ServiceResponseHandler(context) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // returnValue 1 means success, and the flow ends the same way as in saveApplyInfo.
                // Any other value enables the button again and shows a failure dialog.
                if("1".equals(WdsbUtils.toStringOrEmpty(resultMap.get("returnValue")))){
                    if (!ysqMap.containsKey("clearpdf")) {
                        DeleteFile(new File(pdfPath));
                    }
                    if(GlobalVar.getInstance().getXtcs().getSFPJBS() != null && GlobalVar.getInstance().getXtcs().getSFPJBS().equals("Y")){
                        if(lcswsx_dm.equals("LCSXA011034001")){
                            saveEvaluation("0001030039000", "Y", "增值税一般纳税人登记");
                        }else if(lcswsx_dm.equals("LCSXA021011016")){
                            saveEvaluation("0001030045000", "Y", "代开增值税普通发票");
                        }else if(lcswsx_dm.equals("LCSXW021000242")){
                            saveEvaluation("0001030045000", "Y", "代开增值税普通发票");
                        }else if(lcswsx_dm.equals("LCSXW021011001")){
                            saveEvaluation("0001030044000", "Y", "代开增值税专用发票");
                        }else if(lcswsx_dm.equals("LCSXA021011001")){
                            saveEvaluation("0001030044000", "Y", "代开增值税专用发票");
                        }else if(lcswsx_dm.equals("LCSXW09108984")){
                            saveEvaluation("0002030052000", "Y", "发票领用");
                        }else if(lcswsx_dm.equals("LCSXA011029001")){
                            saveEvaluation("0002030006000", "Y", "存款账户账号报告");
                        }
                    }else {
                        //提交成功到达的页面
                        AnimDialogHelper.alertSuccessMessage(context, "提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                finish();
                            }
                        }).setCancelable(false);
                    }
                }else {
                    zlscButton.setEnabled(true);
                    AnimDialogHelper.alertErrorMessage(context, "提交失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            animAlertDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                zlscButton.setEnabled(true);
            }
        });
    }

    /**
     * Uploads the zip through D10607 with sxid as the business id. Upload progress feeds the
     * horizontal dialog; on success the zip directory is removed and the submission steps run on
     * the UI thread.
     */
    public void postFile(final File filepath1) {
        try {
            showUploadDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("id", sxid);
            //id表示业务id
            RemoteServiceInvoker.uploadFile(filepath1, "D10607", null, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> result) {
                    // The body must parse to result.value.flag. Flag 1 is success; any other value
                    // only dismisses the dialog and shows a toast.
                    String returnMap = result.result.toString();
                    if (returnMap != null) {
                        Map<String, Object> decodeMap = JSONUtils.parseMap(returnMap);
                        Map<String, Object> flagMap = (Map<String, Object>) decodeMap.get("result");
                        flagMap = (Map<String, Object>) flagMap.get("value");
                        if ((Integer) flagMap.get("flag") == 1) {
                            dismissUploadDialog();
                            DeleteFile(zipDir);
                            // stripParentPath is a static field of ZipControl, so it stays set for
                            // every later compress call in the process.
                            ZipControl.stripParentPath = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // submittable decides whether the application data is
                                    // submitted before saving. After a failed save, only
                                    // saveApplyInfo is repeated.
                                    if (submittable) {
                                        submitApply();
                                    } else {
                                        saveApplyInfo();
                                    }
                                }
                            });
                        } else {
                            dismissUploadDialog();
                            toast("文件没有上传成功");
                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean
                        isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Percent of bytes sent, truncated to an int. Example: current 512 of total
                    // 2048 gives 25.
                    int percent = (int) (current * 1.0 / total * 100);
                    final int progress = percent;
                    if (isUploading) {
                        uploadDialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure the zip directory is removed and the button is enabled again. The
                    // dialog is reset to 0, dismissed and discarded so the next upload creates a
                    // new one.
                    DeleteFile(zipDir);
                    zlscButton.setEnabled(true);
                    if (uploadDialog != null) {
                        uploadDialog.setProgress(0);
                        uploadDialog.dismiss();
                        uploadDialog = null;
                    }
                    AnimDialogHelper.alertErrorMessage(context, "上传文件失败");
                }
            });
        } catch (Exception e) {
            // A synchronous failure before the request starts removes the local PDF.
            dismissUploadDialog();
            DeleteFile(new File(pdfPath));
            e.printStackTrace();
        }
    }

    /**
     * Preselects the group's current images through pathList. Each selection allows at most 6
     * picks and offers the camera.
     */
    private void openImageSelector(int code, ArrayList<String> selectedImgs) {
        Anti_hijackingUtils.getInstance().setEnabled(false);
        ImageSelector.open(this, new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.B1))
                .titleBgColor(getResources().getColor(R.color.B1))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(6)
                .showCamera()
                .pathList(selectedImgs)
                .requestCode(code)
                .build());
    }

    /**
     * The selector gets the number of groups and the index of the current group as extras. Its
     * result arrives in onActivityResult under TYDJ_FILE_ONE.
     */
    private void openFileSelector(int code, int currentGroupIndex) {
        Intent intent = new Intent(this, SelectFileActivity.class);
        intent.putExtra("flzlZs", files.size());
        intent.putExtra("currentFlzl", currentGroupIndex);
        startActivityForResult(intent, code);
    }

    private void showImagePreview(ArrayList<String> selectedImgs, int position) {
        /*
         * 最后一个为添加按钮，需要去掉
         */
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(selectedImgs);
        paths.remove(paths.size() - 1);

        Intent intent = new Intent(context, MultiImgShowActivity.class);
        intent.putStringArrayListExtra("img_path", paths);
        intent.putExtra("position", position);
        startActivity(intent);
    }
    /*删除本地存储的ListAdapter数据*/
    protected void confirmRemove(final List<String> paths, final int position, String msg) {
        // Confirming removes the path at the given index from the list shared with images or
        // files. It then refreshes the group list, which rebuilds each group's inner adapters.
        AnimDialogHelper.alertConfirmCancelMessage(this, msg, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                animAlertDialog.dismiss();
                paths.remove(position);
                bibaoAdapter.notifyDataSetChanged();
            }
        }, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog animAlertDialog) {
                animAlertDialog.dismiss();
            }
        });
    }

    /**
     * 准备压缩文件
     */
    private void prepareZip() {
        try {
            AnimDialogHelper.alertProgressMessage(context, "文件压缩中");
            // An existing directory is deleted, including the directory itself. The mkdirs call
            // for each group folder below recreates it as a parent.
            zipDir = new File(PbUtils.zipFileDir);
            if (!zipDir.exists()) {
                zipDir.mkdirs();
            } else {
                DeleteFile(zipDir);
            }
            List<Map<String, Object>> filePath = new ArrayList<>();
            // buildUploadMaps yields one map per group that holds paths, keyed by attachment code.
            filePath.addAll(buildUploadMaps(this.images, this.files));
            for (int i = 0; i < filePath.size(); i++) {
                Map<String, Object> subMap = filePath.get(i);
                Set<String> keySet = subMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    List<String> Dm = (ArrayList<String>) subMap.get(key);
                    if (Dm.size() > 0) {
                        // Each code gets its own folder. When the folder already exists, as with
                        // two groups sharing a code, nothing more is copied into it.
                        tempSubDir = new File(zipDir.getAbsolutePath() + File.separator + key);
                        if (!tempSubDir.exists()) {
                            tempSubDir.mkdirs();
                            copyGroupFiles(subMap, key);
                        }
                    }
                }
            }
            // Reached only if every copy step finished without throwing. Any exception shows an
            // error, enables the button again and removes the directory.
            zipAndUpload();
        } catch (Exception e) {
            AnimDialogHelper.alertErrorMessage(context, "文件压缩异常");
            zlscButton.setEnabled(true);
            DeleteFile(zipDir);
            e.printStackTrace();
        }
    }

    /**
     * Merges each group's images and files into one list without placeholders. Example: images
     * [a.jpg, ""] and files [p.pdf, ""] give [a.jpg, p.pdf]. removeAll first drops file paths
     * already present, so no path appears twice.
     */
    private List<Map<String, Object>> buildUploadMaps(List<Map<String, List<String>>> images, List<Map<String, List<String>>> files) {
        List<Map<String, Object>> uploadMaps = new ArrayList<>();
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                Map<String, List<String>> currentMap = images.get(i);
                Iterator<Map.Entry<String, List<String>>> iterator = currentMap.entrySet().iterator();
                List<String> selectedFiles = new ArrayList<>();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<String>> currentEntry = iterator.next();
                    ArrayList<String> item = (ArrayList<String>) currentEntry.getValue();
                    if (item.size() > 0) {
                        selectedFiles.addAll(item);
                        // Drops the trailing placeholder copied from the image list.
                        selectedFiles.remove(selectedFiles.size() - 1);
                        Map<String, List<String>> fileMap = files.get(i);
                        Iterator<Map.Entry<String, List<String>>> iteratorFile = fileMap.entrySet().iterator();
                        while (iteratorFile.hasNext()) {
                            Map.Entry<String, List<String>> currentFileEntry = iteratorFile.next();
                            ArrayList<String> fileItems = (ArrayList<String>) currentFileEntry.getValue();
                            if (fileItems.size() > 0) {
                                selectedFiles.removeAll(fileItems);
                                selectedFiles.addAll(fileItems);
                                // Drops the trailing placeholder that came in with the file list.
                                selectedFiles.remove(selectedFiles.size() - 1);
                            }
                        }
                        // Groups with neither images nor files add no map, so no folder is created
                        // for them.
                        if (selectedFiles.size() > 0) {
                            Map<String, Object> uploadMap = new HashMap<>();
                            String flzlDm = getFlzlDm(currentEntry.getKey() + "");
                            uploadMap.put(flzlDm, selectedFiles);
                            uploadMaps.add(uploadMap);
                        }
                    } else {
                        Map<String, List<String>> fileMap = files.get(i);
                        Iterator<Map.Entry<String, List<String>>> iteratorFile = fileMap.entrySet().iterator();
                        while (iteratorFile.hasNext()) {
                            Map.Entry<String, List<String>> currentFileEntry = iteratorFile.next();
                            ArrayList<String> fileItems = (ArrayList<String>) currentFileEntry.getValue();
                            if (fileItems.size() > 0) {
                                selectedFiles.removeAll(fileItems);
                                selectedFiles.addAll(fileItems);
                                selectedFiles.remove(selectedFiles.size() - 1);
                                Map<String, Object> uploadMap = new HashMap<>();
                                String flzlDm = getFlzlDm(currentEntry.getKey() + "");
                                uploadMap.put(flzlDm, selectedFiles);
                                uploadMaps.add(uploadMap);
                            }
                        }
                    }
                }
            }
        }
        return uploadMaps;
    }

    private void zipAndUpload() {
        try {
            zipDirPath = zipDir.getAbsolutePath();
            // The manifest FLZLGD.xml sits at the top of the working directory, next to the group
            // folders.
            File fileDjxl = new File(zipDirPath + "/FLZLGD.xml");
            if (!(fileDjxl.exists())) {
                fileDjxl.createNewFile();
            }
            String xmlUp = buildFlzlXml();
            FileOutputStream outputStream = new FileOutputStream(fileDjxl);
            outputStream.write(xmlUp.getBytes());
            outputStream.flush();
            outputStream.close();
            // The entry list is taken before compress writes sxid.zip into the same directory, so
            // the archive does not include itself.
            File[] necessaryDir = zipDir.listFiles();
            // The absolute path of every entry in the working directory, manifest included,
            // becomes an input of the archive.
            String[] dirPath = new String[necessaryDir.length];
            for (int i = 0; i < necessaryDir.length; i++) {
                dirPath[i] = necessaryDir[i].getAbsolutePath();
            }
            ZipControl.compress(dirPath, zipDirPath, sxid + ".zip");
            AnimDialogHelper.dismiss();
            File filepath1 = new File(zipDirPath + "/" + sxid + ".zip");
            if (filepath1.isFile() && filepath1.exists()) {
                if (!TextUtils.isEmpty(filepath1.getName())) {
                    // Size in whole megabytes by integer division, so anything under 51 MB passes.
                    // Example: 50.9 MB counts as 50 and uploads, while 51 MB is refused.
                    long sizeCapacity = filepath1.length() / 1024 / 1024;
                    if (sizeCapacity <= 50) {
                        postFile(filepath1);
                    } else {
                        toast("文件容量超过上传大小限制，请重新选择!");
                    }
                }
            }
        } catch (Exception e) {
            zlscButton.setEnabled(true);
            AnimDialogHelper.dismiss();
            DeleteFile(zipDir);
            e.printStackTrace();
        }
    }

    /**
     * Wraps the per-file entries from buildFileXml with the XML header and sxid as gldh. Deep
     * copies are passed because buildFileXml removes placeholders from the lists it gets.
     */
    private String buildFlzlXml() {
        String xmlGDJX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><flzlGD>";
        String xmlVerDjxx = "<gldh>" + sxid + "</gldh>";
        return xmlGDJX + xmlVerDjxx +
                buildFileXml(PbUtils.deepCopyList(images), PbUtils.deepCopyList(files)) +
                "</flzlGD>";
    }
    /**
     * 判断必报资料是否都已选择，以及是否选择了资料
     * @param images
     * @param files
     * @return 缺少必报资料时返回：资料名称#&N，否则返回：N#&Y（有资料）或 N#&N（无资料）
     */
    private String checkRequired(List<Map<String, List<String>>> images, List<Map<String, List<String>>> files) {
        // Walks the groups in order and returns on the first required group whose image and file
        // lists hold only the placeholder. Otherwise result turns Y as soon as any group holds a
        // path.
        String result = "N";
        for (int i = 0; i < images.size(); i++) {
            Map<String, List<String>> currentMap = images.get(i);
            for (Map.Entry<String, List<String>> currentEntry : currentMap.entrySet()) {
                ArrayList<String> item = (ArrayList<String>) currentEntry.getValue();
                if (getSfbl("" + currentEntry.getKey()).equals("1")) {
                    // size - 1 == 0 means only the placeholder is left.
                    if (item.size() - 1 == 0) {
                        Map<String, List<String>> currentFileMap = files.get(i);
                        for (Map.Entry<String, List<String>> fileEntry : currentFileMap.entrySet()) {
                            ArrayList<String> fileItems = (ArrayList<String>) fileEntry.getValue();
                            if (fileItems.size() - 1 == 0) {
                                return getFlzlMc("" + currentEntry.getKey()) + "#&" + result;
                            }
                            result = "Y";
                        }
                    } else {
                        result = "Y";
                    }
                }
                else{
                    if (item.size() - 1 == 0) {
                        Map<String, List<String>> currentFileMap = files.get(i);
                        for (Map.Entry<String, List<String>> fileEntry : currentFileMap.entrySet()) {
                            ArrayList<String> fileItems = (ArrayList<String>) fileEntry.getValue();
                            if (fileItems.size() - 1 > 0) {
                                result = "Y";
                            }
                        }
                    } else {
                        result = "Y";
                    }
                }
            }
        }

        return "N#&" + result;
    }

    /**
     * Numbers files with fileNo across all groups, starting at 1. Example: group 1 with two images
     * and group 2 with one file gives 1, 2 and 3. Image entries carry hassign Y; file entries do
     * not.
     */
    private String buildFileXml(List<Map<String, List<String>>> images, List<Map<String, List<String>>> files) {
        StringBuilder sbFiles = new StringBuilder();
        if (images.size() > 0) {
            int fileNo = 1;
            for (int i = 0; i < images.size(); i++) {
                Map<String, List<String>> currentMap = images.get(i);
                for (Map.Entry<String, List<String>> currentEntry : currentMap.entrySet()) {
                    ArrayList<String> item = (ArrayList<String>) currentEntry.getValue();
                    // Removes the placeholder in place, which is why callers pass copies.
                    item.remove(item.size() - 1);
                    if (item.size() > 0) {
                        sbFiles.append("<flzl>");
                        sbFiles.append("<flzlno>" + getFlzlDm(currentEntry.getKey() + "") + "</flzlno>");
                        sbFiles.append("<flzlmc>" + getFlzlMc(currentEntry.getKey() + "") + "</flzlmc>");
                        // filecount here comes from the image list. The file entries of the same
                        // group are then listed inside the same element.
                        sbFiles.append("<filecount>" + item.size() + "</filecount>");
                        for (int j = 0; j < item.size(); j++) {
                            // Only the name after the last slash is written.
                            String filemc = item.get(j).toString()
                                    .substring(item.get(j).toString().lastIndexOf("/") + 1);
                            sbFiles.append("< file>");
                            sbFiles.append("<fileno>" + fileNo + "</fileno>");
                            sbFiles.append("<filemc>" + filemc + "</filemc>");
                            sbFiles.append("<hassign>Y</hassign>");
                            sbFiles.append("<sign>0F 0100 0000 B465</sign>");
                            sbFiles.append("< /file>");
                            fileNo++;
                        }
                        Map<String, List<String>> fileMap = files.get(i);
                        Iterator<Map.Entry<String, List<String>>> iterator = fileMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, List<String>> currentFileEntry = iterator.next();
                            ArrayList<String> fileItems = (ArrayList<String>) currentFileEntry.getValue();
                            fileItems.remove(fileItems.size() - 1);
                            if (fileItems.size() > 0) {
                                for (int k = 0; k < fileItems.size(); k++) {
                                    String filemc = fileItems.get(k).toString()
                                            .substring(fileItems.get(k).toString().lastIndexOf("/") + 1);
                                    sbFiles.append("< file>");
                                    sbFiles.append("<fileno>" + fileNo + "</fileno>");
                                    sbFiles.append("<filemc>" + filemc + "</filemc>");
                                    sbFiles.append("<sign>0F 0100 0000 B465</sign>");
                                    sbFiles.append("< /file>");
                                    fileNo++;
                                }
                            }
                        }
                        sbFiles.append("</flzl>");
                    }else{
                        Map<String, List<String>> fileMap = files.get(i);
                        Iterator<Map.Entry<String, List<String>>> iterator = fileMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, List<String>> currentFileEntry = iterator.next();
                            ArrayList<String> fileItems = (ArrayList<String>) currentFileEntry.getValue();
                            fileItems.remove(fileItems.size() - 1);
                            if (fileItems.size() > 0) {
                                sbFiles.append("<flzl>");
                                sbFiles.append("<flzlno>" + getFlzlDm(currentEntry.getKey() + "") + "</flzlno>");
                                sbFiles.append("<flzlmc>" + getFlzlMc(currentEntry.getKey() + "") + "</flzlmc>");
                                sbFiles.append("<filecount>" + fileItems.size() + "</filecount>");
                                for (int k = 0; k < fileItems.size(); k++) {
                                    String filemc = fileItems.get(k).toString()
                                            .substring(fileItems.get(k).toString().lastIndexOf("/") + 1);
                                    sbFiles.append("< file>");
                                    sbFiles.append("<fileno>" + fileNo + "</fileno>");
                                    sbFiles.append("<filemc>" + filemc + "</filemc>");
                                    sbFiles.append("<sign>0F 0100 0000 B465</sign>");
                                    sbFiles.append("< /file>");
                                    fileNo++;
                                }
                                sbFiles.append("</flzl>");
                            }
                        }
                    }

                }
            }
        }
        return sbFiles.toString();
    }

    /**
     * 申报用xml
     *
     * @param images
     * @param files
     * @return
     */
    private String buildSubmitXml(List<Map<String, List<String>>> images, List<Map<String, List<String>>> files) {
        // Emits one VO for every group, empty or not. yscbz is 1 when the group holds any path,
        // and bbbz carries the group's sfbl.
        StringBuilder LocalType = new StringBuilder();
        LocalType.append("<DzswjYspFlzlxxVOList>");
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String localType = "";
                Map<String, List<String>> currentMap = images.get(i);
                List<String> selectedFiles = new ArrayList<>();
                for (Map.Entry<String, List<String>> currentEntry : currentMap.entrySet()) {
                    localType = currentEntry.getKey();
                    selectedFiles.addAll(currentEntry.getValue());
                }


                // Only a trailing empty placeholder is removed; a list that does not end in one is
                // used as it is.
                if (selectedFiles.size() > 0) {
                    String lastFile = selectedFiles.get(selectedFiles.size() - 1);
                    if (lastFile.isEmpty()) {
                        selectedFiles.remove(selectedFiles.size() - 1);
                    }
                }

                // File paths are read only when the group has no images, because yscbz only needs
                // to know whether anything exists.
                if(selectedFiles.size() == 0){
                    Map<String, List<String>> temp = files.get(i);
                    Iterator<Map.Entry<String, List<String>>> iterator = temp.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<String>> currentEntry = iterator.next();
                        selectedFiles.addAll(currentEntry.getValue());
                    }
                    if (selectedFiles.size() > 0) {
                        String lastFile = selectedFiles.get(selectedFiles.size() - 1);
                        if (lastFile.isEmpty()) {
                            selectedFiles.remove(selectedFiles.size() - 1);
                        }
                    }
                }

                LocalType.append("<DzswjYspFlzlxxVO>");
                LocalType.append("<xgrq></xgrq>");
                LocalType.append("<lrrDm>" + PbUtils.getUserDm() + "</lrrDm>");
                LocalType.append("<lrrq>" + applyDate + "</lrrq>");
                LocalType.append("<nrqxbz></nrqxbz>");
                LocalType.append("<yscbz>" + (selectedFiles.size() > 0 ? "1" : "0") + "</yscbz>");
                LocalType.append("<nrxfbz></nrxfbz>");
                LocalType.append("<filename></filename>");
                LocalType.append("<spjg></spjg>");
                LocalType.append("<pz></pz>");
                LocalType.append("<flzlDm>" + getFlzlDm(localType) + "</flzlDm>");
                LocalType.append("<xgrDm></xgrDm>");
                LocalType.append("<sjgsdq>" + nsrdjxx.getZgswjDm() + "</sjgsdq>");
                LocalType.append("<bbbz>" + getSfbl(localType) + "</bbbz>");
                LocalType.append("<sxid>" + sxid + "</sxid>");
                LocalType.append("<uuid></uuid>");
                LocalType.append("<url></url>");
                LocalType.append("<yxbz>Y</yxbz>");
                LocalType.append("<dzsy>1</dzsy>");
                LocalType.append("</DzswjYspFlzlxxVO>");
            }
        }
        LocalType.append("</DzswjYspFlzlxxVOList>");
        return LocalType.toString();
    }

    /**
     * Copies one group's paths into tempSubDir. Files of 1024 KB or more with a jpg, jpeg or png
     * extension are compressed first; all others are copied as they are. Example: 1,500,000 bytes
     * is 1464 KB and gets compressed, while 1,000,000 bytes is 976 KB and is copied.
     */
    private void copyGroupFiles(Map<String, Object> verMap, String flzlAttribute) {
        List<String> flmcList = (List<String>) verMap.get(flzlAttribute);
        for (int k = 0; k < flmcList.size(); k++) {
            File file = new File(flmcList.get(k));
            if (null != file) {
                long size = file.length() / 1024;
                if (size >= 1024) {
                    String dbPath = file.getAbsolutePath();
                    //判断文件类型提取格式
                    String fileType = dbPath.substring(dbPath.lastIndexOf(".") + 1, dbPath.length());
                    if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png")) {
                        File images;
                        try {
                            images = new Compressor(this).compressToFile(file);
                            // The compressed file's name loses its first 17 characters, and jpeg
                            // becomes jpg, before it is copied.
                            String jpgPath = images.getName()
                                    .substring(17, images.getName().length());
                            jpgPath = jpgPath.replace("jpeg", "jpg");
                            copyFile(images.getAbsolutePath(), tempSubDir + "/" + jpgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("图片压缩失败");
                            // A compression failure shows a toast and ends this group's loop. The
                            // remaining paths of the group are not copied, and prepareZip carries
                            // on.
                            return;
                        }
                    } else {
                        copyFile(flmcList.get(k), tempSubDir + "/" + file.getName());
                    }
                } else {
                    copyFile(flmcList.get(k), tempSubDir + "/" + file.getName());
                }
            }
        }
    }

    //打开具体的activity
    private void openPage(Object cls, Bundle bundle) {
        // Activity classes open directly. Any other class is passed by name under url to
        // FragmentByActivity, which is how the PDF viewer fragment is shown.
        if (Activity.class.isAssignableFrom((Class) cls)) {
            //打开activity类型目标
            nextActivity((Class) cls, false, bundle);
        } else {
            bundle.putString("url", ((Class) cls).getName());
            nextActivity(FragmentByActivity.class, false, bundle);
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        // Streams the file in fixed-size chunks and prints the running byte count. Any error is
        // printed and swallowed, so callers get no signal that a copy failed.
        try {
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            int length = 0;
            int countBytes = 0;
            while ((length = inStream.read(buffer)) != -1) {
                countBytes += length;
                System.out.println(countBytes);
                fs.write(buffer, 0, length);
            }
            fs.flush();
            fs.close();
            inStream.close();
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 检查文件或文件夹是否存在
     *
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile) {
        // Returns false both when the path does not exist and when checking it throws.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     *上传文件loadingDialog
     */
    private void showUploadDialog() {
        // Creates and shows a dialog only when none exists, so repeated calls during one upload
        // reuse it.
        if (uploadDialog == null) {
            uploadDialog = new CommonProgressDialog(this);
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setMessage("文件上传中");
            uploadDialog.setCancelable(false);
            uploadDialog.show();
        }
    }

    /**
     * 关闭Loading
     */
    private void dismissUploadDialog() {
        // Closes the dialog only once its progress has reached 100; otherwise it stays open.
        if (uploadDialog.getProgress() == 100 && uploadDialog != null) {
            uploadDialog.setProgress(0);
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * 删除某个文件或文件夹中所有文件
     *
     * @param file 需要删除的文件或文件夹
     */
    public void DeleteFile(File file) {
        // Deletes recursively: files are removed directly, and directories are removed after their
        // children, including the directory passed in.
        if (!file.exists()) {
            return;
        } //不存在直接退出方法
        if (file.isFile()) {
            file.delete();
            return;
        } else {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                // An empty directory, or one whose listing returns null, is deleted at once.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (File childFile : childFiles) {
                    DeleteFile(childFile);
                }
                file.delete();
            }
        }
    }


    /**
     * key中获取是否必报标志sfbl
     * @param key
     * @return
     */
    private String getSfbl(String key) {
        // Keys have the form name#&code#&sfbl, and index 2 is the required flag. Example: X#&C1#&1
        // gives 1.
        String[] strings = key.split("#&");
        return strings.length > 1 ? strings[2] : "";
    }

    /**
     * key中获取附列资料代码flzlDm
     * @param key
     * @return
     */
    private String getFlzlDm(String key) {
        // Returns index 1 of the split. It is also applied to the checkRequired result, where N#&Y
        // gives Y; input without #& gives an empty string.
        String[] strings = key.split("#&");
        return strings.length > 1 ? strings[1] : "";
    }

    /**
     * key中获取附列资料名称flzlMc
     * @param key
     * @return
     */
    private String getFlzlMc(String key) {
        // Returns index 0 of the split: X#&C1#&1 gives X, and N#&Y from checkRequired gives N.
        String[] strings = key.split("#&");
        return strings.length > 1 ? strings[0] : "";
    }

    /**
     * 保存评价
     */
    private void saveEvaluation(final String sxDm, final String flag, final String workName){
        // Sends the evaluation record with today's date as both completion and evaluation date,
        // plus the two per-instance serial numbers. On a non-null result with flag Y, a dialog
        // lets the user open the evaluation page or close the screen.
        final Map<String, String> param = new HashMap<>();
        String djxh;
        String djzclxDm = "";
        if(!GlobalVar.getInstance().isZrr()){
            djxh = nsrdjxx.getDjxh();
            // Only organisations send a registration type code; natural persons send an empty one.
            djzclxDm = nsrdjxx.getDjzclxDm() + "";
        }else{
            djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
        }
        param.put("s", "<DzswjHcpDpjxxVO>" +
                "<blsxzjxh>" + xlshSerialNo + "</blsxzjxh>\n" +
                "<dpjxh>" + evaluationSerial + "</dpjxh>\n" +
                "<hcpywsxDm>" + sxDm + "</hcpywsxDm>\n" +
                "<djxh>" + djxh + "</djxh>\n" +
                "<ywblqdDm>3</ywblqdDm>\n" +
                "<ywbjrq>" + DateUtils.getToday() + "</ywbjrq>\n" +
                "<pjqxrq>" + DateUtils.getToday() + "</pjqxrq>\n" +
                "<lrrq></lrrq>\n" +
                "<xgrq></xgrq>\n" +
                "<zfbz1></zfbz1>\n" +
                "<zfrq1></zfrq1>\n" +
                "<djzclxDm>" + djzclxDm + "</djzclxDm>\n" +
                "<xxpjqdDm>304</xxpjqdDm>\n" +
                "</DzswjHcpDpjxxVO>\n");
        param.put("tranId", "SWZJ.DZSWJ.JSPT.HCP.SAVEDPJXX");
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                final Map<String, Object> resultMap = (Map) result;
                if(resultMap != null){
                    if(flag.equals("Y")){
                        AnimDialogHelper.alertSuccessCancelMessage(WdysqFlzlUpActivity.this, "您本次业务已经提交成功，请对本次办理过程进行评价",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog) {
                                        // The dpjxh from the response becomes both pjjgxh and
                                        // dpjxh in the page parameters.
                                        openEvaluation(sxDm, workName, resultMap.get("dpjxh") + "");
                                    }
                                }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog animAlertDialog) {
                                        finish();
                                    }
                                });
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 转到评价页面
     * @param sxDm   事项代码
     * @param workName  业务名称
     * @param pjNo  评价序号
     */
    private void openEvaluation(String sxDm, String workName, String pjNo){
        // Packs the evaluation parameters as JSON text inside the page settings and opens the
        // bundled evaluation page with request code 100. It then finishes this screen.
        JSONObject parameter = new JSONObject();
        JSONObject setting = new JSONObject();
        try {
            parameter.put("hcpywsxDm", sxDm);
            parameter.put("pjjgxh", pjNo + "");
            parameter.put("dpjxh", pjNo + "");
            parameter.put("jxpjbz", "1");
            parameter.put("hcpywsxmc", workName + "");
            parameter.put("blsxzjxh", xlshSerialNo + "");
            if(GlobalVar.getInstance().isZrr()){
                parameter.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
                // Natural persons send the dicttable service address as swjgDm; organisations send
                // their tax office code.
                parameter.put("swjgDm", AppSettings.getServiceUrl("dicttable"));
            }else{
                parameter.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
                parameter.put("swjgDm", GlobalVar.getInstance().getNsrdjxx().getZgswjDm() + "");
            }


            setting.put("title", "评价");
            setting.put("titleColor", "#ffffff");
            setting.put("hiddenTitleBar", 0);
            setting.put("hiddenBackBtn", 0);
            setting.put("titleBarBg", "#0088cc");
            setting.put("menuTextColor", "完成");
            setting.put("Data", parameter.toString());
            OrmUtil.jumpPage(WdysqFlzlUpActivity.this, "CI", "citp://www/app/module/bsfw/bspj/comment.html", setting.toString(), 100);
            this.finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 附列资料文件列表适配器
     */
    class FlzlFileAdapter extends BaseAdapter {
        /**
         * The inflater is taken from each parent view's context. ctx is used only to decode
         * thumbnails.
         */
        private LayoutInflater inflater;
        private List<String> paths; //数据源数组
        private Context ctx;

        public FlzlFileAdapter(Context ctx, List<String> paths) {
            this.paths = paths;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            // paths is the group's live file list, placeholder included, so the last row is the
            // add button.
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            return paths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(viewGroup.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last position is the placeholder and shows the upload-file icon instead of a
            // file.
            if (paths.size() - 1 == position) {
                //显示文件添加图片
                holder.imageView.setImageResource(R.drawable.shang_chuan_wen_jian);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                //获取文件路径并显示图标
                String path = paths.get(position);
                // The extension is the text after the last dot. A path without a dot yields the
                // whole path and gets the unknown icon.
                String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") ||
                        extension.equalsIgnoreCase("jpeg")) {
                    ImageCompress imageCompress = new ImageCompress();
                    ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
                    options.sourceUri = Uri.fromFile(new File(path));
                    // Image files are decoded to a thumbnail no larger than 50 by 50. A null
                    // bitmap leaves the recycled view's previous image in place.
                    options.maxWidth = 50;
                    options.maxHeight = 50;
                    Bitmap bitmap = imageCompress.compress(ctx, options);
                    if (null != bitmap) {
                        holder.imageView.setImageBitmap(bitmap);
                    }
                } else if (extension.equalsIgnoreCase("txt")) {
                    holder.imageView.setImageResource(R.drawable.text);
                } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                    holder.imageView.setImageResource(R.drawable.word);
                } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                    holder.imageView.setImageResource(R.drawable.excel);
                } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                    holder.imageView.setImageResource(R.drawable.powerpoint);
                } else if (extension.equalsIgnoreCase("html")) {
                    holder.imageView.setImageResource(R.drawable.html);
                } else if (extension.equalsIgnoreCase("pdf")) {
                    holder.imageView.setImageResource(R.drawable.pdf);
                } else {
                    holder.imageView.setImageResource(R.drawable.unknown);
                }
            }
            // The listener captures this row's position and the shared list, so confirming removes
            // exactly that path from the group.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmRemove(paths, position, "确认移除已添加的文件？");
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView deleteButton;
        }
    }

    /**
     * 附列资料照片列表设置
     */
    class FlzlImgAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> paths; //数据源
        private Context ctx;

        public FlzlImgAdapter(Context ctx, List<String> paths) {
            this.paths = paths;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return paths.size(); //最后一项为添加按钮
        }

        @Override
        public Object getItem(int i) {
            return paths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(viewGroup.getContext());
                convertView = inflater.inflate(R.layout.item_list_addimage, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //显示实际图片
            if (paths.size() - 1 == position) {
                holder.imageView.setImageResource(R.drawable.shang_chuan_tu_pian);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The add row hides its delete button, so the placeholder cannot be removed from
                // the image list.
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                // Other rows show their delete button and the decoded image.
                holder.imageView.setImageBitmap(PhotoBitmapUtil.getBitmap(paths.get(position)));
            }
            //删除图片
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmRemove(paths, position, "确认移除已添加的图片？");
                }
            });
            return convertView;
        }

        public class ViewHolder {
            ImageView imageView;
            ImageView deleteButton;
        }
    }

    /**
     * 附列资料分组列表适配器
     */
    class FlzlBiBaoListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Map<String, List<String>>> groups; //数据源
        private Context ctx;

        public FlzlBiBaoListAdapter(List<Map<String, List<String>>> groups, Context ctx) {
            this.groups = groups;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            // One row per group. images supplies the row count, and files is read at the same
            // index.
            return groups.size();
        }

        @Override
        public Object getItem(int i) {
            return groups.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(viewGroup.getContext());
                convertView = inflater.inflate(R.layout.item_tydj_flzl_feibibaox, null);      //item界面
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_feibibao_mc);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_flzl_number_three);
                holder.gvImages = (ScrollGridView) convertView.findViewById(R.id.gv_imag_feibibao);
                holder.gvFiles = (ScrollGridView) convertView.findViewById(R.id.gv_file);
                holder.tvSfbl = (TextView) convertView.findViewById(R.id.tv_flzl_sfbl);
                holder.llSfbl = (LinearLayout) convertView.findViewById(R.id.ll_flzl_sfbl);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each group map has one entry, so these loops set the file grid and image grid
            // adapters once per row.
            for (Map.Entry<String, List<String>> entry : files.get(position).entrySet()) {
                ArrayList<String> item = (ArrayList<String>) entry.getValue();
                holder.gvFiles.setAdapter(new FlzlFileAdapter(ctx, item));
            }
            for (Map.Entry<String, List<String>> entry : groups.get(position).entrySet()) {
                //是否是必报资料
                if (getSfbl("" + entry.getKey()).equals("1")) {
                    // Required groups are numbered from 1 by position, and the first one shows the
                    // required header. Optional groups subtract requiredCount. Example: with two
                    // required groups, position 2 shows number 1 under the optional header.
                    int requiredIndex = position + 1;
                    if(requiredIndex == 1){
                        holder.llSfbl.setVisibility(View.VISIBLE);
                        holder.tvSfbl.setText("必报资料");
                    }else {
                        holder.llSfbl.setVisibility(View.GONE);
                    }
                    holder.tvNumber.setText(requiredIndex + "");
                    holder.tvName.setText(getFlzlMc("" + entry.getKey()));
                }else{
                    int optionalIndex = position + 1 - requiredCount;
                    if(optionalIndex == 1){
                        holder.llSfbl.setVisibility(View.VISIBLE);
                        holder.tvSfbl.setText("非必报资料");
                    }else {
                        holder.llSfbl.setVisibility(View.GONE);
                    }
                    holder.tvNumber.setText(optionalIndex + "");
                    holder.tvName.setText(getFlzlMc("" + entry.getKey()));
                }

                holder.gvImages.setAdapter(new FlzlImgAdapter(ctx, (ArrayList<String>) entry.getValue()));
            }
            holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position1, long position2) {
                    // The group's images are copied into temp. If the tapped position is the last
                    // one, the tap was on the add button.
                    Iterator<String> iterator = groups.get(position).keySet().iterator();
                    ArrayList<String> temp = new ArrayList<>();
                    int totalSize = 0;
                    while (iterator.hasNext()) {
                        temp.addAll(groups.get(position).get(iterator.next()));
                        if ((temp.size() - 1) == position1) {
                            // currentGroupIndex changes only when the add button is tapped, so
                            // previews do not redirect later results.
                            currentGroupIndex = position;
                            temp.remove(temp.size() - 1);
                            for (Map.Entry<String, List<String>> entry : files.get(position).entrySet()) {
                                ArrayList<String> item = (ArrayList<String>) entry.getValue();
                                totalSize = item.size() - 1;
                            }
                            // A group may not hold more than 10 images plus files before the
                            // selector opens. Example: 6 images and 5 files give 11 and show a
                            // toast; otherwise the selector opens with the current images
                            // preselected.
                            if (temp.size() + totalSize > 10) {
                                toast("每项资料限制最大选择数为10");
                            } else {
                                openImageSelector(TYDJ_IMAGE_ONE, temp);
                            }
                            continue;
                        }
                        // Any other tap previews the group's images, starting at the tapped one.
                        showImagePreview(temp, position1);
                    }
                }
            });
            holder.gvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position1, long position2) {
                    int totalSize = 0;
                    for (Map.Entry<String, List<String>> entry : files.get(position).entrySet()) {
                        ArrayList<String> item = (ArrayList<String>) entry.getValue();
                        /*
                         * 点击最后的添加按钮时选择文件
                         */
                        if ((item.size() - 1) == position1) {
                            for (Map.Entry<String, List<String>> entryOne : groups.get(position).entrySet()) {
                                ArrayList<String> itemOne = (ArrayList<String>) entryOne.getValue();
                                totalSize = itemOne.size() - 1;
                            }
                            // The same limit applies from the file side: files minus the
                            // placeholder plus images minus the placeholder must stay at 10 or
                            // below.
                            if (item.size() - 1 + totalSize > 10) {
                                toast("每项资料限制最大选择数为10");
                            } else {
                                // The index is recorded before the file selector opens, so its
                                // result lands in this group.
                                currentGroupIndex = position;
                                openFileSelector(TYDJ_FILE_ONE, position);
                            }
                        } else {
                            String path = item.get(position1);
                            String fileType = path.substring(path.lastIndexOf(".") + 1, path.length());
                            // Only paths ending in lowercase pdf open the viewer; every other file
                            // shows a toast.
                            if(fileType.equals("pdf")){
                                Bundle mBundle = new Bundle();
                                mBundle.putString("pdf_path",path);
                                mBundle.putString("title","资料查阅");
                                openPage(WdysqPdfSeeFragment.class,mBundle);
                            }else{
                                toast("请用其它相关程序查看文件！");
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvNumber;
            TextView tvSfbl;
            ScrollGridView gvImages;
            ScrollGridView gvFiles;
            LinearLayout llSfbl;
        }
    }
}
