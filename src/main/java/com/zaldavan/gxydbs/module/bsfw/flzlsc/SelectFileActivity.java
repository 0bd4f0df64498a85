/*
 * Lets the user pick document files from the external storage root, grouped as Word, Excel, PDF
 * and archives, and returns their paths to the caller. The extras "flzlZs" and "currentFlzl"
 * choose a slot in the static selectList and fileSizeList, so earlier picks and their byte total
 * survive between launches in the same process. forceLogout builds the groups and calls scanFiles,
 * which finds files by suffix, restores the slot's checks and binds MyAdapter. Tapping a check
 * icon flips a child's "isChecked" flag and updates the running count and total. OK rebuilds the
 * slot from those flags, checks size and names, and returns the list under KEY_SELECTED_FILE.
 */
package com.zaldavan.gxydbs.module.bsfw.flzlsc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectFileActivity extends BaseActivity {
    public static final String KEY_SELECTED_FILE = "KEY_SELECTED_FILE";
    /**
     * Injected by ViewUtils.inject in onCreate, so it is null until that call runs.
     */
    @ViewInject(R.id.tv_selectSize)
    private TextView sizeView;
    @ViewInject(R.id.tv_ok)
    private TextView okView;
    @ViewInject(R.id.exlistview)
    private ExpandableListView listView;
    /**
     * One map per group, holding "groupText" and "isGroupCheckd"; its index matches childGroups
     * and the icon choice in getChildView.
     */
    private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
    /**
     * For each group, one map per file, holding its path under "childItem" and "Yes" or "No" under
     * "isChecked"; these flags are what OK reads.
     */
    private List<List<Map<String, String>>> childGroups = new ArrayList<List<Map<String, String>>>();
    private MyAdapter adapter;
    public static File userSelectDirectory; //当前SD卡路径
    private int groupCount;
    private int currentIndex;
    /**
     * The same object as selectList.get(currentIndex), so changing it changes the static slot.
     */
    private HashSet<String> selectedSet;
    /**
     * Static, so it outlives this activity. It holds one set of chosen paths per slot and is sized
     * from flzlZs on the first launch only.
     */
    public static List<HashSet<String>> selectList;
    /**
     * Byte total per slot. It stays null until the first scan and is filled in only when OK passes
     * the size check.
     */
    public static Long[] fileSizeList;

    /**
     * When false, only direct children of the storage root are scanned and a new adapter is
     * created; when true, subfolders are walked and the existing adapter is refreshed.
     */
    public static boolean recursion = false;
    /**
     * Running sum of the checked files' sizes, seeded from the slot's stored total and adjusted by
     * each check-icon tap.
     */
    private long totalSize;
    private int selectedCount;
    private List<String> groupNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_select_file);
        ViewUtils.inject(this);
        changeTitle("选择文件");
        initStatusBarPadding();
        startTimer();
        this.forceLogout();
    }

    /**
     * Must run before forceLogout, because scanFiles indexes the static lists with these values.
     * Callers must pass both extras with 0 <= currentFlzl < flzlZs; the -1 defaults cannot index
     * the lists.
     */
    private void startTimer() {

        groupCount = this.getIntent().getIntExtra("flzlZs", -1);
        currentIndex = this.getIntent().getIntExtra("currentFlzl", -1);

    }

    /**
     * Relies on the views injected in onCreate; the OK handler also needs selectedSet and
     * fileSizeList, which scanFiles sets up.
     */
    private void initStatusBarPadding() {

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        // Returning false keeps the list's default expand and collapse on a group tap.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Check state changes through the check icon's own listener; this only redraws the
                // rows.
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The set is rebuilt from the per-file flags across all four groups. Because it is
                // the static slot itself, that slot is updated even when the checks below stop the
                // return.
                selectedSet.clear();
                for (List<Map<String, String>> temp : childGroups) {
                    for (Map<String, String> tempMap : temp) {
                        if ("No".equals(tempMap.get("isChecked")))
                            selectedSet.remove(tempMap.get("childItem"));
                        else
                            selectedSet.add(tempMap.get("childItem"));
                    }
                }
                // The limit is 1073741824 bytes, which is 1024 × 1024 × 1024. The total is stored
                // into the slot before the name check, so it stays stored even when that check
                // blocks the return.
                if (totalSize <= 1073741824) {
                    fileSizeList[currentIndex] = totalSize;
                    Intent intent = new Intent();
                    // 转为  ArrayList<String> 传递给上个页面
                    ArrayList<String> list = new ArrayList<String>(selectedSet);

                    // Any path that contains a matching character anywhere, including in a folder
                    // name, shows the error dialog and returns without setting a result.
                    for (String temp : list) {
                        if (containsChinese(temp)) {
                            AnimDialogHelper.alertErrorMessage(SelectFileActivity.this, "对不起，你所选择的文件中包含中文名称，请重新选择", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });

                            return;
                        }
                    }

                    intent.putStringArrayListExtra(KEY_SELECTED_FILE,
                            list);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    alert("选择的文件应不大于50M", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        });

    }

    /**
     * True when at least one character falls in the CJK Unified Ideographs range given by the
     * pattern. The pattern is compiled again on each call.
     */
    private boolean containsChinese(String str) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(str);
        boolean rs = matcher.find();
        return rs;
    }

    /**
     * With no mounted storage, the groups, childGroups and selectedSet stay empty, so only a toast
     * shows.
     */
    private void forceLogout() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            userSelectDirectory = Environment.getExternalStorageDirectory();

            groupNames = Arrays.asList("WORD", "EXCEL", "PDF", "RAR");
            for (int i = 0; i < groupNames.size(); i++) {
                Map<String, String> group = new HashMap<String, String>();
                group.put("groupText", groupNames.get(i));
                group.put("isGroupCheckd", "No");
                groups.add(group);
            }
            scanFiles();
        } else {
            toast("没有SD卡");
        }
    }

    /**
     * Runs on the calling thread, so the progress dialog is shown and dismissed around a scan that
     * blocks the screen.
     */
    private void scanFiles() {
        AnimDialogHelper.alertProgressMessage(this, "扫描文件中");
        List<File> wordFiles = new ArrayList<File>();
        // Each call appends to the same list, so .docx files come before .doc files. A name like
        // "a.docx" does not end with ".doc", so no file is added twice. Matching is
        // case-sensitive, so "A.DOCX" is skipped.
        getSuffixFile(wordFiles, userSelectDirectory + "", ".docx");
        getSuffixFile(wordFiles, userSelectDirectory + "", ".doc");
        List<File> excelFiles = new ArrayList<File>();
        getSuffixFile(excelFiles, userSelectDirectory + "", ".xlsx");
        getSuffixFile(excelFiles, userSelectDirectory + "", ".xls");
        List<File> pdfFiles = new ArrayList<File>();
        getSuffixFile(pdfFiles, userSelectDirectory + "", ".pdf");
        List<File> rarFiles = new ArrayList<File>();
        getSuffixFile(rarFiles, userSelectDirectory + "", ".rar");
        getSuffixFile(rarFiles, userSelectDirectory + "", ".zip");

        List<List<File>> allFiles = Arrays.asList(wordFiles, excelFiles, pdfFiles, rarFiles);


        //添加父项
        for (int m = 0; m < groupNames.size(); m++) {
            List<Map<String, String>> childGroup = new ArrayList<Map<String, String>>();
            //添加子项
            for (int j = 0; j < allFiles.get(m).size(); j++) {
                Map<String, String> child = new HashMap<String, String>();
                child.put("childItem", allFiles.get(m).get(j).toString());
                child.put("isChecked", "No");
                childGroup.add(child);
            }
            childGroups.add(childGroup);
        }
        // The list is created only on the first scan in the process, with groupCount empty sets;
        // later launches reuse it whatever flzlZs they pass.
        if (selectList == null) {
            selectList = new ArrayList<HashSet<String>>();
            for (int i = 0; i < groupCount; i++) {
                HashSet<String> selectedSet = new HashSet<String>();
                selectList.add(selectedSet);
            }
        }
        // A path stays checked on relaunch only if this scan finds it again; a path that is no
        // longer found stays in the set and still counts below.
        selectedSet = selectList.get(currentIndex);
        // 得到子项的ture false的值
        for (int j = 0; j < childGroups.size(); j++) {
            List<Map<String, String>> tempList_One = childGroups.get(j);

            for (int k = 0; k < tempList_One.size(); k++) {
                if (selectList.get(currentIndex).contains(tempList_One.get(k).get("childItem"))) {
                    tempList_One.get(k).put("isChecked", "Yes");
                }
            }
        }
        // This count is the slot's size, so it can exceed the number of checked rows when saved
        // paths are no longer on storage.
        selectedCount = selectedSet.size();
        okView.setText("完成（" + String.valueOf(selectedCount) + "）");


        // On the first scan the array is only created and totalSize stays 0; later launches
        // restore this slot's stored total when one exists.
        if (fileSizeList == null) {
            fileSizeList = new Long[groupCount];
        } else {
            if (fileSizeList[currentIndex] != null) {
                totalSize = fileSizeList[currentIndex];
                sizeView.setText(formetFileSize(totalSize));
            }
        }
        if (recursion == false) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // All four groups start expanded.
        for (int g = 0; g < groupNames.size(); g++) {
            listView.expandGroup(g);
        }
        AnimDialogHelper.dismiss();
    }

    /**
     * 通过后缀名找出路径下的所有文件
     */
    public List<File> getSuffixFile(List<File> list, String filename, String suffix) {
        // Returns null when the folder is missing, leaving the list unchanged. Otherwise it
        // returns the same list it was given, now with more entries.
        File direc = new File(filename);
        if (!direc.exists()) {        // 判断目录是否存在
            return null;
        }
        File[] files = direc.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                if (file.getName().endsWith(suffix)) {
                    list.add(file);
                }
            } else if (file.isDirectory() && recursion) {
                getSuffixFile(list, file.getAbsolutePath(), suffix);
            }
        }
        return list;
    }

    /**
     * Takes the text between the last '/' and the last '.', so "/sdcard/report.v2.docx" gives
     * "report.v2". A path with no slash or no dot gives null.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Uses the stream's available() as the size in bytes and returns 0 when the file is missing or
     * cannot be opened. A check followed by an uncheck cancels out only if this value has not
     * changed in between.
     */
    private long getFileSize(File file) {
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                return fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The same measurement as getFileSize, turned into display text; a missing file shows the
     * fixed text "0M".
     */
    private String getFileSizeText(File file) {

        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                return formetFileSize(fis.available()); // 获取文件大小
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "0M";

    }


    /**
     * Picks the largest unit the value reaches and divides by it. For example, 1536 falls in the
     * KB branch and becomes 1.5 before NumberUtils formats it. Values of 1024 GB or more still use
     * GB.
     */
    public static String formetFileSize(long fileS) {
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024)
            return NumberUtils.formatTwoDecimals(Double.valueOf(fileS)) + "B";
        else if (fileS < 1048576)
            return NumberUtils.formatTwoDecimals(Double.valueOf(fileS / (double) 1024)) + "KB";
        else if (fileS < 1073741824)
            return NumberUtils.formatTwoDecimals(Double.valueOf(fileS / (double) 1048576)) + "MB";
        else
            return NumberUtils.formatTwoDecimals(Double.valueOf(fileS / (double) 1073741824)) + "GB";
    }

    //long 类型时间格式化
    public static String GetStringFromLong(long time) {
        // Formats epoch milliseconds with DateUtils.minuteFormat.
        Date date = new Date(time);
        String dateStr = DateUtils.minuteFormat.format(date);
        return dateStr;
    }

    // ViewHolder类
    private class ViewHolder {
        /**
         * One holder type serves both row kinds; group views fill only the group fields and child
         * views only the child fields.
         */
        ImageView groupIcon; //组图标
        CheckBox groupCheckBox;
        TextView groupText;
        ImageView childIcon; //子项图标
        TextView childText;
        TextView sizeText;
        TextView dateText;
        ImageView childCheckIcon;
    }

    /**
     * Reads groups and childGroups directly, so changes to those lists show after
     * notifyDataSetChanged. Ids are just positions.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        // 指定group的id
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childGroups.get(groupPosition).size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childGroups.get(groupPosition).get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Recycled rows reuse their holder, so every field below is set again on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_select_file_child, null);
                holder.childIcon = (ImageView) convertView.findViewById(R.id.id_icon);
                holder.childText = (TextView) convertView.findViewById(R.id.id_text);
                holder.sizeText = (TextView) convertView.findViewById(R.id.id_size);
                holder.dateText = (TextView) convertView.findViewById(R.id.id_date);
                holder.childCheckIcon = (ImageView) convertView.findViewById(R.id.id_checkbox);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icons follow the fixed group order: Word, Excel, PDF, then archives.
            if (groupPosition == 0) {
                holder.childIcon.setImageResource(R.drawable.word);
            } else if (groupPosition == 1) {
                holder.childIcon.setImageResource(R.drawable.excel);
            } else if (groupPosition == 2) {
                holder.childIcon.setImageResource(R.drawable.pdf);
            } else if (groupPosition == 3) {
                holder.childIcon.setImageResource(R.drawable.rar);
            }
            String strPath = childGroups.get(groupPosition).get(childPosition).get("childItem");//文件路径
            holder.childText.setText(getFileName(strPath));
            holder.sizeText.setText(getFileSizeText(new File(strPath)));
            // Keeps the first ten characters of the formatted modification time; minuteFormat must
            // give at least ten characters or substring throws.
            String fileCreateDate = GetStringFromLong(new File(strPath).lastModified()).substring(0, 10);
            holder.dateText.setText(fileCreateDate + "创建");
            if ("No".equals(childGroups.get(groupPosition).get(childPosition).get("isChecked"))) {
                holder.childCheckIcon.setImageResource(R.drawable.wei_gou_xuan);
            } else {
                holder.childCheckIcon.setImageResource(R.drawable.yi_gou_xuan);
            }
            // The listener is set again on each bind, so a recycled row's icon always acts on its
            // current position. It updates the row's image directly instead of redrawing the whole
            // list.
            holder.childCheckIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("No".equals(childGroups.get(groupPosition).get(childPosition).get("isChecked"))) {
                        childGroups.get(groupPosition).get(childPosition).put("isChecked", "Yes");
                        selectedCount++;

                        // The file is measured again on each tap, so its size is read when it is
                        // checked and read again when it is unchecked.
                        totalSize = totalSize + getFileSize(new File(childGroups.get(groupPosition).get(childPosition).get("childItem")));
                        holder.childCheckIcon.setImageResource(R.drawable.yi_gou_xuan);
                    } else {
                        childGroups.get(groupPosition).get(childPosition).put("isChecked", "No");
                        selectedCount--;
                        totalSize = totalSize - getFileSize(new File(childGroups.get(groupPosition).get(childPosition).get("childItem")));
                        holder.childCheckIcon.setImageResource(R.drawable.wei_gou_xuan);
                    }

                    sizeView.setText(formetFileSize(totalSize));
                    okView.setText("完成（" + selectedCount + "）");
                }
            });
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_select_file_group, null);
                holder.groupIcon = (ImageView) convertView.findViewById(R.id.id_group_icon);  //组图标
                holder.groupText = (TextView) convertView.findViewById(R.id.id_group_text);
                holder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.id_group_checkbox);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupText.setText(groups.get(groupPosition).get("groupText"));

            // The shown code sets this flag only to "No", so group checkboxes display unchecked.
            if ("No".equals(groups.get(groupPosition).get("isGroupCheckd"))) {
                holder.groupCheckBox.setChecked(false);
            } else {
                holder.groupCheckBox.setChecked(true);
            }
            // The arrow image reflects whether the group is expanded.
            if (isExpanded) {
                holder.groupIcon.setBackgroundResource(R.drawable.san_jiao_xiang_xia);
            } else {
                holder.groupIcon.setBackgroundResource(R.drawable.san_jiao_xiang_you);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
