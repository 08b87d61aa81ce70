// Stand-in for the portal kernel (not part of the search module): the part of it that the module calls, in plain in-memory form.
package org.belsarel.kernel.util;

public class DgUtil {
	private static final String PARAM_SEPARATOR = "_";

	/**
	 * What stands between a module and a non-default instance in a URL path.
	 */
	public static String getParamSeparator() {
		return PARAM_SEPARATOR;
	}
}
