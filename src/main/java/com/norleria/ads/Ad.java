/*
 * Fields are set once in the constructor and only read afterwards, since the class has getters and
 * no setters.
 */
package com.norleria.ads;

import android.net.Uri;

import java.util.Calendar;

/**
 * One ad of an ad space, as AdManager.parseAds reads it; the image is the file kept on disk.
 */
public class Ad {

	private long id;
	private String space;
	private Uri imageUri;
	private int imageVersion;
	private String linkUrl;
	private int duration;
	/**
	 * The window from begin to end decides whether AdManager counts the ad as active, as the
	 * window test in AdManagerTest checks.
	 */
	private Calendar begin;
	private Calendar end;

	public Ad(long id, String space, Uri imageUri, int imageVersion, String linkUrl, int duration, Calendar begin, Calendar end) {
		this.id = id;
		this.space = space;
		this.imageUri = imageUri;
		this.imageVersion = imageVersion;
		this.linkUrl = linkUrl;
		this.duration = duration;
		this.begin = begin;
		this.end = end;
	}

	public long getId() {
		return id;
	}

	public String getSpace() {
		return space;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public int getImageVersion() {
		return imageVersion;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Seconds the ad stays on screen.
	 */
	public int getDuration() {
		return duration;
	}

	public Calendar getBegin() {
		return begin;
	}

	public Calendar getEnd() {
		return end;
	}
}
