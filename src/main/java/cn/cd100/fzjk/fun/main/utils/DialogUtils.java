/*
 * Shows and hides a single loading dialog held in a static field. showLoadDiaolog rebuilds the
 * dialog for a new owner activity, shows a Glide GIF in it, and shows it when not already visible;
 * hideLoadView dismisses whatever dialog is held.
 */
package cn.cd100.fzjk.fun.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.utils.GlideUtils;

public class DialogUtils {

    /**
     * Its owner activity is compared on each show call to decide whether the dialog can be reused.
     */
    private static Dialog dialog;
    public static void showLoadDiaolog(Activity act){
        // A dialog made for another (perhaps destroyed) activity is made again for this one.
        if (dialog == null || dialog.getOwnerActivity() != act)
        {
            dialog = new Dialog(act);
            dialog.setOwnerActivity(act);
            View contentView = LayoutInflater.from(act).inflate(R.layout.dialog_loading,null,false);
            ImageView ivGif = contentView.findViewById(R.id.imageView);
            dialog.setContentView(contentView);
            GlideUtils.loadGif(act, R.drawable.loading_animation,ivGif);
            // Taps outside do not close it, but the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        // A second call while the dialog is showing does nothing, and no window is shown for an
        // activity that is finishing.
        if (!dialog.isShowing() && !act.isFinishing()){
            dialog.show();
            //show之后设置透明背景
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable
                        (ContextCompat.getColor(act, R.color.transparent)));
            }
        }
    }

    public static void hideLoadView(){
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
