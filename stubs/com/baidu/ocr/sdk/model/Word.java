// Stand-in for the Baidu OCR SDK (com.baidu.ocr), not served by any registry: one recognised field of an ID card.
package com.baidu.ocr.sdk.model;

public class Word {
    private String words;

    @Override
    public String toString() {
        return words;
    }
}
