/*
 * Serializable set of strings describing a patient record's basic information. It holds the
 * patient name, an expression field, tongue and pulse notes, a line string, one main and four
 * secondary Western diagnoses, and one Chinese-medicine diagnosis. Each accessor reads or writes a
 * single field without checks, so any of them may be null. ExpertConclusion uses the same names
 * for expression, tzmc, mxmc, xianbs and blNote1, but no conversion between the two classes exists
 * here.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

public class DoctorRecordBaseInfo implements Serializable{


	public String getPaName() {
		return paName;
	}
	public void setPaName(String paName) {
		this.paName = paName;
	}

	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getTzmc() {
		return tzmc;
	}
	public void setTzmc(String tzmc) {
		this.tzmc = tzmc;
	}
	public String getMxmc() {
		return mxmc;
	}
	public void setMxmc(String mxmc) {
		this.mxmc = mxmc;
	}
	public String getXianbs() {
		return xianbs;
	}
	public void setXianbs(String xianbs) {
		this.xianbs = xianbs;
	}
	public String getDiagName() {
		return diagName;
	}
	public void setDiagName(String diagName) {
		this.diagName = diagName;
	}
	public String getDiagaName() {
		return diagaName;
	}
	public void setDiagaName(String diagaName) {
		this.diagaName = diagaName;
	}
	public String getDiagbName() {
		return diagbName;
	}
	public void setDiagbName(String diagbName) {
		this.diagbName = diagbName;
	}
	public String getDiagcName() {
		return diagcName;
	}
	public void setDiagcName(String diagcName) {
		this.diagcName = diagcName;
	}
	public String getDiagdName() {
		return diagdName;
	}
	public void setDiagdName(String diagdName) {
		this.diagdName = diagdName;
	}
	public String getBlNote1() {
		return blNote1;
	}
	public void setBlNote1(String blNote1) {
		this.blNote1 = blNote1;
	}
	private String paName;	//病人姓名
	private String expression;
	private String tzmc;	//舌象
	private String mxmc;	//脉象
	private String xianbs;	//疾病所在的线

	private String diagName;	//西医主诊断名字
	/**
	 * The secondary diagnoses are four separate fields, a to d, rather than a list, so adding a
	 * fifth needs a new field and accessor pair.
	 */
	private String diagaName;	//西医副诊断a名字
	private String diagbName;	//西医副诊断b名字
	private String diagcName;	//西医副诊断c名字
	private String diagdName;	//西医副诊断d名字
	/**
	 * Only one Chinese-medicine note is kept here, while ExpertConclusion holds blNote1 to
	 * blNote3.
	 */
	private String blNote1;	//中医诊断
}
