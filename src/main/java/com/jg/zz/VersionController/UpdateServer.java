/*
 * Downloads an update file with the system DownloadManager and launches the package installer for
 * it once that download finishes. A caller constructs the object with a Context and then calls
 * setDown_url, which derives the file name, queues the request and registers the inner receiver.
 * The queued request's id is kept in downloadId so the receiver can ignore completion broadcasts
 * for other downloads. Installation starts only after the system reports completion and returns a
 * file Uri for that id.
 */
package com.jg.zz.VersionController;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 功能:本地下载更新:DownloadManager
 */
public class UpdateServer {

    /**
     * 更新版本的名称
     */

    private String app_name;

    /**
     * Used to reach the download service, register the receiver and start the installer activity.
     */
    private Context mContext;

    /**
     * Set only by setDown_url, which must run before initDownManager reads it.
     */
    private String down_url;

    /**
     * 下载器
     */
    DownloadManager manager;
    /**
     * 广播监听下载的各个状态
     */
    DownloadCompleteReceiver receiver;

    /**
     * Never assigned in this class.
     */
    private Uri targetUri;

    /**
     * Starts at -1, the same default the receiver uses when the broadcast carries no id.
     */
    private long downloadId = -1;


    /**
     * Building the object starts nothing; the work begins in setDown_url.
     */
    public UpdateServer(Context context) {
        super();
        this.mContext = context;
    }


    /**
     * 初始化下载器
     */
    @TargetApi(11)
    private void initDownManager() {

        // Both the manager and the receiver are created per call, so each call registers another
        // receiver on mContext.
        manager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);

        receiver = new DownloadCompleteReceiver();

        // Registered before the request is queued, so the completion broadcast cannot arrive
        // before a listener exists.
        mContext.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));


        DownloadManager.Request down = new DownloadManager.Request(
                Uri.parse(down_url));
        System.out.println("download_url:" + down_url);

        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        //下载时，通知栏显示途中
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The target is the external storage root plus app_name; an earlier file with that name is
        // deleted before the request is queued.
        down.setVisibleInDownloadsUi(true);
        //sd卡的根目录
        File targetFile = new File(
                Environment.getExternalStorageDirectory(),
                app_name);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        //设置下载路径
        down.setDestinationUri(Uri.fromFile(targetFile));

        // 将下载请求加入下载队列
        downloadId = manager.enqueue(down);
    }


    /**
     * Takes the name from the text after the last '/', so ".../files/app.apk" gives "app.apk";
     * with no '/', lastIndexOf returns -1 and the whole string is used.
     */
    public void setDown_url(String url) {
        this.down_url = url;
        this.app_name = url.substring(url.lastIndexOf("/") + 1);
        // Must come after both fields are set, because initDownManager reads them to build the
        // request.
        initDownManager();
    }


    /**
     * 接收下载完成后的intent
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        /**
         * Acts only on ACTION_DOWNLOAD_COMPLETE broadcasts whose id equals downloadId.
         */
        @TargetApi(11)
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否下载完成的广播
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                //获取下载的文件id
                long downId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //自动安装apk
                if (downId != downloadId) {
                    // Completion broadcasts for other downloads are ignored here.
                    return;
                }
                // DownloadManager returns null when the download did not succeed, so nothing is
                // installed in that case.
                Uri uri = manager.getUriForDownloadedFile(downId);
                if (uri == null) {
                    return;
                }
                System.out.println("uri:" + uri.getPath());
                installAPK(uri);
            }
        }

        /**
         * 安装apk文件
         */
        private void installAPK(Uri apk) {
            // Any failure to start the installer is printed and swallowed.
            try {
                // 通过Intent安装APK文件
                Intent intents = new Intent();
                intents.setAction(Intent.ACTION_VIEW);
                intents.setDataAndType(apk,
                        "application/vnd.android.package-archive");
                // NEW_TASK is required because mContext may not be an Activity.
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intents);
            } catch (Exception e) {
                System.out.println("eeeeee" + e);
            }
        }
    }

}
