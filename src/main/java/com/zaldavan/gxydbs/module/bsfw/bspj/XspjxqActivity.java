/*
 * Shows one submitted service evaluation read-only. onCreate binds the views, requests the
 * rating-level dictionary, fills the taxpayer header plus uuid and title from the intent, then
 * queries the evaluation by uuid and shows its opinion, level and function. The level code becomes
 * text only through the dictionary, so it shows empty if the dictionary has not arrived first.
 * forceLogout downloads the attachment zip, saveAndUnzip stores and extracts it, and
 * loadUnzippedImages lists the files into the image grid, whose cells open by file extension. Both
 * adapters draw file-type thumbnails, and the file adapter keeps a trailing upload slot.
 */
package com.zaldavan.gxydbs.module.bsfw.bspj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.ImageShowActivity;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.wdysq.WdysqPdfSeeFragment;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;
import com.zaldavan.gxydbs.tools.ImageCompress;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.zhy.autolayout.utils.AutoUtils;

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
 * Fields marked ViewInject are bound by ViewUtils.inject in onCreate, so they are null until that
 * call.
 */
public class XspjxqActivity extends BaseActivity {
	private View contentView = null;
	@ViewInject(R.id.tv_nsrmc)
	private TextView taxpayerNameView;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView taxpayerIdView;//税务登记号码
	@ViewInject(R.id.tv_zgswjg)
	private TextView taxAuthorityView;//主管税务机关
	@ViewInject(R.id.tv_pjgn)
	private TextView evaluationFunctionView;	//评价功能
	@ViewInject(R.id.tv_pjyj)
	private EditText evaluationOpinionEdit;		//评价意见
	@ViewInject(R.id.btn_tydj_zlsc)
	private Button attachButton;				//添加附件
	@ViewInject(R.id.gv_file)
	private ScrollGridView fileGridView;		//附件列表
	@ViewInject(R.id.tv_pjdj)
	private TextView evaluationLevelView;	//评价等级
	/**
	 * Picker results from onActivityResult. Each rebuilt list ends with an empty-string
	 * placeholder after the chosen paths.
	 */
	List<String> imagePaths = new ArrayList<String>();
	List<String> filePaths = new ArrayList<String>();
	/**
	 * Read once from the global singleton when the activity is constructed; it may be null, which
	 * initStatusBarPadding checks.
	 */
	private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Keys both the record query and the attachment name. For example, uuid ab12 gives the
	 * download parameter fn=ab12bspj and the file ab12bspj.zip.
	 */
	private String bspjUuid = "";
	/**
	 * Holds code/text entries of the dm_dzswj_pjdj dictionary, filled asynchronously by startTimer
	 * and read when the evaluation record arrives.
	 */
	private List<Map<String, Object>> evaluationLevelDict = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks the annotated views up by
		// id.
		inflateContentView(R.layout.activity_lrpj);
		ViewUtils.inject(this);
		changeTitle("办税评价");
		// The dictionary request goes out before the record query that initStatusBarPadding
		// starts, but nothing waits for its answer.
		startTimer();
	    initStatusBarPadding();
	}
	private void startTimer() {
		String json2="{\"value\":[ {\"dname\":\"dm_dzswj_pjdj\"}]}"; //查询出的数据code,text
		// Asks for the dm_dzswj_pjdj dictionary; the callback copies its data entries into
		// evaluationLevelDict.
		DMUtils.queryDictRaw(context, json2,new DMUtils.InitData(){
			@Override
			public void onResult(Object t) {
				List<Map<String, Object>> dzdaDictTypes = new ArrayList<Map<String, Object>>();
				// The result is turned into JSON and parsed back into a plain map. Its value entry
				// is read as a list of dictionaries, each holding a dname and a data list.
				Map map_temp2 = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) t));
				dzdaDictTypes = (ArrayList<Map<String, Object>>) map_temp2.get("value");
				for (Map<String, Object> dict : dzdaDictTypes) {
					String dname = dict.get("dname").toString();
					ArrayList<Map<String, Object>> dictData = (ArrayList<Map<String, Object>>) dict.get("data");
					// Only the matching dictionary is kept, compared case-insensitively. addAll
					// appends, so a second callback would add the same entries again.
					if(dname.equalsIgnoreCase("dm_dzswj_pjdj")) {
						evaluationLevelDict.addAll(dictData);
					}
				}
			}
		});
	}
	
	private void initStatusBarPadding() {
    	// Without registration info the three header fields keep their layout text.
    	if(taxpayerInfo!=null){
	    	taxpayerNameView.setText(taxpayerInfo.getNsrmc());//纳税人名称
	    	taxpayerIdView.setText(taxpayerInfo.getNsrsbh());//纳税人识别号
	    	taxAuthorityView.setText(taxpayerInfo.getZgswskfjmc());//主管税务机关
    	}
    	Intent intent = getIntent();
    	// A missing extra makes getStringExtra return null, replacing the empty defaults; the
    	// query would then send <uuid>null</uuid>.
    	if (intent!=null) {
    		bspjUuid = intent.getStringExtra("uuid");
    		title = intent.getStringExtra("title");
		}
    	// The intent title is shown first. A non-null pjgn in the record replaces it later.
    	evaluationFunctionView.setText(title);
		// The level and opinion fields are disabled and greyed, and the attach button is hidden,
		// because this screen only displays a finished evaluation.
		evaluationLevelView.setEnabled(false);
		evaluationOpinionEdit.setEnabled(false);
		evaluationLevelView.setTextColor(getResources().getColor(R.color.qianhui));
		evaluationOpinionEdit.setTextColor(getResources().getColor(R.color.qianhui));
		attachButton.setVisibility(View.GONE);
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes unzippedFilePaths, the same list loadUnzippedImages hands
				// to this grid's adapter, so cells and paths line up.
				String filePath = unzippedFilePaths.get(position);
				// The extension is the text after the last dot. A path with no dot gives
				// lastIndexOf -1, so substring starts at 0 and the whole path is compared, which
				// falls through to the generic opener.
				String type = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length());
				
				if(type.equalsIgnoreCase("jpg")||
				   type.equalsIgnoreCase("png")||
				   type.equalsIgnoreCase("jpeg")){
					
					Intent intentImg = new Intent(context,ImageShowActivity.class);
					intentImg.putExtra("img_path", filePath);
					XspjxqActivity.this.startActivity(intentImg);
				}else if(type.equalsIgnoreCase("pdf")){
					Bundle bundle = new Bundle();
					bundle.putString("pdf_path", filePath);
					// The PDF viewer is added over R.id.contanier instead of starting an
					// activity; commitAllowingStateLoss lets the commit go through even after
					// state has been saved.
					FragmentTransaction ft = ((BaseActivity)context).getSupportFragmentManager().beginTransaction();
		    		Fragment fragment = new WdysqPdfSeeFragment();
		    		fragment.setArguments(bundle);
		    		ft.add(R.id.contanier, fragment);
		    		ft.commitAllowingStateLoss();
				}else{
					//其他类型
					CallOtherOpeanFile.openFile(context, new File(filePath));
				}
			}
		});
    	// The query is started last, after the header and intent values are in place.
    	loadEvaluationByUuid(bspjUuid);
    }
	@OnClick({R.id.btn_tydj_back,R.id.btn_submit_feedback,R.id.iv_add_imag,R.id.btn_tydj_zlsc})
	public void onBtnClick(View v){
		v.getId();
	}
	/**
	 * Shows the progress dialog, then sends the uuid wrapped in a uuid tag under s, with a fixed
	 * tranId, to service D6666.
	 */
	private void loadEvaluationByUuid(String uuid){
			AnimDialogHelper.alertProgressMessage(context);
			String bspjxxVO ="<uuid>"+uuid+"</uuid>";
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("s", bspjxxVO);
			map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.QUERYBSPJXXBYUUIDFKHD");
			RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(XspjxqActivity.this.context) {
				
				@Override
				public void handleResult(Object t) {
					// The dialog is closed before parsing, so it also closes when t is null or has
					// no bspjxxVO.
					AnimDialogHelper.dismiss();
					if(t != null){
						// Each of pjyj, pjdj and pjgn is applied only when present, so missing
						// keys leave the field as it was.
						Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) t));
						if(map.get("bspjxxVO") != null){
							Map<String, Object> resultMap = (Map<String, Object>)map.get("bspjxxVO");
							if(resultMap.get("pjyj") != null){
								String pjyj = resultMap.get("pjyj").toString();//评价意见
								evaluationOpinionEdit.setText(pjyj);
							}
							if(resultMap.get("pjdj") != null){
								String pjdj = resultMap.get("pjdj").toString();//评价等级
								String pjdjString = "";
								// Maps the level code to its text. The loop does not break, so the
								// last matching entry wins; no match or an empty dictionary shows
								// empty text. For example, pjdj 2 with entries {1,A} and {2,B}
								// shows B.
								if(evaluationLevelDict!=null&&evaluationLevelDict.size()>0){
									for (int i = 0; i < evaluationLevelDict.size(); i++) {
										if(evaluationLevelDict.get(i).get("code").equals(pjdj)){
											pjdjString = evaluationLevelDict.get(i).get("text").toString();
										}
									}
								}
								evaluationLevelView.setText(pjdjString);
							}
							if(resultMap.get("pjgn") != null){
								String pjgn = resultMap.get("pjgn").toString();//评价功能
								evaluationFunctionView.setText(pjgn);
							}
						}
					}
				}
			});
		
	}
	

	/**
	 * Downloads the attachment zip from the http.downloadFile service URL with fn=<uuid>bspj&lx=1
	 * and hands the bytes to saveAndUnzip. The catch covers only errors thrown while starting the
	 * request; HTTP failures arrive in onFailure, which shows a toast and closes the progress
	 * dialog.
	 */
	final void forceLogout() {
		try {

				String url = AppSettings.getServiceUrl("http.downloadFile");
				String param = "?fn=" + bspjUuid + "bspj&lx=1";
				RemoteServiceInvoker.downloadDataFile(url + param, null, null, new BinaryHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] binaryData) {
								saveAndUnzip(binaryData);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] binaryData, Throwable error) {
								XspjxqActivity.this.toast("下载附列资料失败");
								AnimDialogHelper.dismiss();
							}

				});
		
		} catch (Exception e) {
			e.printStackTrace();
			AnimDialogHelper.dismiss();
			XspjxqActivity.this.toast("下载文件异常");
		}
	}
	
	/**
	 * Kept as fields so that the finally block in saveAndUnzip can close them.
	 */
	InputStream downloadInput = null;
	OutputStream downloadOutput = null;
	/**
	 * These folders are fixed for every evaluation: the zip goes under zipFileDir/bspj and is
	 * extracted to unzipFileDir/bspj.
	 */
	String zipSaveDir = PbUtils.zipFileDir+File.separator+"bspj";
	String unzipDir = PbUtils.unzipFileDir+File.separator+"bspj";
	//解压后的所有文件地址
	private List<String> unzippedFilePaths = new ArrayList<String>();
	private String title = "";
	/**
	 * Writes the downloaded bytes to <uuid>bspj.zip, empties the extraction folder, unzips into
	 * it, then lists the results into the grid. Any exception closes the progress dialog and
	 * leaves the grid unchanged.
	 */
	private void saveAndUnzip(byte[] binaryData) {
		try {
			downloadInput = new ByteArrayInputStream(binaryData);
			String path = zipSaveDir+File.separator+bspjUuid+"bspj"+".zip";
			File file = new File(zipSaveDir);
			if(!file.exists()){
				file.mkdirs();
			}
			File zipFile = new File(path);
			if(!zipFile.exists()){
				// createNewFile runs only when the zip is missing. FileOutputStream truncates an
				// existing file, so a new download overwrites the old zip.
				zipFile.createNewFile();
			}
			downloadOutput = new FileOutputStream(zipFile);
			byte[] buffer = new byte[1024];			
			int len = -1;
			// Copies in 1024-byte chunks. For example, 2500 bytes are written as 1024, 1024 and
			// 452.
			while((len=downloadInput.read(buffer))!=-1){
                downloadOutput.write(buffer, 0, len);				
			}
			downloadOutput.flush();
			
			
			//zip文件保存成功后，解压
			File unzipFileDir = new File(unzipDir);
			if(!unzipFileDir.exists()){
				unzipFileDir.mkdirs();
			}else{
				// DeleteFile removes the folder along with its contents, so files from an earlier
				// extraction cannot appear in the listing.
				DeleteFile(unzipFileDir);
			}
			ZipControl.unzip(zipFile, unzipDir);
			loadUnzippedImages();
		} catch (Exception e) {
			AnimDialogHelper.dismiss();
			e.printStackTrace();
		}finally{
			try {
				// Closes both streams; any exception here is only printed.
				downloadOutput.close();
				downloadInput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//删除文件或文件夹
    public void DeleteFile(File v_File) {

        // Deletes depth-first: a missing path does nothing, and a file is deleted directly. A
        // directory has each child removed by recursion and is then deleted itself. A null
        // listFiles result counts as empty, and the results of delete are ignored.
        if (v_File.exists() == false) {
            return;
        } else {
                   if (v_File.isFile()) {
                        v_File.delete();
                    return;
                }
            if(v_File.isDirectory()){                 //如果文件不是文件,是文件夹
                File[] childFile = v_File.listFiles();
                if(childFile == null || childFile.length == 0){
                    v_File.delete();
                    return;
                }
                for(File childFile2 : childFile){
                    DeleteFile(childFile2);
 				}
                v_File.delete();               //如目录此时为空，可以删除
            }
 
        }
   }  

	/**
	 * Lists only the top-level entries of the extraction folder, so a subfolder shows as a single
	 * path. File.listFiles guarantees no order.
	 */
	private void loadUnzippedImages() {
		File dir = new File(unzipDir);
		if(dir.isDirectory()){
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				String filePath = files[i].getAbsolutePath();
				// Appends rather than replaces, so a second call adds every path again.
				unzippedFilePaths.add(filePath);
			}
			// When unzipDir is not a directory this block is skipped, including the dismiss.
			AnimDialogHelper.dismiss();
			// The adapter gets unzippedFilePaths itself, the list the item-click handler indexes.
			imageGridView.setAdapter(new FlzlImgAdapter(context, unzippedFilePaths));
		}
		
	}

	/**
	 * On confirm, removes the entry at position from items and rebuilds the file grid over
	 * filePaths; cancel only closes the dialog. The position was fixed when the cell's delete
	 * listener was set.
	 */
	protected void confirmRemoveItem(final List items, final int position, String msg) {
		AnimDialogHelper.alertConfirmCancelMessage(this, msg,
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						dialog.dismiss();
						items.remove(position);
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

	/**
	 * Package-private so that ImageRemoveConfirmListener can reset its adapter.
	 */
	@ViewInject(R.id.gv_imag_feibibao)
	ScrollGridView imageGridView;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anti_hijackingUtils is re-enabled on every result, before the result code is checked.
		Anti_hijackingUtils.getInstance().setEnabled(true);
		if(resultCode == RESULT_OK) {
			if(requestCode == TYDJ_IMAGE_ONE) {
				ArrayList<String> imgs = data.getStringArrayListExtra("select_result"); 
				imagePaths.clear();
				imagePaths.add("");
				// The picks are inserted before the placeholder. For example, picks [a,b] give
				// [""], then addAll at index 0 gives [a,b,""].
				imagePaths.addAll(imagePaths.size() - 1, imgs);
				imageGridView.setAdapter(new FlzlImgAdapter(context, imagePaths));
			}else if(requestCode == TYDJ_FILE_ONE) {
				ArrayList<String> files = data.getStringArrayListExtra("KEY_SELECTED_FILE"); 	
				filePaths.clear();
				filePaths.add("");
				filePaths.addAll(filePaths.size() - 1, files);
				fileGridView.setAdapter(new FlzlFileAdapter(context, filePaths));
			}
		}
	}
	/**
	 * Request codes for the image and file pickers, compared in onActivityResult.
	 */
	public static final int TYDJ_IMAGE_ONE = 0x0000259;
	public static final int TYDJ_FILE_ONE = 0x000025B;
	/**
	 * Draws each path as a thumbnail. jpg, png and jpeg are decoded at most 400 by 800, known
	 * document types get fixed icons, and any other type gets the unknown icon. The list is held
	 * by reference, not copied.
	 */
	class FlzlImgAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> paths;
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
			ViewHolder holder = null;
			// The layout is inflated only for a new cell, and its two image views are cached in
			// the tag for reuse; AutoUtils.autoSize scales the new view.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.item_list_addimage, null);
				holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			String path = paths.get(position);
			
			// The empty placeholder yields lastIndexOf -1, so substring(0) gives "", which matches
			// nothing and shows the unknown icon.
			String type = path.substring(path.lastIndexOf(".")+1, path.length());
			if(type.equalsIgnoreCase("jpg")||type.equalsIgnoreCase("png")||type.equalsIgnoreCase("jpeg")){
				ImageCompress compress = new ImageCompress();
				ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
				options.sourceUri = Uri.fromFile(new File(path));
				options.maxWidth = 400;
				options.maxHeight = 800;
				Bitmap image = compress.compress(context, options);
				// When compress returns null, the image view is left as it was.
				if(image!=null){
					holder.thumbnailView.setImageBitmap(image);
				}
			}else if(type.equalsIgnoreCase("txt")){
				holder.thumbnailView.setImageResource(R.drawable.text);
			}else if(type.equalsIgnoreCase("doc")||type.equalsIgnoreCase("docx")){
				holder.thumbnailView.setImageResource(R.drawable.word);
			}else if(type.equalsIgnoreCase("xls")||type.equalsIgnoreCase("xlsx")){
				holder.thumbnailView.setImageResource(R.drawable.excel);
			}else if(type.equalsIgnoreCase("ppt")||type.equalsIgnoreCase("pptx")){
				holder.thumbnailView.setImageResource(R.drawable.powerpoint);
			}else if(type.equalsIgnoreCase("html")){
				holder.thumbnailView.setImageResource(R.drawable.html);
			}else if(type.equalsIgnoreCase("pdf")){
				holder.thumbnailView.setImageResource(R.drawable.pdf);
			}else{
				holder.thumbnailView.setImageResource(R.drawable.unknown);
			}
			return convertView;
		}
		public class ViewHolder {
			ImageView thumbnailView;
			ImageView deleteView;
		}
	}
	/**
	 * Like FlzlImgAdapter, but image thumbnails are at most 50 by 50, the last cell always shows
	 * the upload icon, and every cell's delete icon asks confirmRemoveItem to remove that entry.
	 */
	class FlzlFileAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List<String> paths;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.item_list_addimage, null);
				holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_grid_imgs);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.ib_deleteImgs);
				convertView.setTag(holder);
				AutoUtils.autoSize(convertView);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The last slot stands for the empty placeholder that onActivityResult appends. For
			// example, [a.pdf, ""] shows a pdf icon at 0 and the upload icon at 1.
			if (position == paths.size() - 1) {
				holder.thumbnailView.setImageResource(R.drawable.shang_chuan_wen_jian);
				holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				String path = paths.get(position);
				String type = path.substring(path.lastIndexOf(".")+1, path.length());
				if(type.equalsIgnoreCase("jpg")||type.equalsIgnoreCase("png")||type.equalsIgnoreCase("jpeg")){
					ImageCompress compress = new ImageCompress();
					ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
					options.sourceUri = Uri.fromFile(new File(path));
					options.maxWidth = 50;
					options.maxHeight = 50;
					Bitmap image = compress.compress(context, options);
					if(image!=null){
						holder.thumbnailView.setImageBitmap(image);
					}
				}else if(type.equalsIgnoreCase("txt")){
					holder.thumbnailView.setImageResource(R.drawable.text);
				}else if(type.equalsIgnoreCase("doc")||type.equalsIgnoreCase("docx")){
					holder.thumbnailView.setImageResource(R.drawable.word);
				}else if(type.equalsIgnoreCase("xls")||type.equalsIgnoreCase("xlsx")){
					holder.thumbnailView.setImageResource(R.drawable.excel);
				}else if(type.equalsIgnoreCase("ppt")||type.equalsIgnoreCase("pptx")){
					holder.thumbnailView.setImageResource(R.drawable.powerpoint);
				}else if(type.equalsIgnoreCase("html")){
					holder.thumbnailView.setImageResource(R.drawable.html);
				}else if(type.equalsIgnoreCase("pdf")){
					holder.thumbnailView.setImageResource(R.drawable.pdf);
				}else{
					holder.thumbnailView.setImageResource(R.drawable.unknown);
				}
			}
			// The listener is set again on every getView, so a reused view removes its current
			// position rather than the one it first showed.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmRemoveItem(paths, position, "确认移除已添加的文件？");
				}
			});
			return convertView;
		}
		class ViewHolder {
			ImageView thumbnailView;
			ImageView deleteView;
		}
	}
}
