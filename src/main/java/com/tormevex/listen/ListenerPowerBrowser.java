package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.ETActivity;

/** Base of the listen player screens: tells the finish listener when one of them finishes. */
public abstract class ListenerPowerBrowser extends ETActivity {

    /**
     * One listener is shared by every player screen. Setting it again replaces the previous one.
     */
    private static ListenFinishListener finishListener;

    public interface ListenFinishListener {
        void finish(Context context);
    }

    public static void setFinishListener(ListenFinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, on every call to finish.
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }
}
