package org.belsarel.module.search.exception;

/**
 * A document's content could not be read for indexing.
 */
public class DocumentHandlerException extends Exception {

	public DocumentHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
