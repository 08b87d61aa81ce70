package org.belsarel.module.search.digester;

import java.util.HashMap;
import java.util.Map;

/**
 * The search configuration: the folder that holds one index folder per site, the highlighted
 * fragment size, the modules that index documents, and the configured field boosts.
 */
public class SearchConfig {
	private String path;

	private int fragmentSize;

	private IndexSources indexSources = new IndexSources();

	private Map boostFields = new HashMap();

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getFragmentSize() {
		return fragmentSize;
	}

	public void setFragmentSize(int fragmentSize) {
		this.fragmentSize = fragmentSize;
	}

	public IndexSources getIndexSources() {
		return indexSources;
	}

	public void setIndexSources(IndexSources indexSources) {
		this.indexSources = indexSources;
	}

	/**
	 * Field name to boost text, such as "title" to "2.5".
	 */
	public Map getBoostFields() {
		return boostFields;
	}

	public void addBoostField(String name, String boost) {
		boostFields.put(name, boost);
	}
}
