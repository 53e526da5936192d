/*
 * Serializable container pairing one DoctorRecordBaseInfo with a list of DoctorRecordDocItem
 * entries and a modification time, all exposed through plain accessors.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorRecord implements Serializable {


	
	public long getModifydate() {
		return modifydate;
	}
	public void setModifydate(long modifydate) {
		this.modifydate = modifydate;
	}


	public DoctorRecordBaseInfo getCdbasicsick() {
		return cdbasicsick;
	}
	public void setCdbasicsick(DoctorRecordBaseInfo cb) {
		this.cdbasicsick = cb;
	}
	public List<DoctorRecordDocItem> getDcdocitemsheet() {
		return dcdocitemsheet;
	}
	public void setDcdocitemsheet(List<DoctorRecordDocItem> dcdocitemsheet) {
		this.dcdocitemsheet = dcdocitemsheet;
	}
	private DoctorRecordBaseInfo cdbasicsick;	//基本信息 各种复杂的名字
	/**
	 * Held by reference and may be null. Serializing the record also serializes this list and its
	 * items.
	 */
	private List<DoctorRecordDocItem> dcdocitemsheet;	//项目清单 各种复杂的名字
	private long modifydate;
}
