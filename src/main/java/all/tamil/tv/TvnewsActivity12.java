/*
 * Looks up recent embeddable videos for a fixed query on the YouTube Data API, shows their titles
 * in a list, and opens the player screen with the tapped video's id. onCreate starts a SearchTask.
 * Its doInBackground runs the search off the main thread, and its onPostExecute then binds a
 * VideoAdapter and the click listener and stores the same list in videos. onItemClick indexes
 * videos by the tapped position, so the adapter and videos must hold the same list. Search errors
 * are only logged, which leaves fewer rows or none.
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

/*
 * Searches YouTube for a channel's embeddable videos, lists them and plays the selected one
 */

public class TvnewsActivity12 extends ListActivity  implements AdapterView.OnItemClickListener 
{
	/**
	 * Shared by every YouTube client that SearchTask builds; the inner task reads these fields
	 * from its enclosing activity.
	 */
	private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	private final JsonFactory jsonFactory = new GsonFactory();
	/**
	 * Empty until showResults replaces it with the adapter's list; a tapped row's position is an
	 * index into this list.
	 */
	private List<VideoItem> videos;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alltamil_tv_layout);
		videos = new ArrayList<VideoItem>();
		// The one query string reaches searchVideos as strings[0]; execute returns at once and the
		// network call runs on a background thread.
		new SearchTask(this).execute(new String[]{"raj news"});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The listener is registered only in showResults, after videos is set, so position falls
		// inside this list.
		VideoItem video = videos.get(position);
		Intent intent = new Intent();
		// Explicit component by class name in this package; if no such activity is declared,
		// startActivity throws ActivityNotFoundException, caught below.
		intent.setComponent(new ComponentName(this.getPackageName(),"all.tamil.tv.PlayVideoActivity"));
		
		// Channel tracking
		if(videos != null)
		{
			trackChannelSelection(videos.iterator(), "raj news");
		}
		try
		{
			// The id travels under the key VIDEO_ID, so the receiving activity must read that same
			// key.
			intent.putExtra("VIDEO_ID", video.getVideoId());
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			System.err.println("Activity Not Found");
			// With no player to open, this list screen closes instead of staying.
			finish();
		}
	}
	
	/**
	 * Raw AsyncTask, so parameters and result are plain Object and the overrides below cast them
	 * back to String[] and List<VideoItem>.
	 */
	public class SearchTask extends AsyncTask
	{
		TvnewsActivity12 activity;
		/**
		 * Filled by searchVideos and returned as the task result; a task instance runs once, so it
		 * starts empty for its search.
		 */
		List<VideoItem> results = new ArrayList<VideoItem>();
		public SearchTask(TvnewsActivity12 activity)
		{
			this.activity = activity;
		}
		
		/*
		 * Searches the YouTube API in the background
		 * */
		@Override
		protected List<VideoItem> doInBackground(Object[] array)
		{
			// The array is the String[] given to execute in onCreate, so the cast holds.
			return searchVideos((String[]) array);
			
		}
		
		@Override
		protected void onPostExecute(Object searchResult)
		{
			// Runs on the main thread after doInBackground returns, so views may be touched here.
			showResults((List<VideoItem>) searchResult);
		}
		
		/**
		 * Builds a client, sends one search request and turns each hit into a VideoItem. Service
		 * and IO errors are logged and swallowed, so it returns normally with whatever was added
		 * before the failure, often nothing, which shows as an empty list.
		 */
		protected List<VideoItem> searchVideos(String... strings) 
		{
			int i;
			/*
			 * Initialize HttpRequestInitializer object
			 */
			HttpRequestInitializer initializer = new HttpRequestInitializer() 
			{
				@Override
				public void initialize(HttpRequest request) 
				{
					// No request customization
				}
			};
			
			/*
			 *Initialize YouTube object
			 */
			YouTube youtube = new YouTube.Builder(transport, jsonFactory, initializer).setApplicationName("").setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL)).build();
			try
			{
				// Define the API request for retrieving search results.
				YouTube.Search.List search = youtube.search().list("id,snippet");
				search.setKey("YOUR_API_KEY");
				search.setQ(strings[0]);
				// Restrict the search results to only include videos
				search.setType("video");
				// Caps the response at 15 items, so at most 15 rows.
				search.setMaxResults(15L);
				// Partial response: only these fields come back, and the loop reads just the
				// snippet title and the videoId.
				search.setFields("items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url)");
				// Newest first; rows keep this order because items are added in response order.
				search.setOrder("date");
				// Keeps only videos that can be embedded in other pages or apps.
				search.setVideoEmbeddable("true");
				// Call the API
				SearchListResponse searchResults = search.execute();
				List<SearchResult> searchResultlist = searchResults.getItems();
				/*
				 * Build the video items shown in the ListView by onPostExecute
				 */
				for (i = 0; i < searchResultlist.size(); i++) 
				{
					// The snippet model is map-backed, so it copies into a JSONObject whose title
					// can be read by key.
					JSONObject object = new JSONObject(searchResultlist.get(i).getSnippet());
					try 
					{
						// getString throws JSONException when title is missing or null; the catch
						// drops only that item and the loop continues.
						VideoItem video = new VideoItem(object.getString("title"), searchResultlist.get(i).getId().getVideoId());
						results.add(video);
					} 
					catch (JSONException e) 
					{
						System.err.println("JSONException");
					}
				}

			}
			catch (GoogleJsonResponseException e) 
			{
				// getDetails is null when the error body had no structured details, so the HTTP
				// status code and message are printed instead.
				System.err.println("Oops! Service error: " + (e.getDetails() == null ? e.getStatusCode() : e.getDetails().getCode()) + " : "
						+ (e.getDetails() == null ? e.getStatusMessage() : e.getDetails().getMessage()));
			} 
			catch (IOException e) 
			{
				System.err.println("Oops! IO error: " + e.getCause() + " : " + e.getMessage());
			} 
			return results;
		}

		/* 
		 * Show search query results in ListView 
		 * */

		protected void showResults(List<VideoItem> list)
		{
			listView = activity.getListView();
			VideoAdapter adapter = new VideoAdapter(activity, R.layout.list_item, list);
			listView.setAdapter(adapter);
			// Clicks become possible only once the adapter and list exist.
			listView.setOnItemClickListener(activity);
			// Gives the activity the displayed list so onItemClick resolves positions against the
			// same items.
			this.activity.videos = list;
		}
	}
	
	/* 
	 * Class Video Adapter 
	 * Used to capture video item class and display video title in listview
	 * 
	 */

	public final class VideoAdapter extends ArrayAdapter<VideoItem> 
	{
		private final LayoutInflater inflater;
		public VideoAdapter(Context context, int resource, List<VideoItem> list) 
		{
			// The adapter keeps the given list; getItem(position) reads from it.
			super(context, resource, list);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}

		@Override  
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
			{
				// A recycled row is reused; a new one is inflated only when none is offered.
				convertView = inflater.inflate(R.layout.list_item, null);
			}
			TextView listItemText = convertView.findViewById(R.id.list_item_text);
			// Only the title is shown; the id stays in the item for onItemClick.
			listItemText.setText(getItem(position).getTitle());
			return convertView;
		}
	}
	
	/*
	 * Class video Item
	 * Holds a video's title and id
	 */

	private final class VideoItem 
	{
		String videoId;
		String title;
		public VideoItem(String title, String videoId) 
		{
			this.title = title;
			this.videoId = videoId;
		}
		public String getVideoId()
		{
			return videoId;
		}
		public String getTitle() 
		{
			return title;
		}
	}
	
	/*
	 * Channel tracking hook; currently does nothing
	 */
	private void trackChannelSelection(Iterator<VideoItem> videoIterator, String channelTitle)
	{
		
	}

}
