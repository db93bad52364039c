/*
 * Turns a JSON array of health search results into a SearchRecommendData kept in
 * mSearchRecommendData, with up to four sections: a text summary, an article list, doctors with
 * their expert answers, and method summaries. For each array element, parse builds a fresh
 * SearchRecommendData and creates a section only when its JSON source is present and non-empty. It
 * writes each section's desc and tts prompt from the element's displayData. The element's
 * queryName, startText, serviceData and displayData objects are assigned by reference to every
 * section built for it. Method summaries go through Gson and the rest through hand-written
 * lookups, and each model class is Parcelable, with reads matching the order of writes.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralnevex.utils.ListUtils;
import com.ralnevex.voicelib.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the parse hook of JsonData and hands its result back only through the public field
 * mSearchRecommendData and the boolean return value.
 */
public class HealthJsonData extends JsonData{
    /**
     * Starts as an empty SearchRecommendData whose four sections are null, so a reader sees no
     * sections before any element parses. parse replaces it after each element that parses without
     * an exception, so after a full run it holds the data of the last element.
     */
    public SearchRecommendData mSearchRecommendData = new SearchRecommendData();

    /**
     * Returns true when every element parses, including when jsonArray is empty, in which case
     * mSearchRecommendData is left as it was. The first element that throws ends the loop with
     * false; mSearchRecommendData then still holds the previous element's result, or its earlier
     * value when the first element fails. Elements after the failing one are never read.
     */
    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        for(int i = 0;i < jsonArray.length();i++){
            // A new holder for each element, so sections never carry over from an earlier element;
            // any section this element does not produce stays null here.
            SearchRecommendData data = new SearchRecommendData();
            try {
                // getJSONObject throws a JSONException when entry i is not a JSON object, and the
                // catch below turns that into a false return. The nested arrays further down use
                // optJSONObject instead and only skip such entries.
                JSONObject object = jsonArray.getJSONObject(i);
                // queryName and startText pass null as the fallback and are copied unchanged into
                // each section built for this element.
                String queryName = JsonUtil.optString(object, "queryName", null);
                String startText = JsonUtil.optString(object, "startText", null);
                JSONObject serviceObject = JsonUtil.optJsonObj(object, "serviceData");
                // serviceData and displayData stay null when their objects are absent. Both read
                // the same two keys, diseaseName and subType, but from different JSON objects, and
                // only displayData feeds the desc texts below.
                ServiceData serviceData = null;
                if(serviceObject != null){
                    serviceData = new ServiceData();
                    serviceData.diseaseName = JsonUtil.optString(serviceObject, "diseaseName", null);
                    serviceData.subType     = JsonUtil.optString(serviceObject, "subType", null);
                }
                JSONObject displayDataObj = JsonUtil.optJsonObj(object, "displayData");
                DisplayData displayData = null;
                if(displayDataObj != null){
                    displayData = new DisplayData();
                    displayData.diseaseName = JsonUtil.optString(displayDataObj, "diseaseName", null);
                    displayData.subType = JsonUtil.optString(displayDataObj, "subType", null);
                }
                // The summary section exists only when content is non-empty, so a missing or empty
                // content leaves summaryData null even when displayData is present.
                String content = JsonUtil.optString(object, "content", null);
                if(!TextUtils.isEmpty(content)){
                    SummaryData summaryData = new SummaryData();
                    // desc is a fixed prefix plus the disease name in 【】 brackets, with subType
                    // added in a second bracket pair only when it is non-null. For diseaseName A
                    // and subType B the text ends in 【A】的【B】, and without subType it ends in 【A】.
                    if(displayData != null){
                        summaryData.desc = "为您找到了【" + displayData.diseaseName + "】";
                        if(displayData.subType != null){
                            summaryData.desc = summaryData.desc + "的【" + displayData.subType + "】";
                        }
                    }else{
                        // With no displayData the description is empty, but the section is still
                        // built because content alone is enough.
                        summaryData.desc="";
                    }
                    // tts is desc, a comma, then content. When desc is empty, for example with
                    // content X, tts is the comma followed by X.
                    summaryData.tts = summaryData.desc + "," + content;
                    summaryData.content = content;
                    summaryData.queryName   = queryName;
                    summaryData.startText   = startText;
                    summaryData.serviceData = serviceData;
                    summaryData.displayData = displayData;
                    data.summaryData = summaryData;
                }
                // The article section needs a non-empty articleData array. It is built even when
                // none of the entries are JSON objects, and in that case list is empty rather than
                // null.
                JSONArray articleJsonArray = object.optJSONArray("articleData");
                if(articleJsonArray != null && articleJsonArray.length() > 0){
                    ArticleData articleData = new ArticleData();
                    // desc puts the disease name, and subType when non-null, in 【】 brackets
                    // between a fixed lead-in and a fixed ending. An empty desc is used when
                    // displayData is absent. tts repeats desc unchanged.
                    if(displayData != null){
                        articleData.desc = "下面是和【" + displayData.diseaseName + "】";
                        if(displayData.subType != null){
                            articleData.desc = articleData.desc + "的【" + displayData.subType + "】";
                        }
                        articleData.desc = articleData.desc + "有关的健康资讯";
                    }else{
                        articleData.desc = "";
                    }
                    articleData.tts = articleData.desc;
                    articleData.queryName   = queryName;
                    articleData.serviceData = serviceData;
                    articleData.displayData = displayData;
                    articleData.startText = startText;
                    // The list keeps the order of the object entries in articleData; skipped
                    // entries leave no gap.
                    ArrayList<ArticleItemData> list = new ArrayList<>();
                    for(int j = 0;j < articleJsonArray.length();j++){
                        // optJSONObject returns null for entries that are not objects, so those
                        // are passed over without failing the whole element.
                        JSONObject itemObject = articleJsonArray.optJSONObject(j);
                        if(itemObject != null){
                            ArticleItemData itemData = new ArticleItemData();
                            // -1 is passed as the fallback for articleInfoId and 0 for likeNum;
                            // the four strings fall back to null.
                            itemData.articleInfoId = JsonUtil.optLong(itemObject, "articleInfoId", -1);
                            itemData.title = JsonUtil.optString(itemObject, "title", null);
                            itemData.imgUrl = JsonUtil.optString(itemObject, "imgUrl", null);
                            itemData.locationUrl =  JsonUtil.optString(itemObject, "locationUrl", null);
                            itemData.source = JsonUtil.optString(itemObject, "source", null);
                            itemData.likeNum = JsonUtil.optLong(itemObject, "likeNum", 0);
                            list.add(itemData);
                        }
                    }
                    articleData.list = list;
                    data.articleData = articleData;
                }
                // optJSONArray yields null for a missing key or a value that is not an array, and
                // either case skips the expert section.
                JSONArray doctorJsonArray = object.optJSONArray("doctors");
                // The expert section, including expertAnswer below, is built only when "doctors"
                // holds at least one JSON object among the entries read. Expert answers are
                // ignored entirely when there are no doctors.
                if(doctorJsonArray != null && doctorJsonArray.length() > 0){
                    // Created up front, but it is stored in data only after at least one doctor
                    // has been collected.
                    ExpertAnswerData expertAnswerData = new ExpertAnswerData();
                    ArrayList<DoctorItemData> doctorList = new ArrayList<>();
                    // At most three doctors are kept. The item is added before the check on j ==
                    // 2, so indexes 0, 1 and 2 are considered and the loop stops there. Entries
                    // that are not JSON objects are skipped.
                    for(int j = 0;j < doctorJsonArray.length();j++){
                        JSONObject itemObject = doctorJsonArray.optJSONObject(j);
                        if(itemObject != null){
                        DoctorItemData itemData = new DoctorItemData();
                        // Doctors use plain org.json optString and optLong, which give an empty
                        // string and 0 for missing keys, unlike the null fallbacks used for the
                        // other sections. The TextUtils.isEmpty checks below treat empty and null
                        // alike, so both cases produce the same text.
                        itemData.head = itemObject.optString("head");
                        itemData.doctorDuty = itemObject.optString("doctorDuty");
                        itemData.doctorName = itemObject.optString("doctorName");
                        itemData.doctorId   = itemObject.optLong("doctorId");
                        itemData.hospital = itemObject.optString("hospital");
                        itemData.department = itemObject.optString("department");
                        itemData.introduction = itemObject.optString("introduction");
                        doctorList.add(itemData);
                        }
                        if(j == 2){
                            break;
                        }
                    }
                    // Handles the case where none of the first three entries were objects. The
                    // expert section is then dropped, and with it any expertAnswer array.
                    if(!doctorList.isEmpty()){
                    expertAnswerData.doctorList = doctorList;
                    // 推荐专家问答数据
                    DoctorItemData firstItem = doctorList.get(0);
                    // After a fixed lead-in, hospital, department and name are each appended in
                    // their own 【】 pair, and each only when non-empty. doctorDuty goes inside the
                    // name's brackets after a space, and only when the name is present.
                    StringBuilder desc = new StringBuilder("来看看");
                    if(!TextUtils.isEmpty(firstItem.hospital)){
                        desc.append("【");
                        desc.append(firstItem.hospital);
                        desc.append("】");
                    }
                    if(!TextUtils.isEmpty(firstItem.department)){
                        desc.append("【");
                        desc.append(firstItem.department);
                        desc.append("】");
                    }
                    if(!TextUtils.isEmpty(firstItem.doctorName)){
                        desc.append("【");
                        desc.append(firstItem.doctorName);
                        if(!TextUtils.isEmpty(firstItem.doctorDuty)){
                            desc.append(" ");
                            desc.append(firstItem.doctorDuty);
                        }
                        desc.append("】");
                    }
                    // The ending depends on the doctor count: one doctor gets a short ending, and
                    // two or three get the count embedded. For hospital H, department D, name N,
                    // duty T and three doctors, desc is the lead-in, then 【H】【D】【N T】, then the
                    // ending carrying 3.
                    if(doctorList.size() == 1){
                        desc.append("怎么说吧");
                    }else{
                        desc.append("等" + doctorList.size() + "位专家怎么说吧");
                    }
                    expertAnswerData.desc = desc.toString();
                    // tts repeats desc unchanged, with no content added as in the summary section.
                    expertAnswerData.tts = expertAnswerData.desc;
                    // These header fields are the same objects the other sections of this element
                    // hold, not copies.
                    expertAnswerData.queryName = queryName;
                    expertAnswerData.serviceData = serviceData;
                    expertAnswerData.displayData = displayData;
                    expertAnswerData.startText   = startText;
                    // When expertAnswer is absent or empty, expertAnswerList stays null rather
                    // than becoming an empty list. Entries that are not objects are skipped, as in
                    // the article loop.
                    JSONArray expertJsonArray = object.optJSONArray("expertAnswer");
                    if(expertJsonArray != null && expertJsonArray.length() > 0){
                        ArrayList<ExpertAnswerItemData> expertAnswerList = new ArrayList<>();
                        for(int j = 0;j < expertJsonArray.length();j++){
                            JSONObject itemObject = expertJsonArray.optJSONObject(j);
                            if(itemObject != null){
                                ExpertAnswerItemData itemData = new ExpertAnswerItemData();
                                // answerId, doctorId and playtimes pass -1 as the fallback and
                                // trackLength passes 0, so -1 can stand for a missing id or play
                                // count. tagIds comes from JsonUtil.optLongArray.
                                itemData.answerId = JsonUtil.optLong(itemObject, "answerId", -1);
                                itemData.detailHead = JsonUtil.optString(itemObject, "detailHead", null);
                                itemData.answerHead = JsonUtil.optString(itemObject, "answerHead", null);
                                itemData.title = JsonUtil.optString(itemObject, "title", null);
                                itemData.videoUrl = JsonUtil.optString(itemObject, "videoUrl", null);
                                itemData.doctorName = JsonUtil.optString(itemObject, "doctorName", null);
                                itemData.imgUrl = JsonUtil.optString(itemObject, "imgUrl", null);
                                itemData.doctorId = JsonUtil.optLong(itemObject, "doctorId", -1);
                                itemData.doctorDuty = JsonUtil.optString(itemObject, "doctorDuty", null);
                                itemData.playtimes = JsonUtil.optLong(itemObject, "playtimes", -1);
                                itemData.trackLength = JsonUtil.optLong(itemObject, "trackLength", 0);
                                itemData.tagIds = JsonUtil.optLongArray(itemObject, "tagIds");
                                expertAnswerList.add(itemData);
                            }
                        }
                        expertAnswerData.expertAnswerList = expertAnswerList;
                    }
                    data.expertAnswerData = expertAnswerData;
                    }
                }
                // parseMethodSummaryList returns null when the key is missing or Gson throws. A
                // bad methodSummaryList therefore just leaves this section out, whereas an
                // exception elsewhere fails the whole element.
                List<MethodSummaryBean>  methodSummaryBeans = parseMethodSummaryList(object);
                if(!ListUtils.isEmpty(methodSummaryBeans)){
                    MethodSummaryData methodSummaryData = new MethodSummaryData();
                    // Unlike the other sections, this desc uses only diseaseName and ignores
                    // subType.
                    if(displayData != null){
                        methodSummaryData.desc = "为您找到了【" + displayData.diseaseName + "】的调养方法";
                    }else{
                        methodSummaryData.desc = "";
                    }
                    methodSummaryData.tts   = methodSummaryData.desc;
                    methodSummaryData.queryName   = queryName;
                    methodSummaryData.startText   = startText;
                    methodSummaryData.serviceData = serviceData;
                    methodSummaryData.displayData = displayData;
                    // The list returned by Gson is stored as it is, so its concrete type is
                    // whatever Gson chose for List.
                    methodSummaryData.methodSummaryList = methodSummaryBeans;
                    data.methodSummaryData = methodSummaryData;
                }
            } catch (Exception e) {
                // Any exception while reading the element ends the parse here. The partly built
                // data is discarded, because the assignment below is skipped.
                e.printStackTrace();
                return false;
            }
            // Reached only after the element has parsed fully, so a failed element never leaves
            // half-built data in the field. Each success overwrites the previous result.
            mSearchRecommendData = data;
        }
        return true;
    }

    private List<MethodSummaryBean> parseMethodSummaryList(JSONObject object){
        JSONArray arrayObj = object.optJSONArray("methodSummaryList");
        if(arrayObj != null){
            String json = arrayObj.toString();
            if(!TextUtils.isEmpty(json)) {
                try{
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds MethodSummaryBean objects instead of generic maps.
                    return new Gson().fromJson(json, new TypeToken<List<MethodSummaryBean>>(){}.getType());
                }catch (Exception e){
                }
            }
        }
        return null;
    }

    /**
     * The two strings read from an element's serviceData object. The class has no setters; parse
     * assigns the private fields directly, which the enclosing class is allowed to do.
     */
    public static class ServiceData implements Parcelable {

        private String diseaseName;
        private String subType;

        public ServiceData(){

        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public String getSubType() {
            return subType;
        }

        /**
         * Returning 0 declares that writeToParcel writes no file descriptors; every Parcelable
         * here does the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes diseaseName and then subType, and the Parcel constructor reads them in the same
         * order. Null strings are written as null and come back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.diseaseName);
            dest.writeString(this.subType);
        }

        public ServiceData(Parcel in) {
            this.diseaseName = in.readString();
            this.subType = in.readString();
        }

        /**
         * The Parcel framework looks up this static CREATOR to rebuild instances. newArray only
         * allocates an array of nulls of the requested size.
         */
        public static final Parcelable.Creator<ServiceData> CREATOR = new Parcelable.Creator<ServiceData>() {
            @Override
            public ServiceData createFromParcel(Parcel source) {
                return new ServiceData(source);
            }

            @Override
            public ServiceData[] newArray(int size) {
                return new ServiceData[size];
            }
        };
    }

    /**
     * Same shape and parcel layout as ServiceData, but filled from the displayData object. Its
     * diseaseName and subType are the values woven into each section's desc.
     */
    public static class DisplayData implements Parcelable {

        private String diseaseName;
        private String subType;

        public DisplayData(){

        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public String getSubType() {
            return subType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.diseaseName);
            dest.writeString(this.subType);
        }

        public DisplayData(Parcel in) {
            this.diseaseName = in.readString();
            this.subType = in.readString();
        }

        public static final Parcelable.Creator<DisplayData> CREATOR = new Parcelable.Creator<DisplayData>() {
            @Override
            public DisplayData createFromParcel(Parcel source) {
                return new DisplayData(source);
            }

            @Override
            public DisplayData[] newArray(int size) {
                return new DisplayData[size];
            }
        };
    }

    /**
     * Summary section, present only when content was non-empty. Like the article, expert and
     * method sections, it carries tts, desc, startText, queryName, serviceData and displayData for
     * the same element.
     */
    public static class SummaryData implements Parcelable {

        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private String content;

        public SummaryData() {
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public String getContent() {
            return content;
        }

        public String getTts() {
            return tts;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            // writeParcelable writes a null marker when serviceData or displayData is null, and
            // readParcelable turns that marker back into null, so either may be absent after a
            // round trip.
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            dest.writeString(this.content);
        }

        public SummaryData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            // Passing the nested class's class loader lets the Parcel find the right CREATOR when
            // it reads the object back.
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.content = in.readString();
        }

        public static final Parcelable.Creator<SummaryData> CREATOR = new Parcelable.Creator<SummaryData>() {
            @Override
            public SummaryData createFromParcel(Parcel source) {
                return new SummaryData(source);
            }

            @Override
            public SummaryData[] newArray(int size) {
                return new SummaryData[size];
            }
        };
    }

    /**
     * One of at most three doctors kept by parse. Its strings are empty rather than null when a
     * key was missing, and doctorId is then 0.
     */
    public static class DoctorItemData implements Parcelable {

        private String head; // 头像
        private String doctorDuty; // 医生职位
        private String doctorName; // 医生名字
        private long   doctorId;   // 医生id
        private String hospital;    // 医院
        private String department; // 科室
        private String introduction;   //医生自我介绍

        public DoctorItemData(){

        }

        public String getHead() {
            return head;
        }

        public String getDoctorDuty() {
            return doctorDuty;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDepartment() {
            return department;
        }

        public String getIntroduction() {
            return introduction;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.head);
            dest.writeString(this.doctorDuty);
            dest.writeString(this.doctorName);
            // doctorId is a long between the strings, so the reader must call readLong at the same
            // position or every later field shifts.
            dest.writeLong(this.doctorId);
            dest.writeString(this.hospital);
            dest.writeString(this.department);
            dest.writeString(this.introduction);
        }

        public DoctorItemData(Parcel in) {
            this.head = in.readString();
            this.doctorDuty = in.readString();
            this.doctorName = in.readString();
            this.doctorId = in.readLong();
            this.hospital = in.readString();
            this.department = in.readString();
            this.introduction = in.readString();
        }

        public static final Parcelable.Creator<DoctorItemData> CREATOR = new Parcelable.Creator<DoctorItemData>() {
            @Override
            public DoctorItemData createFromParcel(Parcel source) {
                return new DoctorItemData(source);
            }

            @Override
            public DoctorItemData[] newArray(int size) {
                return new DoctorItemData[size];
            }
        };
    }

    /**
     * One entry of expertAnswer. Only playtimes has a setter, so it is the only field callers can
     * change after parsing.
     */
    public static class ExpertAnswerItemData implements Parcelable {

        private long   answerId;    // 问答ID
        private String detailHead; // 视频封面图
        private String answerHead; // 专家头像
        private String title;       // 标题
        private String videoUrl;   // 视频url
        private String doctorName; // 专家姓名
        private String imgUrl;     // 视频缩略图
        private long   doctorId;   // 医生Id
        private String doctorDuty; // 医生职务
        private long [] tagIds;     // 标签id

        private long playtimes;   // 播放次数
        private long trackLength; // 时长

        public ExpertAnswerItemData(){

        }

        public long getAnswerId() {
            return answerId;
        }

        public String getDetailHead() {
            return detailHead;
        }

        public String getAnswerHead() {
            return answerHead;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public String getDoctorDuty() {
            return doctorDuty;
        }

        public long[] getTagIds() {
            return tagIds;
        }

        public long getPlaytimes() {
            return playtimes;
        }

        public long getTrackLength() {
            return trackLength;
        }

        public void setPlaytimes(long playtimes) {
            this.playtimes = playtimes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.answerId);
            dest.writeString(this.detailHead);
            dest.writeString(this.answerHead);
            dest.writeString(this.title);
            dest.writeString(this.videoUrl);
            dest.writeString(this.doctorName);
            dest.writeString(this.imgUrl);
            dest.writeLong(this.doctorId);
            dest.writeString(this.doctorDuty);
            // writeLongArray writes the length before the values, and createLongArray reads it
            // back; a null tagIds comes back as null.
            dest.writeLongArray(this.tagIds);
            dest.writeLong(this.playtimes);
            dest.writeLong(this.trackLength);
        }

        public ExpertAnswerItemData(Parcel in) {
            this.answerId = in.readLong();
            this.detailHead = in.readString();
            this.answerHead = in.readString();
            this.title = in.readString();
            this.videoUrl = in.readString();
            this.doctorName = in.readString();
            this.imgUrl = in.readString();
            this.doctorId = in.readLong();
            this.doctorDuty = in.readString();
            this.tagIds = in.createLongArray();
            this.playtimes = in.readLong();
            this.trackLength = in.readLong();
        }

        public static final Parcelable.Creator<ExpertAnswerItemData> CREATOR = new Parcelable.Creator<ExpertAnswerItemData>() {
            @Override
            public ExpertAnswerItemData createFromParcel(Parcel source) {
                return new ExpertAnswerItemData(source);
            }

            @Override
            public ExpertAnswerItemData[] newArray(int size) {
                return new ExpertAnswerItemData[size];
            }
        };
    }

    /**
     * Expert section. When parse builds it, doctorList holds one to three doctors, while
     * expertAnswerList may be null.
     */
    public static class ExpertAnswerData implements Parcelable {

        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private ArrayList<DoctorItemData> doctorList;
        private ArrayList<ExpertAnswerItemData> expertAnswerList;

        public ExpertAnswerData(){

        }

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public ArrayList<DoctorItemData> getDoctorList() {
            return doctorList;
        }

        public ArrayList<ExpertAnswerItemData> getExpertAnswerList() {
            return expertAnswerList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            // writeTypedList pairs with createTypedArrayList, and a null list comes back as null.
            // doctorList must be written before expertAnswerList to match the order of the reader.
            dest.writeTypedList(this.doctorList);
            dest.writeTypedList(this.expertAnswerList);
        }

        public ExpertAnswerData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.doctorList = in.createTypedArrayList(DoctorItemData.CREATOR);
            this.expertAnswerList = in.createTypedArrayList(ExpertAnswerItemData.CREATOR);
        }

        public static final Parcelable.Creator<ExpertAnswerData> CREATOR = new Parcelable.Creator<ExpertAnswerData>() {
            @Override
            public ExpertAnswerData createFromParcel(Parcel source) {
                return new ExpertAnswerData(source);
            }

            @Override
            public ExpertAnswerData[] newArray(int size) {
                return new ExpertAnswerData[size];
            }
        };
    }

    /**
     * One entry of articleData. Its strings may be null, and articleInfoId is -1 when the key was
     * missing.
     */
    public static class ArticleItemData implements Parcelable {

        private long articleInfoId;
        private String title;  // 资讯标题
        private String imgUrl; // 图片链接
        private String locationUrl; // 点击资讯跳转链接
        private String source;      // 资讯来源
        private long   likeNum;     // 文章点赞数

        public ArticleItemData(){

        }

        public long getArticleInfoId() {
            return articleInfoId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        public String getSource() {
            return source;
        }

        public long getLikeNum() {
            return likeNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.articleInfoId);
            dest.writeString(this.title);
            dest.writeString(this.imgUrl);
            dest.writeString(this.locationUrl);
            dest.writeString(this.source);
            dest.writeLong(this.likeNum);
        }

        public ArticleItemData(Parcel in) {
            this.articleInfoId = in.readLong();
            this.title = in.readString();
            this.imgUrl = in.readString();
            this.locationUrl = in.readString();
            this.source = in.readString();
            this.likeNum = in.readLong();
        }

        public static final Parcelable.Creator<ArticleItemData> CREATOR = new Parcelable.Creator<ArticleItemData>() {
            @Override
            public ArticleItemData createFromParcel(Parcel source) {
                return new ArticleItemData(source);
            }

            @Override
            public ArticleItemData[] newArray(int size) {
                return new ArticleItemData[size];
            }
        };
    }

    /**
     * Article section. When parse builds it, list is never null but may be empty.
     */
    public static class ArticleData implements Parcelable{

        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private ArrayList<ArticleItemData> list;

        public ArticleData(){

        }

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public ArrayList<ArticleItemData> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            // The item list is the last field, so the reader must take it after both nested
            // Parcelables.
            dest.writeTypedList(this.list);
        }

        public ArticleData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.list = in.createTypedArrayList(ArticleItemData.CREATOR);
        }

        public static final Parcelable.Creator<ArticleData> CREATOR = new Parcelable.Creator<ArticleData>() {
            @Override
            public ArticleData createFromParcel(Parcel source) {
                return new ArticleData(source);
            }

            @Override
            public ArticleData[] newArray(int size) {
                return new ArticleData[size];
            }
        };
    }

    public static class RelationBean implements Parcelable {

        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("icon")
        private String icon;
        @SerializedName("buyUrl")
        private String buyUrl;
        @SerializedName("taglist")
        private List<TaglistBean> taglist;
        private long tmpMethodId;


        public RelationBean(){

        }

        public String getBuyUrl() {
            return buyUrl;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public List<TaglistBean> getTaglist() {
            return taglist;
        }

        public String getTitle() {
            return title;
        }

        public void setBuyUrl(String buyUrl) {
            this.buyUrl = buyUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTaglist(List<TaglistBean> taglist) {
            this.taglist = taglist;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.icon);
            dest.writeString(this.buyUrl);
            // taglist goes out as a typed list and comes back through TaglistBean.CREATOR, with a
            // null list staying null.
            dest.writeTypedList(this.taglist);
            dest.writeLong(this.tmpMethodId);
        }

        public RelationBean(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.icon = in.readString();
            this.buyUrl = in.readString();
            this.taglist = in.createTypedArrayList(TaglistBean.CREATOR);
            this.tmpMethodId = in.readLong();
        }

        public static final Creator<RelationBean> CREATOR = new Creator<RelationBean>() {
            @Override
            public RelationBean createFromParcel(Parcel source) {
                return new RelationBean(source);
            }

            @Override
            public RelationBean[] newArray(int size) {
                return new RelationBean[size];
            }
        };

        public long getTmpMethodId() {
            return tmpMethodId;
        }

        public void setTmpMethodId(long tmpMethodId) {
            this.tmpMethodId = tmpMethodId;
        }
    }

    /**
     * A single tag name from the taglist array of a relation, filled by Gson.
     */
    public static class TaglistBean implements Parcelable{

        @SerializedName("tagName")
        private String tagName;

        public TaglistBean(){
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tagName);
        }

        public TaglistBean(Parcel in) {
            this.tagName = in.readString();
        }

        public static final Creator<TaglistBean> CREATOR = new Creator<TaglistBean>() {
            @Override
            public TaglistBean createFromParcel(Parcel source) {
                return new TaglistBean(source);
            }

            @Override
            public TaglistBean[] newArray(int size) {
                return new TaglistBean[size];
            }
        };
    }

    /**
     * One method entry, filled by Gson. relation is a nested Parcelable written with
     * writeParcelable, so a missing relation comes back as null.
     */
    public static class MethodInfoListBean implements Parcelable{

        @SerializedName("methodId")
        private long methodId;
        @SerializedName("name")
        private String name;
        @SerializedName("effect")
        private String effect;
        @SerializedName("relation")
        private RelationBean relation;

        public MethodInfoListBean(){

        }

        public String getEffect() {
            return effect;
        }

        public long getMethodId() {
            return methodId;
        }

        public String getName() {
            return name;
        }

        public RelationBean getRelation() {
            return relation;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setMethodId(long methodId) {
            this.methodId = methodId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRelation(RelationBean relation) {
            this.relation = relation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.methodId);
            dest.writeString(this.name);
            dest.writeString(this.effect);
            dest.writeParcelable(this.relation, flags);
        }

        public MethodInfoListBean(Parcel in) {
            this.methodId = in.readLong();
            this.name = in.readString();
            this.effect = in.readString();
            this.relation = in.readParcelable(RelationBean.class.getClassLoader());
        }

        public static final Creator<MethodInfoListBean> CREATOR = new Creator<MethodInfoListBean>() {
            @Override
            public MethodInfoListBean createFromParcel(Parcel source) {
                return new MethodInfoListBean(source);
            }

            @Override
            public MethodInfoListBean[] newArray(int size) {
                return new MethodInfoListBean[size];
            }
        };
    }

    /**
     * Top-level item of methodSummaryList, grouping methodInfoList under a methodType string; the
     * tree is built only through Gson in parseMethodSummaryList.
     */
    public static class MethodSummaryBean implements Parcelable{

        @SerializedName("methodType")
        private String methodType;
        @SerializedName("methodInfoList")
        private List<MethodInfoListBean> methodInfoList;

        public MethodSummaryBean(){

        }

        public List<MethodInfoListBean> getMethodInfoList() {
            return methodInfoList;
        }

        public String getMethodType() {
            return methodType;
        }

        public void setMethodInfoList(List<MethodInfoListBean> methodInfoList) {
            this.methodInfoList = methodInfoList;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.methodType);
            // The nested list uses MethodInfoListBean.CREATOR on the way back, so its element type
            // must stay a Parcelable with that creator.
            dest.writeTypedList(this.methodInfoList);
        }

        public MethodSummaryBean(Parcel in) {
            this.methodType = in.readString();
            this.methodInfoList = in.createTypedArrayList(MethodInfoListBean.CREATOR);
        }

        public static final Creator<MethodSummaryBean> CREATOR = new Creator<MethodSummaryBean>() {
            @Override
            public MethodSummaryBean createFromParcel(Parcel source) {
                return new MethodSummaryBean(source);
            }

            @Override
            public MethodSummaryBean[] newArray(int size) {
                return new MethodSummaryBean[size];
            }
        };
    }

    /**
     * Method section, built only when the Gson list is non-empty. Its desc mentions the disease
     * name without subType, and tts equals desc.
     */
    public static class MethodSummaryData implements Parcelable{

        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private List<MethodSummaryBean> methodSummaryList;

        public MethodSummaryData(){

        }

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public List<MethodSummaryBean> getMethodSummaryList() {
            return methodSummaryList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            dest.writeTypedList(this.methodSummaryList);
        }

        public MethodSummaryData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.methodSummaryList = in.createTypedArrayList(MethodSummaryBean.CREATOR);
        }

        public static final Creator<MethodSummaryData> CREATOR = new Creator<MethodSummaryData>() {
            @Override
            public MethodSummaryData createFromParcel(Parcel source) {
                return new MethodSummaryData(source);
            }

            @Override
            public MethodSummaryData[] newArray(int size) {
                return new MethodSummaryData[size];
            }
        };
    }

    /**
     * Result for one input element with four optional sections. Each getter returns null when
     * parse did not build that section, so callers must check before use.
     */
    public static class SearchRecommendData implements Parcelable {

        private SummaryData summaryData;
        private ArticleData articleData;
        private ExpertAnswerData expertAnswerData;
        private MethodSummaryData methodSummaryData;

        public SearchRecommendData(){

        }

        public SummaryData getSummaryData() {
            return summaryData;
        }

        public ArticleData getArticleData() {
            return articleData;
        }

        public ExpertAnswerData getExpertAnswerData() {
            return expertAnswerData;
        }

        public MethodSummaryData getMethodSummaryData() {
            return methodSummaryData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each section goes through writeParcelable, which stores its class name with it and lets
         * a null section survive the round trip. The reader takes the four sections in this same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.summaryData, flags);
            dest.writeParcelable(this.articleData, flags);
            dest.writeParcelable(this.expertAnswerData, flags);
            dest.writeParcelable(this.methodSummaryData, flags);
        }

        public SearchRecommendData(Parcel in) {
            this.summaryData = in.readParcelable(SummaryData.class.getClassLoader());
            this.articleData = in.readParcelable(ArticleData.class.getClassLoader());
            this.expertAnswerData = in.readParcelable(ExpertAnswerData.class.getClassLoader());
            this.methodSummaryData = in.readParcelable(MethodSummaryData.class.getClassLoader());
        }

        public static final Parcelable.Creator<SearchRecommendData> CREATOR = new Parcelable.Creator<SearchRecommendData>() {
            @Override
            public SearchRecommendData createFromParcel(Parcel source) {
                return new SearchRecommendData(source);
            }

            @Override
            public SearchRecommendData[] newArray(int size) {
                return new SearchRecommendData[size];
            }
        };
    }

}
