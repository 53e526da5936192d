/*
 * Serializable record for one patient name and sheet date. It combines an ExpertConclusion with a
 * list of ProjectItem groups, and each group holds its own ProjectDocItem list, so items sit two
 * lists deep.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectRecord implements Serializable {


	
	public String getPaName() {
		return paName;
	}

	public void setPaName(String paName) {
		this.paName = paName;
	}

	public long getSheetPsdate() {
		return sheetPsdate;
	}
	public void setSheetPsdate(long sheetPsdate) {
		this.sheetPsdate = sheetPsdate;
	}

	public List<ProjectItem> getDcdocitemsheet() {
		return dcdocitemsheet;
	}
	public void setDcdocitemsheet(List<ProjectItem> dcdocitemsheet) {
		this.dcdocitemsheet = dcdocitemsheet;
	}
	public ExpertConclusion getPtmsCdbasicsick() {
		return ptmsCdbasicsick;
	}
	public void setPtmsCdbasicsick(ExpertConclusion cb) {
		this.ptmsCdbasicsick = cb;
	}


	private String paName;
	/**
	 * A raw long with no unit fixed here; it defaults to 0.
	 */
	private long sheetPsdate;
	private ExpertConclusion ptmsCdbasicsick;	//基本信息 各种复杂的名字
	private List<ProjectItem> dcdocitemsheet;	//项目清单 各种复杂的名字
}
