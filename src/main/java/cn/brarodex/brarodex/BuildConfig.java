package cn.brarodex.brarodex;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cn.brarodex.brarodex";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "qihu360";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;
}
