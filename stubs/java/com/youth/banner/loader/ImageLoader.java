/*
 * Stand-in for youth banner 1.4.x (not served): the app's loader puts one banner entry (its path) into an ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
