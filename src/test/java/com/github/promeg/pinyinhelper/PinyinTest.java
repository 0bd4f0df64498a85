package com.github.promeg.pinyinhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PinyinTest {

    @Test
    public void chineseBecomesCapitalPinyinAndOtherCharactersStay() {
        assertTrue(Pinyin.isChinese('税'));
        assertFalse(Pinyin.isChinese('A'));
        assertEquals("FA/PIAO/2", Pinyin.toPinyin("发票2", "/"));
    }
}
