/*
 * Pairs an Acupoint with a token string through plain getters and setters; unlike Acupoint, it is
 * not Serializable.
 */
package cn.brarodex.brarodex.bean;

public class AcupointPushObject {
    private String token;	//日期和时辰
    private Acupoint acupoint;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Acupoint getAcupoint() {
        return acupoint;
    }

    public void setAcupoint(Acupoint acupoint) {
        this.acupoint = acupoint;
    }
}
