/*
 * Mutable profile holder for one account: identity and contact fields, an access token, push
 * settings, personal details, body measurements and tag name strings. Each field is either a
 * primitive, which reads as zero or false until set, or a String, which reads as null. No setter
 * checks or normalizes its input, so ranges and formats are left to whatever fills the object.
 */
package cn.brarodex.brarodex.bean;

public class User {
    private long id;
    private String name;
    private String avatarUrl;
    /**
     * Mobile number, city and province are separate strings, and nothing cross-checks them.
     */
    private String mobileNo;
    private String mobileCity;
    private String mobileProvince;
    /**
     * Gender appears twice, as this int and as the text in userGenderCharacter; nothing keeps the
     * two in step.
     */
    private int userGender;
    private String userCode;
    /**
     * The token is plain text in this object and is returned unchanged by its getter.
     */
    private String accessToken;
    /**
     * Role and type are separate ints, and neither constrains the other here.
     */
    private int userRoleId;
    private String userSetCity;
    private String wxOpenId;
    /**
     * One string holds all device data, so any list inside it must follow a format set by whoever
     * fills it.
     */
    private String devices;
    /**
     * receivePush defaults to false, and pushTimes is a separate string that is kept even when
     * push is off.
     */
    private boolean receivePush;
    private String pushTimes;
    private String userJob;
    /**
     * Birthday is text and age is a separate int; neither is computed from the other, so both must
     * be set.
     */
    private String birthday;
    /**
     * realName is kept apart from name, so the two can differ.
     */
    private String realName;
    private int userMarry;
    private int userType;
    private long createTime;
    /**
     * This status int reads as zero until set; its values are not defined in this class.
     */
    private int mobileCheckStatus;
    private String userGenderCharacter;
    /**
     * Height and weight are whole ints with no unit or range check.
     */
    private int userHeight;
    private int userWeight;
    private String birthCity;
    /**
     * The ID number is a string, so leading zeros and letters are kept as they are.
     */
    private String userIDNo;
    private String pastMedicalHistory;
    private int age;
    /**
     * Each tag set is one string rather than a list, so its separator is set by the data source.
     */
    private String bodyTagNames;
    private String eyeTagNames;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMobileCity() {
        return mobileCity;
    }

    public void setMobileCity(String mobileCity) {
        this.mobileCity = mobileCity;
    }

    public String getMobileProvince() {
        return mobileProvince;
    }

    public void setMobileProvince(String mobileProvince) {
        this.mobileProvince = mobileProvince;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(int userRoleId) {
        this.userRoleId = userRoleId;
    }

    public String getUserSetCity() {
        return userSetCity;
    }

    public void setUserSetCity(String userSetCity) {
        this.userSetCity = userSetCity;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    /**
     * The boolean getter uses the is prefix, which JavaBeans-style tools map to the property
     * receivePush.
     */
    public boolean isReceivePush() {
        return receivePush;
    }

    public void setReceivePush(boolean receivePush) {
        this.receivePush = receivePush;
    }

    public String getPushTimes() {
        return pushTimes;
    }

    public void setPushTimes(String pushTimes) {
        this.pushTimes = pushTimes;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getUserMarry() {
        return userMarry;
    }

    public void setUserMarry(int userMarry) {
        this.userMarry = userMarry;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMobileCheckStatus() {
        return mobileCheckStatus;
    }

    public void setMobileCheckStatus(int mobileCheckStatus) {
        this.mobileCheckStatus = mobileCheckStatus;
    }

    public String getUserGenderCharacter() {
        return userGenderCharacter;
    }

    public void setUserGenderCharacter(String userGenderCharacter) {
        this.userGenderCharacter = userGenderCharacter;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(int userWeight) {
        this.userWeight = userWeight;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getUserIDNo() {
        return userIDNo;
    }

    public void setUserIDNo(String userIDNo) {
        this.userIDNo = userIDNo;
    }

    public String getPastMedicalHistory() {
        return pastMedicalHistory;
    }

    public void setPastMedicalHistory(String pastMedicalHistory) {
        this.pastMedicalHistory = pastMedicalHistory;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBodyTagNames() {
        return bodyTagNames;
    }

    public void setBodyTagNames(String bodyTagNames) {
        this.bodyTagNames = bodyTagNames;
    }

    public String getEyeTagNames() {
        return eyeTagNames;
    }

    public void setEyeTagNames(String eyeTagNames) {
        this.eyeTagNames = eyeTagNames;
    }
}
