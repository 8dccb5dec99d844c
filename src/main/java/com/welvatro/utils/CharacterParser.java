/*
 * Converts Chinese text to lower-case, toneless pinyin through pinyin4j and keeps other characters
 * as they are. One shared instance holds the output format, set once in the private constructor.
 * getInstance and getSelling are synchronized, so the shared format is used by one caller at a
 * time.
 */
package com.welvatro.utils;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin (through pinyin4j), for sorting and searching names.
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null)
			instance = new CharacterParser();
		return instance;
	}

	/**
	 * 整句转成小写拼音（不带声调，不分隔），非汉字原样保留
	 */
	public synchronized String getSelling(String chs) {
		if (chs == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				// Gives null for characters without pinyin, such as letters and digits, so those
				// are appended as they are.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			// When a character has several readings, only the first one in the array is used.
			if (pinyins != null && pinyins.length > 0)
				sb.append(pinyins[0]);
			else
				sb.append(c);
		}
		// Also lower-cases the kept non-Chinese characters, using Locale.ROOT so the result does
		// not depend on the device locale; "Li明" becomes "liming".
		return sb.toString().toLowerCase(Locale.ROOT);
	}
}
