package com.zaldavan.orm.lib.cibase.image.html.tools;

/**
 * Hands out the one FileDownloader that fetches the images of HTML text.
 */
public final class FileDownloaderFactory {

    private static FileDownloader downloader;

    public static synchronized FileDownloader get() {
        if (downloader == null) {
            downloader = new FileDownloaderImpl();
        }
        return downloader;
    }
}
