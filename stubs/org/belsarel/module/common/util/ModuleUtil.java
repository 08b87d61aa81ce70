// Stand-in for the portal's common module (not part of the search module): the part of it that the module calls.
package org.belsarel.module.common.util;

public class ModuleUtil {

	/**
	 * The text cut to at most max characters at a word boundary (at max itself when the first word
	 * is longer). Shorter text, and null, come back as they are.
	 */
	public static String truncateWords(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		int end = text.lastIndexOf(' ', max);
		return text.substring(0, end > 0 ? end : max);
	}
}
