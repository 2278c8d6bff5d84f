/*
 * Shows one of two fixed texts held in this class, so nothing is loaded from the network. init
 * binds the views, puts the "title" extra in the header as given, and picks the text from that
 * same extra. The back icon finishes the screen, and onDestroy releases the binding.
 */
package cn.cd100.fzjk.fun.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseLunchActivity;

/**
 * Shows the privacy policy or the user agreement, chosen by the "title" extra ("隐私政策" or
 * "用户协议"). It can open from the first-run consent dialog, before any consent is given, so it
 * uses the base that asks for no permissions.
 */
public class AgreeActivity extends BaseLunchActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * The binding is kept so that onDestroy can release the bound views.
     */
    Unbinder bind;

    private static final String PRIVACY = "方子健康非常重视您的个人信息和隐私保护。本政策说明我们如何收集、使用、存储和保护您的个人信息，请您在使用前仔细阅读。\n\n"
            + "一、我们收集的信息\n为向您提供会员服务，我们会收集您注册时填写的姓名和手机号；您在个人资料中填写的头像、性别、生日、所在地区、签名和收货地址；"
            + "以及您在绑定银行卡和申请提现时填写的姓名、身份证号、银行卡号和银行预留手机号。\n\n"
            + "二、我们如何使用信息\n上述信息仅用于身份验证、账号登录、订单与佣金结算、提现，以及向您推送与服务相关的消息，不会用于与服务无关的用途。\n\n"
            + "三、设备权限\n扫一扫需要使用相机，上传头像需要读取相册和存储。我们只在您使用相应功能时调用这些权限，您可以在系统设置中随时关闭。\n\n"
            + "四、信息的共享与保护\n除法律法规要求或经您同意外，我们不会向第三方提供您的个人信息。提现所需的银行卡信息仅提供给负责结算的支付机构。"
            + "我们采取合理的安全措施保护您的信息，防止其丢失、泄露或被篡改。\n\n"
            + "五、您的权利\n您可以在应用内查询和更正您的个人资料与收货地址，也可以随时退出登录。如对本政策有任何疑问，请通过应用内的联系方式与我们联系。";

    private static final String AGREEMENT = "欢迎使用方子健康会员服务。本协议是您与本平台之间就使用本应用各项服务所订立的协议。"
            + "请您在注册、登录或使用前仔细阅读本协议，您使用本应用即视为已阅读并同意本协议的全部内容。\n\n"
            + "一、账号注册与使用\n您应使用本人手机号注册账号，并妥善保管验证码和登录口令，因保管不善造成的损失由您自行承担。账号仅限本人使用，不得转让、出借或出售。\n\n"
            + "二、服务内容\n本应用为会员提供商家关注、商家店铺浏览、平台头条、订单查询、佣金与钱包、银行卡绑定与提现、授权管理等服务。"
            + "商家店铺中的商品与服务由相应商家提供，并由商家承担相应责任。\n\n"
            + "三、用户行为规范\n您不得利用本应用从事违法违规活动，不得发布虚假信息，不得干扰平台的正常运行。违反上述约定的，平台有权暂停或终止向您提供服务。\n\n"
            + "四、佣金与提现\n佣金以平台结算数据为准。提现前需绑定本人银行卡并完成签约，到账时间与手续费以提现页面所示规则为准。\n\n"
            + "五、协议的变更与终止\n平台可根据业务需要修改本协议，修改后的协议将在应用内公布，您继续使用本应用即表示接受修改后的协议。您可以随时在设置中退出登录并停止使用本服务。";

    @Override
    public int getContentView() {
        return R.layout.activity_agree;
    }

    @Override
    public void init() {
        bind = ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        // The back icon is switched on here, and its click finishes the screen.
        ivBack.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // Only the exact privacy title selects PRIVACY. Any other value, including a missing
        // extra, shows AGREEMENT. Calling equals on the literal means a null title does not throw.
        tvContent.setText("隐私政策".equals(title) ? PRIVACY : AGREEMENT);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the references to the views once the screen is gone.
        bind.unbind();
    }
}
