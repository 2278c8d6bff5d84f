/*
 * Lets the user edit an existing delivery address that arrives in the intent as a serialized
 * AddressBean, prefilling the name, phone, street and "province·city" fields. A background thread
 * parses the bundled city.json into a province list and a parallel per-province city list, then
 * reports back through mHandler. The area row opens a two-level picker only after MSG_LOAD_SUCCESS
 * has set isLoaded, and a pick overwrites the province and city fields. Saving sends the text
 * fields, the default flag and the bean's id to compileUserAddress. On success the activity
 * finishes and posts an RxBus event flagged as an address edit.
 */
package cn.cd100.fzjk.fun.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.fun.mine.bean.AddressBean;
import cn.cd100.fzjk.fun.mine.bean.CityBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.GetJsonDataUtil;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;

import org.json.JSONArray;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func3;

public class EditAddressActivity extends BaseActivity {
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
    @BindView(R.id.iv_delete1)
    ImageView ivDelete1;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_delete2)
    ImageView ivDelete2;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.iv_arrows)
    ImageView ivArrows;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.iv_delete3)
    ImageView ivDelete3;
    @BindView(R.id.bt_address)
    ImageView btAddress;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.lay_area)
    LinearLayout layArea;
    /**
     * Login phone read from SharedPrefUtil in init; it is sent as the first argument of
     * compileUserAddress.
     */
    private String phone;
    private OptionsPickerView pvOptions;
    private AddressBean addressBean;
    /**
     * Holds 0 or 1: it starts from the bean, is flipped by the bt_address switch, and is sent to
     * the server as a string.
     */
    private int isDefault;
    /**
     * Stays null until the picker sets it or saveData falls back to the bean's city.
     */
    private String city;

    @Override
    public int getContentView() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void init() {
        ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this, tilteView);//沉浸状态栏
        phone = SharedPrefUtil.getLoginPhone(this);
        // Parsing is started before the bean check, so the city lists load even when the extra is
        // missing.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        titleText.setText("编辑地址");
        ivBack.setVisibility(View.VISIBLE);
        // When the extra is absent, addressBean stays null: the fields stay empty, no text
        // watchers are set up, and saveData refuses to run.
        addressBean= (AddressBean) getIntent().getSerializableExtra("AddressBean");
        if (addressBean==null){
            ToastUtil.showToast("数据丢失！");
        }else{
            isDefault = addressBean.getIsDefault();
            if (isDefault==0){
                btAddress.setImageResource(R.drawable.switch_off_1);
            }else{
                btAddress.setImageResource(R.drawable.switch_on);
            }

            etName.setText(addressBean.getRecipients());
            etPhone.setText(addressBean.getRelationMobile());
            etAddress.setText(addressBean.getAddress());
            // Uses the same "province·city" format that the picker writes into tvArea.
            tvArea.setText(addressBean.getProvince()+"·"+addressBean.getCity());
            Observable<CharSequence> observable1 = RxTextView.textChanges(etName);
            Observable<CharSequence> observable2 = RxTextView.textChanges(etPhone);
            Observable<CharSequence> observable3 = RxTextView.textChanges(etAddress);
            // RxTextView.textChanges emits the current text on subscription, so combineLatest
            // fires once right away with the prefilled values. It fires again on every edit of any
            // of the three fields, keeping each delete icon visible only while its field has text.
            Observable.combineLatest(observable1, observable2,observable3, new Func3<CharSequence,CharSequence, CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence nameText, CharSequence phoneText, CharSequence addressText) {
                    if (nameText.length() > 0) {
                        ivDelete1.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete1.setVisibility(View.GONE);
                    }
                    if (phoneText.length() > 0) {
                        ivDelete2.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete2.setVisibility(View.GONE);
                    }
                    if (addressText.length() > 0) {
                        ivDelete3.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete3.setVisibility(View.GONE);
                    }
                    return nameText.length() > 0 &&
                            phoneText.length() > 0 &&
                            addressText.length() > 0;
                }
            }).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean ok) {
                }
            });
        }

    }

    /**
     * LOAD_DATA starts the parse thread, initJsonData sends LOAD_SUCCESS when it ends, and
     * parseData sends LOAD_FAILED when an exception occurs.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Non-null once parsing has started; the MSG_LOAD_DATA branch checks it so that only one
     * thread is ever created.
     */
    private Thread thread;
    /**
     * Replaced as a whole by initJsonData; options2Items is filled in the same order, so
     * options2Items.get(i) holds the cities of options1Items.get(i).
     */
    private ArrayList<CityBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Set only inside handleMessage, that is, on the thread that created mHandler.
     */
    private boolean isLoaded = false;

    public void saveData(){
        // Without the extra there is no address to save: the toast is shown again.
        if (addressBean==null){
            ToastUtil.showToast("数据丢失！");
            return;
        }
        // province starts as "" and is set only by the picker. If the user never picks, the bean's
        // own province and city are sent unchanged, e.g. the values shown at load time.
        if(province.isEmpty()){
            province=addressBean.getProvince();
            city=addressBean.getCity();
        }
        // The load view is hidden in onCompleted, not in the error or success callbacks.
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
                EditAddressActivity.this.finish();
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setEditAddress(true);
                RxBus.getInstance().post(rxBusBean);
            }
        };
        // The argument order is login phone, name, contact mobile, street, city, isDefault as "0"
        // or "1", address id, and province last.
        Observable<Object> observable = HttpRetrofit.getInstance()
                .getServiceApi()
                .compileUserAddress(phone,etName.getText().toString(), etPhone.getText().toString(),
                        etAddress.getText().toString(),city,String.valueOf(isDefault),addressBean.getId(),province)
                .map(new HttpRetrofit.HttpResultFunc<>());
        HttpRetrofit.getInstance().toSubscriber(observable, subscriber);
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case MSG_LOAD_DATA:
                    // 在子线程中解析地址数据，只启动一次
                    if (thread==null){
                        Log.i("addr","地址数据开始解析");
                        thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    Log.i("addr","地址数据获取成功");
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    Log.i("addr","地址数据获取失败");
                    // Failure is only logged here.
                    break;
            }
        }
    };

    @OnClick({R.id.iv_back, R.id.iv_delete1, R.id.iv_delete2,R.id.lay_area, R.id.iv_delete3, R.id.bt_address, R.id.bt_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete1:
                if (etName != null) {
                    etName.setText("");
                }
                break;
            case R.id.iv_delete2:
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.lay_area:
                // The picker opens only once the parse thread has filled both city lists.
                if (isLoaded) {
                    showPickerView();
                }
                break;
            case R.id.iv_delete3:
                if (etAddress != null) {
                    etAddress.setText("");
                }
                break;
            case R.id.bt_address:
                // Any value other than 1 is switched to 1, and 1 is switched to 0; the icon
                // follows the new value.
                if (isDefault==1){
                    btAddress.setImageResource(R.drawable.switch_off_1);
                    isDefault=0;
                }else{
                    btAddress.setImageResource(R.drawable.switch_on);
                    isDefault=1;
                }
                break;
            case R.id.bt_save:
                saveData();
                break;
        }
    }

    private String province = "";

    /**
     * A new picker is built on every tap from the two lists the parse thread has filled.
     */
    private void showPickerView() {// 弹出选择器

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(options1).getPickerViewText();
                // options2 indexes the city list of the province at options1, e.g. (2, 0) gives
                // the first city of the third province; options3 is not read because only two
                // levels are set.
                city = options2Items.get(options1).get(options2);
                tvArea.setText(province + "·" +city);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setBgColor(Color.parseColor("#F6F7F6"))
                .setSubmitColor(this.getResources().getColor(R.color.textGray1))
                .setCancelColor(this.getResources().getColor(R.color.textGray1))
                .build();

        // Passing two lists makes a two-level picker; the second wheel shows
        // options2Items.get(selected province).
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析数据

        //  获取assets目录下的json文件数据

        String CityData = new GetJsonDataUtil().getJson(this, "city.json");

        // parseData may return an empty or shortened list if the JSON failed to parse.
        ArrayList<CityBean> jsonBean = parseData(CityData);//用Gson 转成实体

        options1Items = jsonBean;

        // Copies each province's city_list in order, so the index of each inner list matches its
        // province's index in options1Items.
        for (int i = 0; i< jsonBean.size(); i++){//遍历省份

            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c=0; c < jsonBean.get(i).getCity_list().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCity_list().get(c);
                CityList.add(CityName);
            }
            options2Items.add(CityList);
        }

        // Goes through mHandler so that isLoaded is set on the handler's thread once both lists
        // are complete.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Expects a JSON array of objects, each turned into a CityBean by Gson. On an exception it
     * prints the trace, sends MSG_LOAD_FAILED and returns the entries parsed before the failure.
     * An empty array gives an empty list.
     */
    public ArrayList<CityBean> parseData(String result) {//Gson 解析
        ArrayList<CityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }
}
