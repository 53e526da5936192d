/*
 * Reports an upload's outcome: url and path strings, or the parsed HTTP error.
 */
package cn.brarodex.brarodex.listener;

import cn.brarodex.brarodex.bean.HttpExceptionMsg;

public interface OnUploadListener {
    void onUploadSuccess(String url, String path);

    void onUploadFailure(HttpExceptionMsg httpExceptionMsg);
}
