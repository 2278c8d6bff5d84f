/*
 * Lists the logged-in user's addresses from the server and highlights the first one whose
 * isDefault is 1. Tapping an entry resubmits that entry through saveData and moves the highlight
 * at once. On a successful save an RxBusBean with editAddress set is posted, and the subscription
 * made in initBus answers it by calling queryData again, so the list reloads from the server. The
 * phone read in init keys both requests, and onDestroy releases the bus subscription and the view
 * binding.
 */
package cn.cd100.fzjk.fun.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import cn.cd100.fzjk.fun.mine.adapter.AddressAdapter;
import cn.cd100.fzjk.fun.mine.bean.AddressBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class AddressActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tilteView)
    RelativeLayout tilteView;
    @BindView(R.id.rec_address)
    RecyclerView recAddress;
    private Unbinder bind;
    private String phone;
    private Subscription mSubscription;
    @BindView(R.id.lay_empty)
    RelativeLayout layEmpty;
    /**
     * Index last handed to the adapter's setPotion, either from the load loop or from a tap.
     */
    private int seletPostion;
    @BindView(R.id.tv_right)
    TextView tvRight;


    @Override
    public int getContentView() {
        return R.layout.activity_address;
    }

    @Override
    public void init() {
        // Must run before any @BindView field is touched below; the returned Unbinder is released
        // in onDestroy.
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, tilteView);
        // Read once here, so both the load and the save use the phone stored at the time the
        // screen opened.
        phone = SharedPrefUtil.getLoginPhone(this);
        titleText.setText("个人资料");
        ivBack.setVisibility(View.VISIBLE);
        initBus();
        queryData();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recAddress.setLayoutManager(manager);
    }
/**
 * Any event with isEditAddress true triggers a full reload, including the event this activity
 * posts itself from saveData. Null events and events without the flag are ignored. The
 * subscription is kept so that onDestroy can stop further reloads.
 */
private void initBus(){
    mSubscription = RxBus.getInstance().
            toObserverable(RxBusBean.class)
            .subscribe(new Action1<RxBusBean>() {
                @Override
                public void call(RxBusBean rxBusBean) {
                    if(rxBusBean!=null){
                        if(rxBusBean.isEditAddress()) {
                           queryData();
                        }

                    }
                }

            });
}
    /**
     * An empty result shows the empty layout and an empty list in place of any earlier one. The
     * loading view is hidden in onCompleted, not in the success or error paths.
     */
    public void queryData() {
        showLoadView();
        BaseSubscriber<ArrayList<AddressBean>> baseSubscriber = new BaseSubscriber<ArrayList<AddressBean>>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(final ArrayList<AddressBean> data) {
                // Built even for an empty list, so the empty branch still replaces any adapter
                // left from an earlier load.
                final AddressAdapter addressAdapter = new AddressAdapter(AddressActivity.this, data);
                if (data.size()>0){
                    layEmpty.setVisibility(View.GONE);

                    // Stops at the first entry flagged 1: flags [0,1,1] select index 1. If none is
                    // 1, setPotion is not called and seletPostion keeps its previous value.
                    for(int i=0;i<data.size();i++){
                        if (data.get(i).getIsDefault()==1){
                            addressAdapter.setPotion(i);
                            seletPostion=i;
                            break;
                        }
                    }
                    recAddress.setAdapter(addressAdapter);
                    // The highlight moves right away without waiting for the save to answer; the
                    // reload that follows a successful save then installs a new adapter.
                    addressAdapter.setOnItmeClick(new AddressAdapter.onItmeClick() {
                        @Override
                        public void getPostion(int postion) {
                            // data is this response's list, the same one the adapter shows, so the
                            // tapped position indexes the right entry.
                            saveData(data,postion);
                            addressAdapter.setPotion(postion);
                            seletPostion=postion;
                        }
                    });
                }else{
                    layEmpty.setVisibility(View.VISIBLE);
                    recAddress.setAdapter(addressAdapter);
                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<ArrayList<AddressBean>> observable = HttpRetrofit.getInstance().getServiceApi()
                .getUserAddress(phone).map(new HttpRetrofit.HttpResultFunc<ArrayList<AddressBean>>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * postion must be a valid index into data, or data.get throws. Every field of that entry is
     * sent back with the constant "1" as the sixth argument; only a successful answer posts the
     * reload event.
     */
    public void saveData(ArrayList<AddressBean> data,int postion) {
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                ToastUtil.showToast("编辑成功");
                RxBusBean rxBusBean  = new RxBusBean();
                rxBusBean.setEditAddress(true);
                // This post is what refreshes the list, through the subscription created in
                // initBus.
                RxBus.getInstance().post(rxBusBean);

            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi()
                .compileUserAddress( phone,
                 data.get(postion).getRecipients(),
                 data.get(postion).getRelationMobile(),
                 data.get(postion).getAddress(),
                 data.get(postion).getCity(), 
                     "1",
                 data.get(postion).getId(),
                 data.get(postion).getProvince())
                .map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
      
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Runs after the bus subscription is cancelled, so a late event cannot reach views that
        // are already unbound.
        bind.unbind();
    }
}
