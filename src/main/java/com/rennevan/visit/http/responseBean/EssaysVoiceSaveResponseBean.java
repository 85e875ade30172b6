package com.rennevan.visit.http.responseBean;

/**
 * 上传随笔语音的结果
 */
public class EssaysVoiceSaveResponseBean extends NewBaseResponseBean {
}
