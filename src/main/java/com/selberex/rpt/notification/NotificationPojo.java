/*
 * Holds one notification: an id, its message text and its date as a string. The date is expected
 * in "dd MMM yyyy" form for sorting.
 */
package com.selberex.rpt.notification;

public class NotificationPojo {

	/**
	 * Set only by the three-argument constructor; no getter exposes it.
	 */
	private int id;
	private String notiMessage;
	private String notiDate;

	public NotificationPojo(int id, String notiMessage, String notiDate) {
		this.id = id;
		this.notiMessage = notiMessage;
		this.notiDate = notiDate;
	}

	public NotificationPojo() {
	}

	public String getNotiMessage() {
		return notiMessage;
	}

	public void setNotiMessage(String notiMessage) {
		this.notiMessage = notiMessage;
	}

	public String getNotiDate() {
		return notiDate;
	}

	public void setNotiDate(String notiDate) {
		this.notiDate = notiDate;
	}

}
