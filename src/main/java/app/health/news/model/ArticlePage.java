/*
 * Gson model of a paged article list: a page holds its articles and whether another page exists,
 * and each article carries its display fields plus a local selection mark. Gson fills every field
 * from its serialized name; check is the only field that can change after parsing.
 */
package app.health.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's favourite articles (queryFavorites); check is the selection made on the
 * favourites screen, not sent by the server.
 */
public class ArticlePage {

    @SerializedName("dataList")
    private List<ArticleInfo> dataList = new ArrayList<>();

    @SerializedName("haveNextPage")
    private boolean haveNextPage;

    public List<ArticleInfo> getDataList() {
        // A reply with an explicit null dataList overrides the field's initializer, so this getter
        // falls back to an empty list. That empty list is new on each call, so adding to it
        // changes nothing stored in the page.
        return dataList == null ? new ArrayList<>() : dataList;
    }

    public boolean isHaveNextPage() {
        return haveNextPage;
    }

    public static class ArticleInfo {
        /**
         * The JSON key infoId fills the field articleInfoId, so the field name differs from the
         * wire name.
         */
        @SerializedName("infoId")
        private long articleInfoId;

        @SerializedName("title")
        private String title;

        @SerializedName("summary")
        private String summary;

        @SerializedName("imageUrl")
        private String imageUrl;

        @SerializedName("source")
        private String source;

        @SerializedName("likeNum")
        private int likeNum;

        /**
         * transient keeps Gson from reading or writing this flag, so it is false on every freshly
         * parsed article and never appears in serialized output.
         */
        private transient boolean check;

        public long getArticleInfoId() {
            return articleInfoId;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSource() {
            return source;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
