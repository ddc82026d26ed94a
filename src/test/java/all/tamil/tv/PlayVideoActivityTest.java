package all.tamil.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import youtube.SearchStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	@Test
	public void tappedRowPlaysInTheEmbeddedPlayer() throws Exception {
		SearchStandIn standIn = Start.standIn("stubs/catalogue.json", Start.KEYS);
		try {
			// Row 1 is the last of this screen's two rows, the same th-1 video that
			// ListScreensTest taps.
			Activity player = Start.follow(Start.tap(Start.showList(TvnewsActivity3.class), 1));
			WebView webView = player.findViewById(R.id.videoWebView);
			assertEquals("https://www.youtube.com/embed/th-1", shadowOf(webView).getLastLoadedUrl());
			assertTrue(webView.getSettings().getJavaScriptEnabled());
		} finally {
			standIn.stop();
			// Cleared in finally so a failed assertion doesn't leave the setting for other tests.
			System.clearProperty("youtube.root.url");
		}
	}
}
