/*
 * Lists the non-hidden entries of a directory, keeping every subdirectory but only the files whose
 * extension is in a given list, then wraps each entry in a FileBean and sorts them by name.
 * getExtension supplies the extension test that the listing filter applies to each file.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** 列出指定文件夹的文件(及目录) */
public class FileDao {
	private Context context;
	private Collator collator;

	public FileDao(Context context) {
		super();
		this.context = context;
		// The collator orders names by Chinese-locale rules rather than by raw character values.
		collator = Collator.getInstance(Locale.CHINA);
	}

	// 得到文件的扩展名
	public static String getExtension(String name) {
		String ext = name;
		if (ext != null && ext.length() > 0) {
			int i = ext.lastIndexOf('.');

			// For "a.txt" this yields "txt"; for "abc" or "a." the whole name is returned
			// unchanged, so a name without an extension is matched as-is.
			if (i > -1 && i < ext.length() - 1) {
				ext = ext.substring(i + 1);
			}
		}
		return ext;
	}

	/**
	 * 列出指定目录的文件
	 * 
	 * @param dir 目录
	 * @param extensions 要查找的扩展名
	 * @return 文件列表,目录无效时返回null
	 */
	public ArrayList<FileBean> listFileBeans(File dir,
			final List<String> extensions) {

		// A null result means the directory is missing or unreadable, as distinct from an empty
		// list for an empty folder.
		if (dir == null || !dir.exists() || dir.isFile()) {
			return null;
		}

		File[] files;
		ArrayList<FileBean> list;
		try {
			// 过滤掉以.开始的文件夹,只保留指定的文件
			files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File f) {
					if (f.getName().startsWith(".")) {
						return false;
					}
					if (f.isDirectory()) {
						return true;
					}

					if (extensions == null || extensions.isEmpty()) {
						return true;
					}
					String ext = getExtension(f.getName());
					// Only the file's extension is lowercased, so the list must hold lowercase
					// entries for matching to be case-insensitive.
					if (extensions.contains(ext.toLowerCase())) {
						return true;
					}

					return false;
				}
			});
			if (files == null) {
				return null;
			}

			list = new ArrayList<FileBean>(files.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			int len = files.length;
			for (int i = 0; i < len; i++) {
				FileBean bean = new FileBean(context, files[i]);
				list.add(bean);
			}

			// 按文件名ABC顺序排序
			Collections.sort(list, new Comparator<FileBean>() {
				public int compare(FileBean o1, FileBean o2) {
					return collator.compare(o1.getFile().getName(), o2.getFile()
							.getName());
				}
			});

			return list;
		} catch (Exception e) {
			// 出错时返回已收集的部分列表
			e.printStackTrace();
			// If building a FileBean or sorting fails, the beans gathered so far are returned,
			// possibly unsorted.
			return list;
		}
	}

}
