/*
 * Holds one feed entry's values in plain mutable fields with a getter and setter each and no
 * checks. Any string stays null and updated stays 0 until its setter is called.
 */
package com.tf.gdata.data;

/**
 * One entry of a documents list feed, as FeedParser reads it: its ids, title, content link
 * (export URL), author, last update and etag.
 */
public class BaseEntry {
	private String id;
	/**
	 * Stored exactly as given; nothing in this class compares or checks it.
	 */
	private String etag;
	private String title;
	private String content;
	private String resourceId;
	private String author;
	private String link;
	/**
	 * A plain long with no unit enforced here; DateTime.getValue gives milliseconds since the
	 * epoch in this form.
	 */
	private long updated;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}
}
