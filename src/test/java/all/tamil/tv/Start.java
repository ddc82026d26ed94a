package all.tamil.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import youtube.SearchStandIn;

/**
 * Starts one screen of the app in Robolectric, its host here, as Android does, and prints what it
 * shows (see the README's start command). System properties: screen, the activity's class name
 * (TamilanTVActivity by default); catalogue, the file the search stand-in answers from
 * (stubs/catalogue.json by default); row, on a list screen, the row to tap before starting the
 * activity that the tap asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The API keys that the list screens send. */
	static final String[] KEYS = {"YOUR_API_KEY", "YOUR_YOUTUBE_API_KEY"};

	@Test
	public void start() throws Exception {
		// screen is a simple class name in all.tamil.tv; a class that is not an Activity makes
		// asSubclass throw ClassCastException.
		Class<? extends Activity> screen = Class.forName(
				"all.tamil.tv." + System.getProperty("screen", "TamilanTVActivity")).asSubclass(Activity.class);
		if (screen == TamilanTVActivity.class) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			VideoView videoView = activity.findViewById(R.id.myVideoView);
			System.out.println("stream: " + shadowOf(videoView).getVideoURIString());
			System.out.println("playing: " + (shadowOf(videoView).getCurrentVideoState() == ShadowVideoView.START));
			NativeExpressAdView adView = activity.findViewById(R.id.adView);
			System.out.println("ad requested: " + (adView.getAdRequest() != null));
			return;
		}
		SearchStandIn standIn = standIn(System.getProperty("catalogue", "stubs/catalogue.json"), KEYS);
		try {
			// Any other screen must be a ListActivity, or asSubclass throws.
			ListActivity list = showList(screen.asSubclass(ListActivity.class));
			List<String> rows = rows(list);
			for (int i = 0; i < rows.size(); i++) {
				System.out.println(i + ": " + rows.get(i));
			}
			String row = System.getProperty("row");
			if (row != null) {
				// row is a zero-based position; a value that is not a number throws
				// NumberFormatException.
				Activity player = follow(tap(list, Integer.parseInt(row)));
				WebView webView = player.findViewById(R.id.videoWebView);
				System.out.println("plays: " + shadowOf(webView).getLastLoadedUrl());
			}
		} finally {
			standIn.stop();
		}
	}

	/** Starts the search stand-in on a catalogue and points the screens' setting at it. */
	static SearchStandIn standIn(String catalogue, String... keys) throws IOException {
		SearchStandIn standIn = new SearchStandIn(Paths.get(catalogue), keys);
		System.setProperty("youtube.root.url", standIn.rootUrl());
		return standIn;
	}

	/** Creates a list screen and lets its search run and its result reach the list. */
	static <T extends ListActivity> T showList(Class<T> screen) {
		PausedExecutorService executor = new PausedExecutorService();
		// AsyncTask work goes to this paused executor, so the search runs only at runAll, after
		// setup has finished.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		T list = Robolectric.buildActivity(screen).setup().get();
		executor.runAll();
		// The search result reaches the list only when the main looper runs what was posted to it.
		shadowOf(Looper.getMainLooper()).idle();
		executor.shutdown();
		return list;
	}

	/** The text of each row the list shows, in order. */
	static List<String> rows(ListActivity list) {
		ListView listView = list.getListView();
		ListAdapter adapter = listView.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With no view to reuse each row is built fresh, so rows past the visible ones are
			// read too.
			View row = adapter.getView(i, null, listView);
			rows.add(((TextView) row.findViewById(R.id.list_item_text)).getText().toString());
		}
		return rows;
	}

	/** Taps a row and returns the intent of the activity that the tap started. */
	static Intent tap(ListActivity list, int position) {
		ListView listView = list.getListView();
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
				listView.getItemIdAtPosition(position));
		// Null if the tap started no activity; callers then fail on getComponent.
		return shadowOf(list).getNextStartedActivity();
	}

	/** Creates the activity an intent names, with that intent, as Android would. */
	static Activity follow(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Passing the intent lets the activity read its extras as it would on a device.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}
}
