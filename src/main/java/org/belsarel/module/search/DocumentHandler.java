package org.belsarel.module.search;

/**
 * Implemented by each content module that indexes documents, and named for that module in the
 * search configuration. SearchUtil creates it by reflection, so it needs a public no-argument
 * constructor.
 */
public interface DocumentHandler {

	public String getModuleUrlByID(Long id, DocumentInfo info);

	public String getSourceUrlByID(Long id, DocumentInfo info);
}
