/*
 * Builds a dialog-output JSON string reporting a network failure, with networkHint inserted into a
 * fixed message.
 */
package app.kuwo.download;

/**
 * Builds the network error dialog output.
 */
public class NetworkErrorMessages {
    public static String networkHint;

    public static String getNetworkErrorJson() {
        // A null hint would print as "null" through String.format, so it becomes empty first.
        if (networkHint == null)
            networkHint = "";
        return buildDialogJson(3, getNetworkErrorText(), -1);
    }

    public static String getNetworkErrorText() {
        return String.format("网络不通畅，%s无法正常工作了", networkHint);
    }

    public static void setNetworkHint(String hint) {
        networkHint = hint;
    }

    public static String buildDialogJson(int present, String content, int status) {
        // Present is quoted while status is a bare number, so 3 and -1 give "Present":"3" and
        // "status":-1.
        return "{\"Just Talk Dialog Outputs\":[{\"Sentence\":{\"Present\":\"" + present + "\",\"Content\":\"" + content + "\",\"tag\":\"nonsense\",\"status\":" + status + "}}]}";
    }
}
