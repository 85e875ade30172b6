package com.rennevan.visit.http.responseBean;

/**
 * 变更团队结果
 */
public class ChangeTeamResponseBean extends NewBaseResponseBean {
}
