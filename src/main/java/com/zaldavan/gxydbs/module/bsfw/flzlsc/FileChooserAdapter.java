/*
 * Adapter for the chooser list. Each FileInfo row shows its name with an icon and text colour
 * chosen from its directory flag or file extension. A check mark appears when the row's path is in
 * FileChooserActivity.fileDatas. The adapter keeps the list it was given by reference, so the
 * activity refreshes it by refilling that list and calling notifyDataSetChanged.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.ArrayList;

/**
 * 文件选择界面的文件Adapter
 */
public class FileChooserAdapter extends BaseAdapter {

    private ArrayList<FileInfo> fileInfos;
    private LayoutInflater inflater = null;
    private Context context;
    private static ArrayList<String> docExtensions = new ArrayList<String>();

    static {
        docExtensions.add(".ppt");
        docExtensions.add(".pptx");
        docExtensions.add(".doc");
        docExtensions.add(".docx");
        docExtensions.add(".txt");
        docExtensions.add(".pdf");
        docExtensions.add(".xls");
        docExtensions.add(".xlsx");
    }

    /**
     * Caches a row's child views on its tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView checkView;
    }

    @Override
    public Object getItem(int position) {
        return getFileInfo(position);
    }

    public FileChooserAdapter(Context context, ArrayList<FileInfo> fileInfos) {
        super();
        this.fileInfos = fileInfos;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public int getCount() {
        // The count follows the shared list, so it changes whenever the activity refills that
        // list.
        return fileInfos.size();
    }

    public FileInfo getFileInfo(int position) {
        return fileInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filechooser_listview_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.imgFileIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvFileName);
            holder.checkView = (ImageView) convertView.findViewById(R.id.file_chooser_img);

            convertView.setTag(holder);

        } else {
            // A recycled row reuses its cached views; every field is reset below because it still
            // holds the previous row's state.
            holder = (ViewHolder) convertView.getTag();
        }
        FileInfo fileInfo = getFileInfo(position);
        holder.nameView.setText(fileInfo.getFileName());

        String spec = fileInfo.getFileName();
        // The extension is the text after the last dot, and with no dot the whole name is used
        // because -1 + 1 is 0. For example, "a.final.docx" gives "docx", while "README" gives
        // "README" and falls to the unknown icon. The checks below are case-sensitive, so "A.PDF"
        // also gets the unknown icon.
        spec = spec.substring(spec.lastIndexOf(".") + 1);
        // The directory test comes first, so a folder named "notes.txt" still shows the folder
        // icon.
        if (fileInfo.isDirectory()) {
            holder.iconView.setImageResource(R.drawable.folder_blue);
            holder.nameView.setTextColor(Color.GRAY);
        } else if (spec.equals("txt")) {
            holder.iconView.setImageResource(R.drawable.text);
            holder.nameView.setTextColor(Color.RED);
        } else if (spec.equals("doc") || spec.equals("docx")) {
            holder.iconView.setImageResource(R.drawable.word);
            holder.nameView.setTextColor(Color.RED);
        } else if (spec.equals("xls") || spec.equals("xlsx")) {
            holder.iconView.setImageResource(R.drawable.excel);
            holder.nameView.setTextColor(Color.RED);
        } else if (spec.equals("ppt") || spec.equals("pptx")) {
            holder.iconView.setImageResource(R.drawable.powerpoint);
            holder.nameView.setTextColor(Color.RED);
        } else if (spec.equals("pdf")) {
            holder.iconView.setImageResource(R.drawable.pdf);
            holder.nameView.setTextColor(Color.RED);
        } else if (spec.equals("html")) {
            holder.iconView.setImageResource(R.drawable.html);
            holder.nameView.setTextColor(Color.RED);
        } else {
            holder.iconView
                    .setImageResource(R.drawable.unknown);
            holder.nameView.setTextColor(Color.GRAY);
        }
        holder.checkView.setTag(position);

        // Matches full paths, so a path is checked whenever it is in the static fileDatas list.
        if (FileChooserActivity.fileDatas.contains(fileInfo.getFilePath())) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Kind stored by FileInfo in place of the directory flag.
     */
    enum FileType {
        FILE, DIRECTORY
    }

    /**
     * 文件信息
     */
    public static class FileInfo {
        private FileType fileType;
        private String fileName;
        private String filePath;

        public FileInfo(String filePath, String fileName, boolean isDirectory) {
            super();
            this.filePath = filePath;
            this.fileName = fileName;
            // The constructor's boolean becomes the enum, and isDirectory maps it back.
            this.fileType = isDirectory ? FileType.DIRECTORY : FileType.FILE;
        }

        public boolean isDirectory() {
            return fileType == FileType.DIRECTORY;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        @Override
        public String toString() {
            return "FileInfo [fileType=" + fileType + ", fileName=" + fileName
                    + ", filePath=" + filePath + "]";
        }
    }


}
