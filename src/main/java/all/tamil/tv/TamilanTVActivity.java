/*
 * Plays a fixed live HLS stream in a VideoView with playback controls, then loads an ad into the
 * layout's ad view.
 */
package all.tamil.tv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class TamilanTVActivity extends Activity 
{		
	private VideoView videoView;
	private String streamUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tamilan);
		videoView = findViewById(R.id.myVideoView);
	    //Set the media controller buttons
	    MediaController controller = new MediaController(this);
	    videoView.setMediaController(controller);
	    streamUrl = "http://live.wmncdn.net/tamilan/live.stream/index.m3u8";

	    // onCreate already runs on the UI thread, so runOnUiThread runs this at once, and the URI
	    // is set before start() below.
	    runOnUiThread(new Runnable() 
	    {
	        @Override
	        public void run()
	        {
	            videoView.setVideoURI(Uri.parse(streamUrl));
	        }
	    });                
	       videoView.start();
	       // Load an ad into the ad view from the layout
	       NativeExpressAdView adView = findViewById(R.id.adView);
	       
	       // A plain request with no options added; the ad loads apart from the stream.
	       AdRequest adRequest = new AdRequest.Builder().build();
	       
	       adView.loadAd(adRequest);
	}
}
