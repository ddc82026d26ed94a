package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' NativeExpressAdView, which no registry reachable here serves.
 * It serves no ad: the layout shows it as a plain placeholder, and loadAd keeps the request it was
 * given so that a run can see the screen asked for an ad.
 */
public class NativeExpressAdView extends View {

	private AdRequest adRequest;

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No ad size or unit id is needed here, unlike the real view, which throws without them.
	 */
	public void loadAd(AdRequest adRequest) {
		this.adRequest = adRequest;
	}

	/** The request of the last loadAd call, or null before any. */
	public AdRequest getAdRequest() {
		return adRequest;
	}
}
