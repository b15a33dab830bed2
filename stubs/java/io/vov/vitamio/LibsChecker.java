/*
 * Stand-in for the Vitamio player library's LibsChecker (io.vov.vitamio), which is not served. The library's
 * native parts count as present, so the check passes and the screens that gate on it carry on.
 */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

    private LibsChecker() {
    }

    /** True when the player library is ready for this activity; the stand-in has nothing to unpack. */
    public static boolean checkVitamioLibs(Activity context) {
        // Always true here, unlike Vitamio, which can open its init screen and return false.
        return true;
    }
}
