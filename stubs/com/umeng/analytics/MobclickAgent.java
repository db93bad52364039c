// Stands in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK: the served jar's class
// carries no stack map frames and fails the JVM's verifier, so any screen that records a page view
// would stop there. Page views go to Umeng's servers, which are not here: nothing is recorded.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
