/*
 * Plain holder for a doctor appointment: the booking user's and doctor's ids, the patient's name,
 * phone, age and gender, the visit date and half-day slot, and the creation time. It is not
 * Serializable, so it cannot go into an Intent extra as it stands.
 */
package cn.brarodex.brarodex.bean;

public class DoctorOrder {
    private long id;
    private long userId;
    /**
     * Refers to the doctor by id rather than holding a Doctor object.
     */
    private long doctorId;
    private String patientName;	//就诊人姓名
    private String patientPhone;
    /**
     * A String, not a number, so it is stored exactly as given with no numeric checks.
     */
    private String patientAge;
    private int patientGender;
    private long orderDate;	//就诊日期
    private String halfDay;	//上午/下午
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

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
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

    public long getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = orderDate;
    }

    public String getHalfDay() {
        return halfDay;
    }

    public void setHalfDay(String halfDay) {
        this.halfDay = halfDay;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
