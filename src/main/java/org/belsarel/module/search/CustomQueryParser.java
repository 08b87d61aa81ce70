package org.belsarel.module.search;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.belsarel.module.search.util.DigiDocumentUtil;

public class CustomQueryParser {

	/**
	 * Parses the query over all the fields. A non-empty module name is required beside it, so only
	 * that module's documents match.
	 */
	public static Query parse(String query, String[] fields, Analyzer analyzer, String moduleName) throws ParseException {
		Query parsed = new MultiFieldQueryParser(fields, analyzer).parse(query);
		if (moduleName == null || moduleName.length() == 0) {
			return parsed;
		}
		BooleanQuery result = new BooleanQuery();
		result.add(parsed, BooleanClause.Occur.MUST);
		result.add(new TermQuery(new Term(DigiDocumentUtil.FIELD_MODULE_NAME, moduleName)), BooleanClause.Occur.MUST);
		return result;
	}
}
