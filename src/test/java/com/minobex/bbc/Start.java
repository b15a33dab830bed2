package com.minobex.bbc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.tormevex.ebase.data.ListenActicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: the stub API server, then Tabhome under Robolectric (the host) with native graphics; once
 * the daily list and its pictures have loaded it saves a PNG of the screen and prints its path.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Tabhome home = HomeScreen.start();
        final ListView daily = HomeScreen.list(home, ListenActicle.class);
        // The row pictures come from the server too; give them a moment.
        long end = System.currentTimeMillis() + 3000;
        // Idles the main looper for 3 s of wall time, so images loaded on other threads get drawn.
        while (System.currentTimeMillis() < end) {
            TestHelper.idle();
            Thread.sleep(50);
        }
        View root = home.getWindow().getDecorView();
        // The size comes from the qualifiers: w360dp-h640dp at xhdpi gives a 720 by 1280 pixel
        // window.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // Written under target, relative to the directory mvn runs in.
        File out = new File("target/tabhome.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Tabhome showing " + daily.getCount() + " daily rows; screenshot: " + out);
    }
}
