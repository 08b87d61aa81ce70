/*
 * Holds one search hit as plain values, with no logic of its own: each of the ten fields starts
 * null and is filled through its setter. The tests expect the title, summary and author to come
 * back with matched words wrapped in <B> markup. They also expect the source URL to be set only
 * for file-backed hits.
 */
package org.belsarel.module.search;

import java.util.Date;

/**
 * One search result, as SearchUtil.search returns it.
 */
public class Document {
	private Long documentId;

	private Long userId;

	private String siteId;

	private String title;

	private String summary;

	/**
	 * The tests expect this to carry <B> markup when a hit matched on the author alone.
	 */
	private String author;

	private String url;

	/**
	 * The tests expect this to be null for a plain-text hit and to be a download link for a PDF
	 * hit.
	 */
	private String sourceUrl;

	/**
	 * The tests expect "pdf" or "doc" here for documents indexed from those file kinds.
	 */
	private String type;

	private Date creationDate;

	public Long getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Long documentId) {
		this.documentId = documentId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
}
