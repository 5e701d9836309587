/*
 * Robolectric tests of the feed list that MainActivity builds from the site's sources: the order
 * in which the sources merge, the LoadSale and LoadHighlight switches, the cached sponsor feed,
 * the site being down, search, and the contents of a row. Each test seeds preferences, launches
 * through Launch.feed and reads the list adapter. The adapter repeats one item at each banner
 * position, so both counts and positions include those repeated rows.
 */
package com.dorvinex.listviewfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dorvinex.listviewfeed.data.FeedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Before
	public void siteUp() throws Exception {
		Launch.siteUp();
	}

	/**
	 * The adapter of the list, which holds the filtered rows after a search.
	 */
	private static ListAdapter adapter(MainActivity activity) {
		return ((ListView) activity.findViewById(R.id.list)).getAdapter();
	}

	/**
	 * Status text as stored for the two merged deal rows, HTML markup included.
	 */
	private static final String TOKYO = "Deals from Malaysia: <b>Malaysia To Tokyo</b> from <b><font color=\"#067e41\">MYR 799</font></b>.";
	private static final String LONDON = "Deals from Malaysia: <b>Malaysia To London</b> from <b><font color=\"#067e41\">MYR 2999</font></b>.";
	private static final String SPONSOR = "Sponsored: Travel insurance from MYR 19";

	@Test
	public void feedMergesEveryLoaderInCallOrder() throws Exception {
		// Order traced: three highlights, three enrich highlights, one sponsor and two deals,
		// which with the repeat at 5 makes nine rows.
		MainActivity activity = Launch.feed("1");

		assertEquals(List.of("Highlights: Highlights", "Highlights: Highlights", "Highlights: Holidays Highlights",
				"Enrich Highlights: Double Enrich Points", "Enrich Highlights: Earn points on hotel stays",
				"Enrich Highlights: Earn points on hotel stays", SPONSOR, TOKYO, LONDON), Launch.rows(activity));
		// The fifth row stands again at position 5, where the banner ad is shown.
		assertSame(adapter(activity).getItem(4), adapter(activity).getItem(5));
		// The merged Tokyo deal carries three fares and the deals link.
		FeedItem tokyo = (FeedItem) adapter(activity).getItem(7);
		assertEquals("1299", tokyo.getEconomyReturn());
		assertEquals("799", tokyo.getEconomyOneWay());
		assertEquals("4999", tokyo.getBusinessReturn());
		assertEquals("https://www.malaysiaairlines.com/my/en/deals.my__kul.html", tokyo.getUrl());
	}

	@Test
	public void loadSwitchesDropTheirSources() throws Exception {
		Launch.prefs().edit().putBoolean("LoadSale", false).commit();
		// With LoadSale off the two deal rows go, leaving 7 of the 9.
		assertEquals(7, Launch.rows(Launch.feed("1")).size());

		Launch.prefs().edit().putBoolean("LoadSale", true).putBoolean("LoadHighlight", false).commit();
		// With LoadHighlight off the six highlight rows and the repeat go, leaving the sponsor and
		// the two deals.
		assertEquals(List.of(SPONSOR, TOKYO, LONDON), Launch.rows(Launch.feed("1")));
	}

	@Test
	public void sponsorsComeFromTheCacheWithinExpiration() throws Exception {
		String cached = "{\"campaigns\":[{\"active\":\"yes\",\"banners\":[{\"active\":\"yes\",\"name\":\"Cached\",\"url\":\"https://shop.example.com/a\",\"img\":\"https://shop.example.com/a.png\",\"desc\":\"From the cache\"}]}]}";
		long now = System.currentTimeMillis() / 1000;
		Launch.prefs().edit().putBoolean("LoadHighlight", false).putBoolean("LoadSale", false).putString("lastestSponsorFeeds", cached)
				.putString("lastCheckTimestamp", String.valueOf(now - 43000)).commit();
		assertEquals(List.of("Cached: From the cache"), Launch.rows(Launch.feed("1")));

		// Past cacheExpiration the site is read again and the cache refreshed.
		Launch.prefs().edit().putString("lastCheckTimestamp", String.valueOf(now - 43300)).commit();
		assertEquals(List.of(SPONSOR), Launch.rows(Launch.feed("1")));
		assertTrue(Launch.prefs().getString("lastestSponsorFeeds", "").contains("Travel insurance"));
	}

	@Test
	public void withTheSiteDownNothingLoads() throws Exception {
		// siteDown stops the process and sets it to null, so the next test's @Before starts it
		// again.
		Launch.siteDown();
		// Nothing loads: no rows, and the no-internet toast is shown.
		assertEquals(0, Launch.rows(Launch.feed("1")).size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFiltersRowsAndEmptyRestoresThem() throws Exception {
		MainActivity activity = Launch.feed("1");
		SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu()
				.findItem(R.id.action_search).getActionView();

		// Trimmed and matched ignoring case: the first highlight by its link, the deal by its status.
		search.setQuery("  LONDON ", false);
		assertEquals(List.of("Highlights: Highlights", LONDON), Launch.rows(activity));
		// An empty query restores all nine rows, the repeat included.
		search.setQuery("", false);
		assertEquals(9, Launch.rows(activity).size());
	}

	@Test
	public void rowShowsFaresTermsLinkAndImages() throws Exception {
		MainActivity activity = Launch.feed("1");
		ListView list = activity.findViewById(R.id.list);

		// A null convertView makes the adapter inflate a fresh row for position 7.
		View deal = adapter(activity).getView(7, null, list);
		assertEquals("Malaysia To Tokyo from MYR 799.", text(deal, R.id.txtStatusMsg));
		assertEquals("[Return ~ from MYR 4999]", text(deal, R.id.txtBusinessMsg));
		assertEquals("[Return ~ from MYR 1299]\n[One-way ~ from MYR 799]", text(deal, R.id.txtEconomyMsg));
		assertEquals("Book Before: 31 Jan 2027 | Travel Period: 01 Feb 2027 - 30 Jun 2027", text(deal, R.id.terms));
		FeedItem tokyo = (FeedItem) adapter(activity).getItem(7);
		// The link line is built from the item's time stamp.
		assertEquals("#malaysiaairlines.com/m." + tokyo.getTimeStamp() + " ", text(deal, R.id.txtUrl));
		// The time stamp is shown relative to now.
		assertEquals("1 hour ago", text(deal, R.id.timestamp));
		assertEquals(View.GONE, deal.findViewById(R.id.feedImage1).getVisibility());

		// Position 5 is the banner position, so its row holds the ad view.
		assertNotNull(adapter(activity).getView(5, null, list).findViewById(R.id.feed_ad_view));

		ImageView image = adapter(activity).getView(6, null, list).findViewById(R.id.feedImage1);
		// Row 6 loads its image over the network through the shared image loader, so the test runs
		// the looper until a drawable appears.
		assertTrue(Launch.runUntil(10000, () -> image.getDrawable() != null));
		// The width shows that the fetched bitmap, not a placeholder, was set.
		assertEquals(120, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	@Config(qualifiers = "h4000dp")
	public void eachAdPositionShowsABannerAlsoInSearchResults() throws Exception {
		// "Notice" plus fifteen "Offer" banners make 16 sponsor rows.
		StringBuilder banners = new StringBuilder("{\"active\":\"yes\",\"name\":\"Notice\",\"url\":\"https://shop.example.com/\",\"img\":\"\",\"desc\":\"\"}");
		for (int i = 1; i <= 15; i++) {
			banners.append(",{\"active\":\"yes\",\"name\":\"Offer ").append(i).append("\",\"url\":\"https://shop.example.com/\",\"img\":\"\",\"desc\":\"\"}");
		}
		// A fresh time stamp keeps the cache valid, so the stored banners are used and the site is
		// not read.
		Launch.prefs().edit().putBoolean("LoadHighlight", false).putBoolean("LoadSale", false).putString("lastCheckTimestamp", String.valueOf(System.currentTimeMillis() / 1000))
				.putString("lastestSponsorFeeds", "{\"campaigns\":[{\"active\":\"yes\",\"banners\":[" + banners + "]}]}").commit();
		MainActivity activity = Launch.feed("1");
		ListView list = activity.findViewById(R.id.list);

		// All 18 rows fit on this screen, so the banners at 5 and 15 are both built at once.
		assertEquals(18, list.getChildCount());
		assertNotNull(list.getChildAt(15).findViewById(R.id.feed_ad_view));

		// Without "Notice" the matches still leave the row under each banner a copy of the one before.
		((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("offer", false);
		// "offer" drops "Notice", leaving 15 matches plus the two repeats, 17 rows.
		assertEquals(17, adapter(activity).getCount());
		assertSame(adapter(activity).getItem(4), adapter(activity).getItem(5));
		assertSame(adapter(activity).getItem(14), adapter(activity).getItem(15));
	}

	private static String text(View row, int id) {
		TextView view = row.findViewById(id);
		// A hidden field fails the test here rather than returning stale text.
		assertEquals(View.VISIBLE, view.getVisibility());
		return view.getText().toString();
	}
}
