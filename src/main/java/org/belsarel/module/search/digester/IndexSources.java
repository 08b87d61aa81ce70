package org.belsarel.module.search.digester;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules that index documents, by module name.
 */
public class IndexSources {
	private Map moduleClasses = new HashMap();

	public Map getModuleClasses() {
		return moduleClasses;
	}

	public void addModuleClass(ModuleClass moduleClass) {
		moduleClasses.put(moduleClass.getName(), moduleClass);
	}
}
