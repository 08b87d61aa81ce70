/*
 * Builds Lucene documents for the site search index: each add method looks up a boost for its
 * field, wraps the value in a Field and adds it to the caller's Document. Boosts come from
 * DigiIndexer.getCurrentBoostFields() when the field name has an entry there, otherwise from the
 * matching *_BOOST constant. Callers fill the content fields first and then call addDocument,
 * which appends the module and instance names, sets the document-level boost and hands the
 * document to the IndexWriter. getModuleUrl separately builds a link to a module page from a
 * DocumentInfo.
 */
package org.belsarel.module.search.util;

import java.io.IOException;
import java.util.Date;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.belsarel.kernel.request.Site;
import org.belsarel.kernel.request.SiteDomain;
import org.belsarel.kernel.util.DgUtil;
import org.belsarel.kernel.util.ModuleUtils;
import org.belsarel.kernel.util.SiteUtils;
import org.belsarel.module.search.DigiIndexer;
import org.belsarel.module.search.DocumentInfo;
import org.belsarel.module.search.exception.DocumentHandlerException;
import org.belsarel.module.search.parsers.PDFDocumentParser;
import org.belsarel.module.search.parsers.WordDocumentParser;

public class DigiDocumentUtil {

	/**
	 * Field names shared with SearchUtil, which reads the same names back from stored hits, so
	 * renaming one changes which stored fields queries and results can reach.
	 */
	public static final String FIELD_TITLE = "title";

	public static final String FIELD_SUMMARY = "summary";

	public static final String FIELD_FULL_CONTENT = "fullcontent";

	public static final String FIELD_AUTHOR = "author";

	public static final String FIELD_DOCUMENT_ID = "documentid";

	public static final String FIELD_CATEGORY = "category";

	public static final String FIELD_CREATION_DATE = "creationdate";

	public static final String FIELD_MODIFICATION_DATE = "modificationdate";

	public static final String FIELD_MODULE_NAME = "modulename";

	public static final String FIELD_INSTANCE_NAME = "instancename";

	public static final String FIELD_TYPE = "type";

	public static final String FIELD_USER_ID = "userid";

	public static final String FIELD_SITE_ID = "siteid";

	/**
	 * Default boosts used when the current boost map has no entry for a field; module name weighs
	 * most at 3.0, author 1.9, creation date 1.5, title 1.3, summary 1.1, the rest 1.0.
	 */
	public static final float FIELD_TITLE_BOOST = 1.3f;

	public static final float FIELD_SUMMARY_BOOST = 1.1f;

	public static final float FIELD_FULL_CONTENT_BOOST = 1.0f;

	public static final float FIELD_AUTHOR_BOOST = 1.9f;

	public static final float FIELD_CREATION_DATE_BOOST = 1.5f;

	public static final float FIELD_MODULE_NAME_BOOST = 3.0f;

	public static final float FIELD_DOCUMENT_ID_BOOST = 1.0f;

	public static final float FIELD_CATEGORY_BOOST = 1.0f;

	public static final float FIELD_MODIFICATION_DATE_BOOST = 1.0f;

	public static final float FIELD_INSTANCE_NAME_BOOST = 1.0f;

	public static final float FIELD_TYPE_BOOST = 1.0f;

	public static final float FIELD_USER_ID_BOOST = 1.0f;

	public static final float FIELD_SITE_ID_BOOST = 1.0f;

	// Private Methods

	private static float getBoostValue(String fieldName, float defaultValue) {
		// Returns the configured boost for fieldName as a float, or defaultValue; e.g. a map entry
		// "title" -> "2.5" yields 2.5f, and no entry yields the title's 1.3f.
		float boostFloatValue = defaultValue;

		// The map holds boosts as strings, so a non-numeric entry makes the Float constructor
		// throw NumberFormatException out of every add method for that field.
		String boostValue = (String) DigiIndexer.getCurrentBoostFields().get(fieldName);
		if (boostValue != null) {
			boostFloatValue = (new Float(boostValue)).floatValue();
		}

		return boostFloatValue;
	}

	// Document Fields Methods

	public static void addTitle(Document doc, String title, String defaultValue) {
		Field titleField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_TITLE, DigiDocumentUtil.FIELD_TITLE_BOOST);
		System.out.println("title: boost: " + boostFloatValue);
		// Null or empty titles are replaced by defaultValue, so each call adds exactly one title
		// field; Field.Text stores, indexes and tokenizes the value.
		if (title != null && title.length() > 0) {
			titleField = Field.Text(DigiDocumentUtil.FIELD_TITLE, title);
			titleField.setBoost(boostFloatValue);
		} else {
			titleField = Field.Text(DigiDocumentUtil.FIELD_TITLE, defaultValue);
			titleField.setBoost(boostFloatValue);
		}

		doc.add(titleField);
	}

	/**
	 * With the empty-string default, a document without a title still carries an empty title
	 * field.
	 */
	public static void addTitle(Document doc, String title) {
		addTitle(doc, title, "");
	}

	public static void addSummary(Document doc, String summary, String defaultValue) {
		Field summaryField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_SUMMARY, DigiDocumentUtil.FIELD_SUMMARY_BOOST);
		// Same fallback as the title; SearchUtil highlights this stored text first when building a
		// result summary and truncates it when nothing matches.
		if (summary != null && summary.length() > 0) {
			summaryField = Field.Text(DigiDocumentUtil.FIELD_SUMMARY, summary);
			summaryField.setBoost(boostFloatValue);
		} else {
			summaryField = Field.Text(DigiDocumentUtil.FIELD_SUMMARY, defaultValue);
			summaryField.setBoost(boostFloatValue);
		}

		doc.add(summaryField);
	}

	public static void addSummary(Document doc, String summary) {
		addSummary(doc, summary, "");
	}

	public static void addCategory(Document doc, String category, String defaultValue) {
		Field categoryField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_CATEGORY, DigiDocumentUtil.FIELD_CATEGORY_BOOST);
		// Category is tokenized like the title, so single words of a multi-word category can
		// match.
		if (category != null && category.length() > 0) {
			categoryField = Field.Text(DigiDocumentUtil.FIELD_CATEGORY, category);
			categoryField.setBoost(boostFloatValue);
		} else {
			categoryField = Field.Text(DigiDocumentUtil.FIELD_CATEGORY, defaultValue);
			categoryField.setBoost(boostFloatValue);
		}

		doc.add(categoryField);
	}

	public static void addCategory(Document doc, String category) {
		addCategory(doc, category, "");
	}

	public static void addFullContent(Document doc, String content, String defaultValue) {
		Field contentField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_FULL_CONTENT, DigiDocumentUtil.FIELD_FULL_CONTENT_BOOST);
		// Full content is stored as well as indexed, which is what lets SearchUtil cut highlighted
		// fragments from it when the summary has no match.
		if (content != null && content.length() > 0) {
			contentField = Field.Text(DigiDocumentUtil.FIELD_FULL_CONTENT, content);
			contentField.setBoost(boostFloatValue);

		} else {
			contentField = Field.Text(DigiDocumentUtil.FIELD_FULL_CONTENT, defaultValue);
			contentField.setBoost(boostFloatValue);

		}
		doc.add(contentField);
	}

	public static void addFullContent(Document doc, String content) {
		addFullContent(doc, content, "");
	}

	/**
	 * Parses the Word bytes to text and tags the document type as "doc"; the parser runs first, so
	 * if it throws DocumentHandlerException no field has been added yet.
	 */
	public static void addWordDocument(Document doc, byte[] data) throws DocumentHandlerException {
		addFullContent(doc, WordDocumentParser.getDocument(data), "");
		addType(doc, "doc");
	}

	/**
	 * Same as addWordDocument but with the PDF parser and type "pdf".
	 */
	public static void addPdfDocument(Document doc, byte[] data) throws DocumentHandlerException {
		addFullContent(doc, PDFDocumentParser.getDocument(data), "");
		addType(doc, "pdf");
	}

	public static void addType(Document doc, String type) {
		Field typeField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_TYPE, DigiDocumentUtil.FIELD_TYPE_BOOST);
		// Unlike the text fields there is no default: a null or empty type adds no field, and
		// SearchUtil only builds a source URL for hits that have a type. Field.Keyword indexes the
		// value untokenized, so it matches only as a whole.
		if (type != null && type.length() > 0) {
			typeField = Field.Keyword(DigiDocumentUtil.FIELD_TYPE, type);
			typeField.setBoost(boostFloatValue);
			doc.add(typeField);
		}
	}

	public static void addAuthor(Document doc, String author, String defaultValue) {
		Field authorField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_AUTHOR, DigiDocumentUtil.FIELD_AUTHOR_BOOST);
		// Same fallback as the title; author is one of the four fields SearchUtil queries and
		// highlights.
		if (author != null && author.length() > 0) {
			authorField = Field.Text(DigiDocumentUtil.FIELD_AUTHOR, author);
			authorField.setBoost(boostFloatValue);
		} else {
			authorField = Field.Text(DigiDocumentUtil.FIELD_AUTHOR, defaultValue);
			authorField.setBoost(boostFloatValue);
		}

		doc.add(authorField);
	}

	public static void addAuthor(Document doc, String author) {
		addAuthor(doc, author, "");
	}

	public static void addDocumentId(Document doc, Long id, String defaultValue) {
		Field idField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_DOCUMENT_ID, DigiDocumentUtil.FIELD_DOCUMENT_ID_BOOST);
		// id must be non-null because it is unboxed here; the number is stored untokenized as its
		// decimal string, e.g. 42L becomes "42", which SearchUtil parses back with new Long.
		String numericString = String.valueOf(id.longValue());
		if (numericString != null && numericString.length() > 0) {
			idField = Field.Keyword(DigiDocumentUtil.FIELD_DOCUMENT_ID, numericString);
			idField.setBoost(boostFloatValue);
		} else {
			idField = Field.Keyword(DigiDocumentUtil.FIELD_DOCUMENT_ID, defaultValue);
			idField.setBoost(boostFloatValue);
		}

		doc.add(idField);
	}

	public static void addDocumentId(Document doc, Long id) {
		addDocumentId(doc, id, "");
	}

	public static void addUserId(Document doc, Long id, String defaultValue) {
		Field userIdField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_USER_ID, DigiDocumentUtil.FIELD_USER_ID_BOOST);
		// Same rules as addDocumentId: a non-null id stored as an untokenized decimal string;
		// SearchUtil maps a blank stored value to a null user id.
		String numericString = String.valueOf(id.longValue());
		if (numericString != null && numericString.length() > 0) {
			userIdField = Field.Keyword(DigiDocumentUtil.FIELD_USER_ID, numericString);
			userIdField.setBoost(boostFloatValue);
		} else {
			userIdField = Field.Keyword(DigiDocumentUtil.FIELD_USER_ID, defaultValue);
			userIdField.setBoost(boostFloatValue);
		}

		doc.add(userIdField);
	}

	public static void addUserId(Document doc, Long id) {
		addUserId(doc, id, "");
	}

	public static void addSiteId(Document doc, String siteId, String defaultValue) {
		Field siteIdField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_SITE_ID, DigiDocumentUtil.FIELD_SITE_ID_BOOST);

		// Site ids are keywords, so only an exact, whole-value match finds them.
		if (siteId != null && siteId.length() > 0) {
			siteIdField = Field.Keyword(DigiDocumentUtil.FIELD_SITE_ID, siteId);
			siteIdField.setBoost(boostFloatValue);
		} else {
			siteIdField = Field.Keyword(DigiDocumentUtil.FIELD_SITE_ID, defaultValue);
			siteIdField.setBoost(boostFloatValue);
		}

		doc.add(siteIdField);
	}

	public static void addSiteId(Document doc, String siteId) {
		addSiteId(doc, siteId, "");
	}

	public static void addCreationDate(Document doc, Date date) {
		Field creationDateField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_CREATION_DATE, DigiDocumentUtil.FIELD_CREATION_DATE_BOOST);

		// A null date is replaced by the time of indexing; Field.Keyword with a Date encodes it
		// through Lucene's DateField, which SearchUtil decodes with DateField.stringToDate and
		// also sorts on.
		if (date != null) {
			creationDateField = Field.Keyword(DigiDocumentUtil.FIELD_CREATION_DATE, date);
			creationDateField.setBoost(boostFloatValue);
		} else {
			creationDateField = Field.Keyword(DigiDocumentUtil.FIELD_CREATION_DATE, new Date());
			creationDateField.setBoost(boostFloatValue);
		}

		doc.add(creationDateField);
	}

	public static void addModificationDate(Document doc, Date date) {
		Field modificationDateField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_MODIFICATION_DATE, DigiDocumentUtil.FIELD_MODIFICATION_DATE_BOOST);

		// Same rule as the creation date: null means the time of indexing.
		if (date != null) {
			modificationDateField = Field.Keyword(DigiDocumentUtil.FIELD_MODIFICATION_DATE, date);
			modificationDateField.setBoost(boostFloatValue);
		} else {
			modificationDateField = Field.Keyword(DigiDocumentUtil.FIELD_MODIFICATION_DATE, new Date());
			modificationDateField.setBoost(boostFloatValue);
		}

		doc.add(modificationDateField);
	}

	public static void addDocument(IndexWriter writer, Document doc, DocumentInfo info) throws IOException {
		// Module and instance fields must be added before writer.addDocument, because the writer
		// indexes the document as it stands at that call.
		addModuleName(doc, info.getModule());
		addInstanceName(doc, info.getInstance());
		// The document-level boost multiplies into every field boost of this document.
		doc.setBoost(DigiIndexer.getModuleBoost());	
		writer.addDocument(doc);
	}
	
	private static void addModuleName(Document doc, String moduleName) {
		Field moduleField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_MODULE_NAME, DigiDocumentUtil.FIELD_MODULE_NAME_BOOST);

		// Skipped for null or empty names; SearchUtil reads this field back to find the handler
		// class that builds result links.
		if (moduleName != null && moduleName.length() > 0) {
			moduleField = Field.Keyword(DigiDocumentUtil.FIELD_MODULE_NAME, moduleName);
			moduleField.setBoost(boostFloatValue);
			doc.add(moduleField);
		}
	}

	private static void addInstanceName(Document doc, String instanceName) {
		Field instanceField = null;
		float boostFloatValue = getBoostValue(DigiDocumentUtil.FIELD_INSTANCE_NAME, DigiDocumentUtil.FIELD_INSTANCE_NAME_BOOST);

		// Skipped for null or empty names; SearchUtil copies this value into the DocumentInfo it
		// passes to the handler.
		if (instanceName != null && instanceName.length() > 0) {
			instanceField = Field.Keyword(DigiDocumentUtil.FIELD_INSTANCE_NAME, instanceName);
			instanceField.setBoost(boostFloatValue);
			doc.add(instanceField);
		}
	}

	public static String getModuleUrl(DocumentInfo info, String action, String param, String value) {

		try {
			// Any exception in this block, including a null instance name in the comparison below,
			// makes the method return null instead of propagating.
			Site site = SiteUtils.getSite(info.getSiteId());
			StringBuffer url = new StringBuffer(1024);
			String moduleName = info.getModule();
			String instanceName = info.getInstance();
			
			// Without a site there is no domain to build from, so no URL.
			if (site == null) {
				return null;
			}
			SiteDomain defaultDomain = SiteUtils.getDefaultSiteDomain(site);
			// The base is the site URL of the default domain with the scheme, port and context
			// path carried by info.
			url.append(SiteUtils.getSiteURL(defaultDomain, info.getSchema(), info.getPort(), info.getContextPath()));
			url.append("/");
			url.append(moduleName);
			
			// append instance name only if it is different than default instance name
			if (!instanceName.equalsIgnoreCase(ModuleUtils.getModuleDefaultInstance(moduleName))) {
				// Example: module "news" with a non-default instance "archive" gives base/news,
				// the separator, archive and "/"; with its default instance only base/news/.
				url.append(DgUtil.getParamSeparator());
				url.append(instanceName);
			}

			url.append("/");

			// The query string needs both action and param; e.g. action "view", param "id", value
			// "7" appends view?id=7, while an action without a param appends only the action.
			if (action != null && action.length() > 0) {
				url.append(action);
				if (param != null && param.length() > 0) {
					url.append("?");
					url.append(param);
					url.append("=");
					url.append(value);
				}
			}

			return url.toString();

		} catch (Exception ex) {
			return null;
		}

	}

}
