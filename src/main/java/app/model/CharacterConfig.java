/*
 * Gson-mapped model of a character's configuration: activation info, a bubble list, tags, and
 * integer codes for type, status and voice, all exposed through read-only getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CharacterConfig {

    /**
     * Gson fills these fields reflectively by their SerializedName keys. A key missing from the
     * JSON leaves an object or list null and an int 0, so callers must null-check before using the
     * lists.
     */
    @SerializedName("activateInfo")
    private ActivateEntity activateInfo;
    @SerializedName("bubbleList")
    private List<BubbleEntity> bubbleList;
    @SerializedName("characterType")
    private int characterType;
    @SerializedName("status")
    private int status;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("voice")
    private int voice;

    public ActivateEntity getActivateInfo() {
        return activateInfo;
    }

    public List<BubbleEntity> getBubbleList() {
        return bubbleList;
    }

    public int getCharacterType() {
        return characterType;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getVoice() {
        return voice;
    }
}
