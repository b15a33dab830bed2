package com.tormevex.readfollow;

import java.util.List;

/** Gets the follow-reads of one source, or null when they could not be loaded. */
public interface FollowReadListLoaded {

    /**
     * followReads is null when loading failed, so check it before use.
     */
    void onSuccess(List<FollowRead> followReads);
}
