/*
 * A one-field forwarder: each createBitmap call goes straight to the IBitmapCreator given at
 * construction.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.api.IBitmapCreator;

/**
 * Handed to the plugin's getView in place of the app's creator, to which it forwards.
 */
public class BitmapCreatorWrapper {
    private final IBitmapCreator mBitmapCreator;

    public BitmapCreatorWrapper(IBitmapCreator bitmapCreator) {
        mBitmapCreator = bitmapCreator;
    }

    /**
     * No null check is made, so the creator must be non-null by the first call.
     */
    public Bitmap createBitmap(String imageUrl) {
        return mBitmapCreator.createBitmap(imageUrl);
    }
}
