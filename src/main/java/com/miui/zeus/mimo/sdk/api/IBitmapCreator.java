/*
 * Reaches the plugin's getView inside a BitmapCreatorWrapper, which forwards every call.
 */
package com.miui.zeus.mimo.sdk.api;

import android.graphics.Bitmap;

/**
 * Given by the app: the plugin asks it for the Bitmap of an ad image.
 */
public interface IBitmapCreator {
    Bitmap createBitmap(String imageUrl);
}
