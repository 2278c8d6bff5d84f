/*
 * Screen that shows the user's bank card binding and lets the user submit it again. On start it
 * loads account info over HttpRetrofit5 and copies the name, ID number, card number and bank phone
 * into the form. The get-code button checks the shown phone, asks HttpRetrofit4 to send a code and
 * starts a 60-second countdown. Submit runs a chain of field checks, then sends the binding over
 * HttpRetrofit4. On success it posts an event, updates the cached user, may open SignActivity and
 * closes.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit4;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.main.bank.bean.BindBankCardBean;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.fun.main.bank.bean.WitInfoBean;
import cn.cd100.fzjk.utils.IdcardValidator;
import cn.cd100.fzjk.utils.MobileUtil;
import cn.cd100.fzjk.utils.ScreenUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.cd100.fzjk.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

//银行卡信息
public class BankCarInfoActivity extends BaseActivity {

    /**
     * Views bound by ButterKnife.bind in init; they are null until then.
     */
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.txtmobile)
    TextView txtmobile;
    @BindView(R.id.txt_yzm)
    TextView txtYzm;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_card)
    EditText edtCard;
    @BindView(R.id.edt_bank)
    EditText edtBank;
    @BindView(R.id.edt_yz)
    EditText edtYz;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;


    /**
     * Login phone read from SharedPrefUtil in init and sent as the first argument of every request
     * here; it is separate from the bank phone shown in txtmobile.
     */
    private String tel;
    private int tlSignFlag;
    private WitInfoBean bean = new WitInfoBean();
    private UserInfoResult user;


    /**
     * Sign flag from the latest account-info response; it stays -1 until getPntUserInfo succeeds
     * with non-null data.
     */
    private int SignFlag = -1;
    /**
     * Replaced by the account-info response; it starts as an empty instance, so it is never null.
     */
    private UserInfoResult accountBean = new UserInfoResult();
    /**
     * Held as a field so the dialog's own click listeners can dismiss it; each showSignDialog call
     * replaces it.
     */
    private Dialog dialog;

    private int type;
    /**
     * The get-code countdown, cancelled in onDestroy.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_bank_car_info;
    }

    /**
     * Binding comes first because every later step and callback uses the bound views. Account info
     * is fetched only here, not on resume, so coming back to this screen does not refresh the
     * form.
     */
    @Override
    public void init() {
        ButterKnife.bind(this);
        tel = SharedPrefUtil.getLoginPhone(this);
        titleText.setText("银行卡信息");
        type = getIntent().getIntExtra("type", 0);
        user = UserUtil.getUser(this);
        if (user != null) {
            tlSignFlag = user.getTlSignFlag();
        }

        getPntUserInfo();
    }


    @OnClick({R.id.txt_submit, R.id.txt_yzm, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_submit:
                yzData();
                break;
            case R.id.txt_yzm:
                // The phone comes from txtmobile, which holds the bank phone loaded from the
                // server, not the login phone. When CheckoutPhone returns false, no code is
                // requested and no countdown starts.
                if (MobileUtil.CheckoutPhone(this, txtmobile.getText().toString())) {
                    sendIdentifyCode(txtmobile.getText().toString());
                    // Runs 60 s and starts right after the request is sent, whatever its outcome;
                    // the button stays disabled until it ends. Integer division shows whole
                    // seconds, so 59999 ms displays "59秒".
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
     * Fills the form from account info; with null data every field keeps its current text. The
     * cursor goes to the end of the name so editing continues after the loaded text.
     */
    private void setData(UserInfoResult data) {
        if (data != null) {

            edtName.setText(data.getBankRealName());
            edtName.setSelection(edtName.getText().length());
            edtBank.setText(data.getBankNo());
            edtCard.setText(data.getIdCard());
            txtmobile.setText(data.getBankPhone());
        }
    }

    /**
     * Builds a dialog from account_sign_dialog. The close area and the cancel button only dismiss
     * it, while the confirm button opens SignActivity with type 1 and then dismisses.
     */
    private void showSignDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.account_sign_dialog, null, false);
        dialog = new AlertDialog.Builder(this).setView(view).create();
        ImageView imgClose = view.findViewById(R.id.img_close);
        LinearLayout layClose = view.findViewById(R.id.layClose);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvSure = view.findViewById(R.id.tvSure);

        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BankCarInfoActivity.this, SignActivity.class).putExtra("type", 1));

                dialog.dismiss();
            }
        });


        // Showing first creates the window that is resized next. Width is 9/10 of the screen after
        // integer division, so a 1085 px screen gives 1085 / 10 = 108, times 9 = 972 px.
        dialog.show();
        //设置大小必须放在show底下
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Requests a verification code for the given mobile, tagged with the login phone. Both
     * callbacks hide the loading view, and the result only produces a toast.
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


    /**
     * Checks run in a fixed order and only the first failure is reported: ID number, bank card,
     * phone, name, the code button's text, ID format, then the typed code. When CheckoutPhone
     * returns false, this method shows nothing itself and sends nothing.
     */
    private void yzData() {
        if (TextUtils.isEmpty(edtCard.getText().toString())) {
            ToastUtil.showToast("请输入身份证号");

        } else if (TextUtils.isEmpty(edtBank.getText().toString())) {
            ToastUtil.showToast("请输入银行卡号");

        } else if (MobileUtil.CheckoutPhone(this, txtmobile.getText().toString())) {
            if (TextUtils.isEmpty(edtName.getText().toString())) {
                ToastUtil.showToast("请输入姓名");
            } else if (TextUtils.isEmpty(txtYzm.getText().toString())) {
                ToastUtil.showToast("请输入验证码");
            } else if (!IdcardValidator.isValidatedAllIdcard(edtCard.getText().toString())) {
                ToastUtil.showToast("身份证号输入有误");
            } else if (TextUtils.isEmpty(edtYz.getText().toString())) {
                ToastUtil.showToast("请输入验证码");
            } else {
                applyBindBankCard(edtBank.getText().toString(), txtmobile.getText()
                        .toString(), edtCard.getText().toString(), edtYz.getText().toString(), edtName.getText().
                        toString());
            }
        }
    }

    /**
     * Sends the binding with the login phone, the fixed value 1 and the trimmed name; the other
     * fields go as typed. Both callbacks hide the loading view.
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

                // Posts the boxed Integer 2 on the default bus for subscribers of Integer events.
                EventBus.getDefault().post(2);
                // Marks the cached user, if one is saved, as verified and saves it, so other
                // screens reading UserUtil see the new flag.
                if (user != null) {
                    user.setTlWithdrawAuthFlag(1);//1为已验证通联
                    UserUtil.putUser(BankCarInfoActivity.this,user);
                }
                ToastUtil.showToast("银行卡修改成功");
                // A response sign flag of 0 opens SignActivity with type 2; either way this screen
                // finishes right after.
                if (data.getTlSignFlag() == 0) {
                    startActivity(new Intent(BankCarInfoActivity.this, SignActivity.class).putExtra("type", 2));
                }

                finish();
            }
        };

        Observable<BindBankCardBean> ob = HttpRetrofit4.getInstance().getServiceApi()
                .applyBindBankCard(tel, bank, phone, cardNo, 1, code, realName.trim())
                .map(new HttpRetrofit4.HttpResultFunc<BindBankCardBean>());
        HttpRetrofit4.getInstance().toSubscriber(ob, subscriber);
    }


    /**
     * Loads account info over HttpRetrofit5 using the login phone. On non-null data it keeps the
     * result, records its sign flag and fills the form; null data only hides the loading view.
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
                    setData(accountBean);
                }
            }
        };

        Observable<UserInfoResult> ob = HttpRetrofit5.getInstance().getServiceApi()
                .getPntUserInfo(tel)
                .map(new HttpRetrofit5.HttpResultFunc<UserInfoResult>());
        HttpRetrofit5.getInstance().toSubscriber(ob, subscriber);
    }

    /**
     * Cancelling stops further ticks from writing to txtYzm after the screen is gone; timer is
     * null if the code button was never pressed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }


}
