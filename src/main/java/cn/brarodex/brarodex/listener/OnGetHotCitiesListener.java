/*
 * Callback contract for fetching hot cities, delivering a list of City or an HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.City;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;

import java.util.List;

public interface OnGetHotCitiesListener {

    void onGetHotCitiesSuccess(List<City> cities);

    void onGetHotCitiesFailure(HttpExceptionMsg httpExceptionMsg);
}
