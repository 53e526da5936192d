/*
 * Mutable pair of a numeric code and a message; DoctorFragment hands one to HttpExceptionHandler
 * when loading records fails.
 */
package cn.brarodex.brarodex.bean;

public class HttpExceptionMsg {
    private int code;	//HTTP状态码
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
