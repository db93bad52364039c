package com.ralnevex.voicelib.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer item with "you can ask me" suggestions: either measure words for a self test, or
 * questions, articles and expert answers for a disease.
 */
public class QuestionRecommendData extends BaseData {
    public QuestionRecommendEntity data;

    /**
     * The suggestions. measureWordQueryEntity is set for a self test, askSearchEntity for a
     * disease (searchKey holds its keywords joined by spaces); replaceData, when present, is what
     * "none of these" offers instead.
     */
    public static class QuestionRecommendEntity {
        public List<MeasureWordQueryEntity> measureWordQueryEntity;
        public AskSearchEntity askSearchEntity;
        public String searchKey;
        public ReplaceData.ReplaceJsonData replaceData;
    }

    /**
     * One measure word: type is its tag, content the example question.
     */
    public static class MeasureWordQueryEntity {
        @SerializedName("type")
        public String type;
        @SerializedName("content")
        public String content;
    }

    /**
     * The disease suggestions: questions to ask, health articles and expert answers.
     */
    public static class AskSearchEntity {
        @SerializedName("askList")
        public List<String> askList;
        @SerializedName("infoList")
        public List<AskSearchDataEntity> infoList;
        @SerializedName("expertAnswerList")
        public List<AskSearchDataEntity> expertAnswerList;
    }

    /**
     * One article (infoId, image, locationUrl...) or expert answer (answerId, doctor, video...).
     */
    public static class AskSearchDataEntity {
        @SerializedName("title")
        public String title;
        @SerializedName("infoId")
        public long infoId;
        @SerializedName("likeNum")
        public String likeNum;
        @SerializedName("locationUrl")
        public String locationUrl;
        @SerializedName("image")
        public String image;
        @SerializedName("answerId")
        public long answerId;
        @SerializedName("doctorId")
        public long doctorId;
        @SerializedName("listenNum")
        public int listenNum;
        @SerializedName("videoUrl")
        public String videoUrl;
        @SerializedName("headerImgUrl")
        public String headerImgUrl;
        @SerializedName("doctorName")
        public String doctorName;
        @SerializedName("desc")
        public String desc;
        @SerializedName("litimg")
        public String litimg;
        @SerializedName("tagId")
        public long tagId;
        @SerializedName("hospital")
        public String hospital;
    }
}
