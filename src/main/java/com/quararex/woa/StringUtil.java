package com.quararex.woa;

import java.util.Arrays;
import java.util.Vector;

public class StringUtil {
	/**
	 * 截短字符串
	 * 
	 * @param json
	 *            需要截短的字符串
	 * @return 截短之后的字符串
	 */
	public static String truncate(String json) {
		// Null and whitespace-only input give "".
		if (isBlank(json)) {
			return "";
		}
		// Keeps the first 50 and last 50 chars. A 130-char string becomes 100 chars with the
		// middle 30 dropped.
		if (json.length() > 100) {
			try {
				json = json.substring(0, 50)
						+ json.substring(json.length() - 50);
			} catch (final Exception e) {
				Logger.error("E", "e", e);
			}
		}
		return json;
	}

	public static String joinArray(String[] a) {
		String res = "null";

		try {
			res = Arrays.toString(a);

		} catch (final Exception e) {
			Logger.error("E", "e", e);
		}

		return res;
	}

	/**
	 * split string
	 *
	 * @param str1
	 *            : a string to be split
	 * @param spl
	 *            : the separator to split str1.
	 *
	 * @return a String array which split by spl from str1.
	 */
	public static String[] splitString(String str1, String spl){
		int cur=0;
		int ps=0;
		Vector v = new Vector();

		// Empty pieces are kept. "a,,b" split on "," gives ["a","","b"], and a trailing separator
		// yields a trailing "".
		ps  = str1.indexOf(spl);
		cur=0;
		while ((ps<str1.length())&&(ps!=-1))
		{
	  		v.addElement((str1.substring(cur,ps)));
	  		cur=spl.length()+ps;
	  		ps = str1.indexOf(spl,ps+spl.length());
		}
		v.addElement((str1.substring(cur)));
		String rst[] = new String[v.size()];
		for (int i=0;i<v.size();i++)
		{
		    rst[i]=(String)v.elementAt(i);
		}
		return (rst);
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Whitespace-only counts as blank.
	 */
	public static boolean isBlank(String value) {
		return value == null || "".equals(value.trim());
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}
}
