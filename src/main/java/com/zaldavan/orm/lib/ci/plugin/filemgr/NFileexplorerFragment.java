/*
 * Browses the device file system from a root path given in the fragment arguments, showing a
 * horizontal breadcrumb of path segments above a vertical list of entries, and returns chosen
 * paths to the calling activity. applyStatusBarHoldColor is the single refresh routine: it
 * rebuilds the breadcrumb, lists and filters currentDir by an optional keyword and suffix, sorts
 * directories first, clears the selection and notifies both adapters. Tapping a directory,
 * pressing back or searching changes currentDir or the keyword and calls it again. In select mode
 * taps toggle file paths and the confirm button returns them as JSON; otherwise tapping a file
 * returns its path at once.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import com.zaldavan.orm.lib.ci.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   :文件浏览器
 * </pre>
 */
public class NFileexplorerFragment  extends BaseFragment  
{
	/**
	 * Replaced in onViewCreated by the "path" argument; back navigation stops and finishes when it
	 * reaches this directory.
	 */
	private String rootPath = "/sdcard";	//file这个路径需要得到
	/**
	 * Used as rootPath when the arguments carry no "path".
	 */
	private String defaultPath = "/sdcard";	//file这个路径需要得到
	
	private RecyclerView filePathList = null;
	private RecyclerView fileList = null;

	private FilePathAdapter filePathAdapter;
	private FileAdapter fileAdapter;

	/**
	 * Breadcrumb segments shown by FilePathAdapter; element 0 is always "/", followed by one entry
	 * per directory name.
	 */
	private List<String> pathNames = new ArrayList<String>();
	/**
	 * Filtered and sorted entries of currentDir backing FileAdapter; bindItem positions index
	 * straight into this list.
	 */
	private List<File> files = new ArrayList<File>();

	private File currentDir = null;
	
	/**
	 * Set from the "flag" argument; true means files are toggled and returned together via the
	 * confirm button, false means the first tapped file is returned.
	 */
	private boolean selectMode = false;
	/**
	 * Absolute paths of the selected files; cleared on every refresh, so a selection never spans
	 * two directories.
	 */
	private List<String> selectedPaths = new ArrayList<String>();
	/**
	 * Suffix filter from the "ends" argument, matched with endsWith against file names; empty
	 * disables it.
	 */
	private String fileEnds = "";
	
	private TextView confirmText = null;
	
	
	/**
	 * Shared handler for the select-all, clear-selection and confirm buttons of the bottom bar.
	 */
	private OnClickListener clickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if( v.getId() == R.id.selectAll )
			{
				// Rebuilds the selection from scratch with every regular file in the listing;
				// directories are skipped, matching bindItem where only files can be toggled.
				selectedPaths.clear();
				for( int idx = 0; idx < files.size(); idx++ )
				{
					File f = files.get( idx );
					if( f.isFile() )
					{
						selectedPaths.add( f.getAbsolutePath() );
					}
				}
				fileAdapter.notifyDataSetChanged();
				// The confirm label's format string takes the selection count as a string.
				confirmText.setText( String.format(getString(R.string.cipfilemgr_comfirm), "" + selectedPaths.size()) );
			}
			else if( v.getId() == R.id.selectNotAll )
			{
				selectedPaths.clear();
				fileAdapter.notifyDataSetChanged();
				confirmText.setText( String.format(getString(R.string.cipfilemgr_comfirm), "" + selectedPaths.size()) );
			}
			else if( v.getId() == R.id.comfirm )
			{
				// Confirming with nothing selected closes the activity without setting a result.
				if( selectedPaths.isEmpty() )
				{
					getRLActivity().finish();
				}
				else
				{
					String json = encodePaths( selectedPaths );
					// The result intent reuses the launching intent's action and carries the paths
					// as a JSON string under "returnExplorerPath".
					Intent i = new Intent( getRLActivity().getIntent().getAction() );
					i.putExtra( "returnExplorerPath", json );
					getRLActivity().setResult( Activity.RESULT_OK, i );
					getRLActivity().finish();
				}
			}
		}
	};

	/**
	 * Keys each path by its list index as a string, e.g. ["/a","/b"] becomes {"0":"/a","1":"/b"};
	 * an entry whose put throws is logged and left out.
	 */
	private String encodePaths(List<String> selectedPaths2)
	{
		JSONObject json = new JSONObject();
		for( int idx = 0; idx < selectedPaths2.size(); idx++ )
		{
			try {
				json.put( String.valueOf(idx), selectedPaths2.get(idx) );
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return json.toString();
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.plugin_file_n_main;
	}

	/**
	 * The back key is always consumed here: it either climbs one directory or finishes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
	    {
			applyDefaultStyle();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Moves currentDir to its parent and refreshes, or finishes the activity when already at the
	 * root path, the default path or the file system root.
	 */
	private void applyDefaultStyle()
	{
		try 
		{
			File parent = currentDir.getParentFile();
			
			String cp = currentDir.getAbsolutePath() + "/";
			String rp = rootPath;
			// A trailing slash is stripped so a root argument of "/sdcard/" still matches the
			// absolute path "/sdcard".
			if( rp.endsWith("/") )
			{
				rp = rp.substring( 0, rp.length() - 1 );
			}
			if( cp.equals( defaultPath ) || currentDir.getAbsolutePath().equals( rp ) || parent == null )
			{
				getRLActivity().finish();
				return ;
			}
			
			currentDir = parent;
			applyStatusBarHoldColor("");
		} catch (Exception e) 
		{
			// Any failure, such as currentDir not yet set, is logged and the view stays where it
			// is.
			logger.e(e);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Requires arguments to be set on the fragment before its view is created.
		selectMode = getArguments().getBoolean("flag", false);
		rootPath = getArguments().getString("path", defaultPath);
		fileEnds = getArguments().getString("ends", "");
		
		
		if( ! selectMode )
			mainView.findViewById( R.id.bottomLayout ).setVisibility( View.GONE );
		else
			mainView.findViewById( R.id.bottomLayout ).setVisibility( View.VISIBLE );
		
		mainView.findViewById( R.id.selectAll ).setOnClickListener( clickListener );
		mainView.findViewById( R.id.selectNotAll ).setOnClickListener( clickListener );
		mainView.findViewById( R.id.comfirm ).setOnClickListener( clickListener );
		
		mainView.findViewById(R.id.etSearch).setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				// Search runs when Enter is released; blank input is ignored, and returning false
				// leaves the key event to the EditText as well.
				if( (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction()==KeyEvent.ACTION_UP) )
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow( getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘 
	
					String text = ((EditText)v).getText().toString().trim();
					if( StringUtils.isNull( text ) )
						return false;
					
					// The keyword filters only the direct entries of currentDir, not its
					// subdirectories.
					applyStatusBarHoldColor( text );
				}
				return false;
			}
		});
		
		filePathList = (RecyclerView) mainView.findViewById( R.id.filePathList );
		fileList = (RecyclerView) mainView.findViewById( R.id.fileList );
		confirmText = (TextView) mainView.findViewById( R.id.tvComfirm );
		confirmText.setText( String.format(getString(R.string.cipfilemgr_comfirm), "0") );

		LinearLayoutManager llm = new LinearLayoutManager(getActivity()) ;
		llm.setOrientation( LinearLayoutManager.VERTICAL );
		fileList.setLayoutManager(llm);
		fileAdapter = new FileAdapter();
		fileList.setAdapter( fileAdapter );
		fileList.addItemDecoration(new DividerItemDecoration( getRLActivity(), DividerItemDecoration.VERTICAL));

		LinearLayoutManager llm2 = new LinearLayoutManager(getActivity()) ;
		llm2.setOrientation( LinearLayoutManager.HORIZONTAL );
		filePathList.setLayoutManager(llm2);
		filePathAdapter = new FilePathAdapter();
		filePathList.setAdapter( filePathAdapter );
		
		// currentDir must be set before the first refresh, because applyStatusBarHoldColor reads
		// it.
		currentDir = new File( rootPath );
		applyStatusBarHoldColor("");
		
        setLeftBtnShow(true);
		
        getLeftLayout().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	getRLActivity().doBack(null);
            }
        });
        
	}

	/**
	 * An empty keyword lists currentDir normally; a non-empty one turns the listing into a name
	 * search inside it.
	 */
	private void applyStatusBarHoldColor(final String keyword)
	{
		setRLTitle(currentDir.getName());
		pathNames.clear();
		pathNames.add("/");
		
		// Breadcrumb example: "/sdcard/Download" loses its first slash, becoming
		// "sdcard/Download", which splits into ["/", "sdcard", "Download"]; for "/" the rest is
		// empty, so only "/" remains.
		String cp = currentDir.getAbsolutePath().replaceFirst("/", "");
		if( cp.contains("/") )
		{
			String[] ss = cp.split("/");
			pathNames.addAll(Arrays.asList( ss ));
		}
		else
		{
			if( !StringUtils.isNull(cp) )
				pathNames.add(cp);
		}
		filePathAdapter.notifyDataSetChanged();
		// Scrolls to the last segment so the deepest directory stays visible in a long breadcrumb.
		filePathList.scrollToPosition( pathNames.size() - 1 );
		
		// Names starting with "." are always hidden. Without a keyword, directories are always
		// kept and files must end with fileEnds. With a keyword, a name must contain it, and files
		// must also match fileEnds; e.g. with ".txt" and "log", "log.txt" and directory "logs"
		// stay, "log.csv" and directory "data" go.
		File[] tempFiles = currentDir.listFiles( new FileFilter() {
			
			@Override
			public boolean accept(File pathname) 
			{
				String fileName = pathname.getName();
				if( fileName.startsWith(".") )
					return false;
				
				if( StringUtils.isNull(keyword) )
				{
					if( pathname.isDirectory() )
						return true;
					
					if( StringUtils.isNull(fileEnds) )
					{
						return true;
					}
					
					if( fileName.endsWith(fileEnds) )
					{
						return true;
					}
					return false;
				}
				if( pathname.isDirectory() && fileName.contains( keyword ) )
				{
					return true;
				}
				
				if( StringUtils.isNull(fileEnds) )
				{
					if( fileName.contains( keyword ) )
					{
						return true;
					}
					return false;
				}
				
				return fileName.endsWith(fileEnds) && fileName.contains( keyword );
			}
		});
		List<File> tmpTempFiles = null;
		// listFiles returns null when the directory cannot be read, so an empty list stands in for
		// it.
		if (tempFiles == null || tempFiles.length == 0 ) 
		{
			tmpTempFiles = new ArrayList<File>();
		}else{
			// Arrays.asList gives a fixed-size list, which Collections.sort can still reorder in
			// place.
			tmpTempFiles = Arrays.asList(tempFiles);
		}
		// Directories sort before files, then names follow case-sensitive String order, so "B"
		// comes before "a".
		Comparator<File> comparator = new Comparator<File>(){
			public int compare( File file1, File file2 ){
				logger.e( "sort file1:" + file1.getName() + " file2:" + file2.getName() );
				if ( file1.isDirectory() && file2.isFile() )
					return -1;
				else if ( file1.isFile() && file2.isDirectory() )
					return 1;
				else
					return file1.getName().compareTo( file2.getName() );
			}
		};
		Collections.sort( tmpTempFiles, comparator);
		
		// The selection is cleared because previously chosen paths may no longer be in the new
		// listing.
		selectedPaths.clear();
		files.clear();
		files.addAll( tmpTempFiles );
		fileAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取应用类型UI
	 * @param end	文件后缀
	 * @return
	 */
	private int applyTitleBarBg( String end )
	{
		// Maps an extension, including its dot, to a format code consumed by loadFormatIcon;
		// matching is case-sensitive, so ".JPG" gets 0, the unknown code.
		switch( end )
		{
			case ".3gp":
			case ".asf":
			case ".avi":
			case ".m4u":
			case ".m4v":
			case ".mov":
			case ".mp4":
			case ".mpe":
			case ".mpeg":
			case ".mpg":
			case ".mpg4":
				return 2;//"media/*";
	
			case ".bmp":
			case ".gif":
			case ".jpeg":
			case ".jpg":
			case ".png":
				return 3;//"image/*";
	
			case ".m3u":
			case ".m4a":
			case ".m4b":
			case ".m4p":
			case ".mp2":
			case ".mp3":
			case ".mpga":
			case ".ogg":
			case ".rmvb":
			case ".wav":
			case ".wma":
			case ".wmv":
				return 4;//"audio/*";
				
			case ".c":
			case ".conf":
			case ".cpp":
			case ".h":
			case ".java":
			case ".js":
			case ".log":
			case ".xml":
			case ".prop":
			case ".rc":
			case ".txt":
			case ".sh":
			case ".ini":
				return 5;//"text/*";
			case ".pdf":
				return 6;//"application/pdf";
			case ".chm":
				return 7;//"application/x-chm";
			case ".gtar":
			case ".gz":
			case ".z":
			case ".zip":
			case ".tar":
			case ".tgz":
			case ".rar":
				return 8;//"application/x-compressed";
			case ".htm":
			case ".html":
				return 9;//"text/html";
			case ".doc":
			case ".docx":
				return 10;//"application/msword";
			case ".pps":
			case ".ppt":
			case ".pptx":
				return 11;//"application/vnd.ms-powerpoint";
			case ".xls":
			case ".xlsx":
				return 12;//"application/vnd.ms-excel";
			case ".apk":
				return 1;//"application/vnd.android.package-archive";
			default:	
			return 0;
		}

	}
	
	/**
	 * Adapter for the breadcrumb row, reading pathNames.
	 */
	class FilePathAdapter extends RecyclerView.Adapter< FilePathAdapter.MyViewHolder >
	{
		@Override
		public int getItemCount() 
		{
			if( pathNames == null ) return 0;
			return pathNames.size();
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) 
		{
			return new MyViewHolder( LayoutInflater.from(getRLActivity()).inflate(R.layout.plugin_file_n_file_path_item, null) );
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) 
		{
			bindPath(viewHolder,position);
		}
		
		public void bindPath(@NonNull MyViewHolder viewHolder, int position) 
		{
			// The separator arrow is hidden only before the leading "/", so the row reads "/ >
			// sdcard > Download".
			viewHolder.arrowView.setVisibility( position==0?View.GONE:View.VISIBLE );
			viewHolder.textView.setText( pathNames.get(position) );
		}
		
		class MyViewHolder extends RecyclerView.ViewHolder
		{
			View rootView;
			ImageView arrowView;
			TextView textView;
			
	        public MyViewHolder(View itemView) 
	        {
                super(itemView);
                this.rootView = itemView;
                arrowView = (ImageView) this.rootView.findViewById(R.id.arrow);
                textView = (TextView) this.rootView.findViewById(R.id.textView);
	        }
		}
	}
	
	class FileAdapter extends RecyclerView.Adapter< FileAdapter.MyViewHolder >
	{

		@Override
		public int getItemCount() 
		{
			if( files == null ) return 0;
			return files.size();
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new MyViewHolder( LayoutInflater.from(getRLActivity()).inflate(R.layout.plugin_file_n_filelist_item, null) );
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) 
		{
			bindItem(viewHolder,position);
		}
		
		/**
		 * Holders are recycled, so the click listener is set again on each bind to capture this
		 * position's file.
		 */
		public void bindItem(@NonNull MyViewHolder viewHolder, final int position) 
		{
			final File file = files.get(position);
			viewHolder.nameView.setText( file.getName() );
			
			viewHolder.rootView.setOnClickListener( new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if( file.isDirectory() )
					{
						currentDir = file;
						applyStatusBarHoldColor("");
					}
					else
					{
						if( selectMode )
						{
							// Toggles by absolute path; notifyItemChanged rebinds just this row so
							// its checkbox image is redrawn.
							if( selectedPaths.contains( file.getAbsolutePath() ) )
							{
								selectedPaths.remove( file.getAbsolutePath() );
							}
							else
							{
								selectedPaths.add( file.getAbsolutePath() );
							}
							
							fileAdapter.notifyItemChanged( position );
							confirmText.setText( String.format(getString(R.string.cipfilemgr_comfirm), "" + selectedPaths.size()) );
						}
						else
						{
							// Outside select mode the single path is returned as plain text, not
							// JSON, under the same key.
							Intent i = new Intent();
							i.putExtra( "returnExplorerPath", file.getAbsolutePath() );
							getRLActivity().setResult(Activity.RESULT_OK, i);
							getRLActivity().finish();
						}
					}
				}
			} );
			
			if( file.isDirectory() )
			{
				viewHolder.arrowView.setVisibility( View.VISIBLE );
				viewHolder.checkBox.setVisibility( View.GONE );
				Glide.with(NFileexplorerFragment.this).load( R.drawable.format_folder ).dontAnimate().into( viewHolder.iconView );
			}
			else
			{
				// The extension runs from the last dot, e.g. "a.tar.gz" gives ".gz"; a name
				// without a dot gets the unknown icon.
				String end = "";
				if( (file.getName().indexOf(".") != -1) )
				{
					end = file.getName().substring( file.getName().lastIndexOf(".") );
				}
				viewHolder.arrowView.setVisibility( View.GONE );
				
				if( selectMode )
				{
					viewHolder.checkBox.setVisibility( View.VISIBLE );
					if( selectedPaths.contains( file.getAbsolutePath() ) )
					{
						viewHolder.checkBox.setImageResource( R.drawable.btn_checkbox_pressed );
					}
					else
					{
						viewHolder.checkBox.setImageResource( R.drawable.btn_checkbox_normal );
					}
				}
				
				if( !StringUtils.isNull( end ) )
				{
					int format = applyTitleBarBg( end );
					loadFormatIcon( format, viewHolder.iconView, file );
				}
				else
				{
					Glide.with(NFileexplorerFragment.this).load( R.drawable.format_unkown ).dontAnimate().into( viewHolder.iconView );
				}
			}
		}
		
		/**
		 * Video and image codes load the file itself so Glide can draw a thumbnail, falling back
		 * to placeholder and error drawables; every other code loads a fixed drawable, and
		 * unlisted codes get the unknown icon.
		 */
		private void loadFormatIcon( int format, ImageView iconView, File file )
		{
			DrawableTypeRequest<Integer> req = null;
			DrawableTypeRequest<File> req2 = null;
			DrawableRequestBuilder<File> req3 = null;
			switch ( format ) 
			{
			case 1:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_apk );
				req.dontAnimate().into( iconView );
				break;
			case 2:
				req2 = Glide.with(NFileexplorerFragment.this).load( file );
				req3 = req2.placeholder(R.drawable.format_media).dontAnimate();
				req3.error( R.drawable.format_media ).into(iconView);
				break;
			case 3:
				req2 = Glide.with(NFileexplorerFragment.this).load( file );
				req3 = req2.placeholder(R.drawable.format_picture).dontAnimate();
				req3.error( R.drawable.format_picture_broken ).into(iconView);
				break;
			case 4:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_music );
				req.dontAnimate().into( iconView );
				break;
			case 5:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_text );
				req.dontAnimate().into( iconView );
				break;
			case 6:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_pdf );
				req.dontAnimate().into( iconView );
				break;
			case 7:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_chm );
				req.dontAnimate().into( iconView );
				break;
			case 8:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_zip );
				req.dontAnimate().into( iconView );
				break;
			case 9:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_html );
				req.dontAnimate().into( iconView );
				break;
			case 10:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_word );
				req.dontAnimate().into( iconView );
				break;
			case 11:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_ppt );
				req.dontAnimate().into( iconView );
				break;
			case 12:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_excel );
				req.dontAnimate().into( iconView );
				break;
			default:
				req = Glide.with(NFileexplorerFragment.this).load( R.drawable.format_unkown );
				req.dontAnimate().into( iconView );
				break;
			}
		}
		
		class MyViewHolder extends RecyclerView.ViewHolder
		{
			View rootView;
			ImageView iconView;
			TextView nameView;
			ImageView arrowView;
			ImageView checkBox;
			
	        public MyViewHolder(View itemView) 
	        {
                super(itemView);
                this.rootView = itemView;
                iconView = (ImageView) this.rootView.findViewById(R.id.plugin_file_iv_file_icon);
                nameView = (TextView) this.rootView.findViewById(R.id.plugin_file_tv_file_name);
                arrowView = (ImageView) this.rootView.findViewById(R.id.plugin_file_iv_arrow);
                checkBox = (ImageView) this.rootView.findViewById(R.id.plugin_file_checkbox);
                checkBox.setTag(false);	//表示未选中
	        }
		}
	}
}
