/*
 * Builds a ZIP archive from a list of file or directory paths, and extracts a ZIP archive into a
 * directory. compress opens a deflating stream to outDir/targetName. For each input it works out a
 * path prefix, and addToZip strips that prefix from absolute paths to name the entries, recursing
 * through directories. All file bytes go through one BufferedOutputStream that wraps the
 * ZipOutputStream. unzip writes only file entries and rejects any whose canonical path falls
 * outside outDir. compress rewrites the static stripParentPath flag for every input.
 */
package com.zaldavan.gxydbs.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ZIP压缩控制类,用于文件或文件夹的批量操作
 **/
public class ZipControl {

    /**
     * compress overwrites this on each input, so a value set from outside does not last into
     * compress: it is false only when the current input string equals the last element of the
     * array.
     */
    public static boolean stripParentPath=true;

    private static String tag = "ZipControl";

    /** 创建ZIP文件 **/
    public static void compress(String[] inputStrings, String outDir, String targetName) throws FileNotFoundException,
            IOException {

        // ZipOutputStream类：完成文件或文件夹的压缩 
        FileOutputStream f = new FileOutputStream(new File(outDir, targetName));
        CheckedOutputStream g = new CheckedOutputStream(f, new CRC32());
        ZipOutputStream out = new ZipOutputStream(g);
        // Entry bytes are written here, not to out directly; closing bout at the end closes the
        // whole stream chain and finishes the archive.
        BufferedOutputStream bout = new BufferedOutputStream(out);
        out.setComment(targetName);
        out.setMethod(ZipOutputStream.DEFLATED);
        out.setLevel(Deflater.BEST_COMPRESSION);
        for (int i = 0; i < inputStrings.length; i++) {
            File file = new File(inputStrings[i]);
            // Checked inside the loop, so a missing path or an empty directory throws after
            // earlier inputs have already been added.
            if (!file.exists() || (file.isDirectory() && file.list().length == 0)) {
                throw new FileNotFoundException("File must exist and ZIP file must have at least one entry.");
            }
            // 因为要在压缩包中生成这样的文件列表:xxx.zip->111->222,222,222
            // 所以要从根目录压缩,这就要设置父路径:
            // xxx.zip->根目录_>111,111,111,111
            // 一个文件或文件夹一个父路径
            String relativePath;
            String t = inputStrings[i].replaceAll("////", "/");
            if (file.isFile()) {
                // For a file the prefix runs through its last slash, e.g. "/sdcard/a/b.txt" gives
                // "/sdcard/a/", which makes the entry name "b.txt".
                relativePath = t.substring(0, t.lastIndexOf("/") + 1);
            } else {
                // For a directory the prefix is the path itself with exactly one trailing slash,
                // e.g. "/sdcard/a" gives "/sdcard/a/".
                relativePath = t.replaceAll("/$", "") + "/";
            }
            // This compares string values, so an earlier input equal to the last one also keeps
            // its parent.
            if (inputStrings[i].equals(inputStrings[inputStrings.length - 1])) {
                stripParentPath = false;
            } else {
                stripParentPath = true;
            }
            // 去除父目录
            if (relativePath.indexOf("/") != relativePath.length() - 1 && stripParentPath)
                relativePath = relativePath.replaceAll("[^/]+/$", "");
            addToZip(file, relativePath, out, bout);
        }
        bout.close();
    }

    /** 从ZIP文件解压 **/
    public static void unzip(File f, String outDir) throws IOException {
        // The archive is opened read-only and closed either at the end or before the outside-entry
        // exception.
        ZipFile zipFile = new ZipFile(f, ZipFile.OPEN_READ);
        File baseDir = new File(outDir + "/");
        Enumeration<? extends ZipEntry> entry = zipFile.entries();
        while (entry.hasMoreElements()) {
            ZipEntry zipEntry = entry.nextElement();
            // The entry name is joined with "/" unchanged, so a name such as "../x" is only caught
            // by the canonical check below.
            String outPath = outDir + "/" + zipEntry.getName();
            // 目录条目跳过,只处理文件
            if (!zipEntry.isDirectory()) {
                // The check runs before any directory or file is created for the entry.
                if (!isInsideDir(baseDir, new File(outPath))) {
                    zipFile.close();
                    throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                }
                // 先生成父目录
                String path = outPath.substring(0, outPath.lastIndexOf("/"));
                File myFile = new File(path);
                if (!myFile.exists()) {
                    myFile.mkdirs();
                }
                // 生成文件
                File outFile = new File(outPath);
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
                // 将压缩文件内容写入到这个文件中
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
                BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                byte[] bArray = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1; an empty entry gives an empty
                // file.
                int c = bufferedInputStream.read(bArray);
                while (c != -1) {
                    bufferedOutputStream.write(bArray, 0, c);
                    c = bufferedInputStream.read(bArray);
                }
                bufferedOutputStream.close();
            }
        }
        zipFile.close();
    }

    /**
     * Canonical paths resolve "..", so this compares real locations. The separator is appended to
     * the base so that "/out" does not accept "/out2/x".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /** 压缩文件或文件夹 **/
    @SuppressWarnings("resource")
    private static void addToZip(File file, String relativePath, ZipOutputStream out,
            BufferedOutputStream bufferedOutputStream) throws IOException, FileNotFoundException {
        // Each name is built from the absolute path, so the prefix from compress matches only when
        // the input path uses the same absolute form.
        String os = file.getAbsolutePath().replaceAll("////", "/");
        os = os.replaceAll("//", "/");
        if (file.isDirectory())
            os = os.replaceAll("/$", "") + "/";
        // String.replace removes every literal occurrence of the prefix, e.g. prefix "/sdcard/"
        // and "/sdcard/a/b.txt" give "a/b.txt".
        String rp = os.replace(relativePath, "");
        rp = rp.replaceAll("/$", "");
        if (file.isDirectory()) {
            // rp is empty when the directory is the prefix itself, as for an unstripped last
            // input, so no entry is made for that root.
            if (!"".equals(rp)) {
                out.putNextEntry(new ZipEntry(rp + "/"));
            }
            // 递归子文件夹
            File[] files = file.listFiles();
            // Children are added with the same prefix, so nested entry names keep their full path
            // below it.
            for (int i = 0; i < files.length; i++) {
                addToZip(files[i], relativePath, out, bufferedOutputStream);
            }
        } else {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            out.putNextEntry(new ZipEntry(rp));
            byte[] bArray = new byte[1024];
            int c = bufferedInputStream.read(bArray);
            while (c != -1) {
                bufferedOutputStream.write(bArray, 0, c);
                c = bufferedInputStream.read(bArray);
            }
            // The flush pushes buffered bytes into the current entry before the next putNextEntry
            // starts a new one; without it, data would land in the wrong entry.
            bufferedOutputStream.flush();
            bufferedInputStream.close();
        }
    }
}
