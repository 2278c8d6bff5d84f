/*
 * Feeds banner images through ImageHelper. The context must be an Activity and the path a String,
 * or the casts throw ClassCastException.
 */
package cn.cd100.fzjk.fun.main.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageHelper.loadDrawableImg((Activity) context, (String) path, imageView);
    }
}
