/*
 * Wrapper for submitted choice answers that carry only ids. It starts as an empty list.
 */
package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交的全部选择题答案
 */
public class ResultBean4RegistrationAnswer {
	public List<Result4RegistrationAnswer> result = new ArrayList<Result4RegistrationAnswer>();
}
