/*
 * Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here. It only
 * lets the app run: no ad is ever served.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener {
	void onAdLoaded(MaxAd ad);

	void onAdDisplayed(MaxAd ad);

	void onAdHidden(MaxAd ad);

	void onAdClicked(MaxAd ad);

	void onAdLoadFailed(String adUnitId, MaxError error);

	void onAdDisplayFailed(MaxAd ad, MaxError error);

	void onAdExpanded(MaxAd ad);

	void onAdCollapsed(MaxAd ad);
}
