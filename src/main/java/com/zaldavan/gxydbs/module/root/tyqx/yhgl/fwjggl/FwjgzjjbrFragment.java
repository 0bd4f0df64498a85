/*
 * Adds an agent to a service institution. The user enters a name, picks an ID type from a
 * dictionary list and enters an ID number, or scans the front of an ID card so OCR fills in the
 * number. A query then looks the user up on the backend, and only a verified user is shown in the
 * result panel. That user's yhid is kept on the panel, and saveJbrInfo sends it with the
 * institution fields from the fragment arguments. So a successful query must come before a save.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务机构管理
 */
public class FwjgzjjbrFragment extends BaseFragment{
    /*===================控件变量=====================*/
    public static boolean hasGotToken;
    @ViewInject(R.id.et_zsxm)
    private EditText      zsxmEdit;
    @ViewInject(R.id.et_sfzjhm)
    private EditText      sfzjhmEdit;
    @ViewInject(R.id.tv_sfzjzl)
    private TextView sfzjzlText;
    
    /**
     * The four result texts are filled by queryJbrInfo; zsxmResultText's tag also carries the
     * found user's yhid, which saveJbrInfo reads.
     */
    @ViewInject(R.id.tv_zsxmjg)
    private TextView      zsxmResultText;
    @ViewInject(R.id.tv_sfzjhmjg)
    private TextView      sfzjhmResultText;
    @ViewInject(R.id.tv_sjhmjg)
    private TextView      sjhmResultText;
    @ViewInject(R.id.tv_sfzjzljg)
    private TextView      sfzjzlResultText;
    
    /**
     * Shown only after a query finds a verified user; hidden on failure and after a successful
     * save.
     */
    @ViewInject(R.id.rl_jbrxx)
    private RelativeLayout  jbrxxLayout;
    
    /**
     * Starts empty and is replaced wholesale when the dictionary callback in loadSfzjlx fires;
     * opening the type selector before then shows no entries.
     */
    List<Map<String, Object>> sfzjlxList = new ArrayList<Map<String, Object>>();
    Map<String, Object> tempMap = new HashMap<String, Object>();
    /**
     * Institution data passed in by the caller; saveJbrInfo reads its nsrsbh, djxh and nsrlx
     * entries.
     */
    Map<String,Object> fwjgxx;
    
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fwjgzjjbr, container, false);
        setTitle("增加经办人");
        // Requires arguments that carry a serializable map under "fwjgxx".
        fwjgxx = (Map<String, Object>) getArguments().getSerializable("fwjgxx");
        // Injection must run before any @ViewInject field is touched by the calls below.
        ViewUtils.inject(this, view);

        hideMyView();
        initOcr();
        // Asynchronous; the list arrives later through the dictionary callback.
        loadSfzjlx();
        onViewReady();
        
        return view;
    }

    /**
     * 隐藏myView
     */
    private void hideMyView() {
    	mActivity.getmMy().setVisibility(View.INVISIBLE);
    }
    
    /**
     * 点击事件
     */
    @OnClick({R.id.bt_search, R.id.tv_add,R.id.iv_sm,R.id.tv_sfzjzl})
    public void onClick(View v) {
        int id = v.getId();
        if (id== R.id.bt_search) {
			// Checks run in order name, ID type, ID number; the first empty one shows a toast and
			// stops before any request is made.
			if(zsxmEdit.getText().toString().isEmpty()){
				toast("请填写证件姓名");
				return;
			}
			if(sfzjzlText.getText().toString().isEmpty()){
				toast("请选择身份证件种类");
				return;
			}
			if(sfzjhmEdit.getText().toString().isEmpty()){
				toast("请填写身份证件号码");
				return;
			}
			queryJbrInfo();
		}else if(id==R.id.tv_add){
			saveJbrInfo();
		}else if(id==R.id.iv_sm){
			// Before the OCR access token arrives the scan click is silently ignored.
			if (!hasGotToken){
				return;
			}else{
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				// The camera writes to the fixed fpic.jpg under the app files directory, and
				// onActivityResult reads the same path through getSaveFile, so each scan
				// overwrites the last.
				intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,getSaveFile(getContext()).getAbsolutePath());
				intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
				startActivityForResult(intent, 102);
			}
		}else if(id==R.id.tv_sfzjzl){
			PbUtils.showSelectDialog(mActivity, sfzjzlText, sfzjlxList);
		}
    }
    
	/**
	 * 查询
	 */
	private void queryJbrInfo() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Builds the lookup XML with optype 0; each user-entered value is HTML-encoded so
		// characters such as < or & cannot break the markup.
		String s ="<optype>0</optype><sfzzjzlDm>"+TextUtils.htmlEncode(sfzjzlText.getTag().toString())+"</sfzzjzlDm><sfzjhm>"
				 +TextUtils.htmlEncode(sfzjhmEdit.getText().toString())+"</sfzjhm><sfzzjxm>"+TextUtils.htmlEncode(zsxmEdit.getText().toString())
				 +"</sfzzjxm>";
		final Map<String, Object> params = new HashMap<>();
		params.put("s", s);
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETYHXXBYZZXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) o;
				// Only code "1" counts as success; any other code hides the panel.
				if (map.get("code").equals("1")) {
					Map<String, Object> yhxx = (Map<String, Object>) map.get("yhxx");
					// A user counts as verified only when rztgbz is "Y"; otherwise the panel is
					// hidden and the user is told to verify first.
					if(((String) yhxx.get("rztgbz")).equals("Y")){
						jbrxxLayout.setVisibility(View.VISIBLE);
						zsxmResultText.setText(YhqxLoginHelper.toSafeString(yhxx.get("zsfzzjxm")));
						sfzjhmResultText.setText(YhqxLoginHelper.toSafeString(yhxx.get("zsfzjhm")));
						sjhmResultText.setText(YhqxLoginHelper.toSafeString(yhxx.get("bdsjh")));
						// The yhid is kept as a tag rather than shown, for saveJbrInfo to send.
						zsxmResultText.setTag(YhqxLoginHelper.toSafeString(yhxx.get("yhid")));
						// The ID type code is turned into display text through the dm_gy_sfzjlx
						// dictionary; the text appears when the asynchronous callback returns.
						DMUtils.queryDictValue(mActivity, "dm_gy_sfzjlx", "sfzjlx_dm", YhqxLoginHelper.toSafeString(yhxx.get("zsfzzjzlDm")), new CallbackWithObjectHandler() {
							@Override
							public void onCallback(Object o) {
								sfzjzlResultText.setText((String)o);
							}
						});
					}else{
						toast("该用户没有认证通过,请先实名认证以后再添加");
						jbrxxLayout.setVisibility(View.GONE);
					}
				}else{
					toast("查询用户信息失败");
					jbrxxLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 201 and 202 take the image from the returned content Uri and recognise the
        // front or back side respectively.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            recognizeIdCard(IDCardParams.ID_CARD_SIDE_FRONT, getPathFromUri(data.getData()));
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            recognizeIdCard(IDCardParams.ID_CARD_SIDE_BACK, getPathFromUri(data.getData()));
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Camera result: recognition runs only for the ID-card-front content type, and the
            // image is read from getSaveFile, not from the returned intent.
            if (data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                String filePath = getSaveFile(getContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    	try{
                    		recognizeIdCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    	}catch(Exception e){
                    		AnimDialogHelper.dismiss();
                    	}
                    }
                }
            }
        }
    }

    /**
     * Queries the content resolver for the Uri; with no cursor it falls back to the Uri's own
     * path, otherwise it reads the MediaStore DATA column of the first row.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(pojo[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }

    private void loadSfzjlx(){
    	DMUtils.queryDictList(mActivity, "dm_gy_sfzjlx", new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object o) {
				// Replaces the list object itself, so the selector gets whatever list is current
				// when it is opened.
				sfzjlxList = (List<Map<String, Object>>) o;
			}
		});
    }
    
    private void initOcr() {
        // Exchanges the key pair for an OCR access token. On success the static flag is set; on
        // error the trace is only printed, so the flag stays false and scanning stays disabled.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getContext(),  "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }
    
    /**
     * Both the camera output and the recognition input use this one file.
     */
    public File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "fpic.jpg");
    }
    
    private void recognizeIdCard(String idCardSide, String filePath) {
        AnimDialogHelper.alertProgressMessage(getContext());
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        // Asks the service to detect the image orientation.
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(final IDCardResult result) {
            	AnimDialogHelper.dismiss();
                // Only the ID number is copied into sfzjhmEdit; a missing number leaves the field
                // as it was.
                if (result != null && result.getIdNumber() != null) {
                	String word = result.getIdNumber().toString();
                    sfzjhmEdit.setText(word);
                }
            }

            @Override
            public void onError(OCRError error) {
            	AnimDialogHelper.dismiss();
            	// Any OCR error, whatever its cause, is reported to the user as a network error.
            	toast("网络异常");
            }
        });
    }
    
    /**
     * view初始化完成时处理的事件
     */
    private void onViewReady() {
    }
    
    private void saveJbrInfo() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Institution fields go through toSafeString; the current logged-in user's yhid is sent as
		// sxsqyhid.
		String nsrsbh= YhqxLoginHelper.toSafeString(fwjgxx.get("nsrsbh"));
		String djxh = YhqxLoginHelper.toSafeString(fwjgxx.get("djxh"));
		String nsrlx = YhqxLoginHelper.toSafeString(fwjgxx.get("nsrlx"));
		String sxsqyhid = GlobalVar.getInstance().getCurrentUser().getYhid();
		// The yhid comes from the tag set by a successful queryJbrInfo.
		String s ="<nsrsbh>"+nsrsbh+"</nsrsbh><nsrlxDm>"+nsrlx+"</nsrlxDm><nsrdjxh>"
				 +djxh+"</nsrdjxh><yhid>"+zsxmResultText.getTag().toString()
				 +"</yhid><sxsqyhid>"+sxsqyhid
				 +"</sxsqyhid>";
		final Map<String, Object> params = new HashMap<>();
		params.put("s", s);
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXSAVEFWJGJBR");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) o;
				// On success the panel is hidden, so another agent must be queried before the next
				// save.
				if (((String) map.get("code")).equals("1")) {
					toast("保存经办人信息成功");
					jbrxxLayout.setVisibility(View.GONE);
				}else{
					toast("保存经办人信息失败");
				}
			}
		});
	}
}
