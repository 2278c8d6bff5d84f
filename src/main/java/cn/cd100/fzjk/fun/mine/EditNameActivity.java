/*
 * Edits the user's nickname. The current name arrives as the intent extra "name", and a text
 * watcher caps input at MaxNum characters while keeping the delete icon and the "n/20" counter in
 * step. The right-hand "保存" text submits the trimmed name as a multipart form to compileUser,
 * sending empty strings for the other profile fields. On success it updates the JMessage IM
 * nickname when getMyInfo returned a user. It then returns the name with result code 2, finishes,
 * and posts an RxBus event flagged as an edit.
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
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import okhttp3.MultipartBody;

import rx.Observable;

public class EditNameActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tilteView)
    RelativeLayout tilteView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * Kept so onDestroy can release the ButterKnife bindings made in init.
     */
    Unbinder bind;
    /**
     * 极光IM
     */
    private UserInfo mMyInfo;
    private String phone;

    @Override
    public int getContentView() {

        return R.layout.activity_edit_name;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, tilteView);
        //获取名称
        String name = getIntent().getStringExtra("name");
        etName.setText(name);
        titleText.setText("修改昵称");
        ivBack.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        phone = SharedPrefUtil.getLoginPhone(this);
        mMyInfo = JMessageClient.getMyInfo();
        // The counter and delete icon are set here only for a non-empty incoming name; otherwise
        // they keep their layout state until the first edit.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 0) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
            tvNum.setText(name.length() + "/" + MaxNum);
        }
        etName.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the whole text after the change; afterTextChanged reads its length.
                temp = s;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void afterTextChanged(Editable s) {
                selectionStart = etName.getSelectionStart();
                selectionEnd = etName.getSelectionEnd();
                // When the text grows past MaxNum, the character before the cursor is removed and
                // the cursor is moved back one. Example: with 20 characters, typing at the end
                // gives 21 and selection (21,21); delete(20,21) leaves 20 characters and the
                // cursor at 20. The setText call runs the watcher again, which now sees 20 and
                // leaves the text alone.
                if (temp.length() > MaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    etName.setText(s);
                    etName.setSelection(tempSelection - 1);
                }
                if (temp.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
                // Shows the current length against the limit, e.g. "7/20".
                tvNum.setText(temp.length() + "/" + MaxNum);
            }
        });
    }
    /**
     * Character limit used by both the watcher and the counter.
     */
    private int MaxNum = 20;
    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                if (etName != null) {
                    etName.setText("");
                }
                break;
            case R.id.tv_right:
                // The name is trimmed before sending; the other profile fields are sent empty.
                subData(phone, etName.getText().toString().trim(), "", "", "", "");
                break;
        }
    }

    private void subData(String mobile, final String userName, String compile, String sex, String birthDate, String constellation) {
        MultipartBody.Builder body = (new MultipartBody.Builder()).setType(MultipartBody.FORM)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("userName", userName)
                .addFormDataPart("compile", compile)
                .addFormDataPart("sex", sex)
                .addFormDataPart("birthDate", birthDate)
                .addFormDataPart("constellation", constellation);
        MultipartBody build = body.build();
        showLoadView();
        BaseSubscriber<Object> subscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onCompleted() {
                hideLoadView();
            }

            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                ToastUtil.showToast("编辑成功");
                // Without an IM user the IM step is skipped, but the result, finish and RxBus
                // event still happen.
                if (mMyInfo != null) {
                    mMyInfo.setNickname(userName);
                    upDataInfo(mMyInfo, UserInfo.Field.nickname);
                }
                Intent intent = new Intent();
                intent.putExtra("userName", userName);
                // The caller receives result code 2 with the new name under "userName".
                setResult(2, intent);
                finish();
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setEdit(true);
                RxBus.getInstance().post(rxBusBean);
            }
        };
        Observable<Object> observable = HttpRetrofit.getInstance()
                .getServiceApi()
                .compileUser(build)
                .map(new HttpRetrofit.HttpResultFunc<>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    private void upDataInfo(final UserInfo mMyInfo, UserInfo.Field field) {

        JMessageClient.updateMyInfo(field, mMyInfo, new BasicCallback() {

            @Override
            public void gotResult(int responseCode, String s) {
                // Response code 0 counts as success; either outcome only shows a toast.
                if (responseCode == 0) {
                    ToastUtil.showToast("更新成功");
                } else {
                    ToastUtil.showToast("更新失败");
                }
            }
        });

    }
}
