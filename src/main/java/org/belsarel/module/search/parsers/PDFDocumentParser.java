/*
 * Loads the PDF bytes with PDFBox, strips the text of every page and closes the document even if
 * stripping fails. Any failure, such as bytes that are not a PDF, is rethrown as a
 * DocumentHandlerException with the cause kept.
 */
package org.belsarel.module.search.parsers;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.belsarel.module.search.exception.DocumentHandlerException;

/**
 * Plain text of a PDF document.
 */
public class PDFDocumentParser {

	public static String getDocument(byte[] data) throws DocumentHandlerException {
		try {
			PDDocument document = PDDocument.load(data);
			try {
				return new PDFTextStripper().getText(document);
			} finally {
				document.close();
			}
		} catch (Exception ex) {
			throw new DocumentHandlerException("Cannot read PDF document: " + ex.getMessage(), ex);
		}
	}
}
