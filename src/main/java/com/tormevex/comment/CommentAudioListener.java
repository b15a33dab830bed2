/*
 * Implements the AudioMgr success callbacks for a CommentActivity, with success and playover both
 * left empty.
 */
package com.tormevex.comment;

import com.tormevex.base.AudioMgr;

class CommentAudioListener implements AudioMgr.SuccessListener {
    final CommentActivity activity;

    CommentAudioListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    public void success() {

    }

    public void playover() {

    }
}
