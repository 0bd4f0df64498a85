package com.zaldavan.orm.lib.cibase.service;

import android.support.v4.content.FileProvider;

/**
 * 分享文件的时候的文件提供者
 */
public class OrmFileProvider extends FileProvider {

}
