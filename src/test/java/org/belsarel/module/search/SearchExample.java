/*
 * Works in a fixed order: load the configuration from the classpath, register site "main" with
 * localhost as its default domain, open the site's index, add one document per file argument,
 * close the writer, and then search. The search results and the total are printed to standard
 * output.
 */
package org.belsarel.module.search;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.belsarel.kernel.request.Site;
import org.belsarel.kernel.request.SiteDomain;
import org.belsarel.kernel.util.SiteUtils;
import org.belsarel.module.search.digester.SearchConfigManager;
import org.belsarel.module.search.exception.DocumentHandlerException;
import org.belsarel.module.search.util.DigiDocumentUtil;
import org.belsarel.module.search.util.SearchUtil;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Does the portal's part: indexes the files given into site "main", module "docs", then searches
 * them. Usage: SearchExample QUERY FILE...
 */
public class SearchExample {

	/**
	 * The "docs" module's handler, named for it in search-config.xml.
	 */
	public static class DocsHandler implements DocumentHandler {

		public String getModuleUrlByID(Long id, DocumentInfo info) {
			return DigiDocumentUtil.getModuleUrl(info, "show", "id", String.valueOf(id));
		}

		public String getSourceUrlByID(Long id, DocumentInfo info) {
			return DigiDocumentUtil.getModuleUrl(info, "download", "id", String.valueOf(id));
		}
	}

	public static void main(String[] args) throws Exception {
		SearchConfigManager.loadConfig(SearchExample.class.getResourceAsStream("/search-config.xml"));
		Site site = new Site("main");
		site.getSiteDomains().add(new SiteDomain("localhost", true));
		SiteUtils.addSite(site);

		DocumentInfo info = new DocumentInfo();
		info.setSiteId("main");
		info.setModule("docs");
		info.setInstance("default");
		// Passing true starts the index afresh. Opening it also makes the "docs" module's boosts
		// current, so it must come before any fields are added.
		IndexWriter writer = DigiIndexer.getIndexWriter(info, true);
		// Starts at 1 because args[0] is the query. The argument position also serves as the
		// document id.
		for (int i = 1; i < args.length; i++) {
			File file = new File(args[i]);
			byte[] data = Files.readAllBytes(file.toPath());
			org.apache.lucene.document.Document doc = new org.apache.lucene.document.Document();
			try {
				if (file.getName().endsWith(".pdf")) {
					DigiDocumentUtil.addPdfDocument(doc, data);
				} else if (file.getName().endsWith(".doc")) {
					DigiDocumentUtil.addWordDocument(doc, data);
				} else {
					// Files that are neither .pdf nor .doc are read as UTF-8 text, and their first
					// line becomes the summary.
					String text = new String(data, "UTF-8");
					DigiDocumentUtil.addFullContent(doc, text);
					DigiDocumentUtil.addSummary(doc, text.split("\n", 2)[0]);
				}
			} catch (DocumentHandlerException ex) {
				// A file that cannot be read is reported and skipped, so its id is never used.
				System.out.println(ex.getMessage());
				continue;
			}
			DigiDocumentUtil.addTitle(doc, file.getName());
			DigiDocumentUtil.addDocumentId(doc, new Long(i));
			DigiDocumentUtil.addSiteId(doc, "main");
			DigiDocumentUtil.addCreationDate(doc, new Date(file.lastModified()));
			DigiDocumentUtil.addDocument(writer, doc, info);
		}
		// Closing flushes the added documents so the search below can find them.
		writer.close();

		// The request's server name defaults to localhost, which is the domain registered for site
		// "main".
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/portal/search");
		request.setServerPort(8080);
		request.setContextPath("/portal");
		List results = SearchUtil.search(args[0], "main", "docs", 0, 10, request);
		// The last list element is the total hit count as an Integer, so only the elements before
		// it are iterated as documents.
		for (Iterator iter = results.subList(0, results.size() - 1).iterator(); iter.hasNext();) {
			Document result = (Document) iter.next();
			System.out.println(result.getTitle() + " [" + result.getType() + ", " + result.getCreationDate() + "]");
			System.out.println("  " + result.getSummary());
			System.out.println("  " + result.getUrl() + (result.getSourceUrl() != null ? " source: " + result.getSourceUrl() : ""));
		}
		System.out.println("Total: " + results.get(results.size() - 1));
	}
}
