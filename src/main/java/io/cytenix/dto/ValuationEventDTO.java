package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * The estimated price of a car, with the page that details it.
 */
public class ValuationEventDTO implements Serializable {

	private Integer price;
	private String detailsUrl;
	private Date date;

	public Integer getPrice() {
		return this.price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getDetailsUrl() {
		return this.detailsUrl;
	}

	public void setDetailsUrl(String detailsUrl) {
		this.detailsUrl = detailsUrl;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
