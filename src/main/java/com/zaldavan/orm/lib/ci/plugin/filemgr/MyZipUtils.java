/*
 * Writes a set of files into one zip archive at a given path with zip4j, using Deflate at normal
 * level and, when a password is given, AES-256 encryption. zipFiles only forwards to createZip,
 * which prepares the output location, builds the parameters and then adds whichever input paths
 * exist.
 */
package com.zaldavan.orm.lib.ci.plugin.filemgr;

import com.zaldavan.orm.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class MyZipUtils {

	public static boolean  zipFiles(Collection<String> filePaths, String outputPath, String pass) throws CloneNotSupportedException, ZipException {
		return createZip( filePaths, outputPath, pass);
	}
	
	private static boolean createZip(Collection<String> resFilePaths, String outputPath, String pass) throws CloneNotSupportedException, ZipException {
		ZipFile zipFile = new ZipFile(outputPath);
		File outFile = zipFile.getFile();
		// The parent folder is created first so zip4j can write the archive at a nested path.
		if( !outFile.getParentFile().exists() ){
			outFile.getParentFile().mkdirs();
		}
		// An existing file at the output path is deleted so the archive is created fresh.
		if( outFile.exists() ){
			outFile.delete();
		}
		
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		if (StringUtils.notNull(pass)) {
			parameters.setEncryptFiles(true);
			// 加密方式  
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			// 加密强度
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			parameters.setPassword(pass);
		}else{
			parameters.setEncryptFiles(false);
		}
		
		ArrayList<File> ss = new ArrayList<File>();
		for ( String tmpPath : resFilePaths )
		{
			File tmpFile = new File(tmpPath);
			// Paths that do not exist are skipped without error, so the archive may hold fewer
			// entries than were passed.
			if( tmpFile.exists() )
				ss.add( tmpFile );
		}
		
		zipFile.createZipFile(ss, parameters);
		return true;
	}

}
