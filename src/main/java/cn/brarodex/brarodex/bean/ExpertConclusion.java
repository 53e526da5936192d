/*
 * Serializable bag of expert conclusion strings: expression, line, tongue, pulse, hunyins and
 * three notes. ProjectRecord uses it as its basic-information part, and every accessor reads or
 * writes one field.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

public class ExpertConclusion implements Serializable {


	/**
	 * Leaves every field null until set.
	 */
	public ExpertConclusion() {

	}

	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getXianbs() {
		return xianbs;
	}
	public void setXianbs(String xianbs) {
		this.xianbs = xianbs;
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
	public String getHunyins() {
		return hunyins;
	}
	public void setHunyins(String hunyins) {
		this.hunyins = hunyins;
	}
	public String getBlNote1() {
		return blNote1;
	}
	public void setBlNote1(String blNote1) {
		this.blNote1 = blNote1;
	}
	public String getBlNote2() {
		return blNote2;
	}
	public void setBlNote2(String blNote2) {
		this.blNote2 = blNote2;
	}
	public String getBlNote3() {
		return blNote3;
	}
	public void setBlNote3(String blNote3) {
		this.blNote3 = blNote3;
	}
	private String expression;

	private String xianbs;
	private String tzmc;
	private String mxmc;
	private String hunyins;
	/**
	 * The three notes are independent fields, and none is derived from another.
	 */
	private String blNote1;
	private String blNote2;
	private String blNote3;
}
