/*
 * lazyLoad is called from two places: after the host activity is created, if the fragment is not
 * hidden, and each time the fragment changes to visible. Hiding never triggers it, so subclasses
 * load again on every return.
 */
package cn.brarodex.brarodex.fragment;

import android.os.Bundle;

/**
 * 查体各页的基类：页面显示时才加载数据
 */
public abstract class BaseListFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //视图创建后第一次显示
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏后再次显示
        if (!hidden) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
