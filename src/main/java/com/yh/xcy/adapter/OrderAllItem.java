/*
 * One row of the WDXC list, made of a view-type code and a name. The adapter reads only the type,
 * to choose the row layout.
 */
package com.yh.xcy.adapter;

public class OrderAllItem {

	/**
	 * Type codes are 0 (普通寻车) and 1 (竞价寻车). TYPE_COUNT must stay one above the highest.
	 */
	public final static int TYPE_0 = 0;

	public final static int TYPE_COUNT = 2;

	private int type;

	private String name;

	public OrderAllItem(int paramType, String paramName) {
		this.type = paramType;
		this.name = paramName;
	}

	public int getType() {
		return type;
	}

}
