/*
 * Serializable record of one user upload: who uploaded it, the hospital, a diagnosis time, a
 * remark and four groups of image URLs. Each group is a single string, so several URLs in one
 * group must be joined into it by whatever fills the record, and a group that was never set reads
 * as null.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

public class UserUploadRecord implements Serializable {
    private long id;
    /**
     * Both the user's id and name are stored, so the name is a copy that nothing here keeps in
     * step with the user's profile.
     */
    private long userId;
    private String userName;
    private String hospital;
    /**
     * The diagnosis time is a long with no unit set here; it reads as zero until set.
     */
    private long diagnoseTime;
    private String remark;
    private String medicalRecordImageUrls;	//病历
    private String prescriptionImageUrls;	//药方
    private String conclusionImageUrls;	//结论
    private String otherImageUrls;	//其他

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public long getDiagnoseTime() {
        return diagnoseTime;
    }

    public void setDiagnoseTime(long diagnoseTime) {
        this.diagnoseTime = diagnoseTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMedicalRecordImageUrls() {
        return medicalRecordImageUrls;
    }

    public void setMedicalRecordImageUrls(String medicalRecordImageUrls) {
        this.medicalRecordImageUrls = medicalRecordImageUrls;
    }

    public String getPrescriptionImageUrls() {
        return prescriptionImageUrls;
    }

    public void setPrescriptionImageUrls(String prescriptionImageUrls) {
        this.prescriptionImageUrls = prescriptionImageUrls;
    }

    public String getConclusionImageUrls() {
        return conclusionImageUrls;
    }

    public void setConclusionImageUrls(String conclusionImageUrls) {
        this.conclusionImageUrls = conclusionImageUrls;
    }

    public String getOtherImageUrls() {
        return otherImageUrls;
    }

    public void setOtherImageUrls(String otherImageUrls) {
        this.otherImageUrls = otherImageUrls;
    }
}
