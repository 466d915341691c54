// Stand-in for AppsFlyer's AppsFlyerConversionListener (com.appsflyer:af-android-sdk; the served
// 6.x lacks the calls this app makes): told what attribution data the install has.
package com.appsflyer;

public interface AppsFlyerConversionListener {
    void onConversionDataFail(String errorMessage);
}
