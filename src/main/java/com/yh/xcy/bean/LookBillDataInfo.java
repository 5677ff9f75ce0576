/*
 * Holds four billing strings, each "" when missing, with no data wrapper.
 */
package com.yh.xcy.bean;

/**
 * 开票资料（data.datum）
 */
public class LookBillDataInfo {

    private String invoice = "";
    private String tel = "";
    private String invoice_address = "";

    /**
     * 图片路径，用 "|" 连接
     */
    private String pic = "";

    public String getInvoice() {
        return invoice;
    }

    public String getTel() {
        return tel;
    }

    public String getInvoice_address() {
        return invoice_address;
    }

    /**
     * Split on the escaped pattern "\\|": "a.jpg|b.jpg" yields two paths, but "" yields one empty
     * element.
     */
    public String getPic() {
        return pic;
    }
}
