/*
 * Lets the logged-in company tick several of its authorized users, type one amount, and send that
 * amount to each ticked user in a single request. init binds the views, hands the shared list to
 * BulkRechargeAdapter and starts getCompGrantHome, which fills the list and the balance labels
 * from the server. The select-all box, the adapter's item callback and the amount watcher keep the
 * item flags, the people count and the total in step, each ending in showTotal or a total reset.
 * Confirm runs setCompUserQuota, whose success broadcasts a refresh, shows the dialog with the
 * last total, resets the form and reloads the list.
 */
package cn.cd100.fzjk.fun.main.authorization;

import android.app.AlertDialog;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit5;
import cn.cd100.fzjk.fun.main.adapter.BulkRechargeAdapter;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthBean;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthorizationResult;
import cn.cd100.fzjk.fun.main.utils.GsonUtils;
import cn.cd100.fzjk.fun.main.utils.NumUtils;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.ScreenUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class BulkRechargeActivity extends BaseActivity{


    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.txtTotalBlance)
    TextView txtTotalBlance;
    @BindView(R.id.edtRechargeAmount)
    EditText edtRechargeAmount;
    @BindView(R.id.cdAll)
    CheckBox cdAll;
    @BindView(R.id.rcyRecharge)
    RecyclerView rcyRecharge;
    @BindView(R.id.txtPeople)
    TextView txtPeople;
    @BindView(R.id.txtTotalAmount)
    TextView txtTotalAmount;
    @BindView(R.id.txtBalance)
    TextView txtBalance;
    @BindView(R.id.txtConfirm)
    TextView txtConfirm;
    private BulkRechargeAdapter adapter;
    /**
     * Same instance handed to the adapter in init. Every selection change writes the check flag on
     * these items before calling notifyDataSetChanged, and setCompUserQuota reads the flags from
     * here.
     */
    private List<AuthorizationResult.ListBean> list = new ArrayList<>();
    /**
     * Company balance from the last successful load, 0 before any. The amount watcher writes it
     * back into the balance label when the field is cleared.
     */
    private double blance=0;
    /**
     * Kept in a field so the dialog's own click listeners can dismiss it. Each showSuccessDialog
     * call replaces it.
     */
    private AlertDialog dialog;
    /**
     * Total text captured when the amount or the selection changes. The success dialog
     * shows this value.
     */
    private String totalBlance;

    @Override
    public int getContentView() {
        return R.layout.activity_bulk_recharge;
    }

    @Override
    public void init() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏图标（字体）颜色模式
        }
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);
        titleText.setText("批量充值");


        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyRecharge.setLayoutManager(manager);
        adapter=new BulkRechargeAdapter(this,list);
        rcyRecharge.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The request is asynchronous, so the list stays empty until onSuccessMessage fills it.
        getCompGrantHome();

        //全选
        cdAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the flag onto every item and redraws, then recomputes the people count and the total.
                for (int i=0;i< list.size();i++){
                    list.get(i).setCheck(isChecked);
                }
                adapter.notifyDataSetChanged();
                txtPeople.setText(adapter.getCheckedList().size()+"");
                showTotal();
            }
        });

        // Called with the position of the item the user toggled.
        adapter.setOnItemDataRefresh(new BulkRechargeAdapter.onItemDataRefresh() {
            @Override
            public void setPosition(int position) {
                // Equal sizes between adapter.getCheckedList() and the full list tick select-all.
                // setChecked(true) fires the listener above, which marks every item.
                if(list.size()==adapter.getCheckedList().size()){
                    cdAll.setChecked(true);
                }else if(cdAll.isChecked()){
                    cdAll.setChecked(false);
                    System.out.println(GsonUtils.toJson(list));
                    for(int i=0;i<list.size();i++){
                        AuthorizationResult.ListBean bean = list.get(i);
                       if(i==position){
                           bean.setCheck(false);
                       }else{
                           bean.setCheck(true);
                       }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs after either branch and also when neither applies, so the count and total
                // follow every single toggle.
                txtPeople.setText(adapter.getCheckedList().size()+"");
                showTotal();
            }
        });
        event();
    }


    /**
     * Shows the ticked count times the typed amount, rounded to the cent, as the total. An empty
     * field or a lone "." counts as 0. For example, 3 entries at 50 give "150.0", since a double is
     * concatenated.
     */
    private void showTotal() {
        double amount = NumUtils.parseAmount(edtRechargeAmount.getText().toString());
        // Math.round works on cents, so 3 users at 33.333 give 9999.9, rounded to 10000, then
        // divided back to 100.0.
        totalBlance=Math.round(adapter.getCheckedList().size()*amount*100)/100.0 + "";
        txtTotalAmount.setText(totalBlance);
    }

    /**
     * Attaches the only watcher on the amount field. init calls it once, after the list listeners
     * are set.
     */
    private void event() {
        edtRechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes only when both lists have entries, a lone "." counting as 0. Clearing
                // the field resets the total to "0" and the balance label to blance.
                if (s.length()>0){
                    if(list.size()>0&&adapter.getCheckedList().size()>0){
                        showTotal();
                    }
                }else{
                    txtTotalAmount.setText("0");
                    txtBalance.setText("￥"+NumUtils.bigDecimalMoney(blance+""));
                }
            }
        });
    }



    /**
     * BulkRechargeActivity_ViewBinding routes clicks from both views here through debounced
     * listeners.
     */
    @OnClick({R.id.iv_back, R.id.txtConfirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txtConfirm:
                setCompUserQuota();
                break;
        }
    }





    /**
     * Loads the balance and the user list for the company keyed by the login phone. The load view
     * shown here is hidden in onCompleted, and a null payload goes down the same toast path as a
     * server error. cdAll and txtPeople are not touched here.
     */
    private void getCompGrantHome() {
        String companyNo = SharedPrefUtil.getLoginPhone(this);
        showLoadView();
        BaseSubscriber<AuthorizationResult> baseSubscriber = new BaseSubscriber<AuthorizationResult>(this) {

            @Override
            public void onErrorMessage(String fzjkResponse) {
                ToastUtil.showToast(fzjkResponse);
            }

            @Override
            public void onSuccessMessage(AuthorizationResult data) {
                if (data != null) {
                    blance=data.getBalance();
                    txtTotalBlance.setText("￥"+NumUtils.bigDecimalMoney(blance+""));
                    txtBalance.setText("￥"+NumUtils.bigDecimalMoney(blance+""));
                    // Cleared and refilled rather than reassigned, so the instance given to the
                    // adapter in init is the one that changes.
                    list.clear();
                    list.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };

        // Each response passes through HttpResultFunc before toSubscriber delivers it to
        // baseSubscriber.
        Observable<AuthorizationResult> observable = HttpRetrofit5.getInstance().getServiceApi()
                .getCompGrantHome(companyNo)
                .map(new HttpRetrofit5.HttpResultFunc<AuthorizationResult>());

        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);

    }


    /**
     * Checks run in order: empty text, zero amount, then no ticked user. Each failure shows a
     * toast and sends nothing. Ticked users come from the check flags on list itself, are reduced
     * to userNo and userName, and are serialized to JSON.
     */
    private void setCompUserQuota() {
        String quota = edtRechargeAmount.getText().toString();
        if(TextUtils.isEmpty(quota)){
            ToastUtil.showToast("充值金额不能为空");
            return;
        }
        // A lone "." does not parse and is refused as 0.
        if(NumUtils.parseAmount(quota)==0){
            ToastUtil.showToast("充值金额不能为0");
            return;
        }
        List<AuthBean> listSumit=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            AuthorizationResult.ListBean bean = list.get(i);
            if(bean.isCheck()){
                AuthBean authBean=new AuthBean();
                authBean.setUserNo(bean.getUserNo());
                authBean.setUserName(bean.getUserName());
                listSumit.add(authBean);
            }
        }
        if(listSumit.size()==0) {
            ToastUtil.showToast("请先选择您要充值的用户");
            return;
        }

        String companyNo = SharedPrefUtil.getLoginPhone(this);
        System.out.println("userInfos="+GsonUtils.toJson(listSumit));
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {

            @Override
            public void onErrorMessage(String fzjkResponse) {
                ToastUtil.showToast(fzjkResponse);
            }

            @Override
            public void onSuccessMessage(Object data) {
                // The dialog takes totalBlance before the form is cleared: unticking select-all
                // recomputes it from no ticked user. Clearing the amount field runs the empty
                // branch of the watcher, which leaves totalBlance untouched.
                if (data != null) {
                  ToastUtil.showToast("充值成功");
                  // Integer 66 goes out on EventBus and a RxBusBean with setGetBlance(true) on
                  // RxBus, for subscribers outside this screen.
                  EventBus.getDefault().post(66);
                    RxBusBean rxBusBean=new RxBusBean();
                    rxBusBean.setGetBlance(true);
                    RxBus.getInstance().post(rxBusBean);
                    showSuccessDialog();
                    cdAll.setChecked(false);
                    txtPeople.setText("");
                    txtTotalAmount.setText("0");
                    edtRechargeAmount.setText("");
                    // Reloads so the balance labels and the list reflect the recharge.
                    getCompGrantHome();
                } else {
                    onErrorMessage("未找到账号数据");
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };

        // The amount goes as typed, not the computed total, alongside the JSON array of ticked
        // users.
        Observable<Object> observable = HttpRetrofit5.getInstance().getServiceApi()
                .setCompUserQuota(companyNo,GsonUtils.toJson(listSumit),quota)
                .map(new HttpRetrofit5.HttpResultFunc<Object>());

        HttpRetrofit5.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * Success dialog. "Continue" and "close" only dismiss it; "back" also finishes the activity.
     */
    private void showSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recharge_success, null, false);
        dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView txtClose = view.findViewById(R.id.txtClose);
        TextView tvRechargeTotal = view.findViewById(R.id.tvRechargeTotal);
        TextView txtBack = view.findViewById(R.id.txtBack);
        TextView txtContine = view.findViewById(R.id.txtContine);

        tvRechargeTotal.setText(totalBlance);
        //继续充值
        txtContine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //关闭
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //返回
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
        // Width is nine tenths of the screen, with the division by ten done first: a width of 1085
        // gives 108 * 9 = 972.
        dialog.getWindow().setLayout((ScreenUtils.getScreenWidth(this) / 10) * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
