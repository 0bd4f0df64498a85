/*
 * Serializable description of one video: its id, title and a list of playable sources, each with
 * play and download URLs, a size, a sort value and a type.
 */
package com.zaldavan.orm.lib.cibase.player.cache;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class IVideoUrl implements Serializable, Cloneable {
	public static final long serialVersionUID = -4853553549819780375L;
	/** 视频ID */
	public String id;
	public String title;
	public List<Source> sources;
	// 流畅 高清 超清类型
	/** 流畅 */
	public static final int TYPE_LOW = 1;
	/** 普清 */
	public static final int TYPE_COMM = 2;
	/** 高清 */
	public static final int TYPE_HIGH = 3;
	/** 超清 */
	public static final int TYPE_SUPER = 4;

	public static final int ADS_TYPE_IMG = 0;
	public static final int ADS_TYPE_VIDEO = 1;

	/**
	 * Source is an inner, non-static class, so each instance holds its enclosing IVideoUrl, and
	 * serializing a Source also writes that IVideoUrl.
	 */
	public class Source implements Serializable {
		private static final long serialVersionUID = -7948658432550951731L;
		public int sort;
		/** 播放地址 */
		public String url;
		public String name;
		public String downloadUrl;
		public long downloadSize;
		public int type;
	}

	/**
	 * Returns null for a null or empty list; any other out-of-range index throws from List.get.
	 */
	public Source getSource(int index) {
		if (sources == null || sources.size() == 0) {
			return null;
		}

		return sources.get(index);
	}
}
