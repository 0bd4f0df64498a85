package com.zaldavan.gxydbs.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared state: the collected data that UploadFileDataService sends (D1075) and the folder of
 * cached files that the main screens clear on leaving.
 */
public class PublicConstant {

	public static List<Map<String, Object>> uploadFileDataList = new ArrayList<Map<String, Object>>();

	public static File cacheFile = new File(android.os.Environment.getExternalStorageDirectory(), "gxydbs/cache");
}
