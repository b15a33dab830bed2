/*
 * Singleton front end for the comment service. Each query builds a URL from its arguments and
 * passes it to the inherited handle() along with a request body, a listener and a converter; the
 * body is an empty map, or the Comment itself for inserts. The converter shapes the raw JSON for
 * the listener. Upvote state lives in preferences under a per-comment key, and the last pulled
 * comment id is stored so later pulls resume from it. Callback overloads wrap the caller's
 * callback in a CommentCallbackListener and delegate to the listener variants.
 */
package com.tormevex.comment;

import android.text.TextUtils;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentManager extends SuperDataMan {
    /**
     * Created lazily by getInstance, whose synchronized check keeps two threads from each building
     * an instance.
     */
    private static CommentManager instance;
    /**
     * Callbacks kept by string key; a later put with the same key replaces the earlier callback.
     */
    private Map<String, CommentCallback> commentRefs = new HashMap();

    private CommentManager() {
    }

    public interface CommentsCallback {
        void loadSuccess(List<Comment> comments);

        void loadError(String message);
    }

    public interface CommentSummaryCallback {
        void loadSuccess(CommentSummary summary);

        void loadError(String message);
    }

    public interface InsertCommentCallback {
        void loadSuccess(Object result);

        void loadError(String message);
    }

    public static synchronized CommentManager getInstance() {
        if (instance == null) {
            instance = new CommentManager();
        }
        return instance;
    }

    public void putCommentRef(String key, CommentCallback commentCallback) {
        this.commentRefs.put(key, commentCallback);
    }

    public CommentCallback getCommentRef(String key) {
        return this.commentRefs.get(key);
    }

    /**
     * A stored value of 1 means upvoted; the default 0 and any other value read as not upvoted.
     */
    public boolean isUpvoted(String commentId) {
        return getPref("comment_ups_" + commentId, Integer.valueOf(0)).intValue() == 1;
    }

    /**
     * Stores 0 rather than removing the key, which isUpvoted reads the same as never upvoted.
     */
    public void clearUpvote(String commentId) {
        savePref("comment_ups_" + commentId, Integer.valueOf(0));
    }

    public void markUpvoted(String commentId) {
        savePref("comment_ups_" + commentId, Integer.valueOf(1));
    }

    /**
     * The local flag is cleared only when the request succeeds, through UnlikeListener; the
     * converter's "ok" carries no server data.
     */
    public void sendDownvote(String id) {
        handle("http://ecomment.service.example/commentapi/api.s?h=UpsCommentHandler&id=" + id + "&type=minus", new HashMap(), new UnlikeListener(this, id), new UnlikeResultConverter(this));
    }

    /**
     * LikeListener sets the local flag only on success, so a failed request leaves the stored
     * state as it was.
     */
    public void sendUpvote(String id) {
        handle("http://ecomment.service.example/commentapi/api.s?h=UpsCommentHandler&id=" + id + "&type=add", new HashMap(), new LikeListener(this, id), new LikeResultConverter(this));
    }

    public void deleteComment(String commentId, HttpModuleHandleListener handleListener) {
        handle("http://ecomment.service.example/commentapi/api.s?h=DeleteCommentHandler&id=" + commentId, new HashMap(), handleListener, new OkJsonConvert(this));
    }

    public void queryBookNotes(int from, HttpModuleHandleListener handleListener) {
        // Pages in fixed steps of 10 starting from the given offset.
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryMyBookNoteHandler&from=" + from + "&size=10", new HashMap(), handleListener, new CommentListJsonConvert(this));
    }

    public void queryMyComments(String openId, String loginType, String source, HttpModuleHandleListener handleListener, String userId) {
        String url = "http://ecomment.service.example/commentapi/api.s?h=QueryMyCommentHandler&openId=" + openId + "&source=" + source + "&loginType=" + loginType + "&from=0&size=100";
        // A real userId (neither empty nor the literal string "null") switches to another handler
        // that looks up comments by userId, dropping openId and loginType. Otherwise the caller's
        // own comments are queried. Both ask for the first 100.
        if (!TextUtils.isEmpty(userId) && !"null".equals(userId)) {
            url = "http://ecomment.service.example/commentapi/api.s?h=QueryHisCommentHandler&userId=" + userId + "&source=" + source + "&from=0&size=100";
        }
        handle(url, new HashMap(), handleListener, new CommentMapListConvert(this));
    }

    public void queryCommentsToMe(String openId, String loginType, String source, HttpModuleHandleListener handleListener) {
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryToMyCommentHandler&openId=" + openId + "&source=" + source + "&loginType=" + loginType + "&from=0&size=100", new HashMap(), handleListener, new CommentReflectListConvert(this));
    }

    /**
     * Package-private so LatestCommentConverter can advance the pull marker after parsing.
     */
    void saveLastPullId(Long lastPullId) {
        savePref("book_msg_last_pull_id", lastPullId);
    }

    /**
     * Returns 0 when nothing has been saved, so the first pull sends lastId=0.
     */
    private Long getLastPullId() {
        return getPref("book_msg_last_pull_id", Long.valueOf(0L));
    }

    public void queryUpvotedComments(List<Comment> list, HttpModuleHandleListener handleListener) {
        // A null or empty list sends no request, and the listener is never called.
        if (list != null && list.size() >= 1) {
            StringBuilder ids = new StringBuilder("");
            boolean firstItem = true;
            // Builds a comma-separated id list and skips null entries; for ids 5, null, 9 the
            // query carries ids=5,9. The firstItem flag, not the index, decides where the comma
            // goes, so a skipped first entry adds no leading comma.
            for (int i = 0; i < list.size(); i++) {
                try {
                    Comment comment = list.get(i);
                    if (comment != null) {
                        if (firstItem) {
                            ids.append(comment.getCommentId());
                            firstItem = false;
                        } else {
                            ids.append(",").append(comment.getCommentId());
                        }
                    }
                } catch (Exception e) {
                }
            }
            handle("http://ecomment.service.example/commentapi/api.s?h=QueryUpsCommentHandler&ids=" + ids.toString(), new HashMap(), handleListener, new CommentCountConverter(this));
        }
    }

    public void queryBookLatestComments(HttpModuleHandleListener httpModuleHandleListener) {
        // The id read here is also handed to the converter, which uses it as the floor when it
        // computes the next marker.
        Long lastPullId = getLastPullId();
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryBookLastestCommentHandler&lastId=" + lastPullId, new HashMap(), httpModuleHandleListener, new LatestCommentConverter(this, lastPullId));
    }

    public void queryCommentDetail(Long commentId, HttpModuleHandleListener httpModuleHandleListener) {
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryDetailCommentHandler&commentId=" + commentId, new HashMap(), httpModuleHandleListener, new CommentDetailConverter(this));
    }

    public void queryComments(Long targetId, String source, HttpModuleHandleListener httpModuleHandleListener) {
        // Fixed window of the first 200 comments; queryCommentsPaged takes from and size from the
        // caller instead.
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryCommentHandler&targetId=" + targetId + "&source=" + source + "&from=0&size=200", new HashMap(), httpModuleHandleListener, new CommentListConverter(this));
    }

    public void queryCommentsPaged(Long targetId, String source, int from, int size, HttpModuleHandleListener httpModuleHandleListener) {
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryCommentHandler&targetId=" + targetId + "&source=" + source + "&from=" + from + "&size=" + size, new HashMap(), httpModuleHandleListener, new PagedCommentConverter(this));
    }

    public void queryLatestComments(Long targetId, String source, HttpModuleHandleListener httpModuleHandleListener) {
        // Asks for the five latest comments with CommentCountListConverter, so the listener gets
        // the {comments, count} array.
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryLastestCommentHandler&targetId=" + targetId + "&source=" + source + "&from=0&size=5", new HashMap(), httpModuleHandleListener, new CommentCountListConverter(this));
    }

    public void queryCommentSummary(Long targetId, String source, HttpModuleHandleListener httpModuleHandleListener) {
        // The converter yields the count as a String, or "0" if it cannot be read.
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryCommentSummaryHandler&targetId=" + targetId + "&source=" + source, new HashMap(), httpModuleHandleListener, new CommentSummaryConverter(this));
    }

    public void queryCommentStats(String ids, HttpModuleHandleListener httpModuleHandleListener) {
        // ids go into the URL as given, and the response body reaches the listener unparsed.
        handle("http://ecomment.service.example/commentapi/api.s?h=QueryCommentStatHandler&ids=" + ids, new HashMap(), httpModuleHandleListener, new RawStringConverter(this));
    }

    public void insertComment(Comment comment, HttpModuleHandleListener httpModuleHandleListener) {
        // The Comment object itself is the request body, and the reply arrives as a plain map.
        handle("http://ecomment.service.example/commentapi/api.s?h=InsertCommentHandler", comment, httpModuleHandleListener, new MapConverter(this));
    }

    public void queryLatestComments(Long targetId, String source, CommentsCallback callback) {
        queryLatestComments(targetId, source, new CommentCallbackListener(callback, null));
    }

    public void queryCommentSummary(Long targetId, String source, CommentSummaryCallback callback) {
        queryCommentSummary(targetId, source, new CommentCallbackListener(callback, null));
    }

    /**
     * Unlike the other summary overload, this one passes targetId as a string key to the wrapping
     * listener.
     */
    public void queryCommentSummary(Long targetId, String source, Callback callback) {
        queryCommentSummary(targetId, source, new CommentCallbackListener(callback, String.valueOf(targetId)));
    }

    public void insertComment(Comment comment, InsertCommentCallback callback) {
        insertComment(comment, new CommentCallbackListener(callback, null));
    }
}
