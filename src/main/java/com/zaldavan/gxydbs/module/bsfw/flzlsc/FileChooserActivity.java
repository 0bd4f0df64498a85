/*
 * Lets the user browse folders under external storage and returns the folder on display to the
 * caller. listDirectory refills the one fileInfos list in place, and the adapter created in
 * loadDirectory reads that same list, so notifyDataSetChanged is enough to refresh it. Tapping a
 * folder descends into it. Back or the back-folder button climbs one level, and at the root it
 * finishes with RESULT_CANCELED. Submit returns currentPath under EXTRA_FILE_RESULT. The static
 * fileDatas list is read by the adapter to show check marks and is cleared on submit and exit.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FileChooserAdapter.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择界面
 */
public class FileChooserActivity extends Activity {
    private TextView pathText;
    private Button submitButton;
    private ListView listView;

    /**
     * exitButton is hidden in onCreate, so only submit and back-folder are reachable on screen.
     */
    private View backButton, exitButton;

    // 当前显示的文件目录
    private String currentPath;
    // 设置了rootPath，则只能访问到rootPath下面的文件
    private String rootPath;

    /**
     * This is the one list object the adapter holds. It must be cleared and refilled rather than
     * replaced, or the adapter would keep showing the old folder.
     */
    private ArrayList<FileInfo> fileInfos;

    private FileChooserAdapter adapter;

    /**
     * 点击反馈事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imgBackFolder:
                    backProcess();
                    break;
                case R.id.btExit:
                    // 清空回选列表
                    fileDatas.clear();
                    finish();
                    break;
                case R.id.btSubmit:
                    Intent intent = new Intent();
                    // Returns the folder being viewed, not a tapped entry, since only folders are
                    // listed.
                    intent.putExtra(EXTRA_FILE_RESULT, currentPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    // 清空回选列表
                    fileDatas.clear();
                    break;
            }
        }

    };

    long initialTime = 0;


    /**
     * 列表单击反馈事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // arg2 is the row position, which indexes fileInfos directly because the adapter shows
            // that same list.
            FileInfo file = fileInfos.get(arg2);
            // 取得文件路径
            String filePath = file.getFilePath();
            // 由filePath来取得长度（KB为单位）
            long length = new File(filePath).length() / 1024;
            //判断是否为一个目录，是目录则进入该目录
            if (file.isDirectory()) {

                // Only folders are listed by listSubDirectories, so every tap that passes this
                // check descends.
                listDirectory(file.getFilePath());

            }
        }

    };

    /**
     * 加载文件列表
     */
    private void loadDirectory(String path) {
        // On the first call the adapter does not exist yet, so listDirectory skips its notify and
        // the adapter is built here over the already filled list.
        listDirectory(path);
        adapter = new FileChooserAdapter(this, fileInfos);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();//动态刷新listView
    }

    /**
     * 列出当前路径下的所有文件
     */
    private void listDirectory(String path) {
        currentPath = path;
        String pathStr = currentPath.toString();
        // Replaces the storage-root prefix with a readable label for display only; currentPath
        // keeps the real path.
        pathText.setText(pathStr.replace(Environment
                        .getExternalStorageDirectory() + "",
                "内部存储设备"));

        if (fileInfos == null) {
            fileInfos = new ArrayList<FileInfo>();
        }
        if (!fileInfos.isEmpty()) {
            fileInfos.clear();
        }
        File[] files = listSubDirectories(path);

        // For an unreadable folder, fileInfos stays cleared and the method returns before the
        // notify call below.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // 去除隐藏文件
            if (files[i].isHidden()) {
            } else {
                // Hidden entries were skipped just above; the rest become FileInfo rows with their
                // absolute paths.
                String absolutePath = files[i].getAbsolutePath();
                String fileName = files[i].getName();
                boolean isDirectory = files[i].isDirectory();
                FileInfo info = new FileChooserAdapter.FileInfo(absolutePath, fileName, isDirectory);
                fileInfos.add(info);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 获取当前目录所有的子目录
     */
    private File[] listSubDirectories(String path) {
        // listFiles returns null when the path is not a readable directory, and that null is
        // passed on to listDirectory.
        File[] paramFiles = new File(path).listFiles();
        // 目录不可读时没有列表
        if (paramFiles == null) {
            return null;
        }

        List<File> directories = new ArrayList<File>();

        for (int i = 0; i < paramFiles.length; i++) {
            // 只保留目录
            if (paramFiles[i].isDirectory()) {
                directories.add(paramFiles[i]);
            }
        }

        // Copies the folders into an array in listFiles order; no sorting is applied.
        File[] tempFiles = new File[directories.size()];
        for (int i = 0; i < directories.size(); i++) {
            tempFiles[i] = directories.get(i);
        }

        return tempFiles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置布局
        setContentView(R.layout.filechooser_show);
        // rootPath serves both as the start folder and as the upper bound that backProcess checks.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //上一级按钮，取消按钮，确定按钮

        backButton = findViewById(R.id.imgBackFolder);
        backButton.setOnClickListener(clickListener);

        exitButton = findViewById(R.id.btExit);
        exitButton.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.btSubmit);
        exitButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);


        //设置当前路径显示
        pathText = (TextView) findViewById(R.id.tvPath);
        listView = (ListView) findViewById(R.id.gvFileChooser);
        //当文件列表为空的时候，显示没有文件
        listView.setEmptyView(findViewById(R.id.tvEmptyHint));
        //点击文件列表事件
        listView.setOnItemClickListener(itemClickListener);
        loadDirectory(rootPath);
    }

    // 返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the matched key event so the system does not close the screen; navigation goes
        // through backProcess instead.
        if (event.getAction() == 0 && event.getKeyCode() == 4) {
            backProcess();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回按钮触发的操作
    public void backProcess() {
        // An exact string comparison with rootPath stops the climb. For example, rootPath/Docs/a
        // goes up to rootPath/Docs, then to rootPath, and one more back from there finishes.
        if (!currentPath.equals(rootPath)) {
            // 获取上一层路径
            listDirectory(new File(currentPath).getParent());
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    // 返回的结果，回到发起方
    public static final String EXTRA_FILE_RESULT = "select_file_result";

    // 回选文件列表
    public static ArrayList<String> fileDatas = new ArrayList<String>();

}
