/*
 * Paging fields that request classes gain by extending this class.
 */
package com.garteno.hdcLecturer.model.request;

public class PagerRequest {
	/**
	 * 当前页码，默认为1.
	 */
	public int current = 1;
	/**
	 * 当前页显示数量，默认为10.
	 */
	public int pagesize = 10;

}
