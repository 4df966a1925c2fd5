/*
 * Links a question to its answer by id and keeps the two drag points. It serializes whole, since
 * TopicDragPoint is Serializable.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;

/**
 * 拖拽题答案: 题目与答案的对应及坐标
 */
public class TopicDragItemAnswerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The link's own id, separate from the question and answer ids.
	 */
	private String id;
	/**
	 * questionId can be set but not read through this class.
	 */
	private String questionId;
	private String answerId;
	/**
	 * Both points are null until set.
	 */
	private TopicDragPoint questionPoint;
	private TopicDragPoint answerPoint;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public TopicDragPoint getQuestionPoint() {
		return questionPoint;
	}

	public void setQuestionPoint(TopicDragPoint questionPoint) {
		this.questionPoint = questionPoint;
	}

	public TopicDragPoint getAnswerPoint() {
		return answerPoint;
	}

	public void setAnswerPoint(TopicDragPoint answerPoint) {
		this.answerPoint = answerPoint;
	}

}
