/* Stand-in for the Yandex MapKit runtime (com.yandex.runtime): an image for a placemark. */
package com.yandex.runtime.image;

import android.graphics.Bitmap;

public class ImageProvider {
    private final Bitmap bitmap;

    private ImageProvider(Bitmap bitmap) { this.bitmap = bitmap; }

    public static ImageProvider fromBitmap(Bitmap bitmap) { return new ImageProvider(bitmap); }

    public Bitmap getImage() { return bitmap; }
}
