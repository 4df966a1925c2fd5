/*
 * Starts and cancels file downloads through xUtils HttpUtils, keeping one HttpHandler per task id
 * so that a task can be cancelled or replaced later. Instances come only from
 * DownloadManagerFactory, because the constructor is package-private. Adding a task whose id is
 * already in the map cancels the old transfer first.
 */
package com.jg.zz.Download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager
{
    private Map<String, HttpHandler> downloadHandlerMap;
    private DbUtils dbUtils;
    private Context mContext;
    private int currentTaskNum;

    public static final int QueueSize = 7;


    DownloadManager(Context context)
    {
        mContext = context;
        dbUtils = DbUtils.create(context);
        downloadHandlerMap = new HashMap<String,HttpHandler>();
        currentTaskNum=0;
    }
    public void addDownloadTask(DownloadModel taskModel)
    {
        // Re-adding the same id cancels and forgets the earlier handler, so at most one handler
        // per id is kept.
        if (downloadHandlerMap.containsKey(taskModel.id))
        {
            stopDownloadTask(taskModel);
        }
        File file=new File(taskModel.targetPath);

        // The parent directory is the text before the last slash; for example,
        // /files/BookTown/DownLoad/12/34.pdf gives /files/BookTown/DownLoad/12. A path with no
        // slash makes substring throw.
        File file_dict=new File(taskModel.targetPath.substring(0,taskModel.targetPath.lastIndexOf("/")));
        if (!file_dict.exists())
        {
            file_dict.mkdirs();
        }
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                // A failure to create the file is only printed, and the download still starts.
                System.out.println("download:createFileError:"+e);
            }
        }
        HttpUtils utils = new HttpUtils();
        HttpHandler httpHandler =
                utils.download(taskModel.downloadURL, taskModel.targetPath,taskModel.autoResume, taskModel.autoRename, taskModel.callBack);
        downloadHandlerMap.put(taskModel.id, httpHandler);
    }

    public void stopDownloadTask(String downloadId)
    {
        HttpHandler handler = downloadHandlerMap.get(downloadId);
        // An unknown or already stopped id is ignored.
        if (handler != null)
        {
            handler.cancel();
            downloadHandlerMap.remove(downloadId);
        }
    }

    public void stopDownloadTask(DownloadModel model)
    {
        stopDownloadTask(model.id);
    }
}
