/*
 * Screen for binding a bank card, with every field typed by the user. Account info is fetched over
 * HttpRetrofit5 on every resume and only stored, never shown. The get-code button checks the typed
 * phone, asks HttpRetrofit4 to send a code and starts a 60-second countdown. Submit checks the
 * fields in order and sends the binding over HttpRetrofit4. On a non-null success it posts an
 * event, saves the cached user with withdraw auth set to 1, may open SignActivity and closes.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.base.request.HttpRetrofit4;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.main.bank.bean.BankCardBean;
import cn.cd100.fzjk.fun.main.bank.bean.BindBankCardBean;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.utils.IdcardValidator;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.cd100.fzjk.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

// 绑定银行卡
public class BindBankCardActivity extends BaseActivity {
    /**
     * Views bound by ButterKnife.bind in init; they are null until then.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.edt_bank)
    EditText edtBank;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_card)
    EditText edtCard;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.edt_yz)
    EditText edtYz;
    @BindView(R.id.txt_yzm)
    TextView txtYzm;

    /**
     * Intent extra "type", or 0 when the caller sets none.
     */
    private int mType = 0;
    private String tel;
    /**
     * Sign flag from the latest account-info response. It is -1 until a call returns non-null data
     * and is refreshed on each resume.
     */
    private int SignFlag = -1;
    private UserInfoResult accountBean = new UserInfoResult();
    /**
     * Cached user read in init; it may be null, and it is written back only after a successful
     * binding.
     */
    private UserInfoResult user;
    /**
     * The get-code countdown, cancelled in onDestroy.
     */
    private CountDownTimer timer;


    @Override
    public int getContentView() {
        return R.layout.activity_bind_bank_card;
    }

    /**
     * No request starts here; onResume starts the account fetch, and onResume also runs after init
     * on first display.
     */
    @Override
    public void init() {
        ButterKnife.bind(this);
        titleText.setText("绑定银行卡");
        tel = SharedPrefUtil.getLoginPhone(this);
        mType = getIntent().getIntExtra("type", 0);
        user = UserUtil.getUser(this);

    }


    @OnClick({R.id.txt_submit, R.id.txt_yzm, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_submit:
                yzData();
                break;
            case R.id.txt_yzm:
                // The phone is taken from the editable edtMobile. When CheckoutPhone returns
                // false, no code is requested and no countdown starts.
                if (MobileUtil.CheckoutPhone(this, edtMobile.getText().toString())) {
                    sendIdentifyCode(edtMobile.getText().toString());
                    // Runs 60 s and starts right after the request is sent; the button stays
                    // disabled until it ends. Integer division shows whole seconds, so 42500 ms
                    // displays "42秒".
                    txtYzm.setEnabled(false);
                    timer = new CountDownTimer(60000, 1) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            txtYzm.setText(millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            txtYzm.setText("获取验证码");
                            txtYzm.setEnabled(true);
                        }
                    }.start();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Sends the binding with the login phone, the fixed value 1 and the trimmed name. Null success
     * data only hides the loading view, leaving the screen open with its input.
     */
    private void applyBindBankCard(String bank, String phone, String cardNo, String code, String realName) {
        showLoadView();
        BaseSubscriber<BindBankCardBean> subscriber = new BaseSubscriber<BindBankCardBean>(this) {

            @Override
            public void onErrorMessage(String msg) {
                hideLoadView();
                ToastUtil.showToast(msg);

            }


            @Override
            public void onSuccessMessage(BindBankCardBean data) {
                hideLoadView();
                if (data != null) {
                    // Posts the boxed Integer 2 on the default bus, then saves the cached user, if
                    // there is one, with withdraw auth set to 1.
                    EventBus.getDefault().post(2);
                    if (user != null) {
                        user.setTlWithdrawAuthFlag(1);//1为已验证通联
                        UserUtil.putUser(BindBankCardActivity.this, user);
                    }
                    ToastUtil.showToast("银行卡绑定成功");
                    // A response sign flag of 0 opens SignActivity with type 2; in both cases this
                    // screen then finishes.
                    if (data.getTlSignFlag() == 0) {
                        startActivity(new Intent(BindBankCardActivity.this, SignActivity.class).putExtra("type", 2));
                    }

                    finish();
                }
            }
        };

        Observable<BindBankCardBean> ob = HttpRetrofit4.getInstance().getServiceApi()
                .applyBindBankCard(tel, bank, phone, cardNo, 1, code, realName.trim())
                .map(new HttpRetrofit4.HttpResultFunc<BindBankCardBean>());
        HttpRetrofit4.getInstance().toSubscriber(ob, subscriber);
    }

    /**
     * Checks run in order and only the first failure is reported: ID number, bank card, phone,
     * name, code, then ID format. A false CheckoutPhone result stops here with no toast from this
     * method.
     */
    private void yzData() {
        if (TextUtils.isEmpty(edtCard.getText().toString())) {
            ToastUtil.showToast("请输入身份证号");

        } else if (TextUtils.isEmpty(edtBank.getText().toString())) {
            ToastUtil.showToast("请输入银行卡号");

        } else if (MobileUtil.CheckoutPhone(this, edtMobile.getText().toString())) {
            if (TextUtils.isEmpty(edtName.getText().toString())) {
                ToastUtil.showToast("请输入姓名");
            } else if (TextUtils.isEmpty(edtYz.getText().toString())) {
                ToastUtil.showToast("请输入验证码");
            } else if (!IdcardValidator.isValidatedAllIdcard(edtCard.getText().toString())) {
                ToastUtil.showToast("身份证号输入有误");
            } else {
                applyBindBankCard(edtBank.getText().toString(), edtMobile.getText()
                        .toString(), edtCard.getText().toString(), edtYz.getText().toString(), edtName.getText().
                        toString());
            }
        }
    }


    /**
     * Stores the account info and its sign flag without touching the form, so typed input is not
     * overwritten on resume.
     */
    private void getPntUserInfo() {

        showLoadView();
        BaseSubscriber<UserInfoResult> subscriber = new BaseSubscriber<UserInfoResult>(this) {

            @Override
            public void onErrorMessage(String msg) {
                hideLoadView();
                ToastUtil.showToast(msg);
            }


            @Override
            public void onSuccessMessage(UserInfoResult data) {
                hideLoadView();
                if (data != null) {

                    accountBean = data;
                    SignFlag = data.getTlSignFlag();

                }
            }
        };

        Observable<UserInfoResult> ob = HttpRetrofit5.getInstance().getServiceApi()
                .getPntUserInfo(tel)
                .map(new HttpRetrofit5.HttpResultFunc<UserInfoResult>());
        HttpRetrofit5.getInstance().toSubscriber(ob, subscriber);
    }

    /**
     * Runs on first display and again each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPntUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to txtYzm after destruction; timer stays null if the
        // code button was never pressed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Loads stored withdraw details over HttpRetrofit for the given phone, which shadows the tel
     * field. On non-null data it fills the bank card, ID number, name and mobile fields.
     */
    private void getAuthBankInfo(String tel) {
        showLoadView();
        BaseSubscriber<BankCardBean> subscriber = new BaseSubscriber<BankCardBean>(this) {

            @Override
            public void onErrorMessage(String msg) {
                hideLoadView();
                ToastUtil.showToast(msg);
            }


            @Override
            public void onSuccessMessage(BankCardBean data) {
                hideLoadView();
                if (data != null) {
                    edtBank.setText(data.getWithdrawBankCard());
                    // Moves the cursor to the end of the loaded bank card number.
                    edtBank.setSelection(edtBank.getText().toString().length());
                    edtCard.setText(data.getWithdrawIdcard());
                    edtName.setText(data.getWithdrawName());
                    edtMobile.setText(data.getWithdrawMobile());
                }
            }
        };

        Observable<BankCardBean> ob = HttpRetrofit.getInstance().getServiceApi()
                .getAuthBankInfo(tel)
                .map(new HttpRetrofit.HttpResultFunc<BankCardBean>());
        HttpRetrofit.getInstance().toSubscriber(ob, subscriber);
    }

    /**
     * Requests a code for the typed mobile, tagged with the login phone; both callbacks hide the
     * loading view, and the result only produces a toast.
     */
    private void sendIdentifyCode(String mobile) {
        showLoadView();
        BaseSubscriber<String> subscriber = new BaseSubscriber<String>(this) {

            @Override
            public void onErrorMessage(String msg) {
                hideLoadView();
                ToastUtil.showToast(msg);
            }


            @Override
            public void onSuccessMessage(String data) {
                hideLoadView();
                ToastUtil.showToast("获取成功");
            }
        };

        Observable<String> ob = HttpRetrofit4.getInstance().getServiceApi()
                .sendIdentifyCode(tel, mobile)
                .map(new HttpRetrofit4.HttpResultFunc<String>());
        HttpRetrofit4.getInstance().toSubscriber(ob, subscriber);
    }
}
