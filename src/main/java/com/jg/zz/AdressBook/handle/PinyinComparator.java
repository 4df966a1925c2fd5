/*
 * Compares contacts by two keys read from UserInfo, getSortLetters first and then getPingying.
 * Both keys must be non-null for every contact compared.
 */
package com.jg.zz.AdressBook.handle;

import com.pelsalix.didiketang.model.UserInfo;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter, with "@" and "#" after all letters, and within a letter
 * by the whole pinyin of the name, letter case aside.
 */
public class PinyinComparator implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo o1, UserInfo o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		// Example: "#" against "B" gives last1 true and last2 false, so the result is 1 and "#"
		// sorts after "B" even though '#' is below 'A' in char order. When both contacts are "@"
		// or "#", the code falls through to compareTo, which puts "#" before "@".
		boolean last1 = l1.equals("@") || l1.equals("#");
		boolean last2 = l2.equals("@") || l2.equals("#");
		if (last1 && !last2) {
			return 1;
		} else if (!last1 && last2) {
			return -1;
		}
		int c = l1.compareTo(l2);
		return c != 0 ? c : o1.getPingying().compareToIgnoreCase(o2.getPingying());
	}
}
