/*
 * Binds FeedItem posts to list rows and places banner ads among them: position 5 and each positive
 * multiple of 15 are banner rows, and every other position is a post row showing name, relative
 * time, status, business and economy fares, terms, a link and images. The list passed in is both
 * what the rows show and what filter() rewrites in place. A copy taken in the constructor, or
 * given through setArraylist, is the source filter() searches and restores from. Banners created
 * in getView are collected so destroyAds can release them.
 */
package com.dorvinex.listviewfeed.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.dorvinex.listviewfeed.FeedImageView;
import com.dorvinex.listviewfeed.R;
import com.dorvinex.listviewfeed.app.AppController;
import com.dorvinex.listviewfeed.data.FeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<FeedItem> feedItems;
	/**
	 * Taken from the app singleton when the adapter is built; getView asks again if it is null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	private boolean isAd2Loaded = false;
	private boolean isAd3Loaded = false;
	/**
	 * With the % 15 rule, banners fall at 5, 15, 30, 45 and so on; position 0 is excluded by the
	 * position > 0 test.
	 */
	private final int NATIVEADPOSITION = 5;

	/**
	 * Snapshot that filter() searches, ad-slot copies included; addAll in the constructor copies
	 * the elements once, so later changes to feedItems reach it only through setArraylist.
	 */
	ArrayList<FeedItem> arraylist;
	/**
	 * Holds every banner getView creates, so destroyAds can still reach them after their rows
	 * scroll away.
	 */
	private final List<MaxAdView> adViews = new ArrayList<MaxAdView>();

	public void setArraylist(ArrayList<FeedItem> arraylist) {
		this.arraylist = arraylist;
	}

	/**
	 * feedItems is kept by reference, so filter() changes the caller's list as well.
	 */
	public FeedListAdapter(Activity activity, List<FeedItem> feedItems) {
		this.activity = activity;
		this.feedItems = feedItems;

		arraylist = new ArrayList<FeedItem>();
		arraylist.addAll(feedItems);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, 0 for a banner and 1 for a post, so the
		// ListView only recycles a view into a row of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the test in getView and with filter(), which calls this to place copies;
		// for example, 30 % 15 == 0 makes 30 a banner row.
		if (position == NATIVEADPOSITION || (position % 15 == 0 && position > 0)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getCount() {
		// Counts the ad-slot copies too, so this is the number of rows, banners included.
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			// Fetched on the first call and reused afterwards.
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View convertedView = convertView;

		if(position == NATIVEADPOSITION || (position % 15 == 0 && position > 0)) {
			// A banner is inflated and loaded wherever no recycled banner view is passed in; a
			// recycled one is returned as it is.
			if (convertView == null) {
				convertedView = inflater.inflate(R.layout.banner_ad_item, null);
				final MaxAdView adView = convertedView.findViewById(R.id.feed_ad_view);
				// Only onAdLoaded acts, revealing the banner; every other callback is empty, so a
				// failed load leaves the view as the layout set it.
				adView.setListener(new MaxAdViewAdListener() {
					@Override
					public void onAdLoaded(MaxAd ad) {
						adView.setVisibility(View.VISIBLE);

					}

					@Override
					public void onAdDisplayed(MaxAd ad) {

					}

					@Override
					public void onAdHidden(MaxAd ad) {

					}

					@Override
					public void onAdClicked(MaxAd ad) {

					}

					@Override
					public void onAdLoadFailed(String adUnitId, MaxError error) {

					}

					@Override
					public void onAdDisplayFailed(MaxAd ad, MaxError error) {

					}

					@Override
					public void onAdExpanded(MaxAd ad) {

					}

					@Override
					public void onAdCollapsed(MaxAd ad) {

					}
				});
				adView.loadAd();
				adViews.add(adView);

				// Auto refresh keeps reloading this banner for as long as the view lives, recycled
				// rows included.
				adView.startAutoRefresh();

				convertedView.setVisibility(View.VISIBLE);
				// makeInAnimation with false slides the new banner in from the right.
				convertedView.setAnimation(AnimationUtils.makeInAnimation(activity.getApplication().getApplicationContext(), false));
				convertedView.clearFocus();
			}
		} else {

			// Ad positions take the index of a feed item; parseJsonFeed and filter() put a copy of
			// the item before it there, so no item goes undrawn.
			FeedItem item = feedItems.get(position);

			if (convertView == null) {
				// A recycled post view still shows its old item, so each field below sets both its
				// content and its visibility.
				convertedView = inflater.inflate(R.layout.feed_item, null);
			}

			if (imageLoader == null) {
				imageLoader = AppController.getInstance().getImageLoader();
			}

			TextView name = convertedView.findViewById(R.id.name);
			TextView timestamp = convertedView.findViewById(R.id.timestamp);
			TextView statusMsg = convertedView.findViewById(R.id.txtStatusMsg);
			TextView url = convertedView.findViewById(R.id.txtUrl);
			NetworkImageView profilePic = convertedView.findViewById(R.id.profilePic);
			FeedImageView feedImageView = convertedView.findViewById(R.id.feedImage1);
			TextView termsView = convertedView.findViewById(R.id.terms);
			View termsLineView = convertedView.findViewById(R.id.terms_line);

			TextView businessTitle = convertedView.findViewById(R.id.txtBusinessTitle);
			TextView businessMsg = convertedView.findViewById(R.id.txtBusinessMsg);
			TextView economyTitle = convertedView.findViewById(R.id.txtEconomyTitle);
			TextView economyMsg = convertedView.findViewById(R.id.txtEconomyMsg);


			// Name
			name.setText(item.getName());

			// Timestamp
			timestamp.setText(DateUtils.getRelativeTimeSpanString(
					Long.parseLong(item.getTimeStamp()),
					System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));

			// Status msg
			// Check for empty status message
			if (!TextUtils.isEmpty(item.getStatus())) {
				// The status is parsed as HTML, so tags in it are rendered rather than shown.
				statusMsg.setText(Html.fromHtml(item.getStatus()));
				statusMsg.setVisibility(View.VISIBLE);
			} else {
				statusMsg.setVisibility(View.GONE);
			}

			// Example: currency USD, return 450, one-way 300 gives "[Return ~ from USD 450]" and
			// "[One-way ~ from USD 300]" on two lines; with only one of them set, a single line.
			if (TextUtils.isEmpty(item.getBusinessReturn()) && TextUtils.isEmpty(item.getBusinessOneWay())) {
				businessMsg.setVisibility(View.GONE);
				businessTitle.setVisibility(View.GONE);

			} else {
				String returnString = "";
				String lineBreak = "";
				if (!TextUtils.isEmpty(item.getBusinessReturn())) {
					returnString = "[Return ~ from " + item.getCurrency() + " " + item.getBusinessReturn() + "]";
					// The newline is set only when a return fare exists, so a lone one-way fare
					// has no leading blank line.
					lineBreak = "\n";
				}
				if (!TextUtils.isEmpty(item.getBusinessOneWay())) {
					returnString = returnString + lineBreak + "[One-way ~ from " + item.getCurrency() + " " + item.getBusinessOneWay() + "]";
				}
				businessMsg.setText(returnString);
				businessMsg.setVisibility(View.VISIBLE);
				businessTitle.setText("BUSINESS");
				businessTitle.setVisibility(View.VISIBLE);
			}

			// Same layout as the business block, for economy fares.
			if (TextUtils.isEmpty(item.getEconomyReturn()) && TextUtils.isEmpty(item.getEconomyOneWay())) {
				economyMsg.setVisibility(View.GONE);
				economyTitle.setVisibility(View.GONE);
			} else {
				String returnString = "";
				String lineBreak = "";
				if (!TextUtils.isEmpty(item.getEconomyReturn())) {
					returnString = "[Return ~ from " + item.getCurrency() + " " + item.getEconomyReturn() + "]";
					lineBreak = "\n";
				}
				if (!TextUtils.isEmpty(item.getEconomyOneWay())) {
					returnString = returnString + lineBreak + "[One-way ~ from " + item.getCurrency() + " " + item.getEconomyOneWay() + "]";
				}
				economyMsg.setText(returnString);
				economyMsg.setVisibility(View.VISIBLE);
				economyTitle.setText("ECONOMY");
				economyTitle.setVisibility(View.VISIBLE);
			}

			// Term
			if (!TextUtils.isEmpty(item.getTerms())) {
				termsView.setText(item.getTerms());
				termsView.setVisibility(View.VISIBLE);
				termsLineView.setVisibility(View.VISIBLE);
			} else {
				termsView.setVisibility(View.GONE);
				termsLineView.setVisibility(View.GONE);
			}

			// Url
			if (item.getUrl() != null) {
				String urlLabel = item.getUrl().replaceAll("https://", "#")
											   .replaceAll("www.", "");
				// The label ends after ".com", or takes the whole address where there is none.
				String urlLabel2 = urlLabel.indexOf(".com") >= 0 ? urlLabel.substring(0, urlLabel.indexOf(".com") + 4) : urlLabel;
				// For example, a label cut to "#name.com" and timestamp "12345" give
				// "#name.com/m.12345".
				urlLabel2 += ("/m." + item.getTimeStamp());

				// The shown text is the built label, while the href keeps the full address.
				url.setText(Html
						.fromHtml("<a href=\""+item.getUrl()+"\">"+urlLabel2+"</a> "));

				// make the URL clickable
				url.setMovementMethod(LinkMovementMethod.getInstance());
				url.setVisibility(View.VISIBLE);
			} else {
				url.setVisibility(View.GONE);
			}

			// Profile picture
			if (item.getProfilePic() != null && item.getProfilePic().indexOf("http") >= 0) {
				// Any address containing "http" anywhere passes this test.
				profilePic.setImageUrl(item.getProfilePic(), imageLoader);
			} else {
				// Sets the launcher icon as the background and clears any image of a recycled view.
				profilePic.setImageUrl(null, imageLoader);
				profilePic.setBackgroundResource(R.mipmap.ic_launcher);
			}

			// Feed image
			if (item.getImge() != null) {
				feedImageView.setImageUrl(item.getImge(), imageLoader);
				feedImageView.setVisibility(View.VISIBLE);
				// Both observer callbacks are empty, so the outcome of the image load is not acted
				// on.
				feedImageView
						.setResponseObserver(new FeedImageView.ResponseObserver() {
							@Override
							public void onError() {
							}

							@Override
							public void onSuccess() {
							}
						});
			} else {
				feedImageView.setVisibility(View.GONE);
			}
		}

		return convertedView;
	}

	// Stops and releases the banners of the list; the activity calls this when it is destroyed.
	public void destroyAds() {
		// Covers every banner created since the adapter was built.
		for (MaxAdView adView : adViews) {
			adView.destroy();
		}
	}

	// Filters feed items by name, status or url
	public void filter(String charText) {
		// charText must not be null; lowercasing both sides with the default locale makes the
		// match case-insensitive.
		charText = charText.toLowerCase(Locale.getDefault());
		// Clears the shared list first, so only the results remain in it.
		feedItems.clear();

		if (charText.length() == 0) {
			// Empty text restores the whole snapshot, ad-slot copies included.
			feedItems.addAll(arraylist);
		} else {
			for (FeedItem item : arraylist) {
				// Skips the copy that parseJsonFeed put under a banner; the match is copied again
				// below wherever it ends at a banner position.
				if (!feedItems.isEmpty() && feedItems.get(feedItems.size() - 1) == item) continue;
				// Name is tested first, then status, then url, so an item matching several fields
				// is added once.
				if (charText.length() != 0 && item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
					feedItems.add(item);
				} else if (charText.length() != 0 && item.getStatus() != null && item.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
					feedItems.add(item);
				} else if (charText.length() != 0 && item.getUrl() != null && item.getUrl().toLowerCase(Locale.getDefault()).contains(charText)) {
					feedItems.add(item);
				}
				// Example: when the fifth match lands at index 4, size becomes 5, and 5 is a
				// banner position, so the match is added again to fill index 5 and the next match
				// lands at 6.
				if (!feedItems.isEmpty() && feedItems.get(feedItems.size() - 1) == item && getItemViewType(feedItems.size()) == 0)
					feedItems.add(item);
			}
		}
		// Makes the ListView redraw its rows from the rewritten list.
		notifyDataSetChanged();
	}
}
