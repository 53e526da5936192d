/*
 * Holds a doctor's id, name and title, plus a nested Hospital for the name, address and phone
 * number.
 */
package cn.brarodex.brarodex.bean;

public class Doctor {
    private long id;
    private String name;
    private String level;	//职称
    /**
     * Null until setHospital is called, so readers of getHospital must allow for that.
     */
    private Hospital hospital;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }
}
