/*
 * Serializable line item of a doctor's record: name, quantity, single dose, unit, frequency,
 * price, count of doses or days, and amount, all as Strings and set through plain accessors.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;

public class DoctorRecordDocItem implements Serializable {


	/**
	 * Sets all eight fields in parameter order. Because every parameter is a String, swapping two
	 * arguments still compiles. Declaring this constructor means Java supplies no no-argument one.
	 */
	public DoctorRecordDocItem(String itemname, String medjl, String leastnumber, String medjldw, String freqid, String price, String daynumber, String itemamount) {
		this.itemname = itemname;
		this.medjl = medjl;
		this.leastnumber = leastnumber;
		this.medjldw = medjldw;
		this.freqid = freqid;
		this.price = price;
		this.daynumber = daynumber;
		this.itemamount = itemamount;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getMedjl() {
		return medjl;
	}

	public void setMedjl(String medjl) {
		this.medjl = medjl;
	}

	public String getLeastnumber() {
		return leastnumber;
	}

	public void setLeastnumber(String leastnumber) {
		this.leastnumber = leastnumber;
	}

	public String getMedjldw() {
		return medjldw;
	}

	public void setMedjldw(String medjldw) {
		this.medjldw = medjldw;
	}

	public String getFreqid() {
		return freqid;
	}

	public void setFreqid(String freqid) {
		this.freqid = freqid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDaynumber() {
		return daynumber;
	}

	public void setDaynumber(String daynumber) {
		this.daynumber = daynumber;
	}

	public String getItemamount() {
		return itemamount;
	}

	public void setItemamount(String itemamount) {
		this.itemamount = itemamount;
	}

	private String itemname;	//条目名
	private String medjl;	//数量
	private String leastnumber;	//单次取量，用在中药
	private String medjldw;		//单位
	private String freqid;		//频率。（每天3次）
	/**
	 * Price, quantity and itemamount are Strings, so any arithmetic needs parsing first, and
	 * nothing here checks that the amount matches price times quantity.
	 */
	private String price;		//价格
	private String daynumber;	//付数或天数
	private String itemamount;	//金额
}
