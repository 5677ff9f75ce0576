/*
 * A flat record with four string fields and no data wrapper or nested class; each starts empty, so
 * an unset field reads as "".
 */
package com.yh.xcy.bean;

/**
 * 平台收款账户（data.lists 的一项）
 */
public class ZhanghaoInfo {

    private String title = "";
    private String card = "";
    private String name = "";
    private String yinhang = "";

    public String getTitle() {
        return title;
    }

    public String getCard() {
        return card;
    }

    public String getName() {
        return name;
    }

    public String getYinhang() {
        return yinhang;
    }
}
