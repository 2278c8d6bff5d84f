/*
 * App-wide constants: server base URLs, the stored-user key, the platform code, network error
 * codes, ranking sort keys and directions, type flags and a compressed-image folder built from
 * external storage.
 */
package cn.cd100.fzjk.base.mode;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String BASE_URL = "http://sp.app-vendor.example/basecamp_server/";

    public static final String BASE_URL2 = "https://sc.app-vendor.example/wb/api/mkt/";

    public static final String BASE_URL3 = "https://pow.app-vendor.example/pow/";

    public static final String BASE_URL4 = "http://mbk.app-vendor.example/mbk/";

    public static final String SHARE_USER = "user";//用户登录信息

    //分享
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信AppId

    //平台
    public static final String platformNo = "FZJK";

    public static int EMOTICON_CLICK_TEXT = 1;
    public static int EMOTICON_CLICK_BIGIMAGE = 2;

    //网络请求错误码
    public static final int NET_ERROR = -1;
    /**
     * The network error codes are negative.
     */
    public static final int NET_NODATA = -5;
    public static final int NET_TOKEN_LOSE = -3;

    //团队排行榜
    public static final String RANK_TYPE_ACHIEVEMENT = "TOTAL_ACHIEVEMENT";//总业绩
    public static final String RANK_TYPE_CONSUME = "TOTAL_CONSUME";//总消费

    /**
     * The leading space lets it follow a field name, e.g. RANK_TYPE_CONSUME + RANK_WAY_DOWN gives
     * "TOTAL_CONSUME desc".
     */
    public static final String RANK_WAY_UP = " asc";//低到高
    public static final String RANK_WAY_DOWN = " desc";//高到低

    //类型
    public static final int TYPE_TEAM = 0;//团队

    public static final int TYPE_YJ = 1;//业绩


    public static final int JPUSH_TAG = 0;


    //图片压缩文件夹路径
    public final static String COMPRESS_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "DBY" + File.separator + "compressPic"
            + File.separator;

}
