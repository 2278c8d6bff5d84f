/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation. Each method
 * maps to one relative path and sends its arguments as URL query parameters for GET, or as form
 * fields for POST marked FormUrlEncoded. Each returns an RxJava Observable that runs the request
 * when subscribed. Every response body is wrapped in HttpResult, the envelope HttpResultFunc
 * unwraps, and a non-2xx status surfaces as the HttpException handled in BaseSubscriber. Several
 * endpoints come in pairs: an older form, and one that also sends platformNo or drops a parameter.
 */
package cn.cd100.fzjk.base.request;

import cn.cd100.fzjk.base.mode.HttpResult;
import cn.cd100.fzjk.base.mode.VersionBean;
import cn.cd100.fzjk.fun.bean.LoginRequestBean;
import cn.cd100.fzjk.fun.bean.OrderBean;
import cn.cd100.fzjk.fun.main.authorization.bean.AuthorizationResult;
import cn.cd100.fzjk.fun.main.bank.bean.AccountBean;
import cn.cd100.fzjk.fun.main.bank.bean.BankCardBean;
import cn.cd100.fzjk.fun.main.bank.bean.BindBankCardBean;
import cn.cd100.fzjk.fun.main.bank.bean.UserComResult;
import cn.cd100.fzjk.fun.main.bank.bean.UserInfoResult;
import cn.cd100.fzjk.fun.main.bank.bean.WitInfoBean;
import cn.cd100.fzjk.fun.main.bean.BuniessResult;
import cn.cd100.fzjk.fun.main.bean.HeadResult;
import cn.cd100.fzjk.fun.main.bean.ReceiveResult;
import cn.cd100.fzjk.fun.main.bean.SearchResult;
import cn.cd100.fzjk.fun.main.bean.UserCommiResult;
import cn.cd100.fzjk.fun.main.bean.UserQuotaInfo;
import cn.cd100.fzjk.fun.mine.bean.AddressBean;
import cn.cd100.fzjk.fun.mine.bean.UserBasicBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths carry no leading slash, so Retrofit resolves them against the path of the configured base
 * URL rather than replacing that path.
 */
public interface ServiceApi {

    /* -----------------------开始：公共部分------------------------*/

    /**
     * 登录接口方法
     */
    @GET("userMessage/userLogin")
    Observable<HttpResult<LoginRequestBean>> login(@Query("userNo") String userNo,
                                                   @Query("code") String code,
                                                   @Query("type") String type);

    /**
     * 发送短信接口方法
     */
    @GET("userMessage/getCode")
    Observable<HttpResult<String>> sendSmS(@Query("mobile") String phone,
                                           @Query("type") String type);

    /**
     * @param phone      手机号
     * @param smsCode    验证码
     * @param password   密码
     */
    @FormUrlEncoded
    @POST("userMessage/findPassword")
    Observable<HttpResult<String>> findPassword(@Field("mobile") String phone,
                                                @Field("code") String smsCode,
                                                @Field("password") String password);

    /**
     * 注册接口方法
     *
     * @param userName 用户名
     * @param code     验证码
     */
    @GET("userMessage/userRegister")
    Observable<HttpResult<Object>> register(@Query("userName") String userName,
                                            @Query("mobile") String phone,
                                            @Query("password") String password,
                                            @Query("code") String code);

    /**
     * 用户 （个人/企业）查询接口
     *
     * @param userNo 手机号码
     */
    @GET("api/pntUser/getPntUserInfo")
    Observable<HttpResult<UserInfoResult>> getPntUserInfo(@Query("mobile") String userNo);

    /**
     * 个人 （授权）接口
     *
     * @param pgID   企业Id
     * @param userNo 员工userNo（登录用户 userId）
     */
    @FormUrlEncoded
    @POST("api/pntUser/editCompUserQuota")
    Observable<HttpResult<Object>> editCompUserQuota(@Field("companyNo") String pgID,
                                                     @Field("userNo") String userNo,
                                                     @Field("userName") String userName,
                                                     @Field("oldUserNo") String oldUserNo,
                                                     @Field("quota") String quota);

    /**
     * @param pgID       企业Id
     * @param userNode   员工信息
     */
    @FormUrlEncoded
    @POST("api/pntUser/setCompUserQuota")
    Observable<HttpResult<Object>> setCompUserQuota(@Field("companyNo") String pgID,
                                                    @Field("userInfos") String userNode,
                                                    @Field("quota") String quota);

    /**
     * @param pgID    企业Id
     * @param userIds 员工userId
     */
    @FormUrlEncoded
    @POST("api/pntUser/unBindCompUser")
    Observable<HttpResult<Object>> unBindCompUser(@Field("companyNo") String pgID,
                                                  @Field("userNos") String userIds);

    /**
     * 个人 （授权）接口
     *
     * @param pgID   平台ID
     * @param userId 用户userId
     */
    @GET("api/pntUser/getUserQuotaInfo")
    Observable<HttpResult<UserQuotaInfo>> getUserQuotaInfo(@Query("userNo") String userId,
                                                           @Query("platformNo") String pgID);

    /**
     * Same endpoint as the two-argument overload above but without platformNo, so the query
     * carries only userNo. Retrofit drops a query parameter whose value is null, so a null userNo
     * sends no parameters at all.
     */
    @GET("api/pntUser/getUserQuotaInfo")
    Observable<HttpResult<UserQuotaInfo>> getUserQuotaInfo(@Query("userNo") String user);


    /**
     * @param userNo     登录用户的userId（个人和企业只传该参数即可）
     * @param platformNo 平台ID
     */
    @GET("api/pntUser/getUserCommi")
    Observable<HttpResult<UserCommiResult>> getUserCommi(@Query("userNo") String userNo,
                                                         @Query("platformNo") String platformNo);

    /**
     * paymentType is a primitive int, so it is always sent, for example paymentType=0 when the
     * caller passes zero. The String sysAccount is left out if null.
     */
    @GET("api/pntUser/getCommiRule")
    Observable<HttpResult<UserComResult>> getCommiRule(@Query("sysAccount") String sysAccount,
                                                       @Query("paymentType") int paymentType);

    /**
     * Loads data for one company, keyed only by companyNo, and deserializes the reply into
     * AuthorizationResult.
     */
    @GET("api/pntUser/getCompGrantHome")
    Observable<HttpResult<AuthorizationResult>> getCompGrantHome(@Query("companyNo") String companyNo);

    /**
     * Sends the whole withdrawal request as a single form field named data, so the caller must
     * build the complete payload string. The server's reply is read as an untyped Object.
     */
    @FormUrlEncoded
    @POST("api/asset/withDrawApply")
    Observable<HttpResult<Object>> withDraw(@Field("data") String data);

    /////////////////////分割线///////////////////////////////////////////////////////////////////////////////////
    @FormUrlEncoded
    @POST("api/sysAct/applyBindBankCard")
    Observable<HttpResult<BindBankCardBean>> applyBindBankCard(@Field("userNo")String userNo,
                                                               @Field("cardNo")String cardNo,
                                                               @Field("phone")String phone,
                                                               @Field("identityNo")String identityNo,
                                                               @Field("conType")int conType,
                                                               @Field("verificationCode")String verificationCode,
                                                               @Field("name")String name);

    /**
     * Unlike applyBindBankCard just above, this step uses GET. Every value, including identityNo
     * and identifyCode, travels in the URL query string, percent-encoded by Retrofit, and the Java
     * names tranceNum and transDate become those exact query keys.
     */
    @GET("api/sysAct/bindBankCard")
    Observable<HttpResult<String>> bindBankCard(@Query("sysAccount")String sysAccount,
                                                @Query("conId")String conId ,
                                                @Query("phone")String phone ,
                                                @Query("tranceNum")String tranceNum ,
                                                @Query("transDate")String transDate  ,
                                                @Query("identityNo")String identityNo ,
                                                @Query("identifyCode")String identifyCode );

    /**
     * The Java method name differs from the path: getInfo calls getHomePageInfo and returns an
     * AccountBean for the given sysAccount.
     */
    @GET("api/sysAct/getHomePageInfo")
    Observable<HttpResult<AccountBean>> getInfo(@Query("sysAccount")String sysAccount);

    /**
     * Reads a WitInfoBean for one sysAccount from the same sysAct path group as the withdrawal
     * call below.
     */
    @GET("api/sysAct/getWithdrawInfo")
    Observable<HttpResult<WitInfoBean>> getWithdrawInfo(@Query("sysAccount")String sysAccount);

    /*
     * @Description  个人中心提现操作
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=utf-8")
    @POST("api/sysAct/withdrawAct")
    Observable<HttpResult<String>> withdrawAct(@Field("mobile") String mobile,
                                               @Field("identifyCode") String identifyCode,
                                               @Field("conId") String conId,
                                               @Field("realName") String realName,
                                               @Field("bankCardNo") String bankCardNo,
                                               @Field("idCardNo") String idCardNo,
                                               @Field("amount") String amount,
                                               @Field("tax") int tax,
                                               @Field("taxAmount") int taxAmount,
                                               @Field("autoConfirmMaxAmount") int autoConfirmMaxAmount);

    /**
     * Sends the identifyCode and mobile pair as query parameters; the Java parameter names code
     * and phone map to those keys.
     */
    @GET("api/system/tlBindPhone")
    Observable<HttpResult<String>> tlBindPhone(@Query("identifyCode")String code,
                                                   @Query("mobile")String phone);

    /**
     * Two overloads share this path: this one adds sysAccount, and the one below sends only
     * mobile. Java picks the overload by argument count at compile time.
     */
    @GET("api/system/getIdentifyCode")
    Observable<HttpResult<String>> getIdentifyCode(@Query("sysAccount")String sysAccount,
                                                   @Query("mobile")String phone);
    /**
     * One-argument overload of the call above; the request carries mobile alone.
     */
    @GET("api/system/getIdentifyCode")
    Observable<HttpResult<String>> getIdentifyCode(@Query("mobile") String phone);

    /**
     * The first argument is named sysAccount in Java but is sent under the query key userNo, so
     * callers must pass the value the server reads as userNo.
     */
    @GET("api/system/sendIdentifyCode")
    Observable<HttpResult<String>> sendIdentifyCode(@Query("userNo") String sysAccount,
                                                    @Query("mobile")String phone);

    /**
     * Sends sysAccount, mobile and identifyCode to identifyCodeCheck. The reply is typed as
     * Object, so success or failure can only be read from the HttpResult envelope, for instance
     * through HttpResultFunc.
     */
    @GET("api/system/identifyCodeCheck")
    Observable<HttpResult<Object>> IdentifyCode(@Query("sysAccount") String sysAccount,
                                                @Query("mobile")String phone,
                                                @Query("identifyCode")String code);

    /**
     * Returns a BankCardBean for one sysAccount; only the account key is sent.
     */
    @GET("api/sysAct/getAuthBankInfo")
    Observable<HttpResult<BankCardBean>> getAuthBankInfo(@Query("sysAccount")String sysAccount);

    /**
     * source is an int and is always sent. jumpUrl is a URL passed as a query value, so Retrofit
     * percent-encodes characters such as ? and & so that they do not split the outer query.
     */
    @GET("api/sysAct/signContract")
    Observable<HttpResult<String>> signContract(@Query("mobile")String phone,
                                                @Query("source")int source,
                                                @Query("jumpUrl")String url);
    /*---------------------------分割线--------------------------------------------------*/
    //所有企业品牌列表
    @GET("platformMessage/getAllBusiness")
    Observable<HttpResult<BuniessResult>> getAllBusiness(@Query("mobile")String phone);

    //搜索商家列表
    @FormUrlEncoded
    @POST("platformMessage/searchTheBusinessman")
    Observable<HttpResult<List<SearchResult>>> searchTheBusinessman(@Field("keyword")String keyword,
                                                                    @Field("mobile")String phone);

    //获取用户个人资料
    @GET("userMessage/getUserBasicInfo")
    Observable<HttpResult<UserBasicBean>> getUserBasicInfo(@Query("mobile")String mobile);

    //获取用户收货地址列表
    @GET("userMessage/getUserAddress")
    Observable<HttpResult<ArrayList<AddressBean>>> getUserAddress(@Query("mobile")String mobile);

    //新增或者编辑收货地址
    @GET("userMessage/compileUserAddress")
    Observable<HttpResult<Object>> compileUserAddress(@Query("mobile")String mobile,
                                                            @Query("userName")String userName,
                                                            @Query("smobile")String smobile,
                                                            @Query("address")String address,
                                                            @Query("city")String city,
                                                            @Query("isDefault")String isDefault,
                                                            @Query("addressId")String addressId,
                                                            @Query("province")String province);

    /**
     * The Java parameter platform is sent under the key platformNo, and the reply is a bare String
     * inside the envelope.
     */
    @GET("platformMessage/getShopping")
    Observable<HttpResult<String>> getShopping(@Query("mobile")String mobile,
                                               @Query("platformNo")String platform);

    //个人中心修改头像或者用户昵称
    @POST("userMessage/compileUser")
    Observable<HttpResult<Object>> compileUser(@Body MultipartBody body);

    //获取交易订单列表
    @GET("statistics/getOrderList")
    Observable<HttpResult<List<OrderBean>>> getOrderList(@Query("userNo")String mobile,
                                                         @Query("pageNum")int page,
                                                         @Query("pageSize")int pageSize,
                                                         @Query("trdState") Integer trdState);

    //获取平台推广语录(注册领红包)
    @GET("statistics/getFindByplatformNo")
    Observable<HttpResult<List<HeadResult.ResultBean>>> getFindByplatformNo(
            @Query("pageNum")int page,
            @Query("pageSize")int pageSize, @Query("platformNo")String platformNo);

    //统计商家点击次数
    @GET("statistics/statisticsShoppingClickNum")
    Observable<HttpResult<Object>> followBuness(@Query("sysAccount")String sysAccount);

    //接收大转盘奖励结果
    @GET("userMessage/getESUserMessager")
    Observable<HttpResult<ReceiveResult>> getESUserMessager();

    //检查版本更新
    @GET("userMessage/getVersion")
    Observable<HttpResult<VersionBean>> checkUpDate(@Query("appName")String appName);

    /**
     * Unlike the other endpoints, this path has no directory prefix such as userMessage or api, so
     * it resolves directly under the base URL. The single form field is sent as whatever string
     * the caller builds.
     */
    @FormUrlEncoded
    @POST("getSecKillBySysAccounts")
    Observable<HttpResult<Object>> getSecKillBySysAccounts(@Field("sysAccountArrayJson")String sysAccountArrayJson);


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //所有企业品牌列表
    @GET("platformMessage/getAllBusinessNew")
    Observable<HttpResult<BuniessResult>> newGetAllBusiness(@Query("mobile")String phone,
                                                            @Query("platformNo")String planformNo);

    //获取用户个人资料
    @GET("userMessage/getUserBasicInfoNew")
    Observable<HttpResult<UserBasicBean>> newGetUserBasicInfo(@Query("mobile")String phone,
                                                              @Query("platformNo")String platformNo);
    //搜索商家列表
    @FormUrlEncoded
    @POST("platformMessage/searchTheBusinessmanNew")
    Observable<HttpResult<List<SearchResult>>> newSearchTheBusinessman(@Field("keyword")String keyword,
                                                                       @Field("mobile")String phone,
                                                                       @Field("platformNo")String platformNo);

    /**
     * Same query as login plus platformNo, sent to userLoginNew. If platformNo is null, Retrofit
     * omits it and the request matches login except for the path.
     */
    @GET("userMessage/userLoginNew")
    Observable<HttpResult<LoginRequestBean>> newlogin(@Query("userNo") String userNo,
                                                   @Query("code") String code,
                                                   @Query("type") String type,
                                                      @Query("platformNo")String planformNo);

    /**
     * Registers by userNo and platformNo as form fields under the JGManager path group. It is
     * separate from the userMessage register call, which sends name, phone, password and code as
     * query parameters.
     */
    @FormUrlEncoded
    @POST("JGManager/userRegisterNew")
    Observable<HttpResult<Object>> userRegisterNew(@Field("userNo")String userNo,
                                                    @Field("platformNo")String planformNo);
}
