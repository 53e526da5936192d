/*
 * Upload outcome carrying url, path and an int flag on success, or the parsed HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnUploadWithFlagListener {
    void onUploadWithFlagSuccess(String url, String path, int flag);

    void onUploadWithFlagFailure(HttpExceptionMsg httpExceptionMsg);
}
