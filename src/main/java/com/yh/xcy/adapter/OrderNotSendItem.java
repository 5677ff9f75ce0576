/*
 * Holds an int row-type code and an optional name. TYPE_0, TYPE_1 and TYPE_2 are the codes, and
 * TYPE_COUNT is 3.
 */
package com.yh.xcy.adapter;

public class OrderNotSendItem {

	public final static int TYPE_0 = 0;
	public final static int TYPE_1 = 1;
	public final static int TYPE_2 = 2;

	public final static int TYPE_COUNT = 3;

	private int type;

	private String name;

	public OrderNotSendItem(int paramType, String paramName) {
		this.type = paramType;
		this.name = paramName;
	}

	/**
	 * 实例化对象
	 * 
	 * @param paramType
	 */
	public OrderNotSendItem(int paramType) {
		// The name is left null.
		this.type = paramType;
	}

	/**
	 * The type stays 0 and the name stays null.
	 */
	public OrderNotSendItem() {
		super();
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

}
