package io.cytenix.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list. next is null on the last page; otherwise its offset asks for the next one.
 */
public class PaginatedList<T> implements Serializable {

	private List<T> items;
	private Integer limit;
	private String offset;
	private PaginatedList<T> next;

	public List<T> getItems() {
		return this.items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public Integer getLimit() {
		return this.limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public String getOffset() {
		return this.offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public PaginatedList<T> getNext() {
		return this.next;
	}

	public void setNext(PaginatedList<T> next) {
		this.next = next;
	}

}
