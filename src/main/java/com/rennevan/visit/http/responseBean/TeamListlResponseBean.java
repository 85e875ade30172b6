/*
 * Returns selectable teams using the item type declared in UserInfoResponseBean.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 可选团队列表
 */
public class TeamListlResponseBean extends NewBaseResponseBean {

	public List<UserInfoResponseBean.Team> data;
}
