/*
 * Lets the user edit a profile signature of at most MaxNum characters and save it to the server.
 * The text arrives in the "sign" intent extra, and a watcher keeps the "n/MaxNum" counter and the
 * clear icon in step with the field. Saving trims the text and posts it as a multipart form. On
 * success the activity returns result code 3 with the text in the "compile" extra, finishes, and
 * posts an RxBusBean with edit set to true.
 */
package cn.cd100.fzjk.fun.mine;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import okhttp3.MultipartBody;

import rx.Observable;

public class EditSignActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.et_name)
    EditText etSign;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private String phone;
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * The single limit used by both the counter text and the truncation in afterTextChanged.
     */
    private int MaxNum = 20;
    Unbinder bind;
    @BindView(R.id.tilteView)
    RelativeLayout tilteView;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @Override
    public int getContentView() {
        return R.layout.activity_edit_sign;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, tilteView);

        String sign = getIntent().getStringExtra("sign");
        etSign.setText(sign);
        titleText.setText("修改签名");
        ivBack.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        phone = SharedPrefUtil.getLoginPhone(this);

        // For a null or empty extra nothing here runs, so the counter and clear icon keep whatever
        // the layout declares until the first edit.
        if (!TextUtils.isEmpty(sign)) {
            if (sign.length() > 0) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
            tvNum.setText(sign.length() + "/" + MaxNum);
        }

        etSign.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 记录当前输入内容，用于字数统计
                temp = s;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void afterTextChanged(Editable s) {
                // The selection is read before any deletion so the cursor can be put back one
                // place to the left afterwards.
                selectionStart = etSign.getSelectionStart();
                selectionEnd = etSign.getSelectionEnd();
                // 超过字数上限时删除光标前的字符
                if (temp.length() > MaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText and the delete above both fire this watcher again, so temp is
                    // refreshed before the checks below read it.
                    etSign.setText(s);
                    etSign.setSelection(tempSelection - 1);
                }
                if (temp.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
                tvNum.setText(temp.length() + "/" + MaxNum);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the field fires the watcher, which hides the clear icon and resets the
                // counter to "0/20".
                if (etSign != null) {
                    etSign.setText("");
                }
                break;
            case R.id.tv_right:
                // 修改签名
                subData(phone, "", etSign.getText().toString().trim(), "", "", "");
                break;
        }
    }

    private void subData(String mobile, String userName, String compile, String sex, String birthDate, String
            constellation) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("userName", userName)
                .addFormDataPart("compile", compile)
                .addFormDataPart("sex", sex)
                .addFormDataPart("birthDate", birthDate)
                .addFormDataPart("constellation", constellation);

        MultipartBody build = body.build();

        // The loading view shown here is hidden only in onCompleted.
        showLoadView();

        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                ToastUtil.showToast("编辑成功");
                Intent intent = new Intent();
                intent.putExtra("compile", compile);
                // Callers can tell a saved signature by result code 3 and read the new text from
                // the "compile" extra.
                setResult(3, intent);
                finish();
                // The RxBus event is posted after finish(), so listeners outside this screen still
                // learn that the profile was edited.
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setEdit(true);
                RxBus.getInstance().post(rxBusBean);
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };

        Observable<Object> observable = HttpRetrofit.getInstance()
                .getServiceApi()
                .compileUser(build)
                .map(new HttpRetrofit.HttpResultFunc<>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bind is assigned in init(), so this unbind expects init() to have run before the
        // activity is destroyed.
        bind.unbind();
    }
}
