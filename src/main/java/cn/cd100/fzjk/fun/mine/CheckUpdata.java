/*
 * Compares the version number the server publishes with this app's versionCode and, when the
 * server's is higher and a download path is given, leads the user through a non-cancelable prompt,
 * a storage-permission request, a download on a pool thread with a progress dialog, a signature
 * check against the installed app and the launch of the system installer. Call setType before
 * CheckVersion to choose whether an up-to-date result is announced by toast (2) or not (1). The
 * overridable, empty hasUpdata receives the outcome: false on a request error, an empty download
 * path or the cancel button, and true when already current. Every step reads and writes the same
 * fixed file name in the root of external storage.
 */
package cn.cd100.fzjk.fun.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.base.mode.VersionBean;
import cn.cd100.fzjk.base.request.BaseSubscriber;
import cn.cd100.fzjk.base.request.HttpRetrofit;
import cn.cd100.fzjk.utils.ToastUtil;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.vondear.rxtools.RxDeviceTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class CheckUpdata {
    /**
     * Assigned only on the download thread; stays null until a download returns a file.
     */
    private File file;
    private VersionBean versionBean;
    /**
     * Shared by the delete, exists-check, download and install steps, so they all refer to one
     * path.
     */
    private final String appName = "dby_fzkj.apk";
    /**
     * 1 by default, meaning an up-to-date result shows no toast.
     */
    private int type = 1;
    private Context mContext;

    /**
     * CheckVersion casts this context to BaseActivity and the dialogs are built on it, so an
     * activity of that type is expected.
     */
    public CheckUpdata(Context context) {
        this.mContext = context;

    }
    /**
     * @intro 检查版本
     */
    public void CheckVersion() {
        Observable<VersionBean> observable = HttpRetrofit.getInstance().getServiceApi()
                .checkUpDate("dabenying_fzjk")
                .map(new HttpRetrofit.HttpResultFunc<VersionBean>());
        // Throws ClassCastException here if the context is not a BaseActivity.
        BaseSubscriber<VersionBean> baseSubscriber = new BaseSubscriber<VersionBean>((BaseActivity) mContext) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
                hasUpdata(false);
            }

            @Override
            public void onSuccessMessage(VersionBean result) {
                versionBean = result;
                Log.d("zr", versionBean.toString());
                String versionNo = result.getVersionNo();
                // Both sides are plain integers: server "12" against a local 11 goes on to the
                // dialog, while "11" counts as current. A non-numeric versionNo throws
                // NumberFormatException.
                if (Integer.parseInt(versionNo) > getLocalVersion()) {
                    // A newer version with no download path is reported as no update, with no
                    // dialog.
                    if (!TextUtils.isEmpty(result.getDownPath())) {
                        showUpdataDialog(result.getDownPath(),result.getRemark());
                    } else {
                        hasUpdata(false);
                    }
                } else {
                    if (type == 2) {
                        ToastUtil.showToast("已是最新版本");
                    }
                    hasUpdata(true);
                }


            }

            @Override
            public void onCompleted() {

            }
        };
        HttpRetrofit.getInstance().toSubscriber(observable, baseSubscriber);
    }

    /**
     * @param type 判断操作   1 启动app时检测版本            2 点击更新按钮 检测版本时候
     * @intro 设置 检查类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Empty hook; callers override it to react to the result of a check.
     */
    public void hasUpdata(boolean has) {

    }


    /**
     * @intro 获取当前版本号
     */
    public int getLocalVersion() {
        // Stays 0 if the package lookup fails, so any server version above 0 then counts as newer.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * @param apkpath 安装包网址
     * @intro 弹出升级提示框
     */
    public void showUpdataDialog(final String apkpath,String remark) {
        AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
        builer.setTitle("版本升级");
        if (TextUtils.isEmpty(remark)){
            remark = "有新的版本";
        }
        // Appends a line with the manufacturer, brand and model, and SDK level, e.g. "...(X Y 26)"
        // on API 26.
        remark += "\n"+ "本机系统：" + RxDeviceTool.getBuildMANUFACTURER()+"("+RxDeviceTool.getBuildBrandModel()+" "+Build.VERSION.SDK_INT+")";
        builer.setMessage(remark);
        builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkUpdata(apkpath);
            }
        });

        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hasUpdata(false);
            }
        });
        AlertDialog dialog = builer.create();
        dialog.setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes it, so one of the two buttons must be
        // chosen; only the cancel button calls hasUpdata(false).
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * @param apkpath 安装包网址
     * @intro 开启线程 判断是否有安装包 无则下载
     */
    private void checkUpdata(final String apkpath) {
        // Any existing package is deleted before the permission request, so the isDonload check
        // that follows normally finds no file.
        File file = new File(Environment.getExternalStorageDirectory(), appName);
        if (file.exists()) {
            file.delete();

        }

        // RxPermissions emits true only if both permissions are granted; a refusal shows a toast
        // and stops here.
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            isDonload(apkpath);
                        } else {
                            ToastUtil.showToast("无法更新升级，请打开读写权限");
                        }
                    }
                });
    }

    /**
     * @param apkpath 安装包网址
     * @intro 本地是否存在安装包 存在则弹窗提示是否立即安装
     */
    private void isDonload(final String apkpath) {
        // If the file is present, offers installing it or downloading again; otherwise it
        // downloads straight away.
        final File file = new File(Environment.getExternalStorageDirectory(), appName);

        if (file.exists()) {
            AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
            builer.setTitle("版本升级");
            builer.setMessage("安装包已存在，是否立即更新？");
            builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    installApk(file);

                }
            });

            builer.setNegativeButton("重新下载", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    donwLoadApk(apkpath);

                }
            });
            AlertDialog dialog = builer.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            donwLoadApk(apkpath);
        }
    }

    /**
     * @param file 安装包
     * @intro 安装包判断是否存在  安装
     */
    private void installApk(File file) {

        if (file != null && file.exists()) {
            Intent intent = new Intent();
            // 执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Android 8.0及以上先申请安装应用的权限

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                // startInstall runs whatever Boolean the request emits.
                RxPermissions.getInstance(mContext).request(Manifest.permission.REQUEST_INSTALL_PACKAGES).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                        startInstall(file);
                    }
                });
            } else {
                startInstall(file);
            }
        }
    }

    /**
     * Daemon threads, so a download does not keep the process alive; 3 core and 5 max threads,
     * with up to 128 queued tasks.
     */
    private ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(3, 5,
            1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread th = new Thread(r);
            th.setDaemon(true);
            return th;
        }
    });

    /**
     * @param apkpath 安装包路径
     * @intro 无安装包 开启线程请求
     */
    private void donwLoadApk(final String apkpath) {
        // Shown on the calling thread before the work is queued; its maximum is set later from the
        // response's content length.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
     poolExecutor.execute(new Runnable() {
         @Override
         public void run() {
             try {
                 // Runs on a pool thread. If storage is not mounted, getFileFromServer returns
                 // null and installApk does nothing. Any exception is only logged; the progress
                 // dialog closes either way.
                 file = getFileFromServer(apkpath, pd);
                 installApk(file);
             } catch (Exception e) {
                 Log.e("exc", String.valueOf(e.getMessage()));
             } finally {
                 pd.dismiss();
             }
         }
     });
    }


    /**
     * @param apk 安装包
     * @intro 提升读写权限  开启页面安装
     */
    public void startInstall(File apk) {
        // Does nothing for a null or missing file. A package that fails the signature check is
        // deleted and never opened.
        if (apk != null && apk.exists()) {

            if (!isSignedLikeThisApp(apk)) {
                Log.e("exc", "apk signature mismatch");
                apk.delete();
                return;
            }

            // Mode 644 leaves the owner able to write and lets every process read the file.
            setPermission(apk.getAbsolutePath());


            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // 执行的数据类型
            } else {    //Android7.0之后获取uri要用contentProvider
                Uri fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            mContext.startActivity(intent);
        }
    }

    /**
     * False when the archive cannot be parsed, carries no signatures or has another package name.
     * Otherwise Arrays.equals compares both signature arrays element by element and in order, so
     * the count and the order must match.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the download is treated as not matching.
            return false;
        }
    }


    /**
     * @param path    安装包网址
     * @param pd      弹出层
     * @return 安装包
     * @throws Exception
     * @intro 发送请求 获取安装包
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Called from the pool thread; the connect timeout is 5000 ms.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(),
                    appName);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Progress counts bytes: three full 1024-byte reads put the bar at 3072.
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {


            // Storage not mounted: returns null without connecting, and installApk then does
            // nothing.
            return null;
        }
    }

    /**
     * @return 安装包
     * @intro 安装包
     */
    public File getFile() {
        // Null until a download has finished; the field is written on the pool thread.
        return file;
    }

    /**
     * 提示要手动开启权限
     *
     * @intro 提示要手动开启权限
     */
    private void startActivityForPermissions() {
        AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
        builer.setTitle("温馨提示");
        builer.setMessage("更新需要获取允许安装应用的权限，该权限需要您手动打开");
        builer.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ((Activity) mContext).startActivityForResult(intent, 1000);
            }
        });

        AlertDialog dialog = builer.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * @param filePath 路径
     * @intro 修改文件读写权限
     */
    public static void setPermission(String filePath) {
        // Runtime.exec starts the command without waiting for it, and its exit status is not read;
        // only a failure to start is printed.
        String command = "chmod 644 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
