/*
 * Mutable, serializable holder for one body tag: its id, name, remark, four image URLs, a selected
 * flag and its questions. The questions are kept twice, as a List of TongueQuestion and as a
 * separate String. Every accessor reads or writes one field with no checks or copying, so nothing
 * here keeps the two question forms in step.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;
import java.util.List;

public class BodyTag implements Serializable{

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getBodyTagQuestions() {
		return bodyTagQuestions;
	}
	public void setBodyTagQuestions(String bodyTagQuestions) {
		this.bodyTagQuestions = bodyTagQuestions;
	}
	public String getTongueImageUrl() {
		return tongueImageUrl;
	}
	public void setTongueImageUrl(String tongueImageUrl) {
		this.tongueImageUrl = tongueImageUrl;
	}
	public String getDetailImageUrl() {
		return detailImageUrl;
	}
	public void setDetailImageUrl(String detailImageUrl) {
		this.detailImageUrl = detailImageUrl;
	}
	public String getNameUrl() {
		return nameUrl;
	}
	public void setNameUrl(String nameUrl) {
		this.nameUrl = nameUrl;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<TongueQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<TongueQuestion> questions) {
		this.questions = questions;
	}
	private String remark;
	/**
	 * Nothing in this class builds this String from questions, so changing the list leaves it
	 * stale until a caller sets it again.
	 */
	private String bodyTagQuestions; //这个来把所有的问题生成一个json字符串
	private String tongueImageUrl;
	private String detailImageUrl;
	private String nameUrl;
	private String logoUrl;
	private String name;
	private long id;
	/**
	 * Defaults to false until setSelected is called.
	 */
	private boolean selected;
	/**
	 * May be null. getQuestions returns this same list, so edits made through it change this tag.
	 */
	private List<TongueQuestion> questions;

	
}
