/*
 * Holds a book's table of contents as a list of tree nodes.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.eventbus.Node;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 古籍目录（树形）
 */
public class GujiMuluResponseBean extends NewBaseResponseBean {

	public List<Node> data;
}
