/*
 * Runs the withdrawal screen. It takes the available balance, account id and system account from
 * the launching intent, loads the user's bank info and the withdrawal rules, and keeps the amount
 * field limited to a valid money value no larger than the balance. Submitting opens a verification
 * dialog, where the user requests a code for the bank phone and enters it; a successful code check
 * leads straight into the withdraw request. The steps share state through fields: amount is
 * captured on submit, mobile and identifyCode are filled in the dialog, and bean supplies the card
 * details for the final request. Success closes the dialog, posts to EventBus and opens the
 * success screen.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.cd100.fzjk.fun.main.bank.bean.UserComResult;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.fun.main.bean.WithDrawBean;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.fun.widget.PasswordInputView;
import cn.cd100.fzjk.utils.KeyboardUtils;
import cn.cd100.fzjk.utils.ScreenUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.StringHelper;
import cn.cd100.fzjk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class WithApplicationActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.img_bank)
    EaseImageView imgBank;
    @BindView(R.id.txt_Bank)
    TextView txtBank;
    @BindView(R.id.txt_Id)
    TextView txtId;
    @BindView(R.id.edt_num)
    EditText edtNum;
    @BindView(R.id.txt_num)
    TextView txtNum;
    @BindView(R.id.txt_all_with)
    TextView txtAllWith;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.txt_withdrawFreq)
    TextView txtWithdrawFreq;
    @BindView(R.id.txt_withdrawAmount)
    TextView txtWithdrawAmount;
    @BindView(R.id.txt_withdrawFee)
    TextView txtWithdrawFee;
    @BindView(R.id.txt_withdrawAutoMaxAmount)
    TextView txtWithdrawAutoMaxAmount;
    @BindView(R.id.txt_withdrawTime)
    TextView txtWithdrawTime;
    @BindView(R.id.txt_withdrawArrive)
    TextView txtWithdrawArrive;
    /**
     * Available balance from the "fee" extra. It is shown in txtNum, and txtNum's text, not this
     * field, is the ceiling that the watcher and the all-button use.
     */
    private String withdrawable;
    /**
     * System account, passed to the code, rule and withdraw requests in this screen.
     */
    private String sysAccount;
    /**
     * Bank info of the logged-in user. It starts as an empty object and is replaced only by a
     * non-null getPntUserInfo response.
     */
    private UserInfoResult bean = new UserInfoResult();
    /**
     * Login phone. It is the key for getPntUserInfo and the mobile sent in the withdraw body,
     * unlike mobile, which holds the bank phone.
     */
    private String tel;
    /**
     * Set when the PasswordInputView reports a complete code; tvSure will not go on while it is
     * empty.
     */
    private String identifyCode;
    /**
     * Bank phone, set just before a code is requested or checked. VerificationCode reads this
     * field rather than a parameter, so it must be set first.
     */
    private String mobile;
    private String accountId;
    /**
     * The current verification dialog. Both withdraw callbacks dismiss it, so withdrawAct relies
     * on showVerifyDialog having assigned it.
     */
    private Dialog dialog;
    /**
     * Amount text captured on submit and sent later by withdrawAct, once the code check succeeds.
     */
    private String amount;
    /**
     * Corrected form of the amount text, computed in onTextChanged and written back in
     * afterTextChanged.
     */
    private String tempStr;
    /**
     * The dialog's get-code countdown, cancelled when the dialog closes or the screen is destroyed.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentView() {
        return R.layout.activity_application;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        tel = SharedPrefUtil.getLoginPhone(this);
        titleText.setText("提现申请");
        sysAccount = getIntent().getStringExtra("sysAccount");
        withdrawable = getIntent().getStringExtra("fee");
        accountId = getIntent().getStringExtra("accountId");
        txtNum.setText(withdrawable);
        // Both requests start together and their answers can arrive in either order.
        getPntUserInfo();
        getCommiRule();
        edtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normalizes the text into tempStr, and the first matching branch wins: "" stays
                // "", ".5" becomes "0.5", and "05" becomes "5" because a leading zero not followed
                // by a dot is dropped. "1.234" becomes "1.23": the dot is at index 1, so
                // subSequence(0, 4) keeps two decimals. Values StringHelper.isDouble accepts, and
                // "0.", are kept; otherwise "1.." collapses to "1.". If no branch matches, tempStr
                // keeps its previous value.
                if (TextUtils.isEmpty(s)) {
                    tempStr = "";
                } else if (s.toString().startsWith(".")) {
                    tempStr = "0" + s.toString();
                } else if (s.length() > 1 && s.charAt(0) == '0' && !s.toString().contains("0.")) {
                    tempStr = s.subSequence(1, s.length()).toString();
                } else if (s.length() > 1 && s.toString().contains(".") && s.subSequence(s.toString().indexOf(".") + 1, s.length()).length() >= 2) {
                    tempStr = s.subSequence(0, s.toString().indexOf(".") + 3).toString();
                } else if (StringHelper.isDouble(s.toString()) || s.toString().equals("0.")) {
                    tempStr = s.toString();
                } else if (s.length() > 1 && s.toString().contains("..")) {
                    tempStr = s.toString().replace("..", ".");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accepts digits, at most one dot, then optional digits, so "12", "12." and "12.5"
                // match, while "" and ".5" do not.
                Pattern p = Pattern.compile("^[\\d]+[\\.]{0,1}[\\d]*$");
                Matcher matcher = p.matcher(s.toString());
                if (matcher.matches()) {
                    // 符合条件再比较大小
                    if (!TextUtils.isEmpty(s.toString()) && Double.parseDouble(s.toString()) > Double.parseDouble(txtNum.getText().toString())) {
                        ToastUtil.showToast("不能超过可提现金额");
                        tempStr = txtNum.getText().toString();
                    }
                    // Replacing the Editable re-enters this watcher. The nested pass finds the
                    // text equal to tempStr and stops, which is why each replace is guarded by
                    // this check.
                    if (!tempStr.equals(s.toString())) {
                        s.replace(0, s.length(), tempStr);
                    }
                    // The selected state serves as the submit button's enabled flag, and onClick
                    // checks it.
                    txtSubmit.setSelected(true);
                } else {
                    if (!tempStr.equals(s.toString())) {
                        s.replace(0, s.length(), tempStr);
                    }
                    txtSubmit.setSelected(false);
                }

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.txt_all_with, R.id.txt_submit, R.id.layBankInfo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Routes by the withdraw-auth flag: 0 opens the bind-card screen and any other value
            // opens the card info screen, both with type 1.
            case R.id.layBankInfo:
                if (bean != null) {
                    if (bean.getTlWithdrawAuthFlag()==0){
                        startActivity(new Intent(this, BindBankCardActivity.class).putExtra("type", 1));
                    }else {
                        startActivity(new Intent(this, BankCarInfoActivity.class).putExtra("type", 1));
                    }

                } else {
                    startActivity(new Intent(this, BindBankCardActivity.class).putExtra("type", 1));
                }
                break;
            case R.id.txt_all_with:
                // Copies the balance into the field, which runs it through the watcher, then moves
                // the cursor to the end. This is blocked while the flag is 0.
                if (bean != null) {
                    if (bean.getTlWithdrawAuthFlag()==0){
                        ToastUtil.showToast("您尚未绑定银行卡信息，请先绑定");
                        return;
                    }
                    edtNum.setText(txtNum.getText().toString());
                    if (!TextUtils.isEmpty(edtNum.getText().toString())) {
                        edtNum.setSelection(edtNum.length());
                    }
                } else {
                    ToastUtil.showToast("您尚未绑定银行卡信息，请先绑定");
                }
                break;
            case R.id.txt_submit:
                if (bean != null) {
                    if (bean.getTlWithdrawAuthFlag()==0){
                        ToastUtil.showToast("您尚未绑定银行卡信息，请先绑定");
                        return;
                    }
                    // Ignored unless the watcher last marked the text valid.
                    if (txtSubmit.isSelected()) {

                        if (TextUtils.isEmpty(edtNum.getText().toString())) {
                            ToastUtil.showToast("请输入提现金额");
                            return;
                        }
                        // Rejects zero values such as "0" or "0.00", which pass the watcher's
                        // regex.
                        if (Double.parseDouble(edtNum.getText().toString())<=0){
                            ToastUtil.showToast("请输入大于0的金额");
                            return;
                        }
                        // Stored for withdrawAct, which runs only after the code check in the
                        // dialog succeeds.
                        amount = edtNum.getText().toString();
                        showVerifyDialog();
                    }
                } else {
                    ToastUtil.showToast("您尚未绑定银行卡信息，请先绑定");
                }
                break;
        }
    }

    //验证提现打款
    private void showVerifyDialog() {
        // A new dialog is built on each submit and replaces the dialog field.
        View view = LayoutInflater.from(this).inflate(R.layout.validation_dialog, null, false);
        dialog = new AlertDialog.Builder(this).setView(view).create();
        ImageView imgClose = view.findViewById(R.id.img_close);
        PasswordInputView passView = view.findViewById(R.id.pass_view);
        TextView tvSure = view.findViewById(R.id.tvSure);
        TextView txtPhone = view.findViewById(R.id.txt_phone);
        LinearLayout layClose = view.findViewById(R.id.layClose);
        txtPhone.setText(bean.getBankPhone());
        TextView txtVerify = view.findViewById(R.id.txt_verify);
        txtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = bean.getBankPhone();
                getIdentifyCode(mobile);
                //定时器，计时中不能再次获取
                txtVerify.setEnabled(false);
                // A 60-second countdown that ticks every millisecond. The label shows whole
                // seconds left, so 59,999 ms reads 59, and the button stays disabled until
                // onFinish.
                timer = new CountDownTimer(60 * 1000, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        txtVerify.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        txtVerify.setText("获取验证码");
                        txtVerify.setEnabled(true);
                    }
                }.start();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stops the countdown whenever the dialog closes, whichever close control or route was
        // used.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        passView.setOnInputFinishListener(new PasswordInputView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String code) {
                identifyCode = code;
                KeyboardUtils.hideKeyboard(WithApplicationActivity.this);
            }
        });


        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a complete code first. mobile is reset to the bank phone because
                // VerificationCode sends that field.
                if (TextUtils.isEmpty(identifyCode)) {
                    ToastUtil.showToast("请输入验证码");
                } else {
                    mobile = bean.getBankPhone();
                    VerificationCode(identifyCode);


                }

            }
        });
        dialog.show();
        // Width is 90% of the screen, computed in integer math: 1080 px gives 108 × 9 = 972.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    //获取验证码
    private void getIdentifyCode(String mobile) {
        // Requests a code for sysAccount and the given phone through HttpRetrofit4. The loading
        // view is hidden on both outcomes, and a failure leaves the countdown running.
        showLoadView();
        BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(this) {
            @Override
            public void onErrorMessage(String errorMsg) {
                hideLoadView();
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccessMessage(String response) {
                hideLoadView();
                ToastUtil.showToast("获取成功");

            }

        };
        Observable<String> observable = HttpRetrofit4.getInstance().getServiceApi()
                .getIdentifyCode(sysAccount, mobile)
                .map(new HttpRetrofit4.HttpResultFunc<String>());
        HttpRetrofit4.getInstance().toSubscriber(observable, baseSubscriber);

    }

    //验证码验证
    private void VerificationCode(String identifyCode) {
        // Checks the code through HttpRetrofit4, sending the mobile field. Only success moves on
        // to withdrawAct; a failure just shows a toast and leaves the dialog open for another try.
        // No loading view is shown at this step.
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String errorMsg) {

                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccessMessage(Object response) {
                // accountId from the intent becomes the conId of the withdraw request.
                withdrawAct(accountId, bean.getBankRealName(), amount);

            }

        };
        Observable<Object> observable = HttpRetrofit4.getInstance().getServiceApi()
                .IdentifyCode(sysAccount, mobile, identifyCode)
                .map(new HttpRetrofit4.HttpResultFunc<Object>());
        HttpRetrofit4.getInstance().toSubscriber(observable, baseSubscriber);

    }


    //获取个人银行卡信息
    private void getPntUserInfo() {

        // Fetches bank info through HttpRetrofit5, keyed by the login phone.
        showLoadView();
        BaseSubscriber<UserInfoResult> baseSubscriber = new BaseSubscriber<UserInfoResult>(this) {
            @Override
            public void onErrorMessage(String errorMsg) {
                hideLoadView();
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccessMessage(UserInfoResult response) {
                hideLoadView();
                if (response != null) {
                    bean = response;
                    // A user whose withdraw-auth flag is 0 is sent to bind a card, and this screen
                    // closes.
                    if (bean.getTlWithdrawAuthFlag()==0){
                        startActivity(new Intent(WithApplicationActivity.this, BindBankCardActivity.class).putExtra("type", 1));
                        finish();
                        return;
                    }
                    String bankNo = response.getBankNo();
                    // Shows only the last four digits of the card number; for example, 6222001234
                    // gives 1234.
                    txtId.setText("尾号为" + bankNo.substring(bankNo.length() - 4) + "银行卡");
                }

            }

        };
        Observable<UserInfoResult> observable = HttpRetrofit5.getInstance().getServiceApi()
                .getPntUserInfo(tel)
                .map(new HttpRetrofit5.HttpResultFunc<UserInfoResult>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }


    //提现打款
    private void withdrawAct(final String conId, String realName, final String amount) {
        // This local bean shadows the field. this.bean supplies the card number and ID card number
        // loaded by getPntUserInfo.
        WithDrawBean bean = new WithDrawBean();
        bean.setConId(conId);
        bean.setSysAccount(sysAccount);
        // The login phone goes here, not the bank phone used for the code.
        bean.setMobile(tel);
        bean.setRealName(realName);
        bean.setBankCardNo(this.bean.getBankNo());
        bean.setIdCardNo(this.bean.getIdCard());
        // Fixed platform, payment-type and object-type values, sent with every withdraw request.
        bean.setPlatformNo("FZJK");
        bean.setPaymentType(4);
        bean.setAmount(amount);
        bean.setObjectType(0);
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String errorMsg) {
                hideLoadView();
                ToastUtil.showToast(errorMsg);
                // The dialog also closes on failure, so a retry starts again from submit.
                dialog.dismiss();
            }

            @Override
            public void onSuccessMessage(Object response) {
                hideLoadView();
                // Posts 0 on the default EventBus, then passes the amount to the success screen as
                // its "fee" extra and closes this screen.
                EventBus.getDefault().post(0);
                dialog.dismiss();
                ToastUtil.showToast("提现成功");
                Intent intent = new Intent(WithApplicationActivity.this, WithSuccessActivity.class);
                intent.putExtra("fee", amount);
                startActivity(intent);
                finish();

            }

        };
        Observable<Object> observable = HttpRetrofit5.getInstance().getServiceApi()
                .withDraw(GsonUtils.toJson(bean))
                .map(new HttpRetrofit5.HttpResultFunc<Object>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

    //查询提现规则
    private void getCommiRule() {

        // Loads the rules for sysAccount through HttpRetrofit5, with 1 as the second argument, and
        // fills the rule views through setData.
        showLoadView();
        BaseSubscriber<UserComResult> baseSubscriber = new BaseSubscriber<UserComResult>(this) {
            @Override
            public void onErrorMessage(String errorMsg) {
                hideLoadView();
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccessMessage(UserComResult response) {
                hideLoadView();
                if (response != null) {
                    setData(response);
                }


            }

        };
        Observable<UserComResult> observable = HttpRetrofit5.getInstance().getServiceApi()
                .getCommiRule(sysAccount, 1)
                .map(new HttpRetrofit5.HttpResultFunc<UserComResult>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);

    }

    /**
     * Copies the six rule values into their views exactly as returned, with no formatting.
     */
    private void setData(UserComResult bean) {
        txtWithdrawAmount.setText(bean.getWithdrawAmt());//单次提现额度（元）
        txtWithdrawArrive.setText(bean.getWithdrawArri());//提现到账时间
        txtWithdrawTime.setText(bean.getWithdrawTime());//提现到账到账时间段
        txtWithdrawAutoMaxAmount.setText(bean.getWithdrawAutoMax());//自动提现最大金额
        txtWithdrawFee.setText(bean.getWithdrawTax());//提现收取的手续费(元)
        txtWithdrawFreq.setText(bean.getWithdrawFreq());//每天可提现（次）

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
