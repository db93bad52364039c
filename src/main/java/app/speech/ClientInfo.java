/*
 * Client identity that SdkConfig stores through setClientInfo and returns from getClientInfo.
 */
package app.speech;

public interface ClientInfo {
    String getSessionKey();

    String getPackageName();

    int getClientType();

    String getUnionId();

    String getUserId();
}
