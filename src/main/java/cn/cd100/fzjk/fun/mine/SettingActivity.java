/*
 * Drives the settings screen: init binds the views, sets the title and shows the app version, and
 * onViewClicked sends each tapped row to one of six actions. Those actions are going back, opening
 * the profile, checking for updates, asking to confirm logout, or opening one of two agreement
 * pages. The logout dialog's positive button clears stored login data, drops the push alias,
 * restarts at the login screen and signs out of messaging. The ButterKnife binding made in init is
 * released in onDestroy.
 */
package cn.cd100.fzjk.fun.mine;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.fun.LoginActivity;
import cn.cd100.fzjk.fun.main.AgreeActivity;
import cn.cd100.fzjk.fun.widget.CommonDialog;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.VersionUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.vondear.rxtools.RxActivityTool;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.lay1)
    RelativeLayout layProfile;
    @BindView(R.id.iv_edit2)
    ImageView ivEdit2;
    @BindView(R.id.lay2)
    RelativeLayout layCheckUpdate;
    @BindView(R.id.iv_edit3)
    ImageView ivEdit3;
    @BindView(R.id.lay3)
    RelativeLayout layLogout;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tilteView)
    RelativeLayout tilteView;
    Unbinder bind;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.iv_right)
    ImageView ivRight;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {
        // Binding looks up the annotated views in the current content view, so it only finds them
        // once the layout from getContentView is in place; the Unbinder is kept for onDestroy.
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this,tilteView);
        ivBack.setVisibility(View.VISIBLE);
        titleText.setText("设置");
        // The version text is the version name with a "V-" prefix, so 1.2.0 shows as V-1.2.0.
        tvVersion.setText("V-" + VersionUtils.getVersionName(this));
    }

    /**
     * lay4 and lay5 have no bound fields but still get click handling here; both open the same
     * AgreeActivity and differ only in the title extra.
     */
    @OnClick({R.id.iv_back, R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay1:
                toActivity(PersonalActivity.class);
                break;
            case R.id.lay2:
                // A new checker is built on each tap, and type 2 is set on it before CheckVersion
                // is called.
                CheckUpdata updata = new CheckUpdata(this);
                updata.setType(2);
                updata.CheckVersion();
                break;
            case R.id.lay3:
                showExitDialog();
                break;
            case R.id.lay4:
                Intent intent = new Intent(this, AgreeActivity.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.lay5:
                Intent intent2 = new Intent(this, AgreeActivity.class);
                intent2.putExtra("title", "隐私政策");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void showExitDialog() {
        final CommonDialog dialog=new CommonDialog(this, R.style.agreementadilog);
        dialog.setMessage("确定要退出登录？");
        dialog.setTitle("提示");
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Cleanup runs in this order: the stored login data, login type, attention list
                // and phone are cleared. Then the push alias is deleted and every activity is
                // finished in favour of the login screen. Only after that is the messaging client
                // logged out.
                dialog.dismiss();
                SharedPrefUtil.removeLoginInfo(SettingActivity.this);
                SharedPrefUtil.removeLoginType(SettingActivity.this);
                SharedPrefUtil.removeAttentionInfo(SettingActivity.this);
                SharedPrefUtil.removeLoginPhone(SettingActivity.this);
                JPushInterface.deleteAlias(getApplicationContext(), 0);
                RxActivityTool.skipActivityAndFinishAll(SettingActivity.this, LoginActivity.class);
                JMessageClient.logout();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is 80% of the display width, truncated to int; on a 1080-pixel-wide
        // display that is 864.
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in init; bind is only set there, so this relies on
        // init having run.
        bind.unbind();
    }

}
