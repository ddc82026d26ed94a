package all.tamil.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TamilanTVActivityTest {

	@Test
	public void playsTheStreamAndAsksForAnAd() {
		TamilanTVActivity screen = Robolectric.buildActivity(TamilanTVActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.myVideoView));
		assertEquals("http://live.wmncdn.net/tamilan/live.stream/index.m3u8", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The stub ad view's getAdRequest stays null until loadAd is called, so a non-null value
		// shows the screen asked for an ad.
		assertNotNull(((NativeExpressAdView) screen.findViewById(R.id.adView)).getAdRequest());
	}
}
