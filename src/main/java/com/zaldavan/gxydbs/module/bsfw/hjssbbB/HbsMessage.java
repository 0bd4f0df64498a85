/*
 * Holds a single content string, readable through getContent.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

public class HbsMessage {
    private String content;



    public String getContent() {
        return content;
    }

    public interface get{


    }

}
