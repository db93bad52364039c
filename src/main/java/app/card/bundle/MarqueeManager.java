/*
 * Keeps one shared marquee state: the last fetched MarqueeEntity, a queue of its content texts and
 * the time of the last successful request. requestMarqueeIfNeeded starts a request through
 * ApiRequests when the marquee is enabled, the user is a member, no request is running and the
 * configured interval has passed. MarqueeRequestCallback then stores the result, appends the texts
 * and clears the requesting flag. consumeMarqueeData drops the front text once shown and pairs the
 * next one with the entity's image and link. The request time is held in memory and stored through
 * SPUtils under goods_marquee_last_request.
 */
package app.card.bundle;

import com.ralnevex.utils.sp.SPUtils;

import java.util.ArrayList;
import java.util.List;

import app.net.api.ApiRequests;
import app.assistant.bridge.ConfigCache;
import app.assistant.bridge.UserStatus;
import app.data.entity.MarqueeEntity;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class MarqueeManager {
    public static final MarqueeManager instance = new MarqueeManager();
    /**
     * -1 means not yet loaded. getLastRequestTime then reads the stored value, which defaults to
     * 0, so a first run passes the interval check.
     */
    public static long lastRequestTime = -1L;
    /**
     * Texts in arrival order. The callback appends to this list, so texts from earlier fetches
     * stay ahead of newer ones.
     */
    public static final List<String> marqueeList = new ArrayList<>();
    public static MarqueeEntity marqueeData;
    public static boolean marqueeEnabled;
    /**
     * Set before a request starts and cleared by the callback on success or failure, so no second
     * request starts while it is set.
     */
    public static boolean requesting;

    /**
     * Value object carrying the image, the link and one content text. equals and hashCode cover
     * all three fields, and each may be null.
     */
    public static final class GoodsMarqueeData {
        public final String content;

        public final String img;

        public final String url;

        public GoodsMarqueeData(String img, String url, String content) {
            this.img = img;
            this.url = url;
            this.content = content;
        }

        public final String getImg() {
            return this.img;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getContent() {
            return this.content;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof GoodsMarqueeData) {
                    GoodsMarqueeData goodsMarqueeData = (GoodsMarqueeData) obj;
                    if (Intrinsics.areEqual(this.img, goodsMarqueeData.img)) {
                        if (Intrinsics.areEqual(this.url, goodsMarqueeData.url)) {
                            if (Intrinsics.areEqual(this.content, goodsMarqueeData.content)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String img = this.img;
            int contentHash = 0;
            // Combines with 31 and uses 0 for a null field: (imgHash*31 + urlHash)*31 +
            // contentHash.
            int imgHash = (img != null ? img.hashCode() : 0) * 31;
            String url = this.url;
            int imgUrlHash = (imgHash + (url != null ? url.hashCode() : 0)) * 31;
            String content = this.content;
            if (content != null) {
                contentHash = content.hashCode();
            }
            return imgUrlHash + contentHash;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("GoodsMarqueeData(img=");
            sb.append(this.img);
            sb.append(", url=");
            sb.append(this.url);
            sb.append(", content=");
            sb.append(this.content);
            sb.append(')');
            return sb.toString();
        }
    }

    public final long getLastRequestTime() {
        if (lastRequestTime == -1L) {
            Long l = SPUtils.getLong("goods_marquee_last_request", 0L);
            Intrinsics.checkNotNullExpressionValue(l, "SPUtils.getLong(Constant\u2026_MARQUEE_LAST_REQUEST, 0)");
            lastRequestTime = l;
        }
        return lastRequestTime;
    }

    // Drops the content that was just shown and returns the next one to show.
    public final GoodsMarqueeData consumeMarqueeData(String shownContent) {
        // remove(0) runs only when shownContent is non-null and matches firstOrNull(marqueeList). A null or
        // different value leaves the list unchanged.
        if (shownContent != null && Intrinsics.areEqual(shownContent, CollectionsKt.firstOrNull(marqueeList))) {
            marqueeList.remove(0);
        }
        // The removal above happens even when no entity is stored; in that case null is returned.
        MarqueeEntity marqueeEntity = marqueeData;
        if (marqueeEntity == null) {
            return null;
        }
        // The content is null when the queue is empty, so callers still get the image and link but
        // no text.
        return new GoodsMarqueeData(marqueeEntity.getImg(), marqueeEntity.getUrl(), (String) CollectionsKt.firstOrNull(marqueeList));
    }

    /**
     * Updates memory and storage together, so a later getLastRequestTime call skips the stored
     * read.
     */
    public final void saveLastRequestTime(long time) {
        lastRequestTime = time;
        SPUtils.putLong("goods_marquee_last_request", time);
    }

    public final void requestMarqueeIfNeeded() {
        if (marqueeEnabled) {
            Integer healthCoinMarqueeDuration = ConfigCache.getHealthCoinMarqueeDuration();
            // A null duration in the config skips the request entirely.
            if (healthCoinMarqueeDuration != null) {
                Intrinsics.checkNotNullExpressionValue(healthCoinMarqueeDuration, "ConfigHelper.getMarqueeRequestDuration() ?: return");
                // Example: a duration of 10 allows a new request 10*60*1000 - 5000 = 595000 ms
                // after the last successful one.
                int intValue = healthCoinMarqueeDuration.intValue();
                long currentTimeMillis = System.currentTimeMillis();
                // The duration is in minutes; requests may start 5 seconds early.
                if (UserStatus.isMember() && !requesting && currentTimeMillis - getLastRequestTime() >= intValue * 60 * 1000 - 5000) {
                    requesting = true;
                    // The time is captured before the call and saved only on success, so after a
                    // failure the interval still counts from the previous success.
                    ApiRequests.queryCoinMessages(new MarqueeRequestCallback(currentTimeMillis));
                }
            }
        }
    }

    public final void setMarqueeEnabled(boolean enabled) {
        marqueeEnabled = enabled;
    }

    /**
     * Static accessors let MarqueeRequestCallback reach the shared fields. Only
     * access$setLastRequestTime uses its manager argument.
     */
    public static final List access$getMarqueeList$p(MarqueeManager marqueeManager) {
        return marqueeList;
    }

    public static final MarqueeEntity access$getMarqueeData$p(MarqueeManager marqueeManager) {
        return marqueeData;
    }

    public static final void access$setMarqueeData$p(MarqueeManager marqueeManager, MarqueeEntity marqueeEntity) {
        marqueeData = marqueeEntity;
    }

    public static final void access$setRequesting$p(MarqueeManager marqueeManager, boolean value) {
        requesting = value;
    }

    public static final void access$setLastRequestTime(MarqueeManager marqueeManager, long time) {
        marqueeManager.saveLastRequestTime(time);
    }
}
