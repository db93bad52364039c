package app.data.entity;

import com.google.gson.annotations.SerializedName;

/** One entry of the hot-topic ranking (hottopicranking): the topic and its heat level label. */
public class HotTopic {
    @SerializedName("topicName")
    private String topicName;

    @SerializedName("level")
    private String level;

    /** The page of the topic, opened in the browser from the daily reminder. */
    @SerializedName("href")
    private String href;

    public String getTopicName() {
        return topicName;
    }

    public String getLevel() {
        return level;
    }

    public String getHref() {
        return href;
    }
}
