package com.ralnevex.voicelib.data;

import java.util.List;

/**
 * A whole voice answer as the voice service hands it to the UI (message 10002): the text shown,
 * the text spoken, and the answer items in lstData. from is 1 for an answer to the user's own
 * question; a silent info message is shown without speech or fallback.
 */
public class CommunicationData {
    public int from;
    public String displayText;
    public String ttsText;
    public boolean isSilentInfoMsg;
    public List<BaseData> lstData;
}
