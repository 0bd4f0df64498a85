/*
 * Shows a user's profile fields and lets the logged-in user replace their avatar. initView fills
 * infoMap, authFlag and email either from a "yhxx" SerializableMap argument, which gives a
 * read-only view, or from the logged-in User. Replacing the avatar is a chain of steps: the image
 * selector returns with request 60, the crop screen writes over that same file and returns with
 * request 70, and uploadAvatar then sends the file to service D10605. When the user is not isZrr,
 * the file also goes to JMessageClient. Anti_hijackingUtils is switched off before leaving for the
 * selector or the crop screen and back on at every result.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.GlideLoader;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformationFragment extends BaseFragment{
    @ViewInject(R.id.iv_head)
    private ImageView avatarImage;
    @ViewInject(R.id.tv_pi_yhm)
    private TextView userNameText;
    @ViewInject(R.id.tv_pi_sjhm)
    private TextView phoneText;
    @ViewInject(R.id.tv_pi_yx)
    private TextView emailText;
    @ViewInject(R.id.ll_pi_smzcyh)
    private AutoLinearLayout realNameLayout;
    @ViewInject(R.id.tv_pi_zsxm)
    private TextView realNameText;
    @ViewInject(R.id.tv_pi_rzfs)
    private TextView authTypeText;
    @ViewInject(R.id.tv_pi_sflx)
    private TextView userTypeText;
    @ViewInject(R.id.iv_pi_sjhm)
    private ImageView phoneIcon;
    @ViewInject(R.id.iv_pi_rz)
    private ImageView authIcon;

    /**
     * Set only in the logged-in branch; it stays null when the screen shows passed-in yhxx data.
     */
    private User user;
    /**
     * Path picked in the selector. The crop writes its output to this same file, so both results
     * refer to it.
     */
    private String imagePath;
    /**
     * Holds the yhm, bdsjh, zsfzzjxm and yhsflx values that initView puts on screen.
     */
    private Map<String,Object> infoMap=new HashMap<>();
    private String authFlag="";
    private String email="";
    /**
     * False only when yhxx was passed in; it blocks opening the phone and authentication screens.
     */
    private Boolean editable=true;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_personalinformation,container,false);
        ViewUtils.inject(this,root);
        initView();
        return root;
    }

    private void initView() {
        setTitle("个人信息");
        mActivity.getmMy().setVisibility(View.GONE);

        // Passed-in data hides the edit icons and always reads as authenticated.
        if(getArguments()!=null && getArguments().containsKey("yhxx")){
            editable=false;
            phoneIcon.setVisibility(View.GONE);
            authIcon.setVisibility(View.GONE);
            infoMap=((SerializableMap)getArguments().getSerializable("yhxx")).getMap();
            authFlag="Y";
            email=infoMap.get("dzyx")+"";
        }else if (PbUtils.isLoggedInWithUser()){
            user = GlobalVar.getInstance().getCurrentUser();
            infoMap.put("yhm", WdsbUtils.toNonNullString((Object) user.getYhm()));
            infoMap.put("bdsjh",WdsbUtils.toNonNullString((Object) user.getBdsjh()));
            infoMap.put("zsfzzjxm",WdsbUtils.toNonNullString((Object) user.getNsrmc()));
            email= WdsbUtils.toNonNullString((Object) user.getDzyx());
            authFlag= WdsbUtils.toNonNullString((Object) user.getRztgbz());
            // In the logged-in branch, the real-name row is shown only when rztgbz is "Y",
            // ignoring case.
            realNameLayout.setVisibility("Y".equalsIgnoreCase(authFlag)?View.VISIBLE:View.GONE);

            StringBuffer sb=new StringBuffer();
            if(user.getBdxxlist()!=null && user.getBdxxlist().size()>0){
                for (Map<String,Object> bdxx:user.getBdxxlist()) {
                    if(!WdsbUtils.toNonNullString(bdxx.get("yhsflxMc")).isEmpty()){
                        // Names are joined with a full-width comma. For example, two names A and B
                        // give "A，B，", and the trailing separator is cut off below to leave "A，B".
                        sb.append(bdxx.get("yhsflxMc")+"，");
                    }
                }
                infoMap.put("yhsflx",sb.toString().substring(0,sb.toString().length()-1));
            }
        }

        userNameText.setText(WdsbUtils.toNonNullString(infoMap.get("yhm")));
        realNameText.setText(WdsbUtils.toNonNullString(infoMap.get("zsfzzjxm")));
        // The authentication status text depends only on authFlag, matched case-insensitively
        // against "Y".
        authTypeText.setText(authFlag.equalsIgnoreCase("Y")?"已认证":"未认证");
        userTypeText.setText(WdsbUtils.toNonNullString(infoMap.get("yhsflx")));
        authTypeText.setTextColor(getResources().getColor(R.color.title_color));
        // An empty email is shown as fixed placeholder text instead of a blank.
        emailText.setText(email.isEmpty()?"无":email);
        phoneText.setText(WdsbUtils.toNonNullString(infoMap.get("bdsjh")));
    }

    @OnClick({R.id.ll_pf_head,R.id.ll_pi_sjhm,R.id.ll_pi_rzxx})
    public void onBtnClick(View view){
        switch (view.getId()){
            case R.id.ll_pf_head:
                // With no avatar record, the picker opens at once. Otherwise the local file is
                // shown if it exists, and the picker opens if it does not.
                if(user.getTxxx()==null){
                    openImageSelector();
                    return;
                }
                String avatarPath=PbUtils.getImagePath(user.getTxxx());
                Intent intent=new Intent(mActivity,ImageShowActivity.class);
                File file=new File(avatarPath);
                if(file.exists()){
                    intent.putExtra("img_path",avatarPath);
                    startActivity(intent);
                }else {
                    openImageSelector();
                }
                break;
            case R.id.ll_pi_sjhm:
                // Both navigation targets open only when editable is true.
                if (editable)nextFragment(new ReplacePhoneNumberFragment());
                break;
            case R.id.ll_pi_rzxx:
                if(editable)nextFragment(new PersonalAuthenticationFragment());
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turned back on for every request code, since both the selector and the crop turn it off
        // before leaving.
        Anti_hijackingUtils.getInstance().setEnabled(true);
        // Request 60 comes from the image selector set up in openImageSelector; request 70 comes
        // from cropImage.
        if(requestCode==60){
            if(resultCode==Activity.RESULT_OK && data!=null){
                List<String> pathList=data.getStringArrayListExtra("select_result");
                // The selector is in single-select mode, so only the first path is used.
                imagePath=pathList.get(0);
                File file=new File(imagePath);
                if (file.exists()){
                    Uri uri=Uri.fromFile(file);
                    // The same URI is both the crop input and its EXTRA_OUTPUT, so cropping
                    // overwrites the selected file.
                    cropImage(uri);
                }else {
                    toast("图片路径异常");
                }
            }
        } else if (requestCode==70) {
            if(resultCode==Activity.RESULT_OK && data!=null){
                // imagePath still names the selected file, which the crop has now overwritten.
                Uri uri=Uri.fromFile(new File(imagePath));
                final Bitmap bitmap=decodeUri(uri);
                final File file=new File(imagePath);
                uploadAvatar(file,bitmap);
            }
        }
    }

    private void uploadAvatar(final File file,final Bitmap bitmap) {
        Map<String, Object> params = new HashMap<>();
        // When JMessageClient has no user info and the user is not isZrr, a toast is shown and
        // nothing is uploaded. An isZrr user proceeds in either case.
        if(JMessageClient.getMyInfo()==null){
            if (!GlobalVar.getInstance().isZrr()){
                toast("税管员离线中");
                return;
            }
        }

        try {
            // The upload is keyed by the user's yhid.
            params.put("userKey",user.getYhid());
            RemoteServiceInvoker.uploadFile(file, "D10605", null, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // On success, the old local avatar file is deleted, the new bitmap is shown,
                    // and a local broadcast "action.refresh.mine.info" with isRefresh true tells
                    // listeners to reload.
                    if(user.getTxxx()!=null){
                        PbUtils.deleteImageFile(user.getTxxx());
                    }
                    avatarImage.setImageBitmap(bitmap);
                    Intent intent = new Intent();
                    intent.setAction("action.refresh.mine.info");
                    intent.putExtra("isRefresh",true);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    toast("头像上传失败！");
                }
            });
        } catch (Exception e) {
            toast("上传头像异常");
        }

        // Starts right after the remote upload is queued, without waiting for its result, and only
        // for users who are not isZrr.
        if(!GlobalVar.getInstance().isZrr()){
            JMessageClient.updateUserAvatar(file, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    // A non-zero result code counts as failure.
                    if (i != 0) toast("上传头像失败");
                }
            });
        }

    }

    private void openImageSelector() {
        // Turned off before the app hands the screen to the selector; onActivityResult turns it
        // back on.
        Anti_hijackingUtils.getInstance().setEnabled(false);
        // Single pick, with a camera option. Files go to PbUtils.imageDir, and the result returns
        // with request code 60.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .filePath(PbUtils.imageDir)
                .requestCode(60)
                .build();
        ImageSelector.open(mActivity, imageConfig);
    }

    private void cropImage(Uri uri) {
        Anti_hijackingUtils.getInstance().setEnabled(false);
        // Square crop (aspect 100:100) scaled to 250 by 250 JPEG. The output is written to the URI
        // instead of being returned in the result intent.
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/jpeg");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX",100);
        intent.putExtra("aspectY",100);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 70);
    }

    /**
     * Returns null when the file cannot be opened; the exception is only printed.
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            return BitmapFactory.decodeStream(mActivity.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
