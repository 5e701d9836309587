/*
 * Stand-in for the AppLovin MAX ad SDK, which is an ad service and is not rebuilt here. It only
 * lets the app run: no ad is ever served.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/** A banner slot: every load fails, and auto refresh tries again every 30 seconds. */
public class MaxAdView extends View {
	private static final long REFRESH_MILLIS = 30000;
	private MaxAdViewAdListener listener;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadAd();
			postDelayed(this, REFRESH_MILLIS);
		}
	};

	public MaxAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onAdLoadFailed(null, new MaxError() {
			});
		}
	}

	public void startAutoRefresh() {
		removeCallbacks(refresh);
		postDelayed(refresh, REFRESH_MILLIS);
	}

	public void stopAutoRefresh() {
		removeCallbacks(refresh);
	}

	public void destroy() {
		stopAutoRefresh();
		listener = null;
	}
}
