/*
 * A dialog that inflates the logout layout and binds its image view and two text views, whichever
 * constructor is used. It then hands those views out through getters, so callers can fill in the
 * message and attach listeners.
 */
package cn.cd100.fzjk.fun.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cd100.fzjk.R;

public class LogoutDialog extends Dialog {

    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_exit)
    TextView tvExit;

    public LogoutDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public ImageView getIv() {
        return iv;
    }

    /**
     * Each setter only replaces the field's reference; the view already shown in the dialog's
     * layout stays as it is.
     */
    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public TextView getTvMessage() {
        return tvMessage;
    }

    public void setTvMessage(TextView tvMessage) {
        this.tvMessage = tvMessage;
    }

    public TextView getTvExit() {
        return tvExit;
    }

    public void setTvExit(TextView tvExit) {
        this.tvExit = tvExit;
    }

    /**
     * 初始化窗口
     */
    private void initView() {
        //1.设置Dialog布局文件
        setContentView(R.layout.dialog_logout);
        ButterKnife.bind(this);

    }


}
