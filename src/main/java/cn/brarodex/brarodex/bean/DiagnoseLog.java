/*
 * Plain mutable record of one diagnosis entry for a user: ids, a creation time, a type string,
 * tongue and left and right eye image URLs, viscera and acupoint strings, a pain level and
 * body-tag names. Each getter and setter maps onto one field without checks. Unlike BodyTag, it
 * does not implement Serializable.
 */
package cn.brarodex.brarodex.bean;

public class DiagnoseLog {

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getDiagnoseType() {
		return diagnoseType;
	}
	public void setDiagnoseType(String diagnoseType) {
		this.diagnoseType = diagnoseType;
	}
	public String getTongueUrl() {
		return tongueUrl;
	}
	public void setTongueUrl(String tongueUrl) {
		this.tongueUrl = tongueUrl;
	}
	public String getUserLeftEyeImageUrl() {
		return userLeftEyeImageUrl;
	}
	public void setUserLeftEyeImageUrl(String userLeftEyeImageUrl) {
		this.userLeftEyeImageUrl = userLeftEyeImageUrl;
	}
	public String getUserRightEyeImageUrl() {
		return userRightEyeImageUrl;
	}
	public void setUserRightEyeImageUrl(String userRightEyeImageUrl) {
		this.userRightEyeImageUrl = userRightEyeImageUrl;
	}
	public String getVisceras() {
		return visceras;
	}
	public void setVisceras(String visceras) {
		this.visceras = visceras;
	}
	public String getAcupoint() {
		return acupoint;
	}
	public void setAcupoint(String acupoint) {
		this.acupoint = acupoint;
	}
	public int getPainLevel() {
		return painLevel;
	}
	public void setPainLevel(int painLevel) {
		this.painLevel = painLevel;
	}
	public String getBodyTagNames() {
		return bodyTagNames;
	}
	public void setBodyTagNames(String bodyTagNames) {
		this.bodyTagNames = bodyTagNames;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Numeric fields default to 0 and strings to null until set, so an unfilled log reads as id 0
	 * with no images.
	 */
	private long id;
	private long userId;
	/**
	 * A raw long whose unit is not fixed here, so every writer and reader must use the same one.
	 */
	private long createTime;
	private String diagnoseType;
	private String tongueUrl;
	private String userLeftEyeImageUrl;
	private String userRightEyeImageUrl;
	private String visceras;
	private String acupoint;
	/**
	 * Any int is accepted; no range is enforced here.
	 */
	private int painLevel;	//疼痛等级
	/**
	 * Held as one String rather than a list of BodyTag, so any joining format is decided by
	 * callers.
	 */
	private String bodyTagNames;
}
