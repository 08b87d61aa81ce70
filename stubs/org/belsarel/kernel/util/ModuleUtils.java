// Stand-in for the portal kernel (not part of the search module): the part of it that the module calls, in plain in-memory form.
package org.belsarel.kernel.util;

public class ModuleUtils {
	public static final String DEFAULT_INSTANCE = "default";

	public static String getModuleDefaultInstance(String moduleName) {
		return DEFAULT_INSTANCE;
	}
}
