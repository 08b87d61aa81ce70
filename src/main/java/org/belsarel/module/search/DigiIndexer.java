package org.belsarel.module.search;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.belsarel.module.search.digester.ModuleClass;
import org.belsarel.module.search.digester.SearchConfig;
import org.belsarel.module.search.digester.SearchConfigManager;

/**
 * Opens a site's index for a module to write into, and holds the boosts that DigiDocumentUtil
 * gives the documents written there.
 */
public class DigiIndexer {
	private static Map currentBoostFields = new HashMap();

	private static float moduleBoost = 1.0f;

	public static Map getCurrentBoostFields() {
		return currentBoostFields;
	}

	public static float getModuleBoost() {
		return moduleBoost;
	}

	/**
	 * Opens the index of info's site, the folder that SearchUtil.search reads, and makes the
	 * configured field boosts and the boost of info's module current.
	 */
	public static IndexWriter getIndexWriter(DocumentInfo info, boolean create) throws IOException {
		SearchConfig config = SearchConfigManager.getConfig();
		ModuleClass moduleClass = (ModuleClass) config.getIndexSources().getModuleClasses().get(info.getModule());
		currentBoostFields = config.getBoostFields();
		moduleBoost = moduleClass != null ? moduleClass.getBoost() : 1.0f;
		return new IndexWriter(config.getPath() + File.separator + info.getSiteId(), new StandardAnalyzer(), create);
	}
}
