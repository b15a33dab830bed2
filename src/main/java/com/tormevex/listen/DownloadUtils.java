package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.ListenActicle;

import java.io.File;

/** Where downloaded listen audio is kept: one file per mp3 URL in the app's storage. */
public class DownloadUtils {

    static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "listen");
        // Runs on every call; mkdirs on an existing directory does nothing.
        dir.mkdirs();
        return dir;
    }

    /** The local file of an mp3 URL. */
    public static File getFile(String url) {
        // The name is the hex of the URL's hashCode, e.g. a hash of 255 gives ff.mp3 and a hash of
        // -1 gives ffffffff.mp3.
        return new File(getDownloadDir(ETMan.getManager().getContext()), Integer.toHexString(url.hashCode()) + ".mp3");
    }

    /** The file the article's audio is downloaded to. */
    public static File cacheFile(ListenActicle acticle, Context context) {
        return getFile(acticle.getMp3path());
    }
}
