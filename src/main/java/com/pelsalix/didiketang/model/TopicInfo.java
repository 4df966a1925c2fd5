/*
 * Carries one test question as a serializable bean: its id, title, score, reference material, type
 * and option settings, plus the list of its options. Every value is stored as a string exactly as
 * set, so callers must parse numeric or flag values such as score or optionRand themselves.
 */
package com.pelsalix.didiketang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 试题信息
 *
 */
public class TopicInfo implements Serializable{
	private static final long serialVersionUID = 8214537020468666889L;
	private String id;//主题标识id
	private String title;//主题标题
	private String optionRand;//选项是否需要随机（0不随机，1随机）
	private String score;//单题分值
	private String material;//资料（当前主题的参考资料）
	private String topicType;//主题类型（1：选择题，2：填空题，3：问答题，4：投票题）
	/**
	 * A string like the other fields; nothing in this class checks it against the size of topics.
	 */
	private String optionCount;//选项个数
	/**
	 * The options that belong to this question; stays null until setTopics is called.
	 */
	private List<TopicOptionInfo> topics;
	public String getId() {
		return id;
	}	
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOptionRand() {
		return optionRand;
	}
	public void setOptionRand(String optionRand) {
		this.optionRand = optionRand;
	}
	public String getScore() {
		return score;
	}	
	public void setScore(String score) {
		this.score = score;
	}
	public String getMaterial() {
		return material;
	}	
	public void setMaterial(String material) {
		this.material = material;
	}
	public String getTopicType() {
		return topicType;
	}
	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}
	public String getOptionCount() {
		return optionCount;
	}	
	public void setOptionCount(String optionCount) {
		this.optionCount = optionCount;
	}
	public List<TopicOptionInfo> getTopics() {
		return topics;
	}	
	public void setTopics(List<TopicOptionInfo> topics) {
		this.topics = topics;
	}	
}
