/*
 * Describes a brand listing grouped by initial letter: data holds CarTypeBean groups, each with
 * its letters value and a list of TypeBean entries carrying id, car_type, a picture path and their
 * own letters. TypeBean also carries a boolean selection flag that only setIsSelect changes, so
 * selection state lives on the parsed objects themselves.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 车品牌列表（按首字母分组）
 */
public class CarBrandListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CarTypeBean> car_type;

        public List<CarTypeBean> getCar_type() {
            return car_type;
        }

        public static class CarTypeBean {

            private String letters = "";
            /**
             * Null when the key is missing, unlike the string fields, which fall back to "".
             */
            private List<TypeBean> type;

            public String getLetters() {
                return letters;
            }

            public List<TypeBean> getType() {
                return type;
            }

            public static class TypeBean {

                private String id = "";
                private String car_type = "";
                private String pic = "";
                private String letters = "";

                /**
                 * 本地选中标记，不来自服务器
                 */
                private boolean isSelect;

                public String getId() {
                    return id;
                }

                public String getCar_type() {
                    return car_type;
                }

                public String getPic() {
                    return pic;
                }

                public String getLetters() {
                    return letters;
                }

                public boolean isSelect() {
                    return isSelect;
                }

                /**
                 * This is the only mutator in the bean; a fresh parse starts every item
                 * unselected, so any selection must be applied again after the list is reloaded.
                 */
                public void setIsSelect(boolean isSelect) {
                    this.isSelect = isSelect;
                }
            }
        }
    }
}
