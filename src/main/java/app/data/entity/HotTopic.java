package app.data.entity;

import com.google.gson.annotations.SerializedName;

/** One entry of the hot-topic ranking (hottopicranking): the topic and its heat level label. */
public class HotTopic {
    @SerializedName("topicName")
    private String topicName;

    @SerializedName("level")
    private String level;

    public String getTopicName() {
        return topicName;
    }

    public String getLevel() {
        return level;
    }
}
