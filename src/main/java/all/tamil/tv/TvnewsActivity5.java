/*
 * Lists the newest YouTube videos for one fixed search phrase and opens a player screen for the
 * tapped row. onCreate starts a SearchTask, whose doSearch calls the YouTube Data API search on a
 * background thread and turns each result into a VideoItem holding a title and a video id.
 * populateList, run on the UI thread, binds the list to the ListView through VideoAdapter and
 * saves it in items, so onItemClick can find the tapped row by its position.
 */
package all.tamil.tv;

import android.app.ListActivity;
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

public class TvnewsActivity5  extends ListActivity implements AdapterView.OnItemClickListener { 
	   
	
	/**
	 * Reused by the YouTube client built in each SearchTask of this activity.
	 */
	private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	private final JsonFactory jsonFactory = new GsonFactory();
	private List<VideoItem> items;
	private ListView listView;
	  @Override
	  protected void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.alltamil_tv_layout);
	    	    // Starts empty so items is not null before the search completes; populateList
	    	    // later replaces it with the results.
	    	    items = new ArrayList<VideoItem>();
	    // The String array serves as the varargs array itself, so doInBackground receives a
	    // String[] and its cast holds; the query is element 0.
	    new SearchTask(this).execute(new String[]{"thanthi tv news"});	    	
	    
	  }
	  
	  public final class VideoAdapter extends ArrayAdapter<VideoItem> {
		  private final LayoutInflater inflater;
		  
      	public VideoAdapter(final Context context, final int resource, final List<VideoItem> objects){
      		super(context, resource, objects);
      		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      	}

      	
      	
		@Override
		  public View getView(final int position, final View view, final ViewGroup parent) {
		    final View newView;
		    // Reuses the recycled row from the ListView and inflates list_item only when none is
		    // passed.
		    if (view == null) {
		      newView = this.inflater.inflate(R.layout.list_item, null);
		    } else {
		      newView = view;
		    }
		    TextView textView = newView.findViewById(R.id.list_item_text);
		    
		    // getItem reads the constructor's list, so position 0 shows the first search result.
		    final VideoItem videoItem = this.getItem(position);
		    textView.setText(videoItem.getTitle());
		    return newView;
		  }
		}
	  private final class VideoItem {
		    
		    String title;
		    String videoId;
		    public VideoItem(final String title, final String videoId) {
		      this.title = title;
		      this.videoId = videoId;
		    }
		    
		    public String getVideoId() {
				return this.videoId;
			}
		    
		    public String getTitle() {
				return this.title;
			}
		  }
	  
	   public void onItemClick(AdapterView<?> parent, View view,
	               int position, long id) {

	   	// Get item at row position
	   	VideoItem item=items.get(position);

	   	// Name of the target package that contains the specified class
	   	String targetPackage = this.getPackageName();
	   	
	   	// Name of the class whose instances are intended to handle this.
	   	String targetClass = "all.tamil.tv.PlayVideoActivity"; 

	   	// Create an intent for this action.
	   	Intent intent = new Intent();
	   	
	   	// Go to this package and class 
	   	intent.setComponent(new ComponentName(targetPackage, targetClass));
	   	
	   	// Pass the list of VideoItems to processVideos
	   	if(this.items != null) {
	   	    processVideos(this.items.iterator(),"thanthi tv news");
	   	}
	   	
	   	// Only a missing target activity is handled here: the message is logged and this screen
	   	// closes rather than crashing.
	   	try {
	   		// Put the video id of this row
	   	    intent.putExtra("VIDEO_ID", item.getVideoId());

	   	   	// Start the activity
	   	    this.startActivity(intent);
	   	}
	   	catch(android.content.ActivityNotFoundException ex) {
	   		System.err.println("Activity Not Found");
	   		finish();
	   	}
	   }

	   private void processVideos(Iterator<VideoItem> iterator, String string) {
		// Does nothing with the videos
		
	}
		   
	  
	  
	  
	  /**
	   * Raw AsyncTask, so its parameter and result are plain Object; doInBackground and
	   * onPostExecute cast them to String[] and List<VideoItem>.
	   */
	  public class SearchTask extends AsyncTask {
	    
	    /**
	     * Holds the results of this task's single search and is returned even after a failure, so
	     * populateList receives an empty list, never null.
	     */
	    List<VideoItem> results = new ArrayList<VideoItem>();
	    TvnewsActivity5 activity;
	    
	    public SearchTask(final TvnewsActivity5 activity) {
	      this.activity = activity;
	    }
	    
	    @Override
		  protected void onPostExecute(final Object videoItems) {
		    this.populateList((List<VideoItem>) videoItems);
		  }

	    @Override
	    protected Object doInBackground(final Object[] strings) {
	      return this.doSearch((String[])strings);
	    }
	    
	    protected List<VideoItem> doSearch(final String ... searchParams) {
	      // Changes nothing on each request; access relies on the key set on the search below.
	      HttpRequestInitializer initializer = new HttpRequestInitializer() {
				public void initialize(HttpRequest request){}
	        };
	      
	      // Setting the youtube.root.url system property replaces the library's default endpoint.
	      YouTube youtube = new YouTube
	      .Builder(transport, jsonFactory, initializer).setApplicationName("")
	      .setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL))
	      .build();
	      
	      try {
	        
	        // Only the video id and title of each result are used below; the fields filter cuts
	        // the response to those plus the kind and thumbnail URL.
	        YouTube.Search.List search = youtube.search().list("id,snippet");
	        String apiKey = "YOUR_API_KEY";
	        search.setKey(apiKey);
	        search.setQ(searchParams[0]);
	        search.setType("video"); 
	        // At most 15 results per call, newest first; the embeddable filter works together with
	        // the video type chosen above.
	        search.setMaxResults(15L);
	        search.setFields("items(id/kind,id/videoId,snippet/title,snippet/thumbnails/default/url)");
	        search.setOrder("date");
	        search.setVideoEmbeddable("true");
	        SearchListResponse searchResponse = search.execute();
	        
	        List<SearchResult> searchResultList = searchResponse.getItems();
	        
	        // Keeps the response order; a snippet lacking a title makes getString throw
	        // JSONException, and only that result is skipped.
	        for(int i = 0; i < searchResultList.size(); i++) {
	          // The snippet model is a map, so it is copied into a JSONObject for lookup by key.
	          JSONObject snippet = new JSONObject(searchResultList.get(i).getSnippet());
	          try {
		          VideoItem videoItem = new VideoItem(snippet.getString("title"),
		        		  searchResultList.get(i).getId().getVideoId());	        	
			// add it to the list.
	          results.add(videoItem);

	          } catch(JSONException e) { System.err.println("JSONException"); }
	        }        
	      } catch (GoogleJsonResponseException e) {
	           // This catch has to stay ahead of the IOException one because this exception
	           // subclasses it; without error details, the HTTP status code and message are
	           // printed instead.
	           System.err.println("Oops! Service error: " + (e.getDetails() == null ? e.getStatusCode() : e.getDetails().getCode()) + " : " 
	                               + (e.getDetails() == null ? e.getStatusMessage() : e.getDetails().getMessage()));
	      } catch (IOException e) {
	           System.err.println("Oops! IO error: " + e.getCause() + " : " + e.getMessage());
	      }
	      
	      return results;  
	    }
	    
		/**
		 * Runs on the UI thread via onPostExecute; the adapter and items share one list so click
		 * positions line up with the rows, and no click listener exists before this.
		 */
		protected void populateList(final List<VideoItem> videoItems) {
		      TvnewsActivity5.this.listView = this.activity.getListView();
		      VideoAdapter adapter = new VideoAdapter(this.activity, R.layout.list_item, videoItems);
		      TvnewsActivity5.this.listView.setAdapter(adapter);
		      TvnewsActivity5.this.listView.setOnItemClickListener(this.activity);
		      this.activity.items = videoItems;
		      
		      
		    }
	  }  
	}
