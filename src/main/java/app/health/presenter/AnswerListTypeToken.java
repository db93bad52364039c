/*
 * Gson type token used to parse a list of expert answer items.
 */
package app.health.presenter;

import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class AnswerListTypeToken extends TypeToken<List<HealthJsonData.ExpertAnswerItemData>> {
}
