/*
 * Plain serializable holder for one follow-read: its fields are filled from outside (by Gson or by
 * reflection from a map), and only content has a setter, so the loaded text can be replaced, as
 * with the deciphered content.
 */
package com.tormevex.readfollow;

import java.io.Serializable;
import java.util.List;

/**
 * One follow-read sentence of a show (fromId) and season (source): its text, translation, voice
 * and the blanks of the fill-in practice.
 */
public class FollowRead implements Serializable {
    /**
     * Kept fixed so that serialized copies, such as the one put in an intent extra, still read
     * back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null when the source data has no id; the local store and the detail request
     * both use this value as the key.
     */
    private Long id;
    private String fromId;
    private String fromTitle;
    private String source;
    private String content;
    private String cnContent;
    private String speakUrl;
    private Integer speakTime;
    /**
     * Null when the source had no blanks.
     */
    private List<BlankWord> blankWords;

    public Long getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromTitle() {
        return fromTitle;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCnContent() {
        return cnContent;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public Integer getSpeakTime() {
        return speakTime;
    }

    public List<BlankWord> getBlankWords() {
        return blankWords;
    }
}
