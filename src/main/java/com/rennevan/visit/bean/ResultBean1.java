/*
 * Wrapper holding one Result1 for each answered choice question. It starts as an empty list.
 */
package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部选择题的答案
 */
public class ResultBean1 {
	public List<Result1> result = new ArrayList<Result1>();
}
