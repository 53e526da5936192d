/*
 * Serializable group of ProjectDocItem entries tagged with an int itemType; accessors only read or
 * write the two fields.
 */
package cn.brarodex.brarodex.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectItem implements Serializable {

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public List<ProjectDocItem> getPtmsDocitemdetail() {
		return ptmsDocitemdetail;
	}
	public void setPtmsDocitemdetail(List<ProjectDocItem> ptmsDocitemdetail) {
		this.ptmsDocitemdetail = ptmsDocitemdetail;
	}

	/**
	 * Any int is accepted and it defaults to 0; no meaning is fixed here.
	 */
	private int itemType;

	private List<ProjectDocItem> ptmsDocitemdetail;	//项目清单 各种复杂的名字
}
