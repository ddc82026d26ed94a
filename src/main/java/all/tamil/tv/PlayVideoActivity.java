package all.tamil.tv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the video whose id comes in the "VIDEO_ID" extra inside the app, in YouTube's embedded
 * player.
 */
public class PlayVideoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video);
		WebView webView = findViewById(R.id.videoWebView);
		// The embedded player is a page that needs JavaScript to play.
		webView.getSettings().setJavaScriptEnabled(true);
		// With no VIDEO_ID extra the id is null and the URL ends in "null"; the id goes in
		// unencoded.
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
	}
}
