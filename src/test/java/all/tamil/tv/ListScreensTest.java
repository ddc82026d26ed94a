package all.tamil.tv;

import static org.junit.Assert.assertEquals;

import android.app.ListActivity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import youtube.SearchStandIn;

/**
 * Each list screen on the shipped catalogue, which also holds what its query and filters must
 * leave out: other channels, other categories, videos that are not embeddable, restricted, not
 * live, or past maxResults.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	/**
	 * The current search server; the refused-key test replaces it mid-test, so stopStandIn acts on
	 * whichever instance the field holds last.
	 */
	private SearchStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = Start.standIn("stubs/catalogue.json", Start.KEYS);
	}

	@After
	public void stopStandIn() {
		standIn.stop();
		// The property would otherwise keep pointing later screens at this test's closed port.
		System.clearProperty("youtube.root.url");
	}

	/** Asserts the rows in order, then taps the last one and checks the player's intent. */
	private static void assertScreen(Class<? extends ListActivity> screen, String lastVideoId, String... titles) {
		// showList runs the screen's search on a paused executor and idles the main looper, so the
		// rows are in place before they are read.
		ListActivity list = Start.showList(screen);
		assertEquals(Arrays.asList(titles), Start.rows(list));
		// The last row is position titles.length - 1; with two titles that is row 1.
		Intent intent = Start.tap(list, titles.length - 1);
		// The tap must name the in-app player by class and carry the row's id in the VIDEO_ID
		// extra that PlayVideoActivity reads.
		assertEquals("all.tamil.tv.PlayVideoActivity", intent.getComponent().getClassName());
		assertEquals(lastVideoId, intent.getStringExtra("VIDEO_ID"));
	}

	@Test
	public void nakkheeranListsItsNewsCategoryNewestFirst() {
		assertScreen(TvnewsActivity0.class, "nk-1", "Nakkheeran: Chennai rain report", "Nakkheeran: Governor's speech row");
	}

	@Test
	public void dinamalarSkipsAnItemWithoutTitle() {
		assertScreen(TvnewsActivity1.class, "dm-1", "Dinamalar: Farmers protest", "Dinamalar: Budget session updates");
	}

	@Test
	public void theHinduTamilNeedsEveryWordAndEmbeddable() {
		assertScreen(TvnewsActivity3.class, "th-1", "Hindu Tamil: Chess olympiad", "Hindu Tamil: Weekly review");
	}

	@Test
	public void polimerLeavesOutRestricted() {
		assertScreen(TvnewsActivity4.class, "pn-3", "Polimer News Bulletin 7 PM", "Polimer News Bulletin 1 PM");
	}

	@Test
	public void thanthiListsEmbeddable() {
		assertScreen(TvnewsActivity5.class, "tt-1", "Thanthi TV news: Evening", "Thanthi TV news: Morning express");
	}

	@Test
	public void news7ListsEmbeddable() {
		assertScreen(TvnewsActivity6.class, "n7-1", "News7 Tamil: Sports round-up", "News7 Tamil: Election results");
	}

	@Test
	public void captainTvListsOneLiveStream() {
		// A single title means the list holds one row, so the tap goes to position 0.
		assertScreen(TvnewsActivity10.class, "ct-2", "Captain TV live");
	}

	@Test
	public void puthiyaThalaimuraiListsOneLiveStream() {
		assertScreen(TvnewsActivity11.class, "pt-2", "Puthiya Thalaimurai live");
	}

	@Test
	public void rajNewsListsEmbeddable() {
		assertScreen(TvnewsActivity12.class, "rn-1", "Raj News: Night bulletin", "Raj News: Headlines");
	}

	@Test
	public void makkalMedaiLeavesOutRestricted() {
		assertScreen(RajtvActivity2.class, "mm-1", "Makkal Medai: Water crisis", "Makkal Medai: Education debate");
	}

	@Test
	public void pengalLeavesOutNotEmbeddable() {
		assertScreen(RajtvActivity3.class, "pg-3", "Pengal: Episode 120", "Pengal: Episode 119");
	}

	@Test
	public void vellithiraiLeavesOutRestricted() {
		assertScreen(RajtvActivity4.class, "vt-1", "Vellithirai: Star interview", "Vellithirai: New releases");
	}

	@Test
	public void refusedKeyOrMissingServiceGivesAnEmptyList() throws Exception {
		// Restarting under a key the screens never send makes every search get a 400 invalid-key
		// answer, and the screen must show no rows.
		standIn.stop();
		standIn = Start.standIn("stubs/catalogue.json", "another key");
		assertEquals(Collections.emptyList(), Start.rows(Start.showList(TvnewsActivity0.class)));
		// The property still names this stopped server's port, so the next search cannot connect;
		// the list must still come up empty.
		standIn.stop();
		assertEquals(Collections.emptyList(), Start.rows(Start.showList(TvnewsActivity3.class)));
	}
}
