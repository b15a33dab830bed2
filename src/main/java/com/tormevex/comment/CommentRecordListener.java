/*
 * Recorder listener for the detail screen that reacts only when a recording stops, handing that to
 * the shared tool helper; start and delete events are ignored.
 */
package com.tormevex.comment;

import com.tormevex.etool.util.EToolHelper;
import com.tormevex.publish.view.AudioRecorderActionListener;

class CommentRecordListener implements AudioRecorderActionListener {
    final CommentDetailActivity activity;

    CommentRecordListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordStop() {
        EToolHelper.getInstance().handleRecordStop();
    }

    @Override
    public void onAudioDelete() {
    }
}
