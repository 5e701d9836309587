/*
 * Holds one feed row as a plain bean that the feed loaders fill and the list rows read. There is
 * no validation or copying: each getter returns whatever its setter last stored, and null until
 * then. A deal row carries its four fares as text next to a separate currency field, and the row
 * layout joins them into lines such as "[Return ~ from MYR 1299]".
 */
package com.dorvinex.listviewfeed.data;

/**
 * One row of the feed: a highlight, a sponsor banner or the merged deals to one destination.
 */
public class FeedItem {
	/**
	 * Has a setter and no getter, so nothing in this class reads it back.
	 */
	private int id;
	/**
	 * All of these are strings, the time stamp and the URL included. Status holds the row's main
	 * text and may carry HTML markup, as the deal rows in the feed tests do.
	 */
	private String name, imge, status, profilePic, timeStamp, url, terms, currency, destination;
	/**
	 * Fares kept as digit strings such as "799" or "4999", with no currency attached. Any of the
	 * four can stay null, and a row then prints fewer fare lines.
	 */
	private String businessReturn, businessOneWay, economyReturn, economyOneWay;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImge() {
		return imge;
	}

	public void setImge(String imge) {
		this.imge = imge;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getBusinessReturn() {
		return businessReturn;
	}

	public void setBusinessReturn(String businessReturn) {
		this.businessReturn = businessReturn;
	}

	public String getBusinessOneWay() {
		return businessOneWay;
	}

	public void setBusinessOneWay(String businessOneWay) {
		this.businessOneWay = businessOneWay;
	}

	public String getEconomyReturn() {
		return economyReturn;
	}

	public void setEconomyReturn(String economyReturn) {
		this.economyReturn = economyReturn;
	}

	public String getEconomyOneWay() {
		return economyOneWay;
	}

	public void setEconomyOneWay(String economyOneWay) {
		this.economyOneWay = economyOneWay;
	}
}
