/*
 * Returns highlight points directly as the shared ShakePoint bean type.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.ShakePoint;

import java.util.List;

/**
 * 亮点列表
 */
public class ShakePointListResponseBean extends NewBaseResponseBean {

	public List<ShakePoint> data;
}
