package com.tormevex.publish.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Files and system screens of the publish box: its working directory, camera, gallery, crop, and
 * the keyboard.
 */
public class PublishFileUtil {

    /**
     * The directory that holds photos and recordings before they are uploaded.
     */
    public static File getPublishDir(Context context) {
        // Created on demand; an existing directory is returned as it is. The system may delete
        // files under the cache directory when storage runs low.
        File dir = new File(context.getCacheDir(), "publish");
        dir.mkdirs();
        return dir;
    }

    public static String createFileName() {
        // Names are unique only to the millisecond.
        return "image_" + System.currentTimeMillis() + ".jpg";
    }

    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to output, so the result should be read from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImage(Activity activity, String srcPath, String dstPath, int requestCode) {
        cropImage(activity, Uri.fromFile(new File(srcPath)), dstPath, requestCode);
    }

    /**
     * Asks the system crop screen for a square crop of src written to dstPath.
     */
    public static void cropImage(Activity activity, Uri src, String dstPath, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Requests a 600x600 result, matching the 1:1 aspect above.
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dstPath)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The largest power of two that keeps an out-sized bitmap at least req-sized in both
     * directions.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int outWidth, int outHeight) {
        // Example: req 100x100 and out 450x300. With 2, 225 and 150 are both at least 100. With 4,
        // 300/4 = 75 is under 100. The result is 2.
        int inSampleSize = 1;
        // A non-positive request means no scaling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (outWidth / (inSampleSize * 2) >= reqWidth && outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
