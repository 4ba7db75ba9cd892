package com.solrivel.driver.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads pictures into ImageViews with the Glide RequestManager of the calling screen
 * (Glide.with(activity)), so a load stops with the screen. An empty URL clears the view rather
 * than leaving a recycled view's old picture.
 */
public class ImageLoader {

    /**
     * A picture from a URL, cropped to fill the view.
     */
    public static void load(RequestManager requests, String url, ImageView view) {
        into(requests, url, RequestOptions.centerCropTransform(), view);
    }

    /**
     * A picture from a local file, e.g. a photo just taken.
     */
    public static void load(RequestManager requests, File file, ImageView view) {
        requests.load(file).apply(RequestOptions.centerCropTransform()).into(view);
    }

    public static void loadImage(RequestManager requests, String url, ImageView view) {
        load(requests, url, view);
    }

    public static void loadImage(RequestManager requests, File file, ImageView view) {
        load(requests, file, view);
    }

    /**
     * The driver's photo, cropped to a circle.
     */
    public static void loadUserImage(RequestManager requests, String url, ImageView view) {
        into(requests, url, RequestOptions.circleCropTransform(), view);
    }

    /**
     * The vehicle's picture, shown whole.
     */
    public static void loadVehicleImage(RequestManager requests, String url, ImageView view) {
        into(requests, url, RequestOptions.fitCenterTransform(), view);
    }

    private static void into(RequestManager requests, String url, RequestOptions options, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            requests.clear(view);
            return;
        }
        requests.load(url).apply(options).into(view);
    }
}
