package com.lannevo.zyzk.eventbus;

import java.util.List;

/**
 * 古籍目录的一个节点（在目录页选中后经EventBus发给阅读页）
 */
public class Node {
	// 章节编码
	public String code;

	// 章节标题
	public String text;

	// 子节点
	public List<Node> nodes;

	// 层级（展开时填写，0 为顶层）
	public int level;

	// 是否有子节点（展开时填写）
	public boolean hasChild;
}
