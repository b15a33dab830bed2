/*
 * Parses a latest-comments response into Comment objects and advances the stored pull marker to
 * the highest id seen, so the next queryBookLatestComments asks only for comments after this
 * batch.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LatestCommentConverter implements IHttpJsonConvert {
    final CommentManager manager;
    private final Long lastPullId;

    LatestCommentConverter(CommentManager commentManager, Long lastPullId) {
        this.manager = commentManager;
        this.lastPullId = lastPullId;
    }

    @Override
    public Object convert(String json) {
        List comments = new ArrayList();
        try {
            comments = ReflectionUtil.fillMapByReflect(Comment.class, ETMan.getManager().getGson().fromJson(json, HashMap.class));
            // Starts from the id that was sent, so the marker never moves backward. For example,
            // lastPullId 40 with ids 38 and 52 saves 52, and an empty result saves 40 again.
            long maxId = this.lastPullId.longValue();
            // Remember the highest comment id seen so the next pull only fetches newer ones
            if (comments != null) {
                for (Comment comment : (List<Comment>) comments) {
                    maxId = Math.max(maxId, comment.getCommentId());
                }
            }
            this.manager.saveLastPullId(Long.valueOf(maxId));
        } catch (Exception e) {
        }
        return comments;
    }
}
