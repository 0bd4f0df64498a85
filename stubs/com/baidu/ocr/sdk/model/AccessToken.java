// Stand-in for the Baidu OCR SDK (com.baidu.ocr), not served by any registry: the token that OCR's cloud service grants.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
