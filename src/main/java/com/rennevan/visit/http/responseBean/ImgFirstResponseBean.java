package com.rennevan.visit.http.responseBean;

/**
 * 初诊照片上传结果
 */
public class ImgFirstResponseBean extends NewBaseResponseBean {
}
