/*
 * A skin picker. It loads the list of skins from the server, shows them in a grid with the current
 * one marked, and applies a skin when its cell is tapped. startTimer queries the "zj_skin"
 * dictionary through DMUtils. Its callback fills skinList and selectedMap, restores the marker
 * from preference "bs" and only then creates the adapter, so clicks and rendering depend on that
 * callback having run. Tapping cell 0 writes a built-in palette at once. Any other cell downloads
 * a zip, and on success the skin's "color" JSON is written into A1 to A14, ColorManager is told,
 * the grid is refreshed and the zip is unpacked to external storage. Both paths store the index
 * under "bs" and "yjhfzt" and update the static YjhfUtils.resDirVersion and enabled fields.
 */
package com.zaldavan.gxydbs.module.bsfw.yjhf;

import com.zaldavan.gxydbs.core.config.AppSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.tools.ZipControl;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.squareup.picasso.Picasso;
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
 * 换肤
 *
 */
public class MotiveActivity extends BaseActivity {
    @ViewInject(R.id.gv_motive)
    ScrollGridView gridView;
    /**
     * saveAndUnzip opens these streams and closes them in its finally block; each call overwrites
     * the previous references.
     */
    InputStream inputStream = null;
    OutputStream outputStream = null;
    /**
     * The adapter is created in startTimer's callback and stays null until the skin list arrives.
     */
    private  MyAdapter adapter;
    private Map<Integer, Object> adapterMap;
    /**
     * Maps each grid position to Boolean true for the selected skin and false for the others.
     * startTimer fixes the keys at 0 to skinList.size()-1, and updateSelection only overwrites
     * values.
     */
    private Map<Integer, Object> selectedMap;
    /**
     * Server entries. Each entry's "color" value is a JSON string, and its "img" and "zip" values
     * are paths appended to service hosts.
     */
    ArrayList<Map<String, Object>> skinList;
    String downloadUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_motive);
        changeTitle("主题换肤");
        ViewUtils.inject(this);
        // This starts the asynchronous skin query, so gridView has no adapter and no cells until
        // the query returns.
        startTimer();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                String str = (String) skinList.get(i).get("color");
                Map map = JSONUtils.parseMap(str);
                downloadUrl = (String) map.get("download");
                // YjhfUtils.resDirVersion holds the index of the active skin, so tapping that cell
                // again does nothing.
                if (i == YjhfUtils.resDirVersion){
                    return;
                }else{
                    // Index 0 is the built-in theme. No download is needed, so the palette is
                    // written directly and the dialog is closed later through the handler.
                    if (i == 0){
                        AnimDialogHelper.alertProgressMessage(context, "切换主题中");
                        //切换回默认主题
                        YjhfUtils.resDirVersion = i;
                        // enabled is set to false here, just as in the download path's success
                        // callback.
                        YjhfUtils.enabled=false;
                        updateSelection(i);
                        SharedPreferences sp=getSharedPreferences("status",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sp.edit();
                        // The grid index goes under "bs", which startTimer reads back to restore
                        // the marker. The same value goes under "yjhfzt".
                        editor.putInt("bs",i);
                        editor.putInt("yjhfzt",i);
                        // Built-in palette for slots A1 to A14. For example, ColorTextview reads
                        // A1 and ColorView reads A14.
                        editor.putString("A1","#0070ea");
                        editor.putString("A2","#0070ea");
                        editor.putString("A3","#0070ea");
                        editor.putString("A4","#FFB6C1");
                        editor.putString("A5","#DC143C");
                        editor.putString("A6","#8B008B");
                        editor.putString("A7","#9370DB");
                        editor.putString("A8","#B0C4DE");
                        editor.putString("A9","#87CEFA");
                        editor.putString("A10","#7FFFAA");
                        editor.putString("A11","#006400");
                        editor.putString("A12","#FFFF00");
                        editor.putString("A13","#D2B48C");
                        editor.putString("A14","#A52A2A");
                        // commit writes synchronously, so the preferences already hold the new
                        // palette when ColorManager.saveColor runs.
                        editor.commit();
                        ColorManager.getInstance().saveColor(MotiveActivity.this,i);
                        adapter.notifyDataSetChanged();
                        //隐藏dialog
                        Message msg=new Message();
                        msg.what=1;
                        // A message with what set to 1, sent after 1000 ms, closes the progress
                        // dialog and shows the success toast, so even an instant switch shows the
                        // dialog briefly.
                        handler.sendMessageDelayed(msg,1000);
                    }else{
                        AnimDialogHelper.alertProgressMessage(context, "切换主题中");
                        // The skin's "zip" path is appended to the configured yjhf.skinZipHost
                        // service URL.
                        String str2 = AppSettings.getServiceUrl("yjhf.skinZipHost") + (String) skinList.get(i-1).get("zip");
                        try {
                            // downloadFile only starts the request. Selection and preferences
                            // change in its success callback, so a failed download leaves the
                            // previous skin active.
                            downloadFile(str2,i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 更改哪个被选了
     */
    private void updateSelection(int index){
        // Walks keys 0 to size-1 and sets only index to true. For example, with size 4 and index 2
        // the result is {0:false, 1:false, 2:true, 3:false}. An index outside that range leaves
        // every entry false, so no cell is marked.
        for (int j = 0; j < selectedMap.size(); j++) {
            if(j==index){
                selectedMap.put(j, true);
            }else {
                selectedMap.put(j, false);
            }
        }

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what equal to 1 is handled; any other message is ignored.
            if(msg.what==1){
                AnimDialogHelper.dismiss();
                toast("切换成功");
            }
        }
    };
    /**
     * 获取服务器上的换肤数据
     */
    private void startTimer() {
        // The request holds one RequestMapBean for dictionary "zj_skin". Its single parameter map
        // asks for project_dm "SYS" and platform "0", and the bean list is wrapped under "value".
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        RequestMapBean requestMapBean = new RequestMapBean();
        List<String> zdm = new ArrayList<>();
        List<String> platformList = new ArrayList<>();
        zdm.add("SYS");
        platformList.add("0");
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("project_dm", zdm);
        p.put("platform", platformList);
        params.add(p);
        requestMapBean.setDname("zj_skin");
        requestMapBean.setParam(params);
        List<RequestMapBean> referenceNames = new ArrayList<>();
        referenceNames.add(requestMapBean);
        Map<String, Object> m = new HashMap<>();
        m.put("value", referenceNames);
        AnimDialogHelper.alertProgressMessage(this, "加载中");
        DMUtils.queryDictByMap(this, m, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // The loading dialog is dismissed before the result is checked, so an empty result
                // still closes it.
                AnimDialogHelper.dismiss();
                Map<String, Object> rm = (Map<String, Object>) result;
                // A null or empty result returns early, leaving skinList, selectedMap and the
                // adapter unset and the grid empty.
                if (rm == null || rm.size() <= 0) {
                    return;
                }
                // The result is round-tripped through JSON to get plain maps and lists. The skins
                // are the "data" list of the first dictionary entry.
                Map<String, Object> retMap = JSONUtils.parseMap(JSONUtils.toJson(rm));
                ArrayList<Object> dictList = (ArrayList<Object>) retMap.get("value");
                Map<String, Object> resultMap = (Map<String, Object>) dictList.get(0);
                skinList = (ArrayList<Map<String, Object>>) resultMap.get("data");
                selectedMap = new HashMap<Integer, Object>();
                for (int j = 0; j < skinList.size(); j++) {
                    // Position 0 starts selected, and updateSelection below then moves the mark to
                    // the saved index.
                    if (j == 0){
                        selectedMap.put(j, true);
                    }else{
                        selectedMap.put(j, false);
                    }

                }
                SharedPreferences sp = getSharedPreferences("status",Context.MODE_PRIVATE);
                // The saved index defaults to 0, the built-in theme, when nothing is stored.
                int bs=sp.getInt("bs",0);
                // Only the grid marker is restored here; YjhfUtils.resDirVersion is not changed by
                // this callback.
                updateSelection(bs);
                adapterMap=new HashMap<Integer, Object>();
                adapter = new MyAdapter(adapterMap);
                gridView.setAdapter(adapter);
            }
        });
    }



    /**
     * Grid adapter with one cell per skin. The count comes from skinList.size() and the check mark
     * from selectedMap.
     */
    public class MyAdapter extends BaseAdapter {

        private Map<Integer, Object> checkedStates;

        public MyAdapter(Map<Integer, Object> adapterMap) {
            this.checkedStates = adapterMap;
        }
        @Override
        public int getCount() {
            return skinList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call and the passed-in view is not reused, so a
            // check mark cannot carry over from a recycled cell.
            View view1 = View.inflate(context, R.layout.list_item_motive, null);
            ImageView iv_motive = (ImageView) view1.findViewById(R.id.iv_motive);
            ImageView iv_choice = (ImageView) view1.findViewById(R.id.iv_choice);
            AutoUtils.autoSize(view1);
            // The image URL is the configured yjhf.skinImageHost plus the entry's "img" path;
            // Picasso loads it into the cell asynchronously.
            String str = AppSettings.getServiceUrl("yjhf.skinImageHost") + (String) skinList.get(i).get("img");
            Picasso.with(GlobalVar.getContext()).load(str).into(iv_motive);//加载图片
            // The stored Boolean is unboxed, and only the selected case is set because the cell
            // was freshly inflated.
            if ((Boolean) selectedMap.get(i)){
                //选中了
                iv_choice.setVisibility(View.VISIBLE);
            }
            return view1;
        }
    }

    /**
     * 保存及解压
     */
    private void saveAndUnzip(byte[] bs){
        // The bytes are written to external storage at <package>/nozip/res<resDirVersion>.zip and
        // unpacked into the <package> folder. resDirVersion was set to the new index just before
        // this call, so skin 2 is saved as res2.zip.
        try{
            String path=Environment.getExternalStorageDirectory().getPath();
            String dirPath=path+"/"+GlobalVar.getInstance().getPackageName()+"/nozip";
            String file=path+"/"+GlobalVar.getInstance().getPackageName()+"/nozip/res"+ YjhfUtils.resDirVersion+".zip";
            String unzipPath=path+"/"+ GlobalVar.getInstance().getPackageName();
            File skinFile=new File(file);
            inputStream=new ByteArrayInputStream(bs);
            File nozipDir=new File(dirPath);
            // mkdirs creates any missing parent folders. FileOutputStream truncates an existing
            // file, so an older zip for the same index is overwritten.
            if (!nozipDir.exists()){
                nozipDir.mkdirs();
            }
            if(!skinFile.exists()){
                skinFile.createNewFile();
            }
            outputStream=new FileOutputStream(skinFile);
            int len=0;
            byte[] buc=new byte[1024];
            // The copy runs in 1024-byte chunks from the in-memory array, and read returns -1 once
            // every byte has been consumed.
            while((len=inputStream.read(buc))!= -1){
                outputStream.write(buc,0,len);
            }
            outputStream.flush();
            //解压
            ZipControl.unzip(new File(file),unzipPath);
        }catch (Exception e){
            // Any I/O or unzip failure is only printed; the user has already seen the success
            // toast.
            e.printStackTrace();
        }finally {
            try {
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 下载换肤包Zip，且解压文件
     */
    public  void downloadFile(String uri, final int j) throws Exception {
        // BinaryHttpResponseHandler passes only responses whose Content-Type matches one of these
        // patterns to onSuccess; other responses go to onFailure.
        String[] allowedTypes = new String[]{"application/zip"};
        RemoteServiceInvoker.downloadDataFile(uri, null, null, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Success is announced before the zip is written or unpacked.
                toast("切换成功");
                AnimDialogHelper.dismiss();
                // These are the same state updates as the cell-0 branch, now for index j.
                YjhfUtils.resDirVersion = j;
                YjhfUtils.enabled=false;
                updateSelection(j);
                SharedPreferences sp=getSharedPreferences("status",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                editor.putInt("bs",j);
                editor.putInt("yjhfzt",j);
                //更换颜色保存到本地
                Map map=null;
                // Colors come from entry j. A key missing from the JSON gives putString a null,
                // which SharedPreferences treats as removal, so the views fall back to "#0070ea".
                String str = (String) skinList.get(j).get("color");
                map = JSONUtils.parseMap(str);
                editor.putString("A1",(String) map.get("A1"));
                editor.putString("A2",(String) map.get("A2"));
                editor.putString("A3",(String) map.get("A3"));
                editor.putString("A4",(String) map.get("A4"));
                editor.putString("A5",(String) map.get("A5"));
                editor.putString("A6",(String) map.get("A6"));
                editor.putString("A7",(String) map.get("A7"));
                editor.putString("A8",(String) map.get("A8"));
                editor.putString("A9",(String) map.get("A9"));
                editor.putString("A10",(String) map.get("A10"));
                editor.putString("A11",(String) map.get("A11"));
                editor.putString("A12",(String) map.get("A12"));
                editor.putString("A13",(String) map.get("A13"));
                editor.putString("A14",(String) map.get("A14"));
                editor.commit();
                ColorManager.getInstance().saveColor(MotiveActivity.this,j);
                // Refreshing the grid moves the check mark to cell j.
                adapter.notifyDataSetChanged();
                // The zip is written and unpacked last, after the preferences and ColorManager
                // already point at index j.
                saveAndUnzip(binaryData);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // On failure nothing else changes: resDirVersion, the selection and the stored
                // colors keep the previous skin.
                AnimDialogHelper.dismiss();
                toast("切换失败");
            }
        });
    }
}
