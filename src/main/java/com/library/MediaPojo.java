package com.library;

/**
 * One video or image entry. For a YouTube entry the url is the video id, otherwise the full
 * address of the file.
 */
public class MediaPojo {
	private int id;
	private String name;
	private String details;
	private String date;
	private boolean youTube;
	private String url;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public boolean isYouTube() {
		return youTube;
	}
	public void setYouTube(boolean youTube) {
		this.youTube = youTube;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
