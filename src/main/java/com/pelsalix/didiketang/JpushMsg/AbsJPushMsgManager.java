package com.pelsalix.didiketang.JpushMsg;

import android.content.Context;

/**
 * @Package com.pelsalix.didiketang.JpushMsg
 * @Description: 推送消息处理的基类
 */
public abstract class AbsJPushMsgManager {
    /**
     * Context used to start activities from push handling; it may not be an Activity.
     */
    protected Context mContext;//上下文context

    /**
     * Subclasses receive the context here and use it in dealPushMsgCommand.
     */
    public AbsJPushMsgManager(Context context){
        mContext=context;
    }

    /**
     * 此类是处理程序发过来的Json串的数据
     *
     * @param jMsg 推送过来的消息类
     */
    public abstract void  dealPushMsgCommand(JPushMsg jMsg);
}
