/*
 * Hosts one stamp-tax fragment, chosen by the launching intent's "id" extra, once the login checks
 * pass. It also passes files parsed by a remote service on to that fragment. Tapping the title or
 * calling openfile starts FileChooserActivity. The chosen file is uploaded, and the parsed "data"
 * map is posted as message what=1 to the Handler registered through setHandler. The hosted
 * fragment must call setHandler before a parse result returns.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.RequestCallBackHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FileChooserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:印花税税
 */
public class YhssbActivity extends BaseActivity{
	/**
	 * Paths returned by the chooser; only the first one is used.
	 */
	List<String> selectedFiles;

	Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	Map<String,Object> parsedData;
	/**
	 * Both fragments are created with the activity, but at most one is added, depending on the
	 * menu id.
	 */
	Fragment ywsmFragment=new MenuOneSfsb_YhssbYwsmFragment();
	Fragment sbFragment=new MenuOneSfsb_YhssbFragment();
	ProgressDialog progressDialog;

	String menuId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContentView(R.layout.activity_fragment_contanier);

		((TextView)findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FileChooserActivity.class);
				startActivityForResult(intent,1);
			}
		});

		// When the user is not logged in with a user, or isZrr() is true, the same alert is shown
		// and dismissing it leaves the screen; no fragment is added in either case.
		if(!PbUtils.isLoggedInWithUser()) {
			alert("单位纳税人不可填写.", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
									int which) {
					onBackPressed();
				}
			});
		} else if (GlobalVar.getInstance().isZrr()) {
			alert("单位纳税人不可填写.", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
									int which) {
					onBackPressed();
				}
			});
		}else{
			addFragmentById();

		}




	}

	public void openfile(){
		startActivityForResult(new Intent(context,FileChooserActivity.class),1);
	}

	/**
	 * Four menu ids are recognised; for 2157 and 2156, a target code starting with 100070 picks
	 * YhssbAqLnFragment over the other variant. Any other id commits an empty transaction.
	 */
	private void addFragmentById() {
		menuId=getIntent().getStringExtra("id");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(menuId.equals("2025")){
			ft.add(R.id.contanier, ywsmFragment);
		}else if(menuId.equals("2136")) {
			ft.add(R.id.contanier, sbFragment);
		}else if(menuId.equals("2157")) {
			if(AppSettings.getTargetCode().startsWith("100070")){
				ft.add(R.id.contanier, new YhssbAqLnFragment());
			}else{
				ft.add(R.id.contanier, new YhsfsbLnAqFragment());
			}
		}else if(menuId.equals("2156")){
			if(AppSettings.getTargetCode().startsWith("100070")){
				ft.add(R.id.contanier, new YhssbAqLnFragment());
			}else{
				ft.add(R.id.contanier, new YhssfsbLnAcNewFragment());
			}
		}
		// commitAllowingStateLoss lets the commit go ahead even after the activity state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only chooser results (request 1) that come back with RESULT_OK (-1) and non-null data
		// are handled.
		if(requestCode==1&&resultCode==-1&&data!=null){
			selectedFiles=new ArrayList<String>();
			selectedFiles=data.getStringArrayListExtra("select_file_result");
			String filename=selectedFiles.get(0);
			// The suffix check is case-sensitive and accepts .xls, .xlsx and .txt.
			if((!filename.endsWith(".xls"))&&(!filename.endsWith(".xlsx"))&&(!filename.endsWith(".txt"))){
				toast("请选择正确的Excel文件");
			}else{
				Map<String,Object> reqMap=new HashMap<String,Object>();
				reqMap.put("excelId", "B02500");
				progressDialog=ProgressDialog.show(context, "", "EXCEL解析中");
				try {
					// The progress dialog opened above is closed in both callbacks, and on success
					// the parsed "data" map is sent to the registered Handler.
					RemoteServiceInvoker.uploadFile(new File(filename), "D10604", null, reqMap, new RequestCallBackHandler(context){
						public void handleResult(Map<String,Object> data){
							progressDialog.dismiss();
							parsedData=(Map<String, Object>) data.get("data");
							sendParsedData();
						}
						public void handleError(RemoteServiceInvokeError error){
							progressDialog.dismiss();
							toast("解析EXCEL失败");
							super.handleError(error);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * Wraps parsedData in a message with what=1; handler must already be set.
	 */
	private void sendParsedData(){
		Message msg=new Message();
		msg.obj=parsedData;
		msg.what=1;
		handler.sendMessage(msg);
	}

}
