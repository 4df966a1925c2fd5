/*
 * Describes one download task. Its id keys DownloadManager's handler map, and the URL, target
 * path, resume and rename flags, and callback are passed straight to HttpUtils.download.
 */
package com.jg.zz.Download;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class DownloadModel
{
    /**
     * xUtils treats this field as the table's primary key.
     */
    @Id
    public String id;
    public String downloadURL;
    public String targetPath;
    public boolean autoResume;
    public boolean autoRename;
    public RequestCallBack callBack;
    /**
     * Not set by the constructor, so it starts at 0.
     */
    public int downloadPercent;
    public int getDownloadPercent()
    {
        return downloadPercent;
    }
    public void setDownloadPercent(int p)
    {
        downloadPercent=p;
    }
    public DownloadModel(String id,String downloadURL,String targetPath ,boolean autoResume,boolean autoRename,RequestCallBack callBack)
    {
        this.id=id;
        this.downloadURL=downloadURL;
        this.autoResume=autoResume;
        this.targetPath=targetPath;
        this.autoRename=autoRename;
        this.callBack=callBack;
    }
}
