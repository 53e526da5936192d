/*
 * Mutable booking record: user, project and organization ids, the patient's contact details, and
 * two long times, one for the booking and one for creation.
 */
package cn.brarodex.brarodex.bean;

public class ProjectOrder {
    private long id;
    private long userId;
    /**
     * Project and organization are stored as separate ids, and nothing here checks that they
     * agree.
     */
    private long projectId;
    private long orgId;
    private String patientName;	//就诊人姓名
    private String patientPhone;
    /**
     * Age is text, not a number, so no range check applies.
     */
    private String patientAge;
    /**
     * Gender is an int code whose values this class does not define; it reads as zero until set.
     */
    private int patientGender;
    private long orderTime;	//预约时间
    /**
     * Both times are longs with no unit fixed here, and they read as zero until set.
     */
    private long createTime;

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

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public int getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(int patientGender) {
        this.patientGender = patientGender;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
