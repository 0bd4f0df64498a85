/*
 * Lets the user pick images from the device's media store, either one image that returns at once
 * or several up to a limit confirmed with the finish button. A background thread scans images,
 * newest modified first, and groups their paths by parent directory name into imagesByFolder, plus
 * one list holding all of them. It also builds the folder rows in myAdapterDatas, then posts
 * message 1 so the handler shows the all-images list in the grid. Picking a row in the popup
 * folder list refills datas with that folder's paths. The chosen paths in selecteImags go back to
 * the calling activity as the result under extra_first.
 */
package com.zaldavan.orm.lib.cibase.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.adapter.IAdapter;
import com.zaldavan.orm.base.ui.adapter.IAdapterClick;
import com.zaldavan.orm.base.ui.adapter.TagBean;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.lib.ci.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageSwitcherFragment extends BaseFragment{

    /**
     * Maps a parent directory name to its image paths, newest first, and the all-images label to
     * every path; directories with the same name in different places share one entry.
     */
    private HashMap<String, List<String>> imagesByFolder = new HashMap<String, List<String>>();
    private ProgressDialog progirssView = null;
    private GridView gridView = null;
    /**
     * Paths the user picked, in pick order; ChildAdapter reads it to set each checkbox, and its
     * size feeds the finish button count.
     */
    private List<String> selecteImags = new ArrayList<String>();
    private ChildAdapter childAdapter = null;
    /**
     * Paths currently shown in the grid; it is cleared and refilled in place because ChildAdapter
     * holds this same list.
     */
    private List<String> datas = new ArrayList<String>();
    private String foldName = null;
    private TextView catogeryBtn,finishBtn;
    private PopupWindow pop = null;

    private MyAdapter myAdapter = null;
    /**
     * Rows for the popup folder list: the all-images row first, then one row per directory.
     */
    private List<ImageItem> myAdapterDatas = new ArrayList<ImageItem>();
    private ListView list;
    /**
     * Both come from the arguments; choiceCount limits selecteImags only when isMutiSel is true,
     * and defaults to 1.
     */
    private boolean isMutiSel = false;
    private int choiceCount = 1;


    private Handler handler = new Handler(){
        // Runs on the main thread after the scan posts message 1: it shows the all-images list,
        // names the category button after it and closes the progress dialog.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (imagesByFolder == null || imagesByFolder.isEmpty()){
                    return;
                }
                datas.clear();
                datas.addAll(imagesByFolder.get(ResUtils.getRes(getRLActivity()).getString("cw_isf_all")));
                foldName = ResUtils.getRes(getRLActivity()).getString("cw_isf_all");
                //调整当前ui
                childAdapter.notifyDataSetChanged();
                progirssView.dismiss();
                applyDefaultStyle();
            }
        };
    };

    @NotProguard
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setRLTitle(ResUtils.getRes(getRLActivity()).getString("cw_isf_title"));
        // extra_first turns on multi-select, and extra_second is the most images that may be
        // picked.
        this.isMutiSel = getArguments().getBoolean("extra_first",false);
        this.choiceCount = getArguments().getInt("extra_second",1);
        this.gridView = (GridView) mainView.findViewById(R.id.gridView);
        this.childAdapter = new ChildAdapter(getRLActivity(),null,datas);
        this.gridView.setAdapter(this.childAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = datas.get(position);
                // Single-select returns the tapped path straight away without showing any
                // checkbox.
                if(!isMutiSel){
                    selecteImags.add(url);
                    Intent it = new Intent();
                    it.putExtra("extra_first", (Serializable)selecteImags);
                    //顺着返回到调用界面
                    getRLActivity().setResult(Activity.RESULT_OK,it);
                    getRLActivity().finish();
                }else{
                    CheckBox cb = (CheckBox) view.findViewById(R.id.child_checkbox);
                    boolean isSee = cb.isChecked();
                    // Below the limit a tap toggles the box, but at the limit a tap can only clear
                    // a checked box; with choiceCount 3 and three picked, tapping an unchecked
                    // image does nothing.
                    if(selecteImags.size()<choiceCount){
                        if(!isSee){
                            selecteImags.add(url);
                            cb.setChecked(true);
                        }else{
                            selecteImags.remove(url);
                            cb.setChecked(false);
                        }
                    }else{
                        if(isSee){
                            selecteImags.remove(url);
                            cb.setChecked(false);
                        }
                    }
                    //更新完成按钮上的计数
                    findTitleBarViews();
                }

            }
        });
        //创建泡泡对话框
        DisplayMetrics dm = new DisplayMetrics();
        getRLActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Folder list for the popup, built once here; its rows come from myAdapterDatas, which the
        // scan fills.
        this.list = (ListView)LayoutInflater.from(getRLActivity()).inflate(R.layout.orm_widget_ba_image_switcher_fenlei,null);
        list.setBackgroundColor(Color.WHITE);
        myAdapter = new MyAdapter(getRLActivity(), new IAdapterClick() {
            @Override
            public void onAdapterViewClick(View v, int parentId, int childId, int position) {
                // parentId is used as the tapped row's index in myAdapterDatas, and that row's
                // name is the key into imagesByFolder, including for the all-images row.
                ImageItem item = myAdapterDatas.get(parentId);
                foldName = item.name;
                //调整按钮显示
                applyDefaultStyle();
                datas.clear();
                datas.addAll(imagesByFolder.get(foldName));
                //调整当前ui
                childAdapter.notifyDataSetChanged();
                pop.dismiss();
            }

            @Override
            public void onAdapterViewLongClick(View v, int parentId, int childId, int position) {

            }
        },myAdapterDatas);
        list.setAdapter(myAdapter);
        // As wide as the screen and two thirds of its height, e.g. 1280 px tall on a 1920 px
        // display.
        pop = new PopupWindow(list, dm.widthPixels, dm.heightPixels*2/3);
        pop.setAnimationStyle(R.style.aa_orm_ActionSheetDialogAnimation);
        pop.setFocusable(true);
        // Outside-touchable with a background drawable set, so a touch outside the popup closes
        // it.
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        catogeryBtn = (TextView) mainView.findViewById(R.id.catogeryBtn);
        catogeryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pop.isShowing()){ //if have show,close it...
                    pop.dismiss();
                }else{
                    Rect frame = new Rect();
                    View groundView = (View) v.getParent();
                    groundView.getGlobalVisibleRect(frame);
                    // Places the popup so its bottom edge meets the top of the button's parent:
                    // with the parent's top at 1800 and a popup height of 1280, the popup starts
                    // at y 520.
                    pop.showAtLocation(v, Gravity.NO_GRAVITY, 0, frame.top-pop.getHeight());//设置layout在PopupWindow中显示的位置
                }
            }
        });
        this.finishBtn = (TextView) mainView.findViewById(R.id.finishBtn);
        this.finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pop.isShowing()){ //if have show,close it...
                    pop.dismiss();
                }
                // Returns whatever is picked, possibly an empty list, as the result.
                Intent it = new Intent();
                it.putExtra("extra_first", (Serializable)selecteImags);
                //顺着返回到调用界面
                getRLActivity().setResult(Activity.RESULT_OK,it);
                getRLActivity().finish();
            }
        });
        // Multi-select shows the finish button with its starting count, e.g. 0/3 for a limit of
        // three.
        if(isMutiSel){
            this.findTitleBarViews();
            finishBtn.setVisibility(View.VISIBLE);
        }else{
            mainView.findViewById(R.id.finishBtn).setVisibility(View.GONE);
        }
        // Starts the media scan last, after the adapters and popup it fills already exist.
        this.applyStatusBarHeight();
    }

    @NotProguard
    @Override
    public int getLayoutId() {
        return R.layout.orm_widget_ba_image_switcher;
    }




    private void applyDefaultStyle(){
        this.catogeryBtn.setText(foldName);
    }



    /**
     * If external storage is not mounted, it shows a toast, starts no scan and leaves the grid
     * empty; otherwise it shows a progress dialog and scans on a new thread.
     */
    private void applyStatusBarHeight() {
        // 判断是否存在sd卡
        boolean sdExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!sdExist) {
            RLToast.showRLToast(getRLActivity(), ResUtils.getRes(getRLActivity()).getString("cw_isf_no_sdcard"));
            return;
        } else {
            this.progirssView = ProgressDialog.show(getRLActivity(), null, ResUtils.getRes(getRLActivity()).getString("cw_isf_progress"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getRLActivity().getContentResolver();
                    // Sorted by last modified time, newest first, so the first path in each list
                    // is its newest image and serves as that row's cover.
                    Cursor mCursor = mContentResolver.query(mImageUri, null,null,null, MediaStore.Images.Media.DATE_MODIFIED+" desc");
                    List<String> allImages = new ArrayList<String>();
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // 获取该图片的父路径名
                        String parentName = new File(path).getParentFile().getName();
                        // 根据父路径名将图片放入到imagesByFolder中
                        if (!imagesByFolder.containsKey(parentName)) {
                            List<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            imagesByFolder.put(parentName, chileList);
                        } else {
                            imagesByFolder.get(parentName).add(path);
                        }
                        allImages.add(path);
                    }

                    // The all-images row goes first in myAdapterDatas, and its count is every
                    // scanned image.
                    ImageItem total = new ImageItem();
                    total.childCount = allImages==null?0:allImages.size();
                    total.name = ResUtils.getRes(getRLActivity()).getString("cw_isf_all");
                    total.url = allImages==null||allImages.isEmpty()?"":allImages.get(0);
                    myAdapterDatas.add(total);
                    Iterator<String> it = imagesByFolder.keySet().iterator();
                    while(it.hasNext()){
                        String pname = it.next();
                        ImageItem item  = new ImageItem();
                        List<String> imgs = imagesByFolder.get(pname);
                        item.childCount = imgs==null?0:imgs.size();
                        item.name = pname;
                        item.url = imgs==null||imgs.isEmpty()?"":imgs.get(0);
                        myAdapterDatas.add(item);
                    }
                    // The all-images list is stored only after the folder rows are built, so it
                    // doesn't also appear as a directory row.
                    imagesByFolder.put(ResUtils.getRes(getRLActivity()).getString("cw_isf_all"),allImages);

                    // The cursor is closed first, then message 1 is posted so the handler updates
                    // the grid on the main thread once the map and rows are complete.
                    mCursor.close();
                    // 通知Handler扫描图片完成
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * Finish button text is the label, picked count, a slash, the limit and a closing bracket,
     * e.g. the label followed by 2/3) with two of three picked.
     */
    private void findTitleBarViews(){
        this.finishBtn.setText(ResUtils.getRes(getRLActivity()).getString("cw_isf_complete")+selecteImags.size()+"/"+this.choiceCount+")");
    }

    @NotProguard
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open folder popup and consumes the key; otherwise the base class handles
        // it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(this.pop.isShowing()){
                this.pop.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid adapter over datas: each cell loads its image and shows a checkbox only in
     * multi-select.
     */
    class ChildAdapter extends IAdapter<List<String>>{

        @NotProguard
        public ChildAdapter(Context context, IAdapterClick onAdapterClick, List<String> datas) {
            super(context, onAdapterClick, datas);
        }

        @NotProguard
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String url = this.datas.get(position);
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.orm_widget_v_grid_child_item, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            IImage.loadImage(url,image);
            if(isMutiSel){
                cb.setVisibility(View.VISIBLE);
            }else{
                cb.setVisibility(View.GONE);
            }
            boolean isSee = false;
            if(selecteImags.contains(url)){
                isSee = true;
            }
            // The checked state is recomputed from selecteImags on every bind, so recycled cells
            // don't keep an old tick, and the box itself ignores taps, leaving the grid's item
            // listener to toggle it.
            cb.setChecked(isSee);
            cb.setClickable(false);
            return convertView;
        }
    }


    /**
     * Popup folder rows, each showing a cover image from the row's url, the directory name, and
     * the image count followed by a unit label.
     */
    class MyAdapter extends IAdapter<List<ImageItem>>{

        @NotProguard
        public MyAdapter(Context context, IAdapterClick onAdapterClick, List<ImageItem> datas) {
            super(context, onAdapterClick, datas);
        }

        @NotProguard
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageItem item = this.datas.get(position);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.orm_widget_ba_image_switcher_grid_item,null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView count = (TextView) convertView.findViewById(R.id.count);
            IImage.loadImage(item.url,image);

            title.setText(StringUtils.nullToString(item.name));
            count.setText(item.childCount+ ResUtils.getRes(getRLActivity()).getString("cw_isf_zhang"));
            setAdapterItemClick(convertView,new TagBean(position));
            return convertView;
        }
    }

}
