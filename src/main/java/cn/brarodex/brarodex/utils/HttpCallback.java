/*
 * Empty cancel and finish handlers leave subclasses implementing only onSuccess and onError from
 * the xUtils CommonCallback.
 */
package cn.brarodex.brarodex.utils;

import org.xutils.common.Callback;

/**
 * 网络请求回调，只需实现onSuccess和onError
 */
public abstract class HttpCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
