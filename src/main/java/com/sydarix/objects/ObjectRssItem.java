package com.sydarix.objects;

/**
 * One RSS item. date holds the item's pubDate text as sent. title, date and description are
 * also read directly as fields.
 */
public class ObjectRssItem {

	public String title;
	public String date;
	public String description;
	private String link;
	private String image;

	public ObjectRssItem() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
