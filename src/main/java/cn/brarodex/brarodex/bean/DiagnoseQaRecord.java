/*
 * Mutable record of one body tag's question-and-answer result: tag id, name, remark, image URLs,
 * the full question set and the user's chosen answers as Strings, and a count of answers.
 * Accessors only read or write fields, so nothing keeps the count consistent with the answers
 * string, and whoever fills the record must update both together. Many fields mirror BodyTag, but
 * the class has no link to it and is not Serializable.
 */
package cn.brarodex.brarodex.bean;

public class DiagnoseQaRecord {

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUserSelectQuestions() {
		return userSelectQuestions;
	}
	public void setUserSelectQuestions(String userSelectQuestions) {
		this.userSelectQuestions = userSelectQuestions;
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
	public long getBodyTagId() {
		return bodyTagId;
	}
	public void setBodyTagId(long bodyTagId) {
		this.bodyTagId = bodyTagId;
	}
	public int getUserSelectQuestionsCount() {
		return userSelectQuestionsCount;
	}
	public void setUserSelectQuestionsCount(int userSelectQuestionsCount) {
		this.userSelectQuestionsCount = userSelectQuestionsCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;
	private String remark;
	private String userSelectQuestions;	//这个来把用户回答的问题生成一个json字符串
	private String bodyTagQuestions; //这个来把所有的问题生成一个json字符串
	private String tongueImageUrl;
	private String detailImageUrl;
	private String nameUrl;
	private String logoUrl;
	/**
	 * Points to a body tag by id only; it stays 0 until set.
	 */
	private long bodyTagId;

	/**
	 * Stored, not computed. It stays 0 unless set, even when userSelectQuestions holds answers.
	 */
	private int userSelectQuestionsCount;	//用户回答了多少题
	
}
