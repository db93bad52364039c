/*
 * Static string helpers for splitting on a character, checking signed integer text, and taking the
 * part after a single colon.
 */
package n.b.a.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils{
	/**
	 * Separators that come before the first non-separator character are skipped, but after that
	 * every separator ends a token, so empty tokens can appear. For example, "a,,b," on ',' gives
	 * "a", "", "b", "", while ",,," gives an empty array.
	 */
	public static String[] split(String str, char separatorChar) {
	    if (str == null) {
	        return null;
	    }
	    final int len = str.length();
	    if (len == 0) {
	        return new String[0];
	    }
	    List<String> list = new ArrayList<String>();
	    int i = 0, start = 0;
	    boolean match = false;
	    while (i < len) {
	        if (str.charAt(i) == separatorChar) {
	            if (match) {
	                list.add(str.substring(start, i));
	            }
	            start = ++i;
	            continue;
	        }
	        match = true;
	        i++;
	    }
	    if (match) {
	        list.add(str.substring(start, i));
	    }
	    return list.toArray(new String[list.size()]);
	}
	/**
	 * Scans from the last character. Every character must be a digit, except that a leading minus
	 * is allowed when the length is over one, so "-12" passes while "-" and "1-2" fail.
	 */
	public static boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str))
			return false;
		int len = str.length();
		while (--len >= 0) {
			if (!Character.isDigit(str.charAt(len))
					&& !(len == 0 && str.length() > 1 && str.charAt(len) == '-'))
				return false;
		}
		return true;
	}
	/**
	 * Returns the second piece only when splitting on colons gives exactly two pieces. "k:v"
	 * yields "v", while "a:b:c" and "k:" give an empty string, since split drops trailing empty
	 * pieces.
	 */
	public static String getValueAfterColon(String src){
		String[] arr = src.split(":");
		if(arr.length == 2){
			return arr[1];
		}
		return "";
	}
}
