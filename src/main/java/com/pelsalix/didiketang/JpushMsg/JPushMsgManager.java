/*
 * Turns a push message into an action. The message type string is parsed as an integer: type 1
 * opens the book detail screen for the book described in the payload, and any other number is
 * ignored.
 */
package com.pelsalix.didiketang.JpushMsg;

import android.content.Context;
import android.content.Intent;

import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.activity.BookCityDetailActivity;
import com.pelsalix.didiketang.model.Book;

/**
 * @Package com.pelsalix.didiketang.JpushMsg
 * @Description:极推消息管理器
 */
public class JPushMsgManager extends AbsJPushMsgManager {


    public JPushMsgManager(Context con) {
        super(con);
    }

    @Override
    public void dealPushMsgCommand(JPushMsg jMsg) {
        //判断推送消息的类型，进入到不同的case中进行相应的消息处理，暂时只处理类型1
        int type = Integer.parseInt(jMsg.getMsgType());
        // A null or non-numeric type has already thrown NumberFormatException above, and that
        // exception reaches the caller.
        switch (type) {
            case 1:
                Book book = GsonUtils.getFromGson(jMsg.getDetailJsonContent(), Book.class);
                Intent intent1 = new Intent(mContext, BookCityDetailActivity.class);
                // Only the book's product id is passed on, under the extra key "id".
                intent1.putExtra("id", book.getProductId());
                mContext.startActivity(intent1);
                break;
            default:
                break;
        }


    }
}
