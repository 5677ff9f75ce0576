/*
 * Holds the hot and recommended search labels from one response, each label carrying only a
 * car_version string, with a code and message beside them.
 */
package com.yh.xcy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框的标签（热门标签和推荐标签）
 */
public class SearchLableInfo {

    /**
     * code : 200
     * message :
     * hot : [{"car_version":""}]
     * recommend : [{"car_version":""}]
     */
    private String code = "";
    private String message = "";
    /**
     * Both lists start as empty ArrayLists, so iterating before any data arrives finds zero labels
     * rather than null; a setter passed null replaces this.
     */
    private List<LableType> hot = new ArrayList<LableType>();
    private List<LableType> recommend = new ArrayList<LableType>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<LableType> getHot() {
        return hot;
    }

    public void setHot(List<LableType> hot) {
        this.hot = hot;
    }

    public List<LableType> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<LableType> recommend) {
        this.recommend = recommend;
    }

    /**
     * Static nested, so labels can be created without a SearchLableInfo instance.
     */
    public static class LableType {
        /**
         * car_version :
         */
        private String car_version = "";

        public String getCar_version() {
            return car_version;
        }

        public void setCar_version(String car_version) {
            this.car_version = car_version;
        }
    }
}
