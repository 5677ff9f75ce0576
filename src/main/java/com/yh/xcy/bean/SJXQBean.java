/*
 * Holds a merchant's shop page: profile fields, an order counter, three star ratings, and three
 * lists for the shop's car-seeking posts, car-source posts and reviews. Every scalar is a string
 * that starts empty, while data, lists and the three List fields have no initializer and can be
 * null. A reader goes through getData().getLists(), then reads scalars or walks buyinfo, saleinfo
 * and pinglun, whose elements are the nested static classes below.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 商家详情（店铺）
 */
public class SJXQBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Unlike the other list beans, lists here is a single ListsBean object rather than a List,
         * so it is read directly with no indexing.
         */
        private ListsBean lists;

        public ListsBean getLists() {
            return lists;
        }

        public static class ListsBean {

            private String collect_status = "";
            private String company = "";
            /**
             * order_count is kept as a string; convert it before any arithmetic, and expect ""
             * when no value was written.
             */
            private String order_count = "";
            private String headimage = "";
            /**
             * The three ratings are strings; to show one on CustomRating, parse it and pass the
             * value minus one, since that view lights indices 0 to currentStarPos, so "4" becomes
             * 3 and lights four stars.
             */
            private String car_stars = "";
            private String logistical_stars = "";
            private String attitude_stars = "";
            private String company_type = "";
            private String company_nature = "";
            private String address = "";
            private String idcard = "";
            private String licence = "";
            private String licence_pic = "";
            /**
             * These three lists have no initializer and stay null until assigned, so check each
             * before iterating or taking its size.
             */
            private List<ListsBean1> buyinfo;
            private List<ListsBean2> saleinfo;
            private List<EvaluateInfo> pinglun;

            public String getCollect_status() {
                return collect_status;
            }

            public String getCompany() {
                return company;
            }

            public String getOrder_count() {
                return order_count;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getCar_stars() {
                return car_stars;
            }

            public String getLogistical_stars() {
                return logistical_stars;
            }

            public String getAttitude_stars() {
                return attitude_stars;
            }

            public String getCompany_type() {
                return company_type;
            }

            public String getCompany_nature() {
                return company_nature;
            }

            public String getAddress() {
                return address;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getLicence() {
                return licence;
            }

            public String getLicence_pic() {
                return licence_pic;
            }

            public List<ListsBean1> getBuyinfo() {
                return buyinfo;
            }

            public List<ListsBean2> getSaleinfo() {
                return saleinfo;
            }

            public List<EvaluateInfo> getPinglun() {
                return pinglun;
            }

            /**
             * 寻车
             */
            public static class ListsBean1 {

                /**
                 * Every field of a car-seeking entry is a string starting empty; count and
                 * closing_time must be parsed by the caller before any numeric or date use.
                 */
                private String id = "";
                private String type = "";
                private String status = "";
                private String car_brand = "";
                private String car_version = "";
                private String get_address = "";
                private String count = "";
                private String closing_time = "";
                private String type_pic = "";

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getStatus() {
                    return status;
                }

                public String getCar_brand() {
                    return car_brand;
                }

                public String getCar_version() {
                    return car_version;
                }

                public String getGet_address() {
                    return get_address;
                }

                public String getCount() {
                    return count;
                }

                public String getClosing_time() {
                    return closing_time;
                }

                public String getType_pic() {
                    return type_pic;
                }
            }

            /**
             * 车源
             */
            public static class ListsBean2 {

                /**
                 * Car-source entries keep every field as a string starting empty; youhui_type and
                 * youhui are stored side by side and this class does not combine them.
                 */
                private String id = "";
                private String type = "";
                private String youhui_type = "";
                private String youhui = "";
                private String car_brand = "";
                private String car_status = "";
                private String car_color = "";
                private String nei_color = "";
                /**
                 * final_price and price are separate strings here, while SaleInfoDetailBean keeps
                 * final_price as a double, so values moving between the two need parsing or
                 * formatting.
                 */
                private String final_price = "";
                private String price = "";
                private String pic1 = "";

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getYouhui_type() {
                    return youhui_type;
                }

                public String getYouhui() {
                    return youhui;
                }

                public String getCar_brand() {
                    return car_brand;
                }

                public String getCar_status() {
                    return car_status;
                }

                public String getCar_color() {
                    return car_color;
                }

                public String getNei_color() {
                    return nei_color;
                }

                public String getFinal_price() {
                    return final_price;
                }

                public String getPrice() {
                    return price;
                }

                public String getPic1() {
                    return pic1;
                }
            }

            /**
             * 评价
             */
            public static class EvaluateInfo {

                private String contents = "";
                private String nickname = "";
                /**
                 * The field and its getter share the spelling cteation_time; keep them together
                 * when editing either.
                 */
                private String cteation_time = "";
                /**
                 * This headimage belongs to the reviewer and is distinct from the shop's own
                 * headimage in ListsBean.
                 */
                private String headimage = "";

                public String getContents() {
                    return contents;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getCteation_time() {
                    return cteation_time;
                }

                public String getHeadimage() {
                    return headimage;
                }
            }
        }
    }
}
