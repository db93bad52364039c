package app.speech;

public interface ClientInfo {
    String getServerUrl();

    String getLocale();

    String getToken();

    String getUserId();

    int getVersionCode();
}
