/*
 * Wraps Glide loading into ImageViews. A URL load gets a fallback drawable, and there are plain
 * loads for a resource id or any object Glide accepts. GIF loads default to a shared fit-center
 * option set of 160 by 120.
 */
package cn.cd100.fzjk.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.cd100.fzjk.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 加载图片 工具类
 */

public class GlideUtils {

    /**
     * Built once and shared by every default GIF load; it scales the image to fit, centred, within
     * 160 by 120 pixels.
     */
    private static RequestOptions fitCenter_160_120 = new RequestOptions().fitCenter().override(160, 120);//图片缩放

    /**
     * The same log120 drawable serves as the placeholder while loading and as the error image when
     * the URL fails.
     */
    public static void load(Context context, String url, ImageView icon) {

        // 创建RequestOptions对象
        RequestOptions options = new RequestOptions()
                // 占位图（如果指定的地址无效，则显示占位图）
                .placeholder(R.drawable.log120)
                // 链接异常，显示异常占位图
                .error(R.drawable.log120);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(icon);

    }

    public static void load(Context context, int resId, ImageView icon) {

        Glide.with(context)
                .load(resId)
                .into(icon);

    }

    /**
     * Java picks the overload from the argument's static type: an int goes to the resource
     * overload, while a boxed Integer or any other object lands here, with no placeholder.
     */
    public static void load(Context context, Object resId, ImageView icon) {

        Glide.with(context)
                .load(resId)
                .into(icon);

    }

    /**
     * 加载 .gif 格式 的图片
     */
    public static void loadGif(Context context, int resId, ImageView icon) {

        loadGif(context, resId, fitCenter_160_120, icon);

    }


    /**
     * 指定大小 加载 .gif 格式 的图片
     */
    public static void loadGif(Context context, int resId, RequestOptions options, ImageView icon) {

        Glide.with(context)
                .asGif()
                .load(resId)
                .apply(options)
                .into(icon);

    }


}
