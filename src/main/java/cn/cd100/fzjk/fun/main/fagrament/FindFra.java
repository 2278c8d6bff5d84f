/*
 * Shows a find screen with scan, search and shop entries under a fixed title. On init it binds
 * views, shows a scan icon on the right and asks the server for a shop address, which the success
 * handler stores in url. Taps route through onViewClicked: scan and the right icon open the
 * capture screen, and search opens the search screen. The shop entry opens an H5 page with the
 * stored address or, if none has arrived, a fixed one carrying the login phone.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseFragment;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.main.SimpleCaptureActivity;
import cn.cd100.fzjk.fun.main.h5.H5MainActivity;
import cn.cd100.fzjk.fun.main.search.SearchMain_Act;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import rx.Observable;

public class FindFra extends BaseFragment {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.title_text)
    TextView titleText;
    Unbinder unbinder;
    private Activity act;
    @BindView(R.id.tvScan)
    TextView tvScan;
    @BindView(R.id.tvSearch_Search)
    TextView tvSearchSearch;
    private String url;

    @Override
    public int getContentView() {
        return R.layout.find_fra;
    }

    @Override
    public void init(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        act = getActivity();
        titleText.setText("方子健康");

        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.qrode);

        // Runs once per view creation; a tap on the shop entry before the reply arrives finds url
        // still null and takes the fallback address.
        queryData();
    }

    @Override
    protected void loadData() {

    }

    @OnClick({R.id.tvScan, R.id.tvSearch_Search, R.id.tvGetShop, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvScan:
                startActivity(new Intent(act, SimpleCaptureActivity.class));
                break;
            case R.id.tvSearch_Search:
                toActivity(SearchMain_Act.class);
                break;
            case R.id.tvGetShop:
                Intent intent = new Intent();
                // TextUtils.isEmpty covers both a null url (no reply yet, or a failed request) and
                // an empty string returned by the server.
                if (TextUtils.isEmpty(url)) {
                    intent.putExtra("url", "https://shop.example/distribution-mobile/index.html?sysAccount=FZHPP&platformNo=FZJK&tel="
                            + SharedPrefUtil.getLoginPhone(act) + "#/index");
                } else {
                    intent.putExtra("url", url);
                }

                // H5MainActivity receives the chosen address in the "url" extra and is started
                // from the host activity.
                intent.setClass(act, H5MainActivity.class);
                act.startActivity(intent);
                break;
            case R.id.iv_right:
                startActivity(new Intent(act, SimpleCaptureActivity.class));
                break;
        }
    }

    //获取接口
    private void queryData() {
        // Errors are only shown as a toast and leave url unchanged, so the shop entry keeps using
        // the fallback address.
        BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(this) {


            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(String data) {
                // Stored for later taps; nothing on screen changes when the address arrives.
                url = data;
            }


            @Override
            public void onCompleted() {
            }
        };
        Observable<String> observable = HttpRetrofit.getInstance().getServiceApi().
                getShopping(SharedPrefUtil.getLoginPhone(act), "FZJK").
                map(new HttpRetrofit.HttpResultFunc<>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }
}
