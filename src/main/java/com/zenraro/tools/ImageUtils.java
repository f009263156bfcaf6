package com.zenraro.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenraro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading through universal-image-loader (set up in DamiTVAPP.onCreate), and the bitmap
 * work of the photo pickers: scaling, rotating by EXIF orientation, saving, cropping.
 */
public class ImageUtils {
    private static DisplayImageOptions sAvatarOptions;

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** The same loader; ShowBigAvatarDialog asks with its context. */
    public static ImageLoader getImageLoader(Context context) {
        return getImageLoader();
    }

    /**
     * Saves the image at the URL (from the loader's cache, else downloaded; call it off the main
     * thread) as dir/name; returns its path, or "" when the image could not be had.
     */
    public static String saveBitmap(File dir, String name, String imageUrl) {
        Bitmap bitmap = getImageLoader().loadImageSync(imageUrl);
        if (bitmap == null) {
            return "";
        }
        dir.mkdirs();
        return saveBitmap(dir, name, bitmap);
    }

    /**
     * Avatars: the default head while loading, for no URL or on failure; cached in memory and on
     * disk (the blurred backdrops read the disk cache).
     */
    public static DisplayImageOptions getAvatarOptions() {
        if (sAvatarOptions == null) {
            sAvatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_head)
                    .showImageForEmptyUri(R.drawable.ic_head)
                    .showImageOnFail(R.drawable.ic_head)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sAvatarOptions;
    }

    /**
     * Writes the bitmap as dir/name (JPEG for .jpg/.jpeg names, else PNG); returns its path, or ""
     * when it could not be written.
     */
    public static String saveBitmap(File dir, String name, Bitmap bitmap) {
        File file = new File(dir, name);
        String lower = name.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, 90, out)) {
                LogUtils.e("ImageUtils", "saveBitmap " + file + ": compress failed");
                return "";
            }
        } catch (IOException e) {
            LogUtils.e("ImageUtils", "saveBitmap " + file + ": " + e);
            return "";
        } finally {
            close(out);
        }
        return file.getAbsolutePath();
    }

    /** The rotation in degrees that the file's EXIF orientation asks for (0 without EXIF). */
    public static int getExifOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Marks the file as upright, after its pixels were rotated. */
    public static void setPictureDegreeZero(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (IOException e) {
            LogUtils.w("ImageUtils", "setPictureDegreeZero " + path + ": " + e);
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of its file (path, or a name in dir) and,
     * when it had to turn, writes it back there. Returns the upright bitmap.
     */
    public static Bitmap setrotaingImage(File dir, String path, Bitmap bitmap) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(dir, path);
        }
        int degree = getExifOrientation(file.getPath());
        if (degree == 0) {
            return bitmap;
        }
        Bitmap rotated = rotateBitmapByDegree(bitmap, degree);
        saveBitmap(file.getParentFile(), file.getName(), rotated);
        setPictureDegreeZero(file.getPath());
        return rotated;
    }

    /** Decodes the file, turned upright by its EXIF orientation when asked. */
    public static Bitmap loadBitmap(String path, boolean adjustOrientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null && adjustOrientation) {
            bitmap = rotateBitmapByDegree(bitmap, getExifOrientation(path));
        }
        return bitmap;
    }

    /** The image decoded at a reduced sample size and cropped to width x height. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The picked or taken image, sampled down to about the screen's size; null if unreadable. */
    public static Bitmap scaleBitmapSize(Context context, Uri uri) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            options.inSampleSize = sampleSize(options, dm.widthPixels, dm.heightPixels);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            LogUtils.e("ImageUtils", "scaleBitmapSize " + uri + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /** The system crop screen for the image, square, answering with the bitmap in "data". */
    public static Intent startPhotoZoom(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        return intent;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int size = 1;
        while (width > 0 && height > 0 && options.outWidth / (size * 2) >= width
                && options.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        return size;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
