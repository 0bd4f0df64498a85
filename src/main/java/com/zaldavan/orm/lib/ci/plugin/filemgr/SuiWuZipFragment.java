/*
 * Shows the contents of a zip archive as a three-column grid of files and folders that the user
 * can browse. onViewCreated reads the archive path from the "url" key of the JSON in the
 * "extra_page_args" argument. applyStatusBarHeight then extracts the archive into an "aa_unzip"
 * folder under the phone cache and sets currentDir to that folder. findTitleBarViews lists
 * currentDir on a worker thread and posts the result to handler, which replaces fileBeans and
 * refreshes FileAdapter. Tapping a folder moves into it, while the back key or the left button
 * calls applyDefaultStyle to go up one level or close the page.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import com.zaldavan.orm.lib.ci.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.utils.DirUtils;
import com.zaldavan.orm.base.utils.FileUtils;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.LocalDataUtil;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.ZipUtils;
import com.zaldavan.orm.base.utils.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuiWuZipFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Entries shown by the grid; they are cleared and refilled only inside handler, never by the
     * worker thread that builds the listing.
     */
    private List<FileBean> fileBeans = new ArrayList<>();

    private FileAdapter adapter = null;

    private String zipFilePath = null;

    private String zipTitle = "";

    private String unzipDir = null;

    /**
     * Folder being listed; starts empty and becomes unzipDir once extraction succeeds, then moves
     * down on folder taps and up in applyDefaultStyle.
     */
    private String currentDir = "";

    @Override
    public int getLayoutId() {
        return R.layout.orm_file_suiwu_zip;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the phone cache folder, which holds the extracted archive under unzipDir, so the
        // extracted files do not outlive the page.
        FileUtils.deleteDirFiles(DirUtils.getInstance().getPhoneCache());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes up one folder level instead of leaving at once; returning true consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            applyDefaultStyle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up for back is consumed so that back navigation is driven only by onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        recyclerView = (RecyclerView) mainView.findViewById(R.id.listView);
        adapter = new FileAdapter();
        setLeftBtnShow(true);

        getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDefaultStyle();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The position is the one captured when the cell was bound.
                FileBean fileBean = fileBeans.get(pos);
                if (fileBean.getFile().isFile()) {
                    String name = fileBean.getFile().getName();
                    // The suffix is everything after the last dot, lowercased: "Scan.JPG" gives
                    // "jpg". A name with no dot gives -1 + 1 = 0, so the whole name is used, as in
                    // "README" giving "readme", which falls through to the error toast.
                    String suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();

                    if ("png".equals(suffix) || "jpg".equals(suffix)) {
                        try {
                            // Preview screens receive a JSON string with the absolute path as
                            // "url" and the name without extension as "title"; every branch passes
                            // the same value 1000.
                            JSONObject extarsObj = new JSONObject();
                            extarsObj.put("url", fileBean.getFile().getAbsolutePath());
                            extarsObj.put("title", FileUtils.getFileNameNoEx(name));
                            FitFactory.getInstance(getRLActivity()).openImagePreview(getRLActivity(), extarsObj.toString(), 1000);
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    } else if ("pdf".equals(suffix)) {
                        try {
                            JSONObject extarsObj = new JSONObject();
                            extarsObj.put("url", fileBean.getFile().getAbsolutePath());
                            extarsObj.put("title", FileUtils.getFileNameNoEx(name));
                            FitFactory.getInstance(getRLActivity()).openPdfPreview(getRLActivity(), extarsObj.toString(), 1000);
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    } else if ("doc".equals(suffix) || "docx".equals(suffix) || "xls".equals(suffix) || "xlsx".equals(suffix)) {
                        try {
                            JSONObject extarsObj = new JSONObject();
                            extarsObj.put("url", fileBean.getFile().getAbsolutePath());
                            extarsObj.put("title", FileUtils.getFileNameNoEx(name));
                            FitFactory.getInstance(getRLActivity()).openPdfPreview(getRLActivity(), extarsObj.toString(), 1000);
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    } else {
                        // Any other suffix is not opened; only a toast is shown.
                        RLToast.showRLToast(getRLActivity(), getString(R.string.orm_file_error_file_suffix));
                    }
                } else {
                    // A folder tap makes that folder current, titles the page with its name and
                    // reloads the grid.
                    currentDir = fileBean.getFile().getAbsolutePath();
                    setRLTitle(FileUtils.getFileNameNoEx(fileBean.getFile().getName()));
                    findTitleBarViews();
                }
            }
        });
        // Grid of three columns; the spacing decoration is built for the same column count.
        GridLayoutManager ms = new GridLayoutManager(getRLActivity(), 3);
        recyclerView.setLayoutManager(ms);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 50, false));

        Bundle bundle2 = getArguments();
        String extrasString = bundle2.getString("extra_page_args");
        // Each of the three checks below shows the same zip error toast, finishes the activity and
        // returns early, so no extraction is attempted.
        if (StringUtils.isNull(extrasString)) {
            RLToast.showRLToast(getRLActivity(), getString(R.string.orm_file_error_zip_file));
            getRLActivity().finish();
            return;
        }

        try {
            JSONObject extarsObj = new JSONObject(extrasString);
            zipFilePath = JsonUtils.getString(extarsObj, "url");
        } catch (Exception e) {
            RLToast.showRLToast(getRLActivity(), getString(R.string.orm_file_error_zip_file));
            getRLActivity().finish();
            return;
        }

        if (StringUtils.isNull(zipFilePath)) {
            RLToast.showRLToast(getRLActivity(), getString(R.string.orm_file_error_zip_file));
            getRLActivity().finish();
            return;
        }

        if(zipFilePath.startsWith("localdata://")){
            zipFilePath = LocalDataUtil.uriToid(zipFilePath);
        }

        logger.e("=================>zipFilePath:"+zipFilePath);

        // Extraction and the first listing start only once a usable path has been found.
        applyStatusBarHeight();
    }

    /**
     * Binds fileBeans to grid cells and forwards clicks to the listener as positions.
     */
    class FileAdapter extends RecyclerView.Adapter {

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            // A null list is treated as zero items.
            int count = fileBeans == null ? 0 : fileBeans.size();
            return count;
        }

        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout parameters on the root of the item layout are
            // not applied.
            View rootView = LayoutInflater.from(getRLActivity()).inflate(R.layout.orm_file_suiwu_zip_item, null);
            ViewHolder mHolder = new ViewHolder(rootView);
            mHolder.imageView = (ImageView) rootView.findViewById(R.id.imageView);
            mHolder.textView = (TextView) rootView.findViewById(R.id.textView);
            return mHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);

        }

        public void bindHolder(ViewHolder holder, final int position) {
            FileBean fileBean = fileBeans.get(position);
            holder.textView.setText(fileBean.name);

            if (fileBean.getIconRes() == R.drawable.plugin_file_photo) {
                IImage.loadImage("file://" + fileBean.getFile().getAbsolutePath(), holder.imageView);
            } else {
                holder.imageView.setImageResource(fileBean.getIconRes());
            }

            // The listener uses the position bound here. It relies on setOnItemClickListener
            // having been called, which onViewCreated does before the adapter is attached to the
            // RecyclerView.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position);
                }
            });

        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public ImageView imageView;
            public TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
            }
        }
    }


    interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Example: with unzipDir ".../aa_unzip" and currentDir ".../aa_unzip/docs", the parent
     * ".../aa_unzip" differs from unzipDir's parent, so currentDir becomes ".../aa_unzip" and the
     * grid reloads. A second back then finds matching parents and finishes the activity.
     */
    private void applyDefaultStyle() {
        File cuFile = new File(currentDir);
        File rootFile = new File(unzipDir);

        // at the top level of the unzipped content, leave the page
        if (cuFile.getParentFile().getAbsolutePath().equals(rootFile.getParentFile().getAbsolutePath())) {
            getRLActivity().finish();
            return;
        }

        currentDir = cuFile.getParentFile().getAbsolutePath();

        findTitleBarViews();
    }

    private void applyStatusBarHeight() {
        // Built by plain string concatenation, with no separator added between the cache path and
        // "aa_unzip".
        unzipDir = DirUtils.getInstance().getPhoneCache() + "aa_unzip";

        try {
            // If extraction fails, the zip error is shown and the activity finishes; the title and
            // currentDir are set only after success.
            ZipUtils.unZip(zipFilePath, unzipDir, "");
            zipTitle = FileUtils.getFileNameNoEx(new File(zipFilePath).getName());
            setRLTitle(zipTitle);
            currentDir = unzipDir;
        } catch (Exception e) {
            logger.e(e);
            RLToast.showRLToast(getRLActivity(), getString(R.string.orm_file_error_zip_file));
            getRLActivity().finish();
            return;
        }
        findTitleBarViews();
    }

    /**
     * Lists currentDir off the calling thread, wraps each entry in a FileBean, and hands the new
     * list to handler with what = 1. fileBeans itself is not touched here.
     */
    private void findTitleBarViews() {
        new Thread() {
            @Override
            public void run() {
                File[] files = new File(currentDir).listFiles();
                List<FileBean> fbs = new ArrayList<>();
                for (File file : files) {
                    FileBean fileBean = new FileBean(getRLActivity(), file);
                    fbs.add(fileBean);
                }

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = fbs;
                handler.sendMessage(msg);

            }
        }.start();
    }


    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment; messages other than what = 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                List<FileBean> data = (List<FileBean>) msg.obj;
                // The list is cleared before the new entries are added, so a null payload leaves
                // the grid empty.
                fileBeans.clear();
                if (data != null) {
                    fileBeans.addAll(data);
                }

                adapter.notifyDataSetChanged();

            }
        }
    };


}
