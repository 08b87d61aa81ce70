package org.belsarel.kernel.util;

public class ModuleUtils {
	public static final String DEFAULT_INSTANCE = "default";

	public static String getModuleDefaultInstance(String moduleName) {
		return DEFAULT_INSTANCE;
	}
}
