package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The files chosen in the picker, by path, and the line that shows their count and size.
 */
public class SendFileController {
    private final Map<String, FileItem> selected = new LinkedHashMap<>();
    private final TextView summary;

    public SendFileController(TextView summary) {
        this.summary = summary;
        update();
    }

    public boolean isSelected(FileItem item) {
        return selected.containsKey(item.getFilePath());
    }

    /** Chooses the item, or drops it when it is chosen already. */
    public void toggle(FileItem item) {
        if (selected.remove(item.getFilePath()) == null) {
            selected.put(item.getFilePath(), item);
        }
        update();
    }

    public int getCount() {
        return selected.size();
    }

    public long getSize() {
        long size = 0;
        for (FileItem item : selected.values()) {
            size += item.getLongFileSize();
        }
        return size;
    }

    public List<FileItem> getSelected() {
        return new ArrayList<>(selected.values());
    }

    private void update() {
        if (summary != null) {
            summary.setText("已选" + getCount() + "个，共" + new FileItem("", "", String.valueOf(getSize()), "").getFileSize());
        }
    }
}
