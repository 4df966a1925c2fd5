/*
 * Serializable bean for one exam in a list: result and report ids, title, start and end dates,
 * duration, score and full score, pass and completion codes, type, submit date, error text and a
 * Begining flag. Every field except Begining is a String, so the 0/1 codes for pass and status are
 * compared as text. toString prints all fields in declaration order, quoting the Strings.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 考试列表实体类 Generic Bean for Examination Information
 */
public class Examination implements Serializable {
    /**
     * An explicit serialVersionUID stops compatible field changes from altering the stream id, so
     * older serialized objects still read, with any new fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    private String ResultId;
    private String ReportId;
    private String Title;// 课程名称
    private String StartDate;
    private String EndDate;
    /**
     * Duration is held as text, and no unit is fixed here.
     */
    private String Timelong;
    private String Score;
    private String Pass;//0-未通过  1-通过
    private String Status;//0-未完成  1-已完成
    private String type;

    private String FullScore;// 全部成绩
    private String Error;
    private String SubmitDate;

    /**
     * The accessors for Begining come before its field declaration; the getter uses the get prefix
     * even though the value is a boolean.
     */
    public boolean getBegining() {
        return Begining;
    }

    public void setBegining(boolean begining) {
        Begining = begining;
    }

    /**
     * A primitive boolean, so an exam that never had it set reads as false.
     */
    private boolean Begining;// 是否开始
    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public String getFullScore() {
        return FullScore;
    }

    public void setFullScore(String fullScore) {
        FullScore = fullScore;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResultId() {
        return ResultId;
    }

    public void setResultId(String resultId) {
        ResultId = resultId;
    }

    public String getReportId() {
        return ReportId;
    }

    public void setReportId(String reportId) {
        ReportId = reportId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getTimelong() {
        return Timelong;
    }

    public void setTimelong(String timelong) {
        Timelong = timelong;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getPass() {
        return Pass;
    }

    public void setPass(String pass) {
        Pass = pass;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    @Override
    public String toString() {
        return "Examination{" +
                "ResultId='" + ResultId + '\'' +
                ", ReportId='" + ReportId + '\'' +
                ", Title='" + Title + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", Timelong='" + Timelong + '\'' +
                ", Score='" + Score + '\'' +
                ", Pass='" + Pass + '\'' +
                ", Status='" + Status + '\'' +
                ", type='" + type + '\'' +
                ", FullScore='" + FullScore + '\'' +
                ", Error='" + Error + '\'' +
                ", SubmitDate='" + SubmitDate + '\'' +
                ", Begining=" + Begining +
                '}';
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }
}
