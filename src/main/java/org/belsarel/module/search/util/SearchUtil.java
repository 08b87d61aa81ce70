/*
 * Runs full-text queries against a per-site Lucene index and turns hits into module Document beans
 * with highlighted title, summary and author. search parses the query over title, summary, author
 * and full content, sorts by score and then newest creation date, and copies one page of hits. For
 * each hit, getModuleUrl and getSourceUrl rebuild a DocumentInfo from the request and delegate to
 * the DocumentHandler class configured for the hit's module name. A missing search configuration
 * is logged and yields an empty list or a null URL.
 */
package org.belsarel.module.search.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.DateField;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.belsarel.kernel.util.RequestUtils;
import org.belsarel.module.common.util.ModuleUtil;
import org.belsarel.module.search.CustomQueryParser;
import org.belsarel.module.search.Document;
import org.belsarel.module.search.DocumentHandler;
import org.belsarel.module.search.DocumentInfo;
import org.belsarel.module.search.digester.SearchConfig;
import org.belsarel.module.search.digester.SearchConfigManager;

/**
 *
 * Searching methods (static) Additional search utilities
 *
 */

public class SearchUtil {
	private static Logger logger = Logger.getLogger(SearchUtil.class);
	/**
	 * Only a configured fragment size above this value replaces the highlighter's default
	 * fragmenter.
	 */
	public final static int DEFAULT_FRAGMENT_SIZE = 100; // default fragment size

	/**
	 * Returns one page of result Documents followed by one Integer holding the total hit count, so
	 * callers must treat the last element apart; an unconfigured search returns an empty list
	 * without that count.
	 */
	public static List search(String inputQuery, String siteId, String moduleName, int resultsStart, int resultsCount, HttpServletRequest request) throws Exception {
		int n = 0;
		Document result = null;
		List list = new ArrayList();
        SearchConfig config=SearchConfigManager.getConfig();
        if(config==null){
			logger.warn("Search is not configured");
            return new ArrayList();
        }

		// Each site has its own index directory under the configured path, e.g. path /idx and site
		// "main" gives /idx, the separator, then main; the finally block closes the searcher even
		// when parsing or reading a hit fails.
		Searcher searcher = new IndexSearcher(config.getPath() + File.separator + siteId);
		try {
		String[] fields = { DigiDocumentUtil.FIELD_TITLE, DigiDocumentUtil.FIELD_SUMMARY, DigiDocumentUtil.FIELD_AUTHOR, DigiDocumentUtil.FIELD_FULL_CONTENT };
		Query query = CustomQueryParser.parse(inputQuery, fields, new StandardAnalyzer(), moduleName);

		// The true flag reverses the date sort, so among equal scores newer documents come first.
		Hits hits = searcher.search(query, new Sort(new SortField[] { SortField.FIELD_SCORE, new SortField(DigiDocumentUtil.FIELD_CREATION_DATE, true) }));

		String tmp = null;
		// calculate result fragments
		QueryScorer scorer = new QueryScorer(query);
		Highlighter highlighter = new Highlighter(scorer);
		if (config.getFragmentSize() > DEFAULT_FRAGMENT_SIZE) {
			Fragmenter fragmenter = new SimpleFragmenter(config.getFragmentSize());
			highlighter.setTextFragmenter(fragmenter);
		}

		int size = hits.length();
		// Copies hits from resultsStart until resultsCount results or the end of hits; e.g. start
		// 10, count 10 and 25 hits give indices 10 to 19. A count of 0 copies nothing, a negative
		// count copies every hit from the start.
		for (int i = resultsStart; i < hits.length() && n != resultsCount; i++, n++) {
			org.apache.lucene.document.Document doc = hits.doc(i);
			result = new Document();
			// A hit without a numeric document id throws here and ends the whole search with that
			// exception.
			result.setDocumentId(new Long(doc.get(DigiDocumentUtil.FIELD_DOCUMENT_ID)));
			String userId = doc.get(DigiDocumentUtil.FIELD_USER_ID);
			if (userId != null && userId.trim().length() != 0) {
				result.setUserId(new Long(userId));
			} else {
				result.setUserId(null);
			}
			result.setSiteId(doc.get(DigiDocumentUtil.FIELD_SITE_ID));
			// When the title has no match, the stored title is used unhighlighted.
			result.setTitle(getFormatedField(DigiDocumentUtil.FIELD_TITLE, doc, highlighter, doc.get(DigiDocumentUtil.FIELD_TITLE)));
			tmp = getFormatedField(DigiDocumentUtil.FIELD_SUMMARY, doc, highlighter, null);
			if (tmp != null) {
				result.setSummary(tmp);
			} else {
				// summary is null highlighter didn't find any matches - try full content
				tmp = getFormatedField(DigiDocumentUtil.FIELD_FULL_CONTENT, doc, highlighter, null);
				if (tmp != null) {
					result.setSummary(tmp);
				} else { // nothing matched - return truncated summary
					// Last resort: the stored summary shortened by ModuleUtil.truncateWords with a
					// limit of 256.
					result.setSummary(ModuleUtil.truncateWords(doc.get(DigiDocumentUtil.FIELD_SUMMARY), 256));
				}
			}
			result.setAuthor(getFormatedField(DigiDocumentUtil.FIELD_AUTHOR, doc, highlighter, doc.get(DigiDocumentUtil.FIELD_AUTHOR)));
			result.setCreationDate(DateField.stringToDate(doc.get(DigiDocumentUtil.FIELD_CREATION_DATE)));
			result.setUrl(getModuleUrl(doc, request));
			// Only typed hits, such as parsed Word or PDF files, get a source URL.
			if (doc.get(DigiDocumentUtil.FIELD_TYPE) != null) {
				result.setSourceUrl(getSourceUrl(doc, request));
			}
			result.setType(doc.get(DigiDocumentUtil.FIELD_TYPE));
			list.add(result);
		}

		// The count covers all hits, not just the page copied above.
		list.add(new Integer(size));
		} finally {
			searcher.close();
		}

		return list;
	}

	private static String getFormatedField(String fieldName, org.apache.lucene.document.Document doc, Highlighter highlighter, String defaultValue) throws IOException {
		// Re-tokenizes the stored text with StandardAnalyzer so token offsets line up with the
		// text the highlighter cuts from; returns null when the field is absent and defaultValue
		// when no fragment matches.
		String tmp = doc.get(fieldName);
		if (tmp != null) {
			TokenStream stream = new StandardAnalyzer().tokenStream(fieldName, new StringReader(tmp));
			tmp = highlighter.getBestFragment(stream, tmp);
			if (tmp != null && tmp.length() > 0) {
				return tmp;
			}else{
				return defaultValue;				
			}
		}
		return tmp;
	}

	public static String getModuleUrl(org.apache.lucene.document.Document doc, HttpServletRequest request) {

		String moduleName = doc.get(DigiDocumentUtil.FIELD_MODULE_NAME);
		String moduleInstance = doc.get(DigiDocumentUtil.FIELD_INSTANCE_NAME);
		String documentId = doc.get(DigiDocumentUtil.FIELD_DOCUMENT_ID);

		DocumentInfo info = new DocumentInfo();

		// The site, scheme, port and context path come from the current request, not from the site
		// id stored in the hit.
		org.belsarel.kernel.request.Site currentSite = RequestUtils.getSite(request);
		info.setSiteId(currentSite.getSiteId());
		info.setSchema(request.getScheme());
		info.setPort(request.getServerPort());
		info.setContextPath(request.getContextPath());
		info.setModule(moduleName);
		info.setInstance(moduleInstance);

		return SearchUtil.getModuleUrl(info, documentId);
	}

	public static String getModuleUrl(DocumentInfo info, String documentId) {
		String moduleName = info.getModule();

		try {
            SearchConfig config=SearchConfigManager.getConfig();
            if(config==null){
				logger.warn("Search is not configured");
                return null;
            }
			// Looks up the handler class name configured for the hit's module; a module with no
			// entry gets no URL.
			org.belsarel.module.search.digester.ModuleClass moduleClass = (org.belsarel.module.search.digester.ModuleClass) config.getIndexSources().getModuleClasses().get(moduleName);

			if (moduleClass == null) {
				return null;
			}

			// A new handler is created by reflection on every call, so the class needs a public
			// no-argument constructor; any failure, including a non-numeric documentId, returns
			// null.
			Class clazz = Class.forName(moduleClass.getContent());
			DocumentHandler handler = (DocumentHandler) clazz.newInstance();

			if (handler == null) {
				return null;
			}

			return handler.getModuleUrlByID(new Long(documentId), info);

		} catch (Exception ex) {
			return null;
		}

	}

	public static String getSourceUrl(org.apache.lucene.document.Document doc, HttpServletRequest request) {

		String moduleName = doc.get(DigiDocumentUtil.FIELD_MODULE_NAME);
		String moduleInstance = doc.get(DigiDocumentUtil.FIELD_INSTANCE_NAME);
		String documentId = doc.get(DigiDocumentUtil.FIELD_DOCUMENT_ID);

		DocumentInfo info = new DocumentInfo();

		org.belsarel.kernel.request.Site currentSite = RequestUtils.getSite(request);
		info.setSiteId(currentSite.getSiteId());
		info.setSchema(request.getScheme());
		info.setPort(request.getServerPort());
		info.setContextPath(request.getContextPath());
		info.setModule(moduleName);
		info.setInstance(moduleInstance);

		return SearchUtil.getSourceUrl(info, documentId);
	}

	/**
	 * Mirrors getModuleUrl(DocumentInfo, String) but asks the handler for the source file URL
	 * instead of the module page URL.
	 */
	public static String getSourceUrl(DocumentInfo info, String documentId) {
		String moduleName = info.getModule();

		try {
            SearchConfig config=SearchConfigManager.getConfig();
            if(config==null){
				logger.warn("Search is not configured");
                return null;
            }

			org.belsarel.module.search.digester.ModuleClass moduleClass = (org.belsarel.module.search.digester.ModuleClass) config.getIndexSources().getModuleClasses().get(moduleName);

			if (moduleClass == null) {
				return null;
			}

			// Again a fresh handler per call; any exception, including a bad class name or id,
			// returns null.
			Class clazz = Class.forName(moduleClass.getContent());
			DocumentHandler handler = (DocumentHandler) clazz.newInstance();

			if (handler == null) {
				return null;
			}

			return handler.getSourceUrlByID(new Long(documentId), info);

		} catch (Exception ex) {
			return null;
		}

	}

}
