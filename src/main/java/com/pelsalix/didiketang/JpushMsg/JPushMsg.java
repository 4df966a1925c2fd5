/*
 * Holds one push message as a plain bean: a numeric id, a command, a title, display text, a
 * message type and a JSON payload, each with a getter and a setter. The nested enums name the
 * known commands and message types, but the fields themselves are plain strings, so nothing ties a
 * field's value to an enum constant.
 */
package com.pelsalix.didiketang.JpushMsg;

/**
 * @Package com.pelsalix.didiketang.JpushMsg
 * @Description:极推消息的定义
 */
public class JPushMsg {
    /**
     * 推送的编号
     */
    private int Id;
    private String Command;//执行的是什么命令，增加内容还是删除内容或者是其他。参考类PushCommand
    private String MsgTitle;
    private String ShowContent;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * For message type 1, JPushMsgManager decodes this payload as a Book.
     */
    public String getDetailJsonContent() {
        return DetailJsonContent;
    }

    public void setDetailJsonContent(String detailJsonContent) {
        DetailJsonContent = detailJsonContent;
    }

    public String getMsgTitle() {
        return MsgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        MsgTitle = msgTitle;
    }

    /**
     * JPushMsgManager parses this with Integer.parseInt, so it must hold decimal digits; an enum
     * name such as MsgTypeCourse, or null, throws NumberFormatException.
     */
    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    private String MsgType;//消息类型。

    public String getShowContent() {
        return ShowContent;
    }

    public void setShowContent(String showContent) {
        ShowContent = showContent;
    }

    public String getCommand() {
        return Command;
    }

    public void setCommand(String command) {
        Command = command;
    }

    /**
     * 有效荷载内容
     */
    private String DetailJsonContent;


    /**
     * 不同的推送命令类型
     */
    public static enum PushCommand {
        CommandAdd,//添加命令
        CommandDelete,//删除命令
        CommandLogout,
        CommandOther//其他内容
    }

    /**
     * 推送消息类型
     */
    public  static enum PushMsgType {
        MsgTypeCourse,//课程
        MsgTypeNewsInfo,//资讯
        MsgTypeTest,//考试
        MsgTypeQuestionnaire,//受释法问卷
        MsgTypeUser,//用户数据
        MsgTypeOther//其他
    }
}
