/*
 * Builds a new SearchConfig from the XML with Commons Digester rules and keeps it in one static
 * field that the rest of the module reads through getConfig. loadConfig must run before any
 * indexing or search sees a configuration, and each later load replaces the earlier one.
 */
package org.belsarel.module.search.digester;

import java.io.InputStream;

import org.apache.commons.digester.Digester;

/**
 * Loads the search configuration from XML:
 *
 * <pre>
 * &lt;search&gt;
 * 	&lt;path&gt;target/search-index&lt;/path&gt;
 * 	&lt;fragment-size&gt;150&lt;/fragment-size&gt;
 * 	&lt;index-sources&gt;
 * 		&lt;module-class name="docs" boost="2.0"&gt;com.example.DocsHandler&lt;/module-class&gt;
 * 	&lt;/index-sources&gt;
 * 	&lt;boost-field name="title"&gt;2.5&lt;/boost-field&gt;
 * &lt;/search&gt;
 * </pre>
 */
public class SearchConfigManager {
	/**
	 * Set only after a parse returns, so a load that throws leaves the previous configuration in
	 * place.
	 */
	private static SearchConfig config;

	/**
	 * The loaded configuration, null while none is loaded.
	 */
	public static SearchConfig getConfig() {
		return config;
	}

	public static void loadConfig(InputStream in) throws Exception {
		Digester digester = new Digester();
		digester.addObjectCreate("search", SearchConfig.class);
		digester.addBeanPropertySetter("search/path");
		digester.addBeanPropertySetter("search/fragment-size", "fragmentSize");
		digester.addObjectCreate("search/index-sources", IndexSources.class);
		digester.addSetNext("search/index-sources", "setIndexSources");
		digester.addObjectCreate("search/index-sources/module-class", ModuleClass.class);
		// Copies the name and boost attributes onto the ModuleClass.
		digester.addSetProperties("search/index-sources/module-class");
		// The element's body text, the handler class name, becomes its content.
		digester.addBeanPropertySetter("search/index-sources/module-class", "content");
		// Keyed by name, so a repeated module name replaces the earlier entry.
		digester.addSetNext("search/index-sources/module-class", "addModuleClass");
		// The name attribute is passed as the first argument and the body text as the second, so
		// the boost is stored as text.
		digester.addCallMethod("search/boost-field", "addBoostField", 2);
		digester.addCallParam("search/boost-field", 0, "name");
		digester.addCallParam("search/boost-field", 1);
		config = (SearchConfig) digester.parse(in);
	}
}
