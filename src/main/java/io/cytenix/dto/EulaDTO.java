package io.cytenix.dto;

import java.io.Serializable;
import java.net.URI;

/**
 * An end-user licence agreement: its name and the page that shows it.
 */
public class EulaDTO implements Serializable {

	private Integer id;
	private String name;
	private URI url;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public URI getUrl() {
		return this.url;
	}

	public void setUrl(URI url) {
		this.url = url;
	}

}
