package cn.brarodex.brarodex.utils;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * Stores itself in a static field in onCreate so utilities can get a Context without being passed
 * one, and initialises xUtils there; getContext returns null before onCreate runs.
 */
public class DoctorApplication extends Application {

    private static DoctorApplication instance;

    // 首页 onResume 时是否重新加载文章、体质标签（首次进入时加载）
    public boolean reloadHomeArticles = true;
    public boolean reloadHomeBodyTags = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static Context getContext() {
        return instance;
    }
}
