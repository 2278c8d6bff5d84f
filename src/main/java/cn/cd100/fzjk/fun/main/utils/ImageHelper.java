/*
 * Wraps Glide for the app's image loads. Each loader starts its request from the given Activity or
 * Context, which ties the request to that component's lifecycle, and then loads a drawable id or a
 * URL into the view. Some request a 30% thumbnail first, one decodes as a bitmap, and one caches
 * only decoded resources. The class also clears Glide's disk cache off the calling thread and runs
 * a scale animation on a view.
 */
package cn.cd100.fzjk.fun.main.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 功能描述:图片加载展示辅助类
 */
public class ImageHelper {

    public ImageHelper() {
    }

    /**
     * Loads a drawable resource id with Glide's default options, as loadDrawableImgFitCenter also
     * does.
     */
    public static void loadDrawableImg(Activity activity, int id, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(id)
                .into(displayView);
    }

    public static void loadDrawableGifImg(Context context, String url, final ImageView ivGif)
    {
        // RESOURCE keeps only the decoded result on disk, not the source data fetched from url.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url).apply(options).into(ivGif);
    }

    public static void loadDrawableImgFitCenter(Activity activity, int id, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(id)
                .into(displayView);
    }

    public static void loadDrawableImg(Context context, String url, final ImageView displayView)
    {
        // asBitmap decodes to a still bitmap, so an animated GIF at url shows only a single frame.
        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .into(displayView);
    }

    public static void loadFitCenterDrawableImg(Activity activity, String url, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(url)
                .into(displayView);
    }

    public static void loadUrlImgNoCacheNoDefaultImg(Activity activity, String imgUrl, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(imgUrl)
                .into(displayView);
    }

    public static void loadUrlImgFitCenter(Activity activity, String imgUrl, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(imgUrl)
                .thumbnail(0.3f)
                .into(displayView);
    }

    public static void loadUrlImgCricl(Activity mActivity, String imgUrl,  ImageView displayView) {
        Glide
                .with(mActivity)
                .load(imgUrl)
                .into(displayView);
    }

    public static void loadUrlImgCenterCrop(Activity activity, int imgDrawable, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(imgDrawable)
                .thumbnail(0.3f)
                .into(displayView);
    }

    public static void loadUrlImgCenterCrop(Activity activity, int defultImgDrawable, int imgDrawable, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(imgDrawable)
                .thumbnail(0.3f)
                .into(displayView);
    }

    public static void loadUrlImgCenterCrop(Activity activity, int defultImgDrawable, String imgUrl, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(imgUrl)
                .thumbnail(0.3f)
                .into(displayView);
    }

    public static void loadUrlImgFitCenter(Activity activity, int defultImgDrawable, String imgUrl, final ImageView displayView)
    {
        Glide
                .with(activity)
                .load(imgUrl)
                .thumbnail(0.3f)
                .into(displayView);
    }

    public static void clearDiskCache(Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's disk-cache clear must not run on the main thread, hence the new thread.
                // The method returns before clearing ends.
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Méthode de mise en œuvre de l'animation de zoom d'image
     *
     * @method imgZoom
     * @param img
     *            image à zoomer
     * @param zoomNum
     *            multiple,1=prendre la taille d'origine
     * @param Time
     *            durée de l'animation
     * @param adapter
     *            écouteur de l'animation
     */
    public static void imgZoom(ImageView img, float zoomNum, int Time,
                               AnimatorListenerAdapter adapter) {
        // Both axes start from 1, not from the view's current scale, so a zoomNum of 1.5 grows the
        // view by half on each axis.
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(img, "scaleX", 1f, zoomNum);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(img, "scaleY", 1f, zoomNum);
        AnimatorSet animatorSet = new AnimatorSet();
        // with() makes both animators run together for Time milliseconds. The listener is attached
        // before start so it also receives the start event.
        animatorSet.setDuration(Time).play(animatorx).with(animatory);
        animatorSet.addListener(adapter);
        animatorSet.start();
    }
}
