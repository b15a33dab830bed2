/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

/** One served ad: its creative id and the texts and image a renderer shows. */
public class NativeResponse {

    private final String creativeId;
    private final String title;
    private final String text;
    private final String mainImageUrl;

    public NativeResponse(String creativeId, String title, String text, String mainImageUrl) {
        this.creativeId = creativeId;
        this.title = title;
        this.text = text;
        this.mainImageUrl = mainImageUrl;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }
}
