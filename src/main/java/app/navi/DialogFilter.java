/*
 * Rewrites a JSON dialog response so that its "Just Talk Dialog Outputs" array holds only a chosen
 * entry, and returns the input string unchanged when no entry qualifies or the text fails to
 * parse. A forward pass collects every entry that carries an "Interface" object. A backward pass
 * then picks either the last entry whose Replace app is OpenBaidu, followed by the collected
 * entries, or an entry with no Replace whose App name is route_map, kept alone.
 */
package app.navi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFilter {
   public static final String filterDialogOutputs(String rawJson) {
      JSONArray apps = new JSONArray();

      JSONObject selected;
      try {
         JSONObject json = new JSONObject(rawJson);
         JSONArray rawApps = json.optJSONArray("Just Talk Dialog Outputs");
         if (rawApps != null) {
            int i;
            for(i = 0; i < rawApps.length(); ++i) {
               JSONObject appJson = rawApps.optJSONObject(i);
               if (appJson != null) {
                  JSONObject interfaceJson = appJson.optJSONObject("Interface");
                  if (interfaceJson != null) {
                     apps.put(appJson);
                  }
               }
            }

            // Scanning from the end makes the last qualifying entry win; at each index the
            // OpenBaidu check runs first, and the loop stops at the first match.
            for(i = rawApps.length() - 1; i >= 0; --i) {
               JSONObject appJson = rawApps.optJSONObject(i);
               if (appJson != null) {
                  JSONObject replaceJson = appJson.optJSONObject("Replace");
                  if (replaceJson != null && "OpenBaidu".equals(replaceJson.optString("App Name", ""))) {
                     selected = new JSONObject();
                     JSONArray array = new JSONArray();
                     selected.put("Just Talk Dialog Outputs", array);
                     array.put(appJson);
                     if (apps.length() > 0) {
                        for(int j = 0; j < apps.length(); ++j) {
                           array.put(apps.get(j));
                        }
                     }

                     rawJson = selected.toString();
                     break;
                  }

                  // An entry whose Replace object names any other app is skipped here, so only
                  // entries without Replace can be chosen as route_map.
                  if (replaceJson == null) {
                     JSONObject appInfo = appJson.optJSONObject("App");
                     if (appInfo != null && "route_map".equals(appInfo.optString("App Name", ""))) {
                        selected = new JSONObject();
                        JSONArray array = new JSONArray();
                        selected.put("Just Talk Dialog Outputs", array);
                        array.put(appJson);
                        rawJson = selected.toString();
                        break;
                     }
                  }
               }
            }
         }
      } catch (JSONException e) {
         return rawJson;
      }

      return rawJson;
   }
}
