/*
 * HeadResult has no fields of its own; the headline list is parsed as ResultBean items.
 * getDetailList returns a new empty list when detailList is missing, so callers can loop over it
 * without a null check. They still need a size check before reading the first article.
 */
package cn.cd100.fzjk.fun.main.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Headlines: statistics/getFindByplatformNo answers a list of ResultBean.
 */
public class HeadResult {

    public static class ResultBean {
        private String theme;
        private String createTime;
        private String createBy;
        private String imgUrl;
        private List<DetailListBean> detailList;

        public String getTheme() {
            return theme;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<DetailListBean> getDetailList() {
            return detailList == null ? new ArrayList<DetailListBean>() : detailList;
        }

        /**
         * The article page of the headline.
         */
        public static class DetailListBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
