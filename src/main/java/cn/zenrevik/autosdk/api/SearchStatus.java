/*
 * Four outcome states a search result can carry.
 */
package cn.zenrevik.autosdk.api;

public enum SearchStatus {
    SUCCESS,
    FAILED,
    CANCLE,
    NONE,
}
