package com.dorvidex.models;

import java.io.Serializable;

/**
 * What every home feed entry has. creationDate is milliseconds since 1970, as text.
 */
public class NewsFeedItem implements Serializable {
	private static final long serialVersionUID = -2315186740623980713L;

	public String title;
	public String description;
	public String creationDate;
}
