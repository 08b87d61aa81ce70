/*
 * Reads the bytes as a Word .doc with POI's WordExtractor and closes the extractor even if
 * extraction fails. Any failure, such as bytes that are not a Word file, is rethrown as a
 * DocumentHandlerException with the cause kept.
 */
package org.belsarel.module.search.parsers;

import java.io.ByteArrayInputStream;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.belsarel.module.search.exception.DocumentHandlerException;

/**
 * Plain text of a Word (.doc) document.
 */
public class WordDocumentParser {

	public static String getDocument(byte[] data) throws DocumentHandlerException {
		try {
			WordExtractor extractor = new WordExtractor(new ByteArrayInputStream(data));
			try {
				return extractor.getText();
			} finally {
				extractor.close();
			}
		} catch (Exception ex) {
			throw new DocumentHandlerException("Cannot read Word document: " + ex.getMessage(), ex);
		}
	}
}
