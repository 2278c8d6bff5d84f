/*
 * Shows the logged-in company's authorization account: its balance, total recharge, total granted
 * quota, granted-user count, and a swipeable list of authorized users. init registers with
 * EventBus and calls getCompGrantHome, which fetches the summary by the login phone, fills the
 * header views, refills the shared list and rebuilds the adapter. Row buttons open detail or edit
 * screens, a recharge dialog, or a delete confirmation. A successful recharge or delete reloads
 * through getCompGrantHome and posts an RxBus event asking for a balance refresh. An Integer 66 on
 * EventBus also reloads, and onDestroy unregisters.
 */
package cn.cd100.fzjk.fun.main.authorization;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.App;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthorizationResult;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.fun.main.utils.NumUtils;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.widget.SwipeMenuLayout;
import cn.cd100.fzjk.utils.ScreenUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.mcxtzhang.commonadapter.lvgv.CommonAdapter;
import com.mcxtzhang.commonadapter.lvgv.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * 我的授权
 */
public class MyAuthorizationActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.imgAdd)
    ImageView imgAdd;
    @BindView(R.id.txtAuthorized)
    TextView txtAuthorized;
    @BindView(R.id.rycAuth)   //授权列表
            ListView rycAuth;
    @BindView(R.id.txtBalance)  //余额
            TextView txtBalance;
    @BindView(R.id.txtCrbalance)
    TextView txtCrbalance; //累计充值金额
    @BindView(R.id.txtTotalAuthAmount)
    TextView txtTotalAuthAmount; //总授权金额
    @BindView(R.id.llAir) //空白布局
            LinearLayout llAir;
    @BindView(R.id.tvBlance)
    TextView tvBlance;//空白余额
    @BindView(R.id.txtAddAut)
    TextView txtAddAut;
    @BindView(R.id.llHave)
    LinearLayout llHave;
    @BindView(R.id.txtBulk)
    TextView txtBulk;
    @BindView(R.id.txtAddauthorization)
    TextView txtAddauthorization;

    /**
     * The same instance is handed to every adapter built in setAdapter and is read by index in
     * showRechargeDialog, so a row position only matches an entry while this list stays as last
     * loaded.
     */
    private List<AuthorizationResult.ListBean> list = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Replaced on every showRechargeDialog call, together with edtBlace, so the handler's delayed
     * focus always targets the most recently opened dialog's field.
     */
    private AlertDialog dialog;
    private EditText edtBlace;
    /**
     * Message code for handler, sent 100 ms after the recharge dialog is shown.
     */
    private final int SHOW_KEYBOARD = 1; //弹出软键盘的消息


    @Override
    public int getContentView() {
        return R.layout.activity_my_authorization;
    }

    @Override
    public void init() {
        // The light status bar flag needs API 23 (M), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Binding must come before titleText and ivRight are used just below.
        ButterKnife.bind(this);
        // Needed for getEventBus to receive the reload signal; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        titleText.setText("我的授权");
        ivRight.setVisibility(View.VISIBLE);

        getCompGrantHome();
    }

    /**
     * 公司主页
     */
    private void getCompGrantHome() {
        // The login phone from shared preferences serves as the company number here and in the
        // recharge and delete requests.
        String companyNo = SharedPrefUtil.getLoginPhone(this);
        // The loading view is hidden in onCompleted for this request.
        showLoadView();
        BaseSubscriber<AuthorizationResult> baseSubscriber = new BaseSubscriber<AuthorizationResult>(this) {
            @Override
            public void onErrorMessage(String message) {
                // Only this exact server-error text is kept silent; every other message is shown
                // as a toast.
                if (!"500服务器异常".equals(message)) {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onSuccessMessage(AuthorizationResult data) {
                if (data != null) {
                    //余额
                    String blance = "￥" + NumUtils.bigDecimalMoney(data.getBalance() + "");
                    //累计充值
                    String totalRecharge = "￥" + NumUtils.bigDecimalMoney(data.getTotalRecharge() + "");
                    //总计授权金额
                    String totalGrantQuota = "￥" + NumUtils.bigDecimalMoney(data.getTotalGrantQuota() + "");
                    //已授权公司用户数
                    txtBalance.setText(blance);
                    txtCrbalance.setText(totalRecharge);
                    txtTotalAuthAmount.setText(totalGrantQuota);
                    txtAuthorized.setText(data.getTotalGrantUser() + "个");

                    // Font size falls as the formatted text grows: "￥12345.67" has 9 characters,
                    // more than 8, so it gets 18, while "￥100.00" has 7 and keeps 24.
                    txtBalance.setTextSize(blance.length() > 8 ? 18 : 24);
                    // Stricter limit than the balance: "￥100.00" has 7 characters, more than 6, so
                    // it drops to 10, while "￥0.00" stays at 16.
                    txtCrbalance.setTextSize(totalRecharge.length() > 6 ? 10 : 16);
                    txtTotalAuthAmount.setTextSize(totalGrantQuota.length() > 6 ? 10 : 16);

                    // Cleared and refilled in place rather than replaced, because the adapter and
                    // the recharge dialog both read this same list object.
                    list.clear();
                    list.addAll(data.getList());
                    setAdapter(list);
                    adapter.notifyDataSetChanged();
                    // The list layout and the empty layout are mutually exclusive; the empty
                    // layout shows the balance unformatted, without the ￥ prefix.
                    if (list.size() > 0) {
                        llAir.setVisibility(View.GONE);
                        llHave.setVisibility(View.VISIBLE);
                    } else {
                        llAir.setVisibility(View.VISIBLE);
                        llHave.setVisibility(View.GONE);
                        tvBlance.setText(data.getBalance() + "");
                    }
                } else {
                    // A null result also shows the empty layout and goes through onErrorMessage,
                    // which toasts this text because it is not the filtered server message.
                    llAir.setVisibility(View.VISIBLE);
                    llHave.setVisibility(View.GONE);
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        // HttpResultFunc maps the raw response to AuthorizationResult, and toSubscriber connects
        // the result to baseSubscriber.
        Observable<AuthorizationResult> observable = HttpRetrofit5.getInstance().getServiceApi().getCompGrantHome(companyNo)
                .map(new HttpRetrofit5.HttpResultFunc<AuthorizationResult>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * 展示列表
     */
    private void setAdapter(final List<AuthorizationResult.ListBean> list) {
        // convert runs for each visible row and rebinds every listener, so each click handler
        // captures that row's bean and position.
        adapter = new CommonAdapter<AuthorizationResult.ListBean>(this, list, R.layout.adapter_myauth_item) {

            @Override
            public void convert(ViewHolder viewHolder, final AuthorizationResult.ListBean bean, final int position) {
                // The click handlers cast this view to SwipeMenuLayout, so the row layout's root
                // must be one.
                final View v = viewHolder.getConvertView();
                TextView txtName = v.findViewById(R.id.txtName);//姓名
                TextView txtPhone = v.findViewById(R.id.txtPhone);//手机号
                TextView txtBalance = v.findViewById(R.id.txtBalance);//余额
                Button txtOperating = v.findViewById(R.id.txtOperating);//充值按键
                LinearLayout layClick = v.findViewById(R.id.layClick);//点击进入详情
                Button btnDelete = v.findViewById(R.id.btnDelete); //删除
                Button btnEdit = v.findViewById(R.id.btnEdit); //编辑
                txtName.setText(bean.getUserName());
                txtPhone.setText(bean.getUserNo());
                // Row balances are formatted like the header amounts but have no ￥ prefix.
                txtBalance.setText(NumUtils.bigDecimalMoney(bean.getBalance() + ""));

                /**
                 * 点击跳转到限额等详情界面
                 */
                layClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyAuthorizationActivity.this, AuthorizationDetailsActivity.class);
                        // The bean travels under the key "AuthorizationResult"; the edit screen
                        // receives it under the same key.
                        intent.putExtra("AuthorizationResult", bean);
                        startActivity(intent);
                    }
                });

                /**
                 * 充值操作
                 */
                txtOperating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) viewHolder.getConvertView()).quickClose();
                        // The swipe menu is closed first, then the dialog opens with this row's
                        // position, which is resolved against list when confirmed.
                        showRechargeDialog(position);
                    }
                });
                /**
                 * 编辑操作
                 */
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) viewHolder.getConvertView()).quickClose();
                        Intent intent = new Intent(MyAuthorizationActivity.this, EditAuthorizationActivity.class);
                        intent.putExtra("AuthorizationResult", bean);
                        startActivity(intent);
                    }
                });
                /**
                 * 删除操作
                 */
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MyAuthorizationActivity.this);
                        builder.setIcon(R.drawable.log72);
                        builder.setTitle("温馨提示");
                        builder.setMessage("确定删除吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion is keyed by userNo alone. Both dialog buttons close the
                                // swipe menu, so it never stays open after the prompt.
                                delBindCompUser(bean.getUserNo());
                                ((SwipeMenuLayout) viewHolder.getConvertView()).quickClose();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SwipeMenuLayout) viewHolder.getConvertView()).quickClose();
                            }
                        });
                        builder.show();
                    }
                });

            }
        };
        // A new adapter replaces the old one on every reload.
        rycAuth.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here right after super.onCreate.
        ButterKnife.bind(this);
    }

    /**
     * One handler serves six views; the plus icon and both add-authorization texts lead to the
     * same screen.
     */
    @OnClick({R.id.iv_back, R.id.imgAdd, R.id.txtAddAut, R.id.txtBulk, R.id.txtAddauthorization, R.id.iv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:  //返回
                finish();
                break;
            case R.id.imgAdd: //加号
            case R.id.txtAddAut: //空白绑定授权
            case R.id.txtAddauthorization://有绑定授权
                toActivity(AddAuthorizationActivity.class);
                break;
            case R.id.txtBulk: //批量充值
                toActivity(BulkRechargeActivity.class);
                break;
            case R.id.iv_right: //右上角
                // The top-right icon only shows a "coming soon" toast.
                ToastUtil.showToast("尽请期待");
                break;
        }
    }

    /**
     * 弹出充值金额
     */
    private void showRechargeDialog(final int pos) {
        // Inflated with no parent because the AlertDialog hosts the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_author, null, false);
        dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView txtClose = view.findViewById(R.id.txtClose);
        edtBlace = view.findViewById(R.id.edtBlace);
        TextView txtConfirm = view.findViewById(R.id.txtConfirm);

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so empty or zero input closes it too and
                // the user has to reopen it to retry.
                dialog.dismiss();
                //充值金额
                String quota = edtBlace.getText().toString();
                // A lone "." does not parse and is refused as 0.
                if (TextUtils.isEmpty(quota)) {
                    ToastUtil.showToast("充值金额不能为空");
                } else if (NumUtils.parseAmount(quota) == 0) {
                    ToastUtil.showToast("充值金额不能为0");
                } else {
                    // The position captured when the dialog opened is resolved now, so a reload in
                    // between would select whatever entry now sits at that index.
                    setCompUserQuota(list.get(pos), quota);
                }


            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Width is 90% of the screen, dividing first: 1080/10*9 = 972, and 1085/10*9 is also 972
        // because of integer division.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 10 * 9, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The delay lets the dialog reach the screen before edtBlace requests focus and the
        // keyboard is forced open.
        handler.sendEmptyMessageDelayed(SHOW_KEYBOARD, 100);

    }

    /**
     * Created as a field with the no-argument constructor, so it runs on the thread that built the
     * activity, which is the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_KEYBOARD:
                    edtBlace.requestFocus();
                    // The input method service comes from the App context, not from this activity.
                    InputMethodManager inputManager = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    break;
            }
        }
    };

    /**
     * 绑定授权充值
     */
    private void setCompUserQuota(AuthorizationResult.ListBean bean, String quota) {
        // The request carries a one-element list holding a map of userNo and userName, serialized
        // to JSON, along with companyNo and the quota text.
        Map<String, String> map = new HashMap<>();
        map.put("userNo", bean.getUserNo());
        map.put("userName", bean.getUserName());
        String companyNo = SharedPrefUtil.getLoginPhone(this);
        List<Object> userInfos = new ArrayList<>();
        userInfos.add(map);
        // Prints the serialized payload to standard output.
        System.out.println("userInfos=" + GsonUtils.toJson(userInfos));
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                // On success the screen reloads, and the RxBus event with getBlance set to true
                // tells other subscribers to refresh their balance.
                if (data != null) {
                    ToastUtil.showToast("充值成功");
                    getCompGrantHome();
                    //通知刷新余额
                    RxBusBean rxBusBean = new RxBusBean();
                    rxBusBean.setGetBlance(true);
                    RxBus.getInstance().post(rxBusBean);
                } else {
                    // A null result is reported through this same subscriber's onErrorMessage, so
                    // the text shows as a toast.
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<Object> observable = HttpRetrofit5.getInstance().getServiceApi()
                .setCompUserQuota(companyNo, GsonUtils.toJson(userInfos), quota)
                .map(new HttpRetrofit5.HttpResultFunc<Object>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * 收到类型 66 时重新加载
     */
    @Subscribe()
    public void getEventBus(Integer type) {
        // Only the value 66 triggers a reload; other integers posted on the bus are ignored.
        if (type == 66) {
            getCompGrantHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so the bus stops delivering events to this closed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 删除
     */
    private void delBindCompUser(String userNos) {
        String companyNo = SharedPrefUtil.getLoginPhone(this);
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                // Unlike the other two requests, this one hides the loading view in both the error
                // and success callbacks.
                hideLoadView();
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                hideLoadView();
                // With a null result nothing happens: no reload, no toast and no RxBus event.
                if (data != null) {
                    getCompGrantHome();
                    ToastUtil.showToast("删除成功");

                    //通知刷新余额
                    RxBusBean rxBusBean = new RxBusBean();
                    rxBusBean.setGetBlance(true);
                    RxBus.getInstance().post(rxBusBean);
                }


            }
        };
        // Only a single user's number is passed as userNos, taken from the row being deleted.
        Observable<Object> observable = HttpRetrofit5.getInstance().getServiceApi().unBindCompUser(companyNo, userNos)
                .map(new HttpRetrofit5.HttpResultFunc<Object>());
        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

}
