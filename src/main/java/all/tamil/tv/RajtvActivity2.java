/*
 * Shows a list of recent YouTube videos matching a fixed search phrase, and opens a player screen
 * for the one tapped. onCreate starts a SearchTask. Its background step queries the YouTube Data
 * API and turns each result into a VideoItem. Its UI-thread step wraps that list in a
 * VideoAdapter, sets the activity as click listener and stores the same list in videos.
 * onItemClick then reads videos by row position and passes the chosen video ID to
 * PlayVideoActivity in an explicit intent. The listener is set only after results arrive, so
 * onItemClick is not called before the list is filled.
 */
package all.tamil.tv;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RajtvActivity2 extends ListActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows shown by the list. It starts empty in onCreate, and showResults replaces it with the
	 * very list the adapter wraps, so a row position is also an index here.
	 */
	private List<VideoItem> videos;
	private ListView listView;
	/**
	 * The transport and the JSON factory are created once per activity and reused by each search
	 * to build the YouTube client.
	 */
	private final HttpTransport httpTransport = AndroidHttp
			.newCompatibleTransport();
	private final JsonFactory jsonFactory = new GsonFactory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alltamil_tv_layout);
		videos = new ArrayList<VideoItem>();

		// Runs the search off the main thread; the phrase reaches doInBackground as params[0].
		new SearchTask(this).execute("Makkal Medai");
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// position comes from the adapter built over this same list, so it is in range once
		// results are shown.
		VideoItem video = videos.get(position);
        Intent intent = new Intent();
        // An explicit component in this app's package, so the intent goes only to
        // PlayVideoActivity.
        intent.setComponent(new ComponentName(this.getPackageName(),
                                              "all.tamil.tv.PlayVideoActivity"));
        if (videos != null)
        {
            markSelected(videos.iterator(), "Makkal Medai");
        }
        try
        {
            // The ID travels under the key VIDEO_ID; if the target activity cannot be found, the
            // error is logged and this screen closes.
            intent.putExtra("VIDEO_ID", video.getVideoId());
            startActivity(intent);
        }	
        catch (ActivityNotFoundException anf)
        {
            System.err.println("Activity Not Found");
            this.finish();
        }
	}
	
    private void markSelected(Iterator<VideoItem> iterator, String s)
    {
    }

	/**
	 * A raw AsyncTask, so doInBackground returns the list as Object and onPostExecute casts it
	 * back; both must agree on List<VideoItem>.
	 */
	public class SearchTask extends AsyncTask {

		/**
		 * Results build up here during the loop in search. An AsyncTask can be executed only once,
		 * so the list starts empty for each search.
		 */
		List<VideoItem> list = new ArrayList<VideoItem>();
		RajtvActivity2 activity;

		public SearchTask(RajtvActivity2 ac) {
			activity = ac;
		}

		/**
		 * Returns whatever was collected. Failures are only logged, so a failed request gives an
		 * empty list.
		 */
		protected List<VideoItem> search(String... keywords) {

			// This object is used to make YouTube Data API requests. The last
			// argument is required, but since we don't need anything
			// initialized when the HttpRequest is initialized, we override
			// the interface and provide a no-op function.
			 
			  HttpRequestInitializer httpRequestInitializer = new HttpRequestInitializer() { 
			  @Override public void initialize(HttpRequest request) {} };
			 
			// YouTube object used to make all API requests.
			
			YouTube youtube = new YouTube.Builder(httpTransport,
					jsonFactory, httpRequestInitializer).setApplicationName(
					"")
					.setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL))
					.build();
						
			// The root URL can be overridden through the youtube.root.url system property;
			// otherwise the library default is used.
			try {
				// Define the API request for retrieving search results.
				
				YouTube.Search.List search = youtube.search().list(
						"id,snippet");
                
				search.setKey("YOUR_YOUTUBE_API_KEY");
                // Only the first keyword is used; calling with none throws
                // ArrayIndexOutOfBoundsException.
                search.setQ(keywords[0]);

                // Restrict the search results to only include videos.
                search.setType("video");

				// To increase efficiency, only retrieve the fields that the
				// application uses.
                search.setMaxResults(15L);
				// The mask must keep snippet/title and id/videoId, the two values the loop reads;
				// any field left out of it comes back null.
				search.setFields("items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url)");
                // Newest first, strict safe search, embeddable videos only, and at most 15 items.
                search.setOrder("date");
                search.setSafeSearch("strict");
                search.setVideoEmbeddable("true");
				// A blocking network call, which is allowed because search runs in doInBackground.
				SearchListResponse searchResponse = search.execute();

				List<SearchResult> searchResultList = searchResponse.getItems();

				for (int i = 0; i < searchResultList.size(); i++) {
					
					// The snippet is a map of its JSON fields, so JSONObject can read title from
					// it. getString throws JSONException when title is absent, and only that item
					// is skipped: 15 results with one missing title give 14 rows.
					JSONObject videoSnippet = new JSONObject(searchResultList.get(i).getSnippet());
	                
					try {
						VideoItem searchResult = new VideoItem(
								videoSnippet.getString("title"),
								searchResultList.get(i).getId().getVideoId());
						list.add(searchResult);
					}
					catch (JSONException e) {
						System.err.println("JSONException");
					}
                	
                }
				
                
			}

			catch (GoogleJsonResponseException e) {
				// GoogleJsonResponseException extends IOException, so it has to be caught first.
				// The parsed error details are used when present, otherwise the raw HTTP status.
				System.err.println("Oops! Service error: " + (e.getDetails() == null ? e.getStatusCode() : e.getDetails().getCode())
						+ " : " + (e.getDetails() == null ? e.getStatusMessage() : e.getDetails().getMessage()));
			} catch (IOException e) {
				System.err.println("Oops! IO error: " + e.getCause() + " : "
						+ e.getMessage());
			} 
			return list;
		}

		protected void showResults(List<VideoItem> in) {

			// Called from onPostExecute on the UI thread, so changing views is allowed here.
			listView = activity.getListView();	
			VideoAdapter adapter = new VideoAdapter(activity, R.layout.list_item, in);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(activity);
			// Assigned together with the adapter so that onItemClick indexes the list the rows
			// show.
			activity.videos = in;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs on a worker thread; params[0] is the phrase given to execute.
			return search((String) (params[0]));
		}

		@Override
		protected void onPostExecute(Object result) {

			showResults((List<VideoItem>) result);
		}
	}

	public final class VideoAdapter extends ArrayAdapter<VideoItem> {

		private final LayoutInflater inflater;

		public VideoAdapter(Context context, int textViewResourceId,
				List<VideoItem> videoItems) {
			super(context, textViewResourceId, videoItems);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a layout is inflated only when the list has none to offer.
			if (convertView == null) {
				// Inflate a new view
				convertView = inflater.inflate(R.layout.list_item, null);
			}
			
			TextView title = convertView.findViewById(R.id.list_item_text);

			VideoItem videoItem = getItem(position);

			// Only the title is shown; the video ID stays in the item for onItemClick.
			title.setText(videoItem.getTitle());
			
			return convertView;
		}
	}

	/**
	 * Class for storing video information we retrieve from the YouTube Data
	 * API for the list.
	 */
	private final class VideoItem {
		/**
		 * Title from the result snippet and the video's ID, both set in the constructor.
		 */
		String title;
		String videoId;

		public VideoItem(String title, String videoId) {
			this.title = title;
			this.videoId = videoId;
		}

		public String getVideoId() {
			return videoId;
		}

		public String getTitle() {
			return title;
		}
	}

}
