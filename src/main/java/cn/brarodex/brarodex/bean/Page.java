/*
 * Generic pairing of one list of items with a separate total count; nothing ties the list size to
 * that total.
 */
package cn.brarodex.brarodex.bean;

import java.util.List;

/**
 * 分页数据
 */
public class Page<T> {
    private List<T> items;
    private int totalCount;	//数据总个数

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
