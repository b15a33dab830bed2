/*
 * Serializable holder of one comment, made of private fields with accessors. content, remark,
 * replyTo, sequence and replies have getters but no setters here, while parentId and type have
 * setters but no getters. replyCount can only be raised through incrementReplyCount.
 */
package com.tormevex.comment;

import java.io.Serializable;
import java.util.List;

/**
 * One comment or reply, as the comment API sends it (field names are the JSON keys) and as the
 * app posts it. title is the comment's own text; content, remark and replyTo describe the
 * commented object (its text, image URL and title); level is the upvote count.
 */
public class Comment implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable after the class changes, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so unlike the long fields it can be null; callers unboxing it need to handle that.
     */
    private Long commentId;
    private String targetId;
    private String source;
    private String parentId;
    private String userId;
    private String nickName;
    private String avatarUrl;
    private String title;
    private String translatedText;
    private String content;
    private String remark;
    private String replyTo;
    private String imagePath;
    private String audioPath;
    private long audioLength;
    private long createTime;
    private long sequence;
    private int type;
    private int level;
    private int replyCount;
    /**
     * Nothing in this class assigns replies, so it stays null unless the object is filled from
     * outside, for example when it is built from JSON.
     */
    private List<Comment> replies;

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSequence() {
        return sequence;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Raises only the local count; no reply is added to replies.
     */
    public void incrementReplyCount() {
        replyCount++;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * comment.
     */
    public List<Comment> getReplies() {
        return replies;
    }
}
