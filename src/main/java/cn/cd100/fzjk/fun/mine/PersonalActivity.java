/*
 * Shows and edits the logged-in user's profile. init reads the login phone, starts parsing the
 * bundled city list on a worker thread through mHandler, subscribes to RxBus edit events and calls
 * queryData, which fills the labels from the server. Sex, birthday and area edits go through
 * subData, and avatar uploads go through subImage. Each sends a multipart form to compileUser and,
 * on success, updates the JMessage user info or avatar, then posts an edit event that the
 * activity's own subscription turns into another queryData. Name and signature are edited in
 * separate screens whose results come back through onActivityResult.
 */
package cn.cd100.fzjk.fun.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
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
import cn.cd100.fzjk.fun.jpush.utils.SharePreferenceManager;
import cn.cd100.fzjk.fun.mine.bean.CityBean;
import cn.cd100.fzjk.fun.mine.bean.PntUserBean;
import cn.cd100.fzjk.fun.mine.bean.RxBusBean;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;
import cn.cd100.fzjk.fun.mine.utils.RxBus;
import cn.cd100.fzjk.fun.widget.CustomDatePicker;
import cn.cd100.fzjk.fun.widget.EaseImageView;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.BitmapUtil;
import cn.cd100.fzjk.utils.DateUtils;
import cn.cd100.fzjk.utils.GetJsonDataUtil;
import cn.cd100.fzjk.utils.GlideUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.vondear.rxtools.RxDataTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 个人资料
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Holds the ButterKnife bindings made in init; onDestroy releases them.
     */
    Unbinder bind;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.iv_right1)
    ImageView ivRight1;
    @BindView(R.id.iv_right2)
    ImageView ivRight2;
    @BindView(R.id.iv_right3)
    ImageView ivRight3;
    @BindView(R.id.iv_right4)
    ImageView ivRight4;
    @BindView(R.id.iv_right5)
    ImageView ivRight5;
    @BindView(R.id.iv_right6)
    ImageView ivRight6;
    @BindView(R.id.iv_right7)
    ImageView ivRight7;
    @BindView(R.id.iv_right8)
    ImageView ivRight8;
    @BindView(R.id.eiv_head)
    EaseImageView eivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    private TextView bankAddr;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.lay_logo)
    RelativeLayout layLogo;
    @BindView(R.id.tv_logo)
    TextView tvLogo;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.rl_num)
    RelativeLayout rlNum;
    @BindView(R.id.rl_sign)
    RelativeLayout rlSign;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_age)
    RelativeLayout rlAge;
    @BindView(R.id.rl_constellation)
    RelativeLayout rlConstellation;
    @BindView(R.id.rl_area)
    RelativeLayout rlArea;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.tilteView)
    RelativeLayout tilteView;

    /**
     * Message codes for mHandler: 1 starts the parse thread, 2 marks the city lists ready, and 3
     * only logs a parse failure.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Login phone read in init; every server request names the user by it, so it must be set
     * before queryData runs.
     */
    private String phone;
    /**
     * Profile from the last successful queryData; null until then or when the query fails.
     */
    private PntUserBean pntUser;
    /**
     * Birthday picker, rebuilt on each profile load, or built on demand by the birthday row if no
     * load has finished.
     */
    private CustomDatePicker customDatePicker;
    /**
     * Request code shared by the image selector and both editor screens; onActivityResult tells
     * them apart by result code only.
     */
    private int IMAGE_PICKER=0x001;
    /**
     * 选择之后的集合
     */
    private ArrayList<String> piclist = new ArrayList<>();

    /**
     * The index equals the sex code sent to the server: index 0 sends "0", shown as 女, and index 1
     * sends "1", shown as 男, which matches how queryData reads the code.
     */
    private String[] sexArry = new String[]{"女", "男"};
    /**
     * Last province and city chosen in the area picker.
     */
    private String province;
    private String city;
    /**
     * Original path of the last picked image, set in subImage and used again once the upload
     * succeeds.
     */
    private String imagePath;
    private OptionsPickerView pvOptions;
    /**
     * Parallel lists filled by the parse thread: options2Items.get(i) holds the city names of the
     * province at options1Items.get(i).
     */
    private ArrayList<CityBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Parse thread, kept so that a repeated load message does not start a second one.
     */
    private Thread thread;
    /**
     * Set only on the main thread when the success message arrives; the area row ignores clicks
     * while it is false.
     */
    private boolean isLoaded = false;

    /**
     * 根据不同状态，进行不同的操作
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created along with the activity on the main thread, so these cases
            // run there; the parse thread reaches them only through sendEmptyMessage.
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        Log.i("addr", "地址数据开始解析");
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    Log.i("addr", "地址数据获取成功");
                    // From here on the area row opens the picker; the lists are complete because
                    // initJsonData posts this message only after its loops end.
                    isLoaded = true;
                    break;

                // isLoaded is left unchanged here.
                case MSG_LOAD_FAILED:
                    Log.i("addr", "地址数据获取失败");
                    break;
            }
        }
    };
    /**
     * JMessage account of the current user; it may be null, and each use in the edit callbacks
     * checks for that.
     */
    private UserInfo mMyInfo;
    /**
     * Subscription to RxBus edit events, ended in onDestroy.
     */
    private Subscription mSubscription;

    @Override
    public int getContentView() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void init() {
        // Binding must come first, because every later step and both loaders touch the bound
        // views.
        bind = ButterKnife.bind(this);
        BarUtils.setAnyBarAlpha(this,tilteView);
        // Installs a VM policy built from a fresh builder, which replaces any VM policy set
        // earlier in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Read before queryData, which sends it as the user key.
        phone = SharedPrefUtil.getLoginPhone(this);
        // Starts the city-list parse at once; the area row stays inactive until it ends.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        ivBack.setVisibility(View.VISIBLE);
        titleText.setText("个人资料");
        // Fetched before any edit can finish, since the subData callbacks mirror each change into
        // this object.
        mMyInfo = JMessageClient.getMyInfo();
        initBus();
        queryData();
    }

    private void initBus() {
        // Events with isEdit set trigger a fresh queryData. subData and subImage post such an
        // event after each successful save, so this screen reloads its own profile as well.
        mSubscription = RxBus.getInstance().toObserverable(RxBusBean.class).subscribe(new Action1<RxBusBean>() {
            @Override
            public void call(RxBusBean rxBusBean) {
                if (rxBusBean!=null) {
                    if (rxBusBean.isEdit) {
                        queryData();
                    }
                }
            }
        });
    }

    /**
     * 查询个人信息
     */
    public void queryData() {
        // The loading view stays until onCompleted hides it.
        showLoadView();
        BaseSubscriber<UserBasicBean> baseSubscriber = new BaseSubscriber<UserBasicBean>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(UserBasicBean data) {
                // Fields that come back empty are left as they were, so a label keeps its layout
                // text or the value from an earlier load; the birthday row compares its label
                // against the placeholder 生日未填写.
                if (data != null) {
                    pntUser = data.getPntUser();
                    // Rebuilds the birthday picker so that its upper bound is the time of this
                    // load.
                    initDatePicker(pntUser);
                    if (!TextUtils.isEmpty(pntUser.getPic())) {
                        GlideUtils.load(PersonalActivity.this, pntUser.getPic(), eivHead);
                    } else {
                        GlideUtils.load(PersonalActivity.this, R.drawable.log120, eivHead);
                    }
                    //姓名
                    tvName.setText(pntUser.getUserName());
                    //账号
                    tvNum.setText(pntUser.getUserNo());
                    //个人签名
                    if (!TextUtils.isEmpty(pntUser.getRemark()))
                        tvSign.setText(pntUser.getRemark());
                    //性别
                    if (pntUser.getSex().equals("0")) {
                        // Code "0" shows 女; any other code, including an empty one, shows 男.
                        tvSex.setText("女");
                    } else {

                        tvSex.setText("男");
                    }
                    //生辰
                    if (!TextUtils.isEmpty(pntUser.getBirthdate()))
                        tvAge.setText(pntUser.getBirthdate());
                    //星座
                    if (!TextUtils.isEmpty(pntUser.getConstellation()))
                        tvConstellation.setText(pntUser.getConstellation());
                    //地区
                    if (!TextUtils.isEmpty(pntUser.getCity()))
                        tvArea.setText(pntUser.getCity());
                } else {
                    // A null payload is reported through the same toast path as a server error.
                    onErrorMessage("未找到账号数据");

                }
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        // HttpResultFunc maps the response before the subscriber sees it; toSubscriber then runs
        // the request, with baseSubscriber receiving the outcome.
        Observable<UserBasicBean> observable = HttpRetrofit.getInstance().getServiceApi().newGetUserBasicInfo(phone, "FZJK").map(new HttpRetrofit.HttpResultFunc<UserBasicBean>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);

    }

    private void initDatePicker(PntUserBean pntUser) {

        // The picker works in this format, and now sets its upper limit, so no date after this
        // moment can be picked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        //时间选择器
        //时间选择器 ，自定义配置
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // For a pick of "1990-05-21 00:00", the date part is "1990-05-21", the month "05"
                // and the day "21", which parse to 5 and 21 for RxDataTool.getAstro.
                String month = time.split(" ")[0].split("-")[1];
                String day = time.split(" ")[0].split("-")[2];
                String astro = RxDataTool.getAstro(Integer.parseInt(month), Integer.parseInt(day));
                // Only the date and the constellation are filled; type 2 makes the success path
                // update the birthday and constellation labels.
                subData(phone, "", "", "", time.split(" ")[0], astro, "", 2);
            }
        }, "1900-01-01 00:00", now);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * 编辑用户信息
     *
     * @param type          1:修改性别 2:修改生日和星座 3:修改地区
     */
    private void subData(final String mobile, String userName, String compile, final String sex, final String birthDate, final String constellation, final String city, final int type) {
        // 创建 RequestBody，用于封装请求RequestBody
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("userName", userName)
                .addFormDataPart("compile", compile)
                .addFormDataPart("sex", sex)
                .addFormDataPart("birthDate", birthDate)
                .addFormDataPart("constellation", constellation)
                .addFormDataPart("city", city);

        // All seven fields are always sent; the ones not being edited are empty strings, as in the
        // calls from the sex dialog, birthday picker and area picker.
        MultipartBody build = body.build();
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                ToastUtil.showToast("编辑成功");
                // type picks which labels and which JMessage field follow the saved value; any
                // other type only shows the toast and posts the event.
                switch (type) {
                    case 1:
                        // Sex "0" maps to female and anything else to male, matching the dialog
                        // indices.
                        if (sex.equals("0")) {
                            tvSex.setText("女");
                            if (mMyInfo != null) {
                                mMyInfo.setGender(UserInfo.Gender.female);
                            }
                        } else {
                            tvSex.setText("男");
                            if (mMyInfo != null) {
                                mMyInfo.setGender(UserInfo.Gender.male);
                            }
                        }
                        if (mMyInfo != null) {
                            upDataInfo(mMyInfo,UserInfo.Field.gender);
                        }

                        break;
                    case 2:
                        tvConstellation.setText(constellation);
                        tvAge.setText(birthDate);
                        if (mMyInfo != null) {
                            // The birth date string is turned into a Date by
                            // DateUtils.convertTimeToDate and stored as its millisecond time.
                            mMyInfo.setBirthday(DateUtils.convertTimeToDate(birthDate).getTime());
                            upDataInfo(mMyInfo,UserInfo.Field.birthday);
                        }
                        break;
                    case 3:
                        tvArea.setText(city);
                        if (mMyInfo != null) {
                            mMyInfo.setAddress(city);
                            upDataInfo(mMyInfo,UserInfo.Field.address);
                        }
                        break;
                }
                // Posted after the switch, so the activity's own bus subscription reloads the
                // profile from the server and replaces what the switch just wrote with the saved
                // values.
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setEdit(true);
                RxBus.getInstance().post(rxBusBean);

            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi().compileUser(build).map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);

    }

    private void upDataInfo(UserInfo mMyInfo, UserInfo.Field field) {

        // Sends only the given field of mMyInfo to JMessage. A response code of 0 means the update
        // succeeded, and any other code shows the failure toast. This runs apart from the server
        // save, so one can succeed while the other fails.
        JMessageClient.updateMyInfo(field, mMyInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    ToastUtil.showToast("更新成功");
                } else {
                    ToastUtil.showToast("更新失败");
                }
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.iv_camera, R.id.rl_name, R.id.rl_sign, R.id.rl_sex, R.id.rl_age, R.id.rl_constellation, R.id.rl_area, R.id.rl_address,R.id.rl_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //更新头像
            case R.id.iv_camera:
                // RxPermissions emits one Boolean for the three permissions together; it is true
                // only when all of them are granted, and only then does the image selector open.
                RxPermissions.getInstance(PersonalActivity.this)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            imgSeleter();
                        } else {
                            ToastUtil.showToast("请开启相机相关权限");
                        }
                    }
                });

                break;
            //编辑昵称
            case R.id.rl_name:
                // The current label text seeds the editor; a result code of 2 with a userName
                // extra comes back to onActivityResult.
                Intent intent = new Intent(this, EditNameActivity.class);
                intent.putExtra("name", tvName.getText().toString());
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            //编辑个性签名
            case R.id.rl_sign:
                Intent intent2 = new Intent(this, EditSignActivity.class);
                // Before the profile has loaded (or when its query failed) the editor opens empty.
                intent2.putExtra("sign", pntUser == null ? null : pntUser.getRemark());
                // A result code of 3 with a compile extra carries the new signature back.
                startActivityForResult(intent2, IMAGE_PICKER);
                break;
            //选择性别
            case R.id.rl_sex:
                showSexChooseDialog();
                break;
            //选择生日
            case R.id.rl_age:
                // While the label still reads the placeholder, the picker opens at the current
                // time; otherwise it opens at the displayed birth date. Before the profile has
                // loaded (or when its query failed) the picker is built here.
                if (customDatePicker == null) {
                    initDatePicker(pntUser);
                }
                if (tvAge.getText().toString().equals("生日未填写")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    String now = sdf.format(new Date());
                    customDatePicker.show(now);
                } else {
                    customDatePicker.show(tvAge.getText().toString());
                }
                break;
            //选择地区城市
            case R.id.rl_area:
                // The picker opens only once the parse thread has filled both city lists.
                if (isLoaded) {
                    showPickerView();
                }
                break;
            //地址管理
            case R.id.rl_address:
                toActivity(AddressActivity.class);
                break;
        }
    }
    /**
     * 打开选择器
     */
    private void imgSeleter() {
        //选取图片
        MultiImageSelector.create(this)
                .showCamera(true) // 展示照相机
                .count(1) // 图片选取数量
                .single() // 单选模式
                .multi()
                .origin(piclist) // 最初始的图片信息
                .start(this, IMAGE_PICKER);
    }
    /**
     * 弹出性别选择
     */
    private void showSexChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        // The first item is checked whenever the dialog opens, whatever the current sex. A tap
        // saves at once with which as the code, so tapping 男 sends "1", and the dialog closes
        // without waiting for the server.
        builder.setSingleChoiceItems(sexArry, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        subData(phone, "", "", String.valueOf(which), "", "", "", 1);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 弹出城市选择
     */
    private void showPickerView() {// 弹出选择器
        // A new picker is built on each open from the parsed lists; two lists give two columns,
        // and the third index passed to the listener is not read.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(options1).getPickerViewText();
                // options2Items is indexed by the province position first, so the city list
                // matches the chosen province.
                city = options2Items.get(options1).get(options2);
                // The server gets "province·city", for example "A·B", and with type 3 the success
                // path sets the label to that same text; until then the label shows the text set
                // on the next line, which has a leading ·.
                subData(phone, "", "", "", "", "", province + "·" + city, 3);
                tvArea.setText("·" + province + "·" + city);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setBgColor(Color.parseColor("#F6F7F6"))
                .setSubmitColor(this.getResources().getColor(R.color.textGray1))
                .setCancelColor(this.getResources().getColor(R.color.textGray1))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Runs on the parse thread started by mHandler, so it touches no views and reports back only
     * through mHandler messages.
     */
    private void initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */
        String CityData = new GetJsonDataUtil().getJson(this, "city.json");//获取assets目录下的json文件数据

        // A parse failure yields the entries read before it, or an empty list.
        ArrayList<CityBean> jsonBean = parseData(CityData);//用Gson 转成实体

        /**
         * 添加数据
         * */
        options1Items = jsonBean;

        // Each province's city_list is copied into a new list and appended to options2Items, so
        // its index stays equal to the province index in options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<List<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCity_list().size(); c++) {//遍历该省份的所有城市


                String CityName = jsonBean.get(i).getCity_list().get(c);
                CityList.add(CityName);//添加城市
            }
            options2Items.add(CityList);
        }
        // Posted after both lists are complete, so isLoaded turns true only once options2Items has
        // one entry per province.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Reads the text as a JSON array and converts each element to a CityBean with Gson. Any
     * exception ends the loop, posts MSG_LOAD_FAILED and returns what was converted so far; text
     * that is not a JSON array gives an empty list.
     */
    public ArrayList<CityBean> parseData(String result) {//Gson 解析
        ArrayList<CityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the
                // toString call then throws into the catch.
                CityBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three launches share IMAGE_PICKER, so resultCode alone chooses the branch: RESULT_OK
        // for the image selector, 2 for the name editor and 3 for the signature editor. A
        // cancelled launch matches none of them.
        if (requestCode == IMAGE_PICKER) {
            switch (resultCode) {
                case RESULT_OK:
                    // select_result holds the picked paths. They replace piclist, which also
                    // preselects them the next time the selector opens.
                    List<String> path = data.getStringArrayListExtra("select_result");
                    piclist.clear();
                    piclist.addAll(path);
                    subImage();
                    break;
                case 2:
                    String userName = data.getStringExtra("userName");
                    // Only the label is updated here; this screen sends nothing to the server for
                    // the new name.
                    tvName.setText(userName);
                    break;
                case 3:
                    String compile = data.getStringExtra("compile");
                    // As with the name, only the label changes; the bean keeps its old remark
                    // until the next queryData.
                    tvSign.setText(compile);
                    break;
            }

        }
    }

    /**
     * 上传头像
     */
    private void subImage() {
        // 创建 RequestBody，用于封装请求RequestBody
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", phone)
                .addFormDataPart("userName", "")
                .addFormDataPart("compile", "")
                .addFormDataPart("sex", "")
                .addFormDataPart("birthDate", "")
                .addFormDataPart("constellation", "");
        // Each picked path is compressed by BitmapUtil.compress and added as a "file" part; with
        // count(1) there is one part, and imagePath keeps the last original path.
        if (piclist != null && piclist.size() > 0) {
            for (int i = 0; i < piclist.size(); i++) {
                imagePath=piclist.get(i);
                File file = new File(piclist.get(i));
                Log.i("cao", file.length() + "old");
                File newFile = BitmapUtil.compress(this, "dby", file);
                Log.i("cao", newFile.length() + "new");
                // The body holds the compressed file, while the cached avatar path and the
                // JMessage avatar below both use the uncompressed original in imagePath.
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
                body.addFormDataPart("file", newFile.getName(), fileBody);
            }
        }
        // Unlike subData, the form has no city part, and the other text parts are empty, so only
        // the mobile value and the file part carry data.
        MultipartBody build = body.build();
        showLoadView();
        BaseSubscriber<Object> baseSubscriber = new BaseSubscriber<Object>(this) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccessMessage(Object data) {
                // On success the original image path is cached through SharePreferenceManager and
                // uploaded as the JMessage avatar, which has its own result toast; an edit event
                // then reloads the profile.
                ToastUtil.showToast("编辑成功");

                //缓存头像
                SharePreferenceManager.setCachedAvatarPath(imagePath);
                //更新服务器头像
                JMessageClient.updateUserAvatar(new File(imagePath), new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode == 0) {
                            ToastUtil.showToast("更新成功");
                        } else {
                            ToastUtil.showToast("更新失败" + responseMessage);
                        }
                    }
                });
                RxBusBean rxBusBean = new RxBusBean();
                rxBusBean.setEdit(true);
                RxBus.getInstance().post(rxBusBean);
            }

            @Override
            public void onCompleted() {
                hideLoadView();
            }
        };
        // Same compileUser endpoint as subData; the server tells avatar uploads apart only by the
        // form parts sent.
        Observable<Object> observable = HttpRetrofit.getInstance().getServiceApi().compileUser(build).map(new HttpRetrofit.HttpResultFunc<Object>());
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription, so later edit events no longer reload a destroyed screen;
        // then releases the ButterKnife view bindings made in init.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        bind.unbind();
    }
}
