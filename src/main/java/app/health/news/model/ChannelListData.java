/*
 * Gson model of channel configuration with two independent lists: channels with an id and a name,
 * and entries that pair a channelId with that channel's tags. No cross-reference between the lists
 * is held here. A caller that needs one channel's tags has to search channelTags itself.
 */
package app.health.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The news channels and each channel's tags, part of the app configuration
 * (AppConfigEntity.channelAndTagConfig); ConfigCache keeps both lists.
 */
public class ChannelListData {

    /**
     * These getters apply no null fallback, unlike ArticlePage: a reply without channels or
     * channelTags yields null, so callers must check for null.
     */
    @SerializedName("channels")
    private ArrayList<Channel> channels;

    @SerializedName("channelTags")
    private ArrayList<ChannelWithTags> channelTags;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public ArrayList<ChannelWithTags> getChannelTags() {
        return channelTags;
    }

    public static class Channel {
        /**
         * The ids are ints, so a missing key parses as 0.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ChannelWithTags {
        @SerializedName("channelId")
        private int channelId;

        /**
         * tags can likewise be null when the key is absent.
         */
        @SerializedName("tags")
        private ArrayList<ChannelTag> tags;

        public int getChannelId() {
            return channelId;
        }

        public ArrayList<ChannelTag> getTags() {
            return tags;
        }
    }

    public static class ChannelTag {
        @SerializedName("tagId")
        private int tagId;

        @SerializedName("name")
        private String name;

        public int getTagId() {
            return tagId;
        }

        public String getName() {
            return name;
        }
    }
}
