package com.rennevan.visit.http;

import java.io.File;

/**
 * 文件下载结果的回调
 */
public interface FileDownloadListener {

    /**
     * 下载完成，file 为保存到本地的文件
     */
    void onDownLoadComplete(File file);

    /**
     * 下载失败
     */
    void onDownLoadFailed();
}
