package com.rennevan.visit.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** toPinyin gives the firstpy of the patient and team lists (J89, J103): the spelling, each character once. */
public class CommonUtilsTest {

	@Test
	public void toPinyinSpellsEachCharacterOnce() {
		assertEquals("zhangsan", CommonUtils.toPinyin(" 张三"));
		assertEquals("bob", CommonUtils.toPinyin("bob").toLowerCase());
		assertEquals("3chuang", CommonUtils.toPinyin("3床"));
	}
}
