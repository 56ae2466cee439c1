package com.protostar.unity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /** Downloads and decodes the image at url; null on any failure. */
    public static Bitmap getBitmapByUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            L.e("ImageUtil", "getBitmapByUrl failed: " + e);
            return null;
        }
    }
}
