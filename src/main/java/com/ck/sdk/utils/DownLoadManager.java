/*
 * Runs a single-file download and install flow on top of the FileDownloader library. startDownLoad
 * sets up the library on first use and can show a progress dialog. It then starts at once on
 * Wi-Fi, asks before using mobile data, or waits for a connectivity broadcast when offline. The
 * status listener updates the dialog with byte progress, restarts a download whose file on disk is
 * shorter than expected, and passes a complete file to the APK installer. The listener, the
 * network receiver and the mobile-data dialog share the flags isDownLoading, isOk and isFromPause,
 * and mContext must be set by startDownLoad(Activity, String) before other methods use it.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.io.File;
import java.text.NumberFormat;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;
import org.wlf.filedownloader.util.InstallUtils;
import org.wlf.filedownloader.util.NetworkUtil;
import org.wlf.filedownloader.widget.DownLoadDialog;

/**
 * 下载的管理类
 */
public class DownLoadManager {

    /**
     * Lazily created shared instance; it is handed out only while PluginFactory reports support
     * for argument 1.
     */
    private static DownLoadManager instance;

    /**
     * Set true by the downloading callback and false by the prepared, paused, completed and failed
     * callbacks. The network receiver reads it so it does not restart a download that is already
     * moving.
     */
    protected boolean isDownLoading;

    /**
     * Becomes true only when the user accepts the mobile-data prompt. After that, mobile
     * connections start the download without asking again.
     */
    boolean isOk = false;

    /**
     * Set just before showNetChangeDialog pauses all tasks. The paused callback can then tell that
     * pause apart from a broken connection, and it clears the flag when it sees it.
     */
    boolean isFromPause = false;

    /**
     * Chosen in init. It gates every dialog update; when false, failures fall back to a Toast.
     */
    boolean isShowDialog;

    /**
     * URL of the current download, reused by the receiver, the mobile-data dialog and the restart
     * after an incomplete file.
     */
    String mUrl;

    /**
     * Null means no network receiver is registered. unRegisterListener resets it to null, so a
     * later registerReceive can register it again.
     */
    NetworkConnectChangedReceiver receiver;

    /**
     * Progress dialog, created on the first startDownLoad(Activity, String) call with the dialog
     * enabled and reused after that.
     */
    DownLoadDialog alertDialog;

    AlertDialog netChangeDialog;

    /**
     * Activity used for resources, dialogs, receiver registration and finishing the app. Only
     * startDownLoad(Activity, String) assigns it.
     */
    Activity mContext;

    private DownLoadManager() {

    }

    /**
     * Returns null instead of an instance when plugin support is missing, so callers must check
     * the result.
     */
    public static DownLoadManager getInstance(){
        if(PluginFactory.getInstance().isSupportPlugin(1)){
            if (instance == null) {
                instance = new DownLoadManager();
            }
            return instance;
        }
        return null;
    }

    /**
     * Same as init(context, true), so the progress dialog is enabled by default.
     */
    public void init(Activity context){
        init(context,true);
    }

    /**
     * Stores the dialog flag, then sets up FileDownloader once with global settings that apply to
     * every task it later runs.
     */
    public void init(Activity context,boolean isShow) {

        this.isShowDialog = isShow;

        // 初始化FileDownloader，并自定义FileDownloader配置
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(context);
        // 配置同时下载任务数量
        builder.configDownloadTaskSize(3);
        // 配置失败时尝试重试的次数
        builder.configRetryDownloadTimes(5);
        // 开启调试模式，方便查看日志等调试相关
        builder.configDebugMode(true);
        // 配置连接网络超时时间
        builder.configConnectTimeout(25000);// 25秒
        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);
    }

    /**
     * Attaches the two listener fields defined below to FileDownloader. Both start-download
     * methods call this right after init when the library was not yet set up.
     */
    public void registerListener() {
        // 注册下载监听器，以及下载文件变化监听器
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);
    }

    /**
     * Listens for Wi-Fi state, Wi-Fi network and general connectivity changes. It needs mContext
     * to be set and is only called while receiver is null, so the receiver is not registered
     * twice.
     */
    final void registerReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkConnectChangedReceiver();
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing unless FileDownloader is set up. Otherwise it pauses every task before
     * detaching the listeners and the network receiver. It runs on successful completion and when
     * the user declines mobile data.
     */
    public void unRegisterListener() {
        // 注销监听器，如果不注销容易导致内存泄露
        // 请根据相应的生命周期进行反注册
        boolean init = FileDownloader.isInit();//检测
        if(init){
            FileDownloader.pauseAll();
            FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
            FileDownloader.unregisterDownloadFileChangeListener(mOnDownloadFileChangeListener);
            if(receiver != null){
                mContext.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * Restarts a download using the stored mContext. That context must already be set by the
     * Activity overload, because this overload may call init(mContext). It shows the dialog only
     * if it was already created.
     */
    public void startDownLoad(String url) {
        mUrl = url;
        Log.i("test", "下载连接:" + url);
        boolean init = FileDownloader.isInit();//检测
        //如果没有初始化，就初始化
        if(!init){
            init(mContext);
            registerListener();
        }
        FileDownloader.start(url); // 使用默认配置下载
        if(isShowDialog && alertDialog != null){
            alertDialog.show();
        }
    }

    /**
     * Records the context and URL, sets up the library on first use, and shows or creates the
     * dialog. It then branches on the network type. Every branch passes code 10 to
     * submitOrSaveData exactly once: either just before its own return, or, for mobile types,
     * after the switch.
     */
    public void startDownLoad(Activity context, final String url) {

        mContext = context;
        mUrl = url;
        Log.i("test", "下载连接:" + url);

        boolean init = FileDownloader.isInit();//检测
        //如果没有初始化，就初始化
        if(!init){
            Log.i("test", "初始化下载，注册监听"+"init:"+init);
            init(context);
            registerListener();
        }

        if(isShowDialog){
            if(alertDialog == null){
                showDownLoadDialog();
            }else{
                alertDialog.show();
            }
        }

        switch (NetworkUtil.getNetworkState(mContext)) {
            // Offline: no download is started here. The registered receiver starts it once Wi-Fi
            // or mobile connects.
            case "No_Network":
                if (alertDialog != null) {
                    alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_check_network")));
                }
                if (receiver == null) {
                    registerReceive();
                }
                SubmitExtraDataUtil.submitOrSaveData(10);
                return;
            case "WIFI":
                FileDownloader.start(url); // 使用默认配置下载
                SubmitExtraDataUtil.submitOrSaveData(10);
                return;
            // Every mobile type shares one path. Without earlier consent the prompt is shown, and
            // it pauses everything until the user chooses.
            case "2G":
            case "3G":
            case "4G":
            case "Mobie":
                if (isOk) {
                    //如果使用移动网络
                    FileDownloader.start(mUrl); // 使用默认配置下载
                } else {
                    showNetChangeDialog();
                }
                break;
            default:
                SubmitExtraDataUtil.submitOrSaveData(10);
                return;
        }
        SubmitExtraDataUtil.submitOrSaveData(10);
    }

    /**
     * Builds the progress dialog with a back-key handler that swallows Back. The dialog therefore
     * cannot be dismissed until exitGame swaps in a different key listener.
     */
    private void showDownLoadDialog() {
        Log.i("test", "showDilalog");
        alertDialog = new DownLoadDialog(mContext, UniR.getStyleId(mContext,"MyDialog"));
        alertDialog.setCanceledOnTouchOutside(false);  //设置点击窗口外无反应
        alertDialog.setTitle(mContext.getResources().getString(UniR.getStringId(mContext, "app_name")));
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//物理回退被限制
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Pauses only the given URL and leaves isFromPause unchanged. The paused callback will
     * therefore show the connection-broken text and enable exit on Back.
     */
    public void PauseDownLoad(String url) {
        FileDownloader.pause(url);
    }

    /**
     * Deletes the task for the URL; the true argument is passed through to FileDownloader.delete.
     * The callbacks only log the outcome.
     */
    public void delete(String url) {
        Log.i("test", "删除文件：" + url);
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                Log.i("test", "删除文件成功：");
            }

            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                Log.i("test", "删除文件准备中：");
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                Log.i("test", "删除文件失败：");
            }
        });
    }

    /**
     * 根据检测结果，对新文件进行处理
     *
     * @param newFileDir
     * @param newFileName
     */
    public static void detect(String urlString, final String newFileDir, final String newFileName) {
        // A URL that is new to FileDownloader is created with the caller's directory and file name
        // instead of the detected saveDir. A URL that is already known is simply started again.
        FileDownloader.detect(urlString, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, final String saveDir, long fileSize) {
                FileDownloader.createAndStart(url, newFileDir, newFileName);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {

            }
        });
    }

    /**
     * 下载的监听
     */
    OnSimpleFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
            Log.i("test", "正在重试下载");
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "等待下载");
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "准备中");
        }

        // Once the total size is known, it is used as the dialog maximum so progress can be given
        // in bytes. The receiver is registered here if it is missing, so network changes during
        // the download are seen.
        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "已准备好");
            long fileSizeLong = downloadFileInfo.getFileSizeLong();
            Log.i("test", "fileSizeLong:" + fileSizeLong);
            if(isShowDialog && alertDialog != null){
                isDownLoading = false;
                alertDialog.setMax((int) fileSizeLong);
            }

            if(receiver == null){
                Log.i("test", "注册网络切换的广播");
                registerReceive();
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            isDownLoading = true;
            Log.i("test", "正在下载");

            Log.i("test", "downloadSpeed:" + downloadSpeed);
            Log.i("test", "remainingTime:" + remainingTime);

            // Progress percent comes from downloaded over total bytes: for example 5,242,880 of
            // 10,485,760 gives v = 0.5, formatted with two decimals as something like "50.00%".
            // Float division does not throw when fileSize is 0.
            long sizeLong = downloadFileInfo.getDownloadedSizeLong();//已经下载的字节数
            long fileSize = downloadFileInfo.getFileSizeLong();//文件总字节数
            NumberFormat nt = NumberFormat.getPercentInstance();
            //设置百分数精确度2即保留两位小数
            nt.setMinimumFractionDigits(2);
            float v = (float) sizeLong / fileSize;
            Log.i("test", "sizeLong:" + sizeLong);
            Log.i("test", "fileSize:" + fileSize);

            if(isShowDialog && alertDialog != null){
                boolean showing = alertDialog.isShowing();
                Log.i("test", "已经下载showing:" + showing);
                // The progress value is the raw byte count, matching the byte maximum set in the
                // prepared callback.
                alertDialog.setProgress((int) sizeLong);
                Log.i("test", "已经下载:" + nt.format(v));
                alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading")) + "... " + nt.format(v));
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "下载已被暂停");
            isDownLoading = false;
            if(isShowDialog && alertDialog != null){
                // A pause caused by the mobile-data prompt only shows the pause text. Any other
                // pause shows the connection-broken text and lets Back exit the app.
                if (isFromPause) {
                    isFromPause = false;
                    alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_pause")));
                } else {
                    alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_break")));
                    exitGame();
                }
            }
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            Log.i("test", "下载完成");
            isDownLoading = false;
            String filePath = downloadFileInfo.getFilePath();
            // Content-provider authority passed to the installer, built from the package name: for
            // example "com.example.game" gives "com.example.game.fileproviderFD".
            String authorities = mContext.getPackageName() + ".fileproviderFD";
            Log.i("test", "filePath:" + filePath);
            Log.i("test", "authorities:" + authorities);

            long downLoadSizeLong = downloadFileInfo.getDownloadedSizeLong();
            long fileSizeLong = downloadFileInfo.getFileSizeLong();
            Log.i("test", "downLoadSizeLong:" + downLoadSizeLong);
            Log.i("test", "fileSizeLong:" + fileSizeLong);

            // The file's real length on disk is compared with the size the library expected. For
            // example, 990 bytes on disk against an expected 1000 makes the code delete the file
            // and restart mUrl instead of installing.
            File file = new File(downloadFileInfo.getFilePath());
            long length = file.length();
            Log.i("test", "length:" + length);
            if (length != fileSizeLong) {
                Log.i("test", "下载的文件没有全部下载完成");
                //删除
                boolean delete = file.delete();
                Log.i("test", "删除未下载完成的文件,重新下载:" + delete);
                //强制重新下载
                FileDownloader.reStart(mUrl);
            } else {
                Log.i("test", "下载完成，取消注册监听");
                // Listeners and the receiver are detached before install, so network changes no
                // longer restart the download. Code 12 is then passed to submitOrSaveData.
                unRegisterListener();
                SubmitExtraDataUtil.submitOrSaveData(12);
                //下载完成后安装app
                InstallUtils.changeApkFileMode(file);
                // The install result passes code 16 on success or 18 on failure to
                // submitOrSaveData. On failure the dialog text is formatted with the package name.
                InstallUtils.installAPK(mContext, filePath, authorities, new InstallUtils.InstallCallBack() {

                    @Override
                    public void onSuccess() {
                        Log.i("test", "正在安装");
                        SubmitExtraDataUtil.submitOrSaveData(16);
                        if(isShowDialog && alertDialog != null){
                            exitGame();
                            alertDialog.setText(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_restart_install")));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.i("test", "安装失败：" + e.getMessage());
                        e.printStackTrace();
                        SubmitExtraDataUtil.submitOrSaveData(18);
                        if(isShowDialog && alertDialog != null){
                            String format = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_find_in_file"));
                            alertDialog.setText(String.format(format, mContext.getPackageName()));
                        }
                    }
                });
            }
        }

        // Makes the progress dialog cancellable and replaces its Back handler. Back now releases
        // CKSDK, finishes the activity and ends the process, instead of being swallowed.
        final void exitGame() {
            alertDialog.setCancelable(true);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        CKSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                        return true;
                    }
                    return false;
                }
            });
        }

        // Passes code 14 to submitOrSaveData, then maps the failure type to a message. Most
        // messages are a string resource with the type appended; the timeout message has no type,
        // and a missing file uses literal text. The message goes to the dialog if one is active,
        // otherwise to a Toast.
        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            Log.i("test", "下载失败");
            isDownLoading = false;
            String msg;
            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_fail"));
            SubmitExtraDataUtil.submitOrSaveData(14);

            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                // 下载地址非法
                Log.i("test", "url错误");
                msg = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_error")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                // 存储空间已经满了
                Log.i("test", "本地存储空间不足");
                msg = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_storage")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                // 网络被拒绝
                Log.i("test", "无法访问网络");
                msg = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_check_restart")) + failType;
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                // 网络超时
                Log.i("test", "连接超时：" + failType);
                msg = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_link_time_out"));
            } else if (FileDownloadStatusFailReason.TYPE_HTTP_FILE_NOT_EXIST.equals(failType)) {
                Log.i("test", "TYPE_HTTP_FILE_NOT_EXIST");
                msg = "TYPE_HTTP_FILE_NOT_EXIST：" + failType;
            } else {
                // 更多错误....
                Log.i("test", "更多错误");
                msg = mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_loading_fail_restart"))  + failType;
            }
            Throwable failCause = failReason.getCause();
            String failMsg = failReason.getMessage();
            // 查看详细异常信息
            int lineNumber = failReason.getStackTrace()[0].getLineNumber();
            String method = failReason.getStackTrace()[0].getMethodName();
            String className = failReason.getStackTrace()[0].getClassName();
            String failReasonName = failReason.getClass().getName();
            Log.i("test", "failMsg:" + failMsg);
            Log.i("test", "failType:" + failType);
            Log.i("test", "failUrl:" + failUrl);
            Log.i("test", "failCause:" + failCause);
            Log.i("test", "lineNumber:" + lineNumber);
            Log.i("test", "method:" + method);
            Log.i("test", "className:" + className);
            Log.i("test", "failReasonName:" + failReasonName);

            if(isShowDialog && alertDialog != null){
                //更新dialog的内容
                alertDialog.setText(msg);
            }else{
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 下载文件变化的通知
     */
    OnDownloadFileChangeListener mOnDownloadFileChangeListener = new OnDownloadFileChangeListener() {

        @Override
        public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
        }

        @Override
        public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
        }
    };

    /**
     * Returns at once if the prompt is already visible, so repeated mobile-connect broadcasts do
     * not stack dialogs. Otherwise it marks the pause as prompt-driven, pauses every task, and
     * shows a dialog that cannot be dismissed without a choice.
     */
    private void showNetChangeDialog() {
        if (netChangeDialog != null && netChangeDialog.isShowing()) {
            return;
        }
        isFromPause = true;
        FileDownloader.pauseAll();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_isLoading")))
                .setNegativeButton(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_later")), new DialogInterface.OnClickListener() {// 设置事件监听器
                    // Declining detaches all listeners, releases CKSDK, finishes the activity and
                    // ends the process.
                    public void onClick(DialogInterface dialog, int which) {
                        unRegisterListener();
                        CKSDK.getInstance().release();
                        mContext.finish();
                        System.exit(0);
                    }
                }).setPositiveButton(mContext.getResources().getString(UniR.getStringId(mContext, "downLoad_text_now")), new DialogInterface.OnClickListener() {
                    // Accepting clears the prompt-pause flag and records consent, so later mobile
                    // connections start without asking. It then resumes the stored URL.
                    public void onClick(DialogInterface dialog, int which) {
                        isFromPause = false;
                        isOk = true;
                        FileDownloader.start(mUrl);
                    }
                });
        netChangeDialog = dialogBuilder.create();
        netChangeDialog.setCanceledOnTouchOutside(false);  //设置点击窗口外无反应
        // Back is swallowed so the user must press one of the two buttons.
        netChangeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }

        });
        netChangeDialog.show();
    }

    /**
     * 监听网络状态变化
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("test", "wifiState:" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        break;
                }
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e("test", "isConnected:" + isConnected);
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // A connected, available Wi-Fi network starts mUrl unless a download is
                    // already moving. A mobile network starts it only after earlier consent;
                    // otherwise it shows the prompt. A disconnect is only logged, because the
                    // library's paused and failed callbacks update the dialog.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            Log.i("test", "wifi连接上");
                            if(!isDownLoading){
                                FileDownloader.start(mUrl);
                            }
                            // wifi连接上了
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("test", "移动网络连接上");
                            if (isOk) {
                                FileDownloader.start(mUrl);
                            } else {
                                showNetChangeDialog();
                            }
                            // 移动网络连接上了
                        }
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.i("test", "wifi断开");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("test", "移动网络断开");
                    }
                }
            }
        }
    }


}
