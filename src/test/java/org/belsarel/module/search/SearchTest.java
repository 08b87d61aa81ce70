/*
 * Builds one index in a temporary folder before all the tests and checks ranking, highlighting,
 * paging, module filtering, URL building, boosts and the text taken from Word and PDF files. The
 * tests share static state: the loaded configuration, the registered site, the request and the
 * module boost left by the last getIndexWriter call. Each search returns its hits followed by the
 * total hit count as an Integer in the last position.
 */
package org.belsarel.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.belsarel.kernel.request.Site;
import org.belsarel.kernel.request.SiteDomain;
import org.belsarel.kernel.util.SiteUtils;
import org.belsarel.module.search.digester.SearchConfigManager;
import org.belsarel.module.search.exception.DocumentHandlerException;
import org.belsarel.module.search.util.DigiDocumentUtil;
import org.belsarel.module.search.util.SearchUtil;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SearchTest {
	/**
	 * Sixty NUL characters, each replaced by "word ", give 300 characters. That is longer than the
	 * 254 characters the test expects the stored summary to be cut to.
	 */
	private static final String LONG_SUMMARY = new String(new char[60]).replace("\0", "word ");

	/**
	 * The server name defaults to localhost, which matches the site's domain, and the port and
	 * context path are set in indexDocuments.
	 */
	private static MockHttpServletRequest request = new MockHttpServletRequest("GET", "/portal/search");

	@BeforeClass
	public static void indexDocuments() throws Exception {
		// Relies on no configuration being loaded yet in this JVM, and expects an empty list
		// rather than an exception.
		assertTrue("not configured yet", SearchUtil.search("apple", "main", "docs", 0, 10, request).isEmpty());
		// A new temporary folder means every run starts from an empty index.
		String path = Files.createTempDirectory("search").toString();
		// Module "docs" gets boost 2.0 and the title field boost 2.5, which
		// configuredBoostsOverrideDefaults checks.
		SearchConfigManager.loadConfig(new ByteArrayInputStream(("<search><path>" + path + "</path><fragment-size>150</fragment-size><index-sources>"
				+ "<module-class name=\"docs\" boost=\"2.0\">" + SearchExample.DocsHandler.class.getName() + "</module-class>"
				+ "</index-sources><boost-field name=\"title\">2.5</boost-field></search>").getBytes("UTF-8")));
		Site site = new Site("main");
		site.getSiteDomains().add(new SiteDomain("localhost", true));
		SiteUtils.addSite(site);
		request.setServerPort(8080);
		request.setContextPath("/portal");

		IndexWriter writer = DigiIndexer.getIndexWriter(info("docs", "default"), true);
		add(writer, 1, "Apple harvest", "The apple crop", "We picked every apple.", "Ann", null);
		// Documents 2 and 3 differ only in id and date, so they score the same and their order
		// depends on the date alone.
		add(writer, 2, "Orchard", "Notes", "An apple tree", "Bob", null);
		add(writer, 3, "Orchard", "Notes", "An apple tree", "Bob", null);
		// Matches "apple" only through its author.
		add(writer, 4, "Pie", LONG_SUMMARY, "Bake it", "Apple", null);
		// Documents 5 and 6 take their only text from files under src/test/resources.
		add(writer, 5, "", "", "", "", "harvest.doc");
		add(writer, 6, "", "", "", "", "harvest.pdf");
		writer.close();
	}

	private static DocumentInfo info(String module, String instance) {
		DocumentInfo info = new DocumentInfo();
		info.setSiteId("main");
		info.setSchema("http");
		info.setPort(8080);
		info.setContextPath("/portal");
		info.setModule(module);
		info.setInstance(instance);
		return info;
	}

	private static void add(IndexWriter writer, long id, String title, String summary, String content, String author, String file) throws Exception {
		org.apache.lucene.document.Document doc = new org.apache.lucene.document.Document();
		DigiDocumentUtil.addTitle(doc, title);
		DigiDocumentUtil.addSummary(doc, summary);
		DigiDocumentUtil.addAuthor(doc, author);
		if (file == null) {
			DigiDocumentUtil.addFullContent(doc, content);
		} else {
			// The path is relative to the working directory, so the tests must run from the
			// project root.
			byte[] data = Files.readAllBytes(new File("src/test/resources/" + file).toPath());
			if (file.endsWith(".doc")) {
				DigiDocumentUtil.addWordDocument(doc, data);
			} else {
				DigiDocumentUtil.addPdfDocument(doc, data);
			}
		}
		DigiDocumentUtil.addDocumentId(doc, new Long(id));
		DigiDocumentUtil.addSiteId(doc, "main");
		// Each id adds one day, so document 3 is one day newer than document 2.
		DigiDocumentUtil.addCreationDate(doc, new Date(1500000000000L + id * 86400000L));
		DigiDocumentUtil.addDocument(writer, doc, info("docs", "default"));
	}

	private static Document result(List results, int i) {
		return (Document) results.get(i);
	}

	@Test
	public void searchRanksHighlightsAndPages() throws Exception {
		List results = SearchUtil.search("apple", "main", "docs", 0, 10, request);
		// Four hits, documents 1 to 4, then the total 4.
		assertEquals(5, results.size());
		assertEquals(new Integer(4), results.get(4));
		Document first = result(results, 0);
		assertEquals(new Long(1), first.getDocumentId());
		assertEquals("<B>Apple</B> harvest", first.getTitle());
		assertEquals("The <B>apple</B> crop", first.getSummary());
		// matched by author alone: the stored summary, truncated
		Document pie = result(results, 1);
		assertEquals("<B>Apple</B>", pie.getAuthor());
		// With no match in its summary, the stored summary comes back cut to 254 characters,
		// ending at "word" just before a space, with no markup.
		assertEquals(LONG_SUMMARY.substring(0, 254), pie.getSummary());
		// equal scores: the newer document first; no summary match: a full-content fragment
		assertEquals(new Long(3), result(results, 2).getDocumentId());
		assertEquals(new Long(2), result(results, 3).getDocumentId());
		assertEquals("An <B>apple</B> tree", result(results, 3).getSummary());

		// Start 1 and count 2 give the hits at positions 1 and 2 of the full ranking (documents 4
		// and 3). The total still counts all four hits.
		List page = SearchUtil.search("apple", "main", "docs", 1, 2, request);
		assertEquals(3, page.size());
		assertEquals(new Long(4), result(page, 0).getDocumentId());
		assertEquals(new Long(3), result(page, 1).getDocumentId());
		assertEquals(new Integer(4), page.get(2));
		// A count of 0 returns only the total.
		assertEquals(1, SearchUtil.search("apple", "main", "docs", 0, 0, request).size());
	}

	@Test
	public void queryIsParsedAndFilteredByModule() throws Exception {
		// No document was indexed under "news", so only the total 0 comes back.
		List results = SearchUtil.search("apple", "main", "news", 0, 10, request);
		assertEquals(1, results.size());
		assertEquals(new Integer(0), results.get(0));
		// An empty module name adds no module filter, so every module's hits count.
		assertEquals(new Integer(4), SearchUtil.search("apple", "main", "", 0, 0, request).get(0));
		// Counts this process's open file descriptors, so the test can check that a failed parse
		// leaves no index file open.
		int openFiles = new File("/proc/self/fd").list().length;
		try {
			// The trailing operator makes the query unparseable.
			SearchUtil.search("apple AND", "main", "docs", 0, 10, request);
			fail();
		} catch (ParseException expected) {
		}
		assertEquals("the index is closed on failure", openFiles, new File("/proc/self/fd").list().length);
	}

	@Test
	public void urlsComeFromTheModuleHandler() throws Exception {
		Document first = result(SearchUtil.search("apple", "main", "docs", 0, 1, request), 0);
		assertEquals("http://localhost:8080/portal/docs/show?id=1", first.getUrl());
		assertNull(first.getSourceUrl());

		assertEquals("http://localhost:8080/portal/docs/show?id=7", DigiDocumentUtil.getModuleUrl(info("docs", "default"), "show", "id", "7"));
		// A non-default instance is joined to the module name with "_".
		assertEquals("http://localhost:8080/portal/docs_archive/show?id=7", DigiDocumentUtil.getModuleUrl(info("docs", "archive"), "show", "id", "7"));
		// With no action, the URL stops at the module path with a trailing slash, and the
		// parameters are dropped.
		assertEquals("http://localhost:8080/portal/docs/", DigiDocumentUtil.getModuleUrl(info("docs", "default"), null, "id", "7"));
		DocumentInfo unknownSite = info("docs", "default");
		unknownSite.setSiteId("nowhere");
		assertNull(DigiDocumentUtil.getModuleUrl(unknownSite, "show", "id", "7"));
		// "news" has no configured module class, so no URL can be built for it.
		assertNull(SearchUtil.getModuleUrl(info("news", "default"), "7"));
	}

	@Test
	public void configuredBoostsOverrideDefaults() throws Exception {
		// Passing false reopens the existing index without wiping it. Opening it also makes the
		// configured boosts current, which addTitle reads below.
		IndexWriter writer = DigiIndexer.getIndexWriter(info("docs", "default"), false);
		org.apache.lucene.document.Document doc = new org.apache.lucene.document.Document();
		DigiDocumentUtil.addTitle(doc, "Boosted");
		DigiDocumentUtil.addSummary(doc, "Default");
		assertEquals(2.5f, doc.getField(DigiDocumentUtil.FIELD_TITLE).getBoost(), 0f);
		// A field with no configured boost keeps its default constant.
		assertEquals(DigiDocumentUtil.FIELD_SUMMARY_BOOST, doc.getField(DigiDocumentUtil.FIELD_SUMMARY).getBoost(), 0f);
		assertEquals(2.0f, DigiIndexer.getModuleBoost(), 0f);
		writer.close();
		// "news" has no module class, so the module boost falls back to 1.0. The writer is closed
		// at once because it is opened only for that effect.
		DigiIndexer.getIndexWriter(info("news", "default"), false).close();
		assertEquals(1.0f, DigiIndexer.getModuleBoost(), 0f);
	}

	@Test
	public void wordAndPdfContentIsSearchable() throws Exception {
		List results = SearchUtil.search("autumn", "main", "docs", 0, 10, request);
		// Two hits, the PDF ranking above the Word file, then the total 2.
		assertEquals(new Integer(2), results.get(2));
		Document pdf = result(results, 0);
		Document word = result(results, 1);
		assertEquals("pdf", pdf.getType());
		assertEquals("http://localhost:8080/portal/docs/download?id=6", pdf.getSourceUrl());
		assertEquals("doc", word.getType());
		assertTrue(word.getSummary(), word.getSummary().contains("many apples this <B>autumn</B>"));
		try {
			// Bytes that are not a Word file must fail with DocumentHandlerException rather than
			// index empty text.
			DigiDocumentUtil.addWordDocument(new org.apache.lucene.document.Document(), "not a doc".getBytes());
			fail();
		} catch (DocumentHandlerException expected) {
		}
		try {
			DigiDocumentUtil.addPdfDocument(new org.apache.lucene.document.Document(), "not a pdf".getBytes());
			fail();
		} catch (DocumentHandlerException expected) {
		}
	}
}
