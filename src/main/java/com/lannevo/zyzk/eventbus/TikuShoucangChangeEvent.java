package com.lannevo.zyzk.eventbus;

/**
 * 题目收藏状态有变化
 */
public class TikuShoucangChangeEvent {
}
