/*
 * Immutable holder for one HTML image request: the image URL, its position in the HTML, the HTML
 * text and the target TextView. The view is held weakly, so a request does not keep it alive.
 */
package com.zaldavan.orm.lib.cibase.image.html;

import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;

import java.lang.ref.WeakReference;

@NotProguard
public final class ImageGetterTaskData {
    /**
     *  text view content.
     */
    private WeakReference<TextView> textViewContentRef;

    /**
     * Image source URL.
     */
    private String sourceUrl;

    /**
     * Spawn position inside the HTML imgContent
     */
    private int spawnPosition;

    /**
     * HTML content.
     */
    private String htmlContent;

    private ImageGetterTaskData(){ }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static ImageGetterTaskData create(int spawnPosition, String sourceUrl, String htmlContent, TextView textView){
        ImageGetterTaskData data = new ImageGetterTaskData();

        data.spawnPosition = spawnPosition;
        data.sourceUrl = sourceUrl;
        data.htmlContent = htmlContent;
        data.textViewContentRef = new WeakReference<>(textView);

        return data;
    }

    public int getSpawnPosition() {
        return spawnPosition;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    /**
     * Returns null once the TextView has been garbage-collected; callers must check before
     * updating it.
     */
    public TextView getTextView(){
        if (textViewContentRef != null) {
            return textViewContentRef.get();
        }

        return null;
    }
}
