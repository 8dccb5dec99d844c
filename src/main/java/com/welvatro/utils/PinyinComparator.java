/*
 * Orders communities by comparing, with String.compareTo, the strings that
 * CharacterParser.getSelling returns for their names.
 */
package com.welvatro.utils;

import java.util.Comparator;

import com.welvatro.dingda.model.Community;

/**
 * Orders communities by the pinyin of their names.
 */
public class PinyinComparator implements Comparator<Community> {

	private final CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(Community o1, Community o2) {
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
