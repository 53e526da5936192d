/*
 * Mutable record of one tongue diagnosis for a user: ids, creation and last-update times, the
 * tongue image URL, a result string and a list of BodyTag. The question-and-answer data is kept
 * twice, as a list of DiagnoseQaRecord and as a String. Accessors only read or write fields, so
 * the list and the String are never synchronised here, and whoever changes one must rebuild the
 * other. It is not Serializable, although BodyTag is.
 */
package cn.brarodex.brarodex.bean;

import java.util.List;

public class TongueDiagnoseRecord {
    
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public String getTongueDiagnoseResult() {
        return tongueDiagnoseResult;
    }
    public void setTongueDiagnoseResult(String tongueDiagnoseResult) {
        this.tongueDiagnoseResult = tongueDiagnoseResult;
    }

    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public String getUserTongueImageUrl() {
        return userTongueImageUrl;
    }
    public void setUserTongueImageUrl(String userTongueImageUrl) {
        this.userTongueImageUrl = userTongueImageUrl;
    }
    public String getDiagnoseQaRecordsJson() {
        return diagnoseQaRecordsJson;
    }
    public void setDiagnoseQaRecordsJson(String diagnoseQaRecordsJson) {
        this.diagnoseQaRecordsJson = diagnoseQaRecordsJson;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public List<BodyTag> getBodyTags() {
        return bodyTags;
    }
    public void setBodyTags(List<BodyTag> bodyTags) {
        this.bodyTags = bodyTags;
    }
    public List<DiagnoseQaRecord> getDiagnoseQaRecords() {
        return diagnoseQaRecords;
    }
    public void setDiagnoseQaRecords(List<DiagnoseQaRecord> diagnoseQaRecords) {
        this.diagnoseQaRecords = diagnoseQaRecords;
    }
    
    private long id;
    private long createTime;
    private String userTongueImageUrl;
    /**
     * Not derived from diagnoseQaRecords in this class; it is null until set.
     */
    private String diagnoseQaRecordsJson;

    private List<BodyTag> bodyTags;
    /**
     * The getter returns this same list, so edits through it change the record directly.
     */
    private List<DiagnoseQaRecord> diagnoseQaRecords;
    
    private long userId;
    /**
     * Independent of createTime; nothing here updates it when other fields change.
     */
    private long lastUpdateTime;
    private String tongueDiagnoseResult;

}
