/*
 * Wraps one area bean with a separate sort-letter string; the constructor sets only the bean, so
 * sortLetters stays empty until setSortLetters is called.
 */
package com.yh.xcy.bean;

public class AreasBeanDataModel{

    private String sortLetters = "";
    private ShortAreaBean.DataBean.AreasBean areasBean;

    public AreasBeanDataModel(ShortAreaBean.DataBean.AreasBean areasBean) {
        this.areasBean = areasBean;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public ShortAreaBean.DataBean.AreasBean getAreasBean() {
        return areasBean;
    }

    public void setAreasBean(ShortAreaBean.DataBean.AreasBean areasBean) {
        this.areasBean = areasBean;
    }
}
