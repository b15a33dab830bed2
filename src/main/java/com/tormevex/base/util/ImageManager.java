package com.tormevex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image URLs on background threads (HttpURLConnection) and sets the bitmap on the view on
 * the main thread; a view bound again meanwhile keeps only its last URL. The circle variants round
 * the image with the given corner radius in view pixels (a radius of half the side or more, or 0,
 * gives a circle); the centre-crop variant first cuts the middle of the image to width/height =
 * ratio.
 */
public class ImageManager {

    /**
     * At most three downloads run at once. Others wait in the queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /**
     * The limit is 4 MiB of bitmap bytes, because sizeOf returns each bitmap's byte count.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The last URL each view was bound to; touched on the main thread only. */
    private static final Map<ImageView, String> BOUND = new WeakHashMap<ImageView, String>();

    public static void bindImage(ImageView view, String url) {
        // radius -1 means no rounding. 0 in the circle variants means a full circle.
        load(view, url, -1, 0f);
    }

    public static void bindCircleImage(ImageView view, String url, int radiusPx) {
        load(view, url, radiusPx, 0f);
    }

    public static void bindCircleImageCenterCrop(ImageView view, String url, int radiusPx, float ratio) {
        load(view, url, radiusPx, ratio);
    }

    private static void load(final ImageView view, final String url, final int radiusPx, final float ratio) {
        // A null view or an empty URL does nothing, and the view keeps its current image.
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        // Radius and ratio are part of the key, so one URL cached as a square and as a circle are
        // kept apart. Example: "…/a.png#12#1.5".
        final String key = url + "#" + radiusPx + "#" + ratio;
        // Recorded before the cache check, so a later cached bind also replaces a pending older
        // load.
        BOUND.put(view, key);
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Read now, on the main thread. It is 0 before layout, and then the radius is taken as
        // bitmap pixels.
        final int viewWidth = view.getWidth();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(url);
                // On a failed download nothing is cached and the view keeps what it showed.
                if (bitmap == null) {
                    return;
                }
                if (ratio > 0f) {
                    bitmap = centerCrop(bitmap, ratio);
                }
                if (radiusPx >= 0) {
                    // Turns view pixels into bitmap pixels. A 300 px bitmap in a 100 px view makes
                    // a 10 px radius 30.
                    float scale = viewWidth > 0 ? bitmap.getWidth() / (float) viewWidth : 1f;
                    bitmap = round(bitmap, radiusPx * scale);
                }
                final Bitmap result = bitmap;
                // The processed bitmap is cached, so a cache hit needs no further work.
                CACHE.put(key, result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result when the view was bound to another URL or shape
                        // meanwhile.
                        if (key.equals(BOUND.get(view))) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status but 200 gives null, and so does every exception below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // Returns null when the bytes are not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The middle of src with width/height = ratio. */
    static Bitmap centerCrop(Bitmap src, float ratio) {
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        // Example: 400×300 at ratio 2 gives 400×200 from y = 50. At ratio 1 the height would be
        // 400 > 300, so it becomes 300×300 from x = 50.
        int ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        // Math.max keeps each side at least 1 px, because createBitmap throws on a 0 size. ratio
        // must be above 0.
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
    }

    /** src with corners rounded by radius; 0 or at least half the shorter side gives a circle of its middle. */
    static Bitmap round(Bitmap src, float radius) {
        float r = radius;
        // A radius of 0 or less, or one at least half the shorter side, gives a circle of the
        // centre square.
        if (radius <= 0f || radius >= Math.min(src.getWidth(), src.getHeight()) / 2f) {
            src = centerCrop(src, 1f);
            r = src.getWidth() / 2f;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // ARGB_8888, so the corners outside the rounded shape stay transparent.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP does not matter here, because the rectangle is exactly the bitmap's size.
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        return out;
    }
}
