/*
 * Runs a search screen that looks up SoundCloud tracks by text, lists their titles and lets the
 * user play or download a chosen one. A search click starts SearchMusicfromInternet, whose result
 * list feeds TRACKArrayAdapter. Tapping a row opens ShowDialog, which starts either
 * PlayMusicfromInternet (hands a stream URL to PlayerActivity) or DownloadFileAsync (resolves an
 * MP3 URL through getJSONFromUrl and writes the file under external storage). A banner ad sits in
 * ll3, and an interstitial is shown or reloaded on each search click.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaza.wahyudi.simplemp3downloader3.utils.PrintLogs;
import com.vallaza.wahyudi.simplemp3downloader3.utils.SongsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.voidplus.soundcloud.SoundCloud;
import de.voidplus.soundcloud.Track;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class  SearchScreenActivity extends Activity {
	private EditText editTextsearch;
	private ListView listview;
	private TRACKArrayAdapter adapter;
	private Context context;
	private Button search_button;
	RelativeLayout rl2;
	LinearLayout ll1,ll2,ll3;
	private ProgressBar progressbar;
	/**
	 * These static fields hold only the most recently started task of each kind, so onBackPressed
	 * can cancel the latest search and download; each new click overwrites the earlier reference.
	 */
	private static DownloadFileAsync objDownloadFileAsync;
	private static PlayMusicfromInternet objPlayMusicfromInternet;
	private static SearchMusicfromInternet objSearchMusicfromInternet;
	
	/**
	 * * banner ad
	 */
	private AdView adView;
	
	/**
	 * * full screen ad
	 */
	private InterstitialAd iAd;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.searchscreen);
		context = getApplicationContext();
		
		// The banner is built in code rather than in the layout, and is attached to ll3 further
		// down before its first load request.
		adView=new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(context.getResources().getString(R.string.AD_UNIT_ID_baner));
        
        // The smart banner's pixel size is only logged here and is not used to size any view.
        int widthPixels =AdSize.SMART_BANNER.getWidthInPixels(this);
        int heightPixels =AdSize.SMART_BANNER.getHeightInPixels(this);
        PrintLogs.printD("widthPixels  "+widthPixels+"  heightPixels  "+heightPixels);
        adView.setAdListener(new AdListener(){

			@Override
			public void onAdClosed() { 
				PrintLogs.printD("onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) { 
				String errorMessage = String.format("onAdFailedToLoad: %s", getErrorReason(errorCode));
				PrintLogs.printD(errorMessage);
			}

			@Override
			public void onAdLeftApplication() { 
				PrintLogs.printD("onAdLeftApplication");
			}

			@Override
			public void onAdOpened() { 
				PrintLogs.printD("onAdOpened");
			} 

			@Override
			public void onAdLoaded() { 
				PrintLogs.printD("onAdLoaded");
			} 
        	
        });
        
        
		editTextsearch= (EditText) findViewById(R.id.editTextsearch);
		// Enter only moves focus to the search button and consumes the key, on both down and up
		// events; it does not start a search, so the user must still tap the button.
		editTextsearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					PrintLogs.printD("event.getKeyCode()  "+event.getKeyCode());
					search_button.requestFocus();
					consumed = true;
				}
				return consumed;
			}
		});
		listview= (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		progressbar.setIndeterminate(true);
		
		search_button= (Button) findViewById(R.id.search_button);
		rl2=(RelativeLayout) findViewById(R.id.Rl2);
		
		ll2=(LinearLayout) findViewById(R.id.ll2);
		ll3=(LinearLayout) findViewById(R.id.ll3);
		ll2.setVisibility(View.VISIBLE);
		// If adding the banner to ll3 throws, the error is only logged, and loadAd below still
		// runs on the detached view.
		try{ 
		ll3.addView(adView);
		}catch(Exception ex){
			PrintLogs.printD("Exception ----"+ex.getMessage());
		}
		// Create an ad request.
		AdRequest adRequest=new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		ll1=(LinearLayout) findViewById(R.id.ll1);
		ll1.setVisibility(View.VISIBLE);
		// A search runs only when the field is non-empty and Wi-Fi or mobile data is connected;
		// otherwise a toast explains which check failed.
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PrintLogs.printD("editTextsearch :: "+editTextsearch.getText().toString());
				if( !isStringEmptyByEquals( editTextsearch.getText().toString()) ) {
					if(isConnected(context)){
			        	// iAd is assigned later in onCreate, but this listener reads it only at
			        	// click time, after onCreate has finished. If the interstitial is not
			        	// ready, a new load is requested and the search still goes ahead.
			        	if (iAd.isLoaded()) {
			    			showInterstitial();
			    		} else {
			    			PrintLogs.printD("Interstitial ad is not loaded yet");
			    			loadInterstitial();
			    		} 
			        	// A new task is made on every click because an AsyncTask instance can
			        	// execute only once; overlapping searches are not blocked.
			        	objSearchMusicfromInternet = new SearchMusicfromInternet(editTextsearch.getText().toString());
			        	objSearchMusicfromInternet.execute();
			        }else{
			        	PrintLogs.printD("Check internet connection");
			        	Toast.makeText(context, "Check internet connection  ", Toast.LENGTH_SHORT).show();
			        }
				}else{
					PrintLogs.printD("search field is empty");
					Toast.makeText(context, "search text field is empty  ", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		 iAd = new InterstitialAd(this);
		 iAd.setAdUnitId(context.getResources().getString(R.string.AD_UNIT_ID));
		 iAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				PrintLogs.printD("onAdLoaded");
			} 
			@Override
			public void onAdFailedToLoad(int errorCode) {
				String errorMessage = String.format("Failed to load add : %s", getErrorReason(errorCode));
				PrintLogs.printD("errorMessage  "+errorMessage); 
			} 
			
		});
		 // The first interstitial load starts at creation, so one may be ready by the first search
		 // click.
		 loadInterstitial();
	}

	/**
	 * Only the exact empty string counts as empty: "  " of spaces passes as a search term, and
	 * null returns false.
	 */
	public static boolean isStringEmptyByEquals(String str) {
	    if("".equals(str)){
	        return true;
	    }
	    return false;
	}
	@Override
	public void onResume() { 
	  	 super.onResume();
	  	 if (adView != null) {
	  		 adView.resume();
	  	 }
	  	 PrintLogs.printD("onResumeonResumeonResume");
		 // Each return to the foreground, for example back from PlayerActivity, hides the spinner
		 // and shows the list area again, undoing what the play task's onPreExecute did.
		 progressbar.setVisibility(View.INVISIBLE);
		 rl2.setVisibility(View.VISIBLE);
		 
		

	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause, matching the resume order in reverse.
		if (adView != null) {
			adView.pause();
		}
	    super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	} 
	
	
	/**
	 * Called at startup and whenever a search click finds no ready interstitial; nothing in the
	 * shown code reloads after one has been shown.
	 */
	public void loadInterstitial() {
		// Load the ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		iAd.loadAd(adRequest);
	}

	/**
	 * Returns a String error message for the provided {@link AdRequest} error code.
	 */
	private String getErrorReason(int errorCode) {
		// Codes other than the four listed keep the default "unknown error" text.
		String errorReason = "unknown error";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "no fill";
			break;
		}
		return errorReason;
	}


	/**
	 * Guarded a second time because the caller's isLoaded check and this call are separate; when
	 * not loaded it only logs.
	 */
	public void showInterstitial() {
		// Show the ad if it's ready.
		if (iAd.isLoaded()) {
			iAd.show();
		} else {
			PrintLogs.printD("Interstitial ad is not loaded yet");
		} 
	} 
	/**
	 * Shows the per-track choice dialog. Any exception while building it is logged and no dialog
	 * actions are wired.
	 */
	private void ShowDialog(final Track track) {
		try{
			System.gc();
			// Id and title are copied into finals so the download listener can use them after this
			// method returns.
			final int trackid = track.getId();
			final String tracktitle = track.getTitle();	
			final Dialog dialogtrack = new Dialog(SearchScreenActivity.this);
			dialogtrack.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogtrack.setContentView(R.layout.progressdialog);
			final Button play_button,cancel_button ,download_button;
			ColorDrawable colorDrawable = new ColorDrawable (Color.TRANSPARENT);
			dialogtrack.getWindow().setBackgroundDrawable (colorDrawable);
			play_button=(Button) dialogtrack.findViewById(R.id.play_button);
			cancel_button=(Button) dialogtrack.findViewById(R.id.cancel_button);
			download_button=(Button) dialogtrack.findViewById(R.id.download_button);
			play_button.setTextColor(Color.WHITE);
			cancel_button.setTextColor(Color.WHITE);
			download_button.setTextColor(Color.WHITE);
			dialogtrack.show();
			
			
			cancel_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PrintLogs.printD("cancel_button is clicked ");
					dialogtrack.dismiss();
				}
			});
			play_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PrintLogs.printD("play_button is clicked ");
					
					// The dialog is dismissed right after starting playback lookup, so the spinner
					// from the play task becomes the only progress sign.
					objPlayMusicfromInternet = new PlayMusicfromInternet(track);
					objPlayMusicfromInternet.execute();
					dialogtrack.dismiss();
				}
			});
			download_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.gc();
					PrintLogs.printD("download_button is clicked ");
					// The numeric track id is turned into a string, e.g. 123 becomes "123", which
					// DownloadFileAsync splices into its request URL.
					objDownloadFileAsync= new DownloadFileAsync(tracktitle, trackid+"");
					objDownloadFileAsync.execute();
					dialogtrack.dismiss();
				}
			});
			}catch(Exception e)
			{
				PrintLogs.printD("Exception  ..-- "+e.getMessage());
			}
		
	}
	
	/**
	 * Shown only after a successful download, with the track title in the message and one OK
	 * button that dismisses it.
	 */
	private void ShowDownloadedDialog(String tracktitle) {
		try{
			System.gc();
			final Dialog alertDialog = new Dialog(SearchScreenActivity.this);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final Button okbtn;
			TextView texttitle,textmessage;
			ColorDrawable colorDrawable = new ColorDrawable (Color.TRANSPARENT);
			alertDialog.getWindow().setBackgroundDrawable (colorDrawable);
			alertDialog.setContentView(R.layout.downloadeddialog);
			texttitle=(TextView) alertDialog.findViewById(R.id.dialogtitle);
			textmessage=(TextView) alertDialog.findViewById(R.id.dialogmessage);
			texttitle.setText("Downloaded song");
			textmessage.setText(tracktitle+"\ndownloaded check library");
			okbtn=(Button) alertDialog.findViewById(R.id.okbutton);
			okbtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
					 alertDialog.dismiss();
				}
			});
				
				alertDialog.show();
		}catch(Exception e){
			PrintLogs.printD("Exception  --- "+e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fetches a URL with a blocking GET, reads the whole body and returns its "http_mp3_128_url"
	 * string. Any failure in the request, read or parse leaves the result null, which callers
	 * treat as a backend error. It must run off the main thread, as DownloadFileAsync does.
	 */
	public String getJSONFromUrl(String URL_string) {
		String mp3_128_url = null ;
		InputStream is = null;
		String json = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL_string);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent(); 
		} catch (Exception e) {
			PrintLogs.printD("Exception  : "+e.getMessage());
			e.printStackTrace();
		}

		try {
			// Lines are joined without separators, which keeps JSON intact since line breaks are
			// only whitespace there.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			json = sb.toString(); 
		} catch (Exception e) {
			PrintLogs.printD("Exception  : "+e.getMessage());
			e.printStackTrace(); 
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		 
		try {
			// A missing key or unparsable body throws inside this try, so null is returned instead
			// of a partial value.
			JSONObject jObj = new JSONObject(json); 
			mp3_128_url=jObj.getString("http_mp3_128_url");
		} catch (Exception e) {
			PrintLogs.printD("Exception  : "+e.getMessage());
			e.printStackTrace();
		}
		return mp3_128_url;

	}
	 
	
	/**
	 * Reports true when either the Wi-Fi or the mobile network is connected; any other network
	 * type is not checked and yields false.
	 */
	public boolean isConnected(Context mcontext){
        boolean isMobilenetwork = false, isWiFi = false;
        ConnectivityManager connMgr = (ConnectivityManager)mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        System.gc();
        NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()){
            isWiFi = true;
        }
        NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()){
            isMobilenetwork = true;
        }
        return isMobilenetwork||isWiFi;
    }
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first, then running download and search tasks
		// are asked to stop; a play lookup is not cancelled here. Errors from cancel are ignored.
		super.onBackPressed();
		System.gc();
		try{
			if(objDownloadFileAsync!=null){
			objDownloadFileAsync.cancel(true);
			}
		}catch(Exception e){
			
		}
		try{
			if(objSearchMusicfromInternet!=null){
				objSearchMusicfromInternet.cancel(true);
			}
		}catch(Exception e){
				
		}
		
		
	}
	 
	/**
	 * Downloads one track to Mp3Songs under external storage, showing a dialog with a percentage
	 * bar. The title becomes the file name, so two tracks with the same title write to the same
	 * file.
	 */
	public class DownloadFileAsync extends AsyncTask<String, String, String> {
		 
		String dirName="Mp3Songs" ;
		private ProgressBar progressBar; 
		/**
		 * The request URL is urlpart1 + track id + urlpart2 + the Client_ID string resource.
		 */
		private String fileName,downloadtrackid="",urlpart1="https://api.soundcloud.com/tracks/",urlpart2="/streams?client_id=";
		private File file;
		private String track_title="";
		private Dialog dialog;
		private TextView texttitle,textmessage;
		
		public DownloadFileAsync(String downloadtracktitle,String downloadtrackid) {
			super();
			this.downloadtrackid=downloadtrackid;
			this.track_title=downloadtracktitle;
		}
		 
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				// fileName is set here on the main thread before doInBackground reads it, so the
				// ".mp3" suffix is always present.
				fileName= track_title+".mp3";   
				System.gc();
				dialog = new Dialog(SearchScreenActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ColorDrawable colorDrawable = new ColorDrawable (Color.TRANSPARENT);
				dialog.getWindow().setBackgroundDrawable (colorDrawable);
				dialog.setContentView(R.layout.customdownloaddialog);
				texttitle=(TextView) dialog.findViewById(R.id.dialogtitle);
				textmessage=(TextView) dialog.findViewById(R.id.dialogmessage);
				texttitle.setText("Downloading song");
				textmessage.setText("Downloading " +fileName );
				progressBar = (ProgressBar)dialog.findViewById(R.id.progress);
				progressBar.setProgress(0);
		        dialog.show(); 
			}catch(Exception e){
				PrintLogs.printD("Exception  ..-- "+e.getMessage());
			}
		}
		
		
		@Override
		protected String doInBackground(String... aurl) {
			try {	
				PrintLogs.printD("DownloadFileAsync doInBackground : ");
						
				String URL_string=urlpart1+downloadtrackid+urlpart2+getApplicationContext().getResources().getString(R.string.Client_ID);
				PrintLogs.printD("DownloadMusicfromInternet doInBackground ");
				String mp3_128_url=getJSONFromUrl(URL_string );
				PrintLogs.printD("http_mp3_128_url  :: "+mp3_128_url);	
				// When getJSONFromUrl returned null, new URL throws, the catch below logs it, and
				// the task returns null.
				URL url = new URL(mp3_128_url);
		        URLConnection conexion = url.openConnection();
		        conexion.connect();
		        
		        // This first connection is used only for the length; the data itself comes from a
		        // second request via openStream.
		        int lengthOfFile = conexion.getContentLength();
		        PrintLogs.printD("Lenght of file: " + lengthOfFile);
		        
		        InputStream input = new BufferedInputStream(url.openStream());
		        File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
		        File rootdir = new File(SDCardRoot, dirName);
		        // mkdir's result is ignored: an existing folder is fine, and a failed create
		        // surfaces when the output stream is opened.
		        rootdir.mkdir();
		        
		        PrintLogs.printD("Local filename: "+ fileName);
		        File target = new File(rootdir, fileName);
		        // Canonical paths are compared so a title such as "../x" (file "../x.mp3")
		        // resolving outside Mp3Songs is refused; the task then returns null and the user
		        // gets the backend error toast.
		        if (!target.getCanonicalPath().startsWith(rootdir.getCanonicalPath() + File.separator)) {
		        	PrintLogs.printD("Local filename outside of " + dirName + ": " + fileName);
		        	input.close();
		        	return null;
		        }
		        file = target;
		        System.gc();
		        FileOutputStream output = new FileOutputStream(file);
		        
		        // Data is copied in 1024-byte chunks; count may be smaller on any read, so only
		        // count bytes are written.
		        byte data[] = new byte[1024];
		        
		        long total = 0;
		        
		        int count;
		        while ((count = input.read(data)) != -1) {
		        	// Checked once per 1 KB chunk, so cancel(true) from onBackPressed stops the
		        	// loop within one read; returning here leaves the partial file for
		        	// onCancelled to delete.
		        	if(this.isCancelled()){
		        		output.close();
		        		input.close();
		        		return null;
		        	}
		            total += count;
		            // Progress is total*100/length in long arithmetic so large files do not
		            // overflow int; e.g. 512000 of 1024000 bytes gives 50. getContentLength
		            // returns -1 when the server sends no length, and then no progress is shown.
		            if(lengthOfFile>0)
		            	publishProgress("" + (int)((total*100)/lengthOfFile));
		            output.write(data, 0, count);
		        }
		        
		        output.flush();
		        output.close();
		        input.close();
		        
		        // A non-null path is the success signal that onPostExecute checks.
		        return file.getAbsolutePath(); 
		        
		    } catch (Exception e) {
		    	PrintLogs.printD("Exception  : "+e.getMessage());
		    	e.printStackTrace();
		    }
		    return null;	
		}

		
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Progress travels as a string from publishProgress and is parsed back to an int for
			// both the bar and the text.
			progressBar.setProgress(Integer.parseInt(values[0]));
			textmessage.setText("Downloading " +fileName +"\n"+Integer.parseInt(values[0])+ "% completed");
		}

		@Override
		protected void onPostExecute(String result) {
			System.gc();
			// On a cancelled task onPostExecute is not called by AsyncTask (onCancelled is).
			if(!this.isCancelled()){
				PrintLogs.printInfo("DownloadFileAsync onPostExecute   result  "+result);
				PrintLogs.printD("file.getAbsolutePath  : "+result);
				dialog.dismiss();
				// A null result covers every failure path in doInBackground, including the refused
				// file name.
				if(result!=null){
					ShowDownloadedDialog(track_title);
				}else{
					Toast.makeText(context,"Backend error in this song please check another", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				// The song list is re-read after every finished, non-cancelled download, whether
				// it succeeded or not.
				SongsManager songManager= new SongsManager(context);
				songManager.getPlayList();			
			}else{
				// Not reached for a cancelled task, which gets onCancelled instead.
				file.delete();
			}
			
		}

		@Override
		protected void onCancelled() {
			// A cancelled download removes the partial file it started to write.
			if(file!=null){
				file.delete();
			}
		}
	}
	
	
	 /**
	  * Resolves the stream URL for one track in the background and opens PlayerActivity with it,
	  * showing the spinner meanwhile.
	  */
	 class PlayMusicfromInternet extends AsyncTask<String, String, String> {
		String playtrackid="";
		Track track;
		String urlpart1="https://api.soundcloud.com/tracks/",urlpart2="/streams?client_id=";
		private String fileName;
		int  duration;
		public PlayMusicfromInternet(Track track){
			this.track=track;
			this.playtrackid= track.getId()+"";
			System.gc();
			this.fileName=track.getTitle();
			this.duration=track.getDuration();
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner replaces the list area until onPostExecute or onResume restores it.
			progressbar.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.INVISIBLE);
			System.gc();
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// The stream URL comes from the Track object itself; no separate request is built
				// here as in the download task.
				return track.getStreamUrl();
			} catch (Exception e) {
				PrintLogs.printD("Exception   "+e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
			// The UI is restored before the result checks so the list comes back even on failure.
			progressbar.setVisibility(View.INVISIBLE);
			rl2.setVisibility(View.VISIBLE);
			if(result!=null){
				if(!this.isCancelled()){
					PrintLogs.printInfo("PlayMusicfromInternet onPostExecute   result  "+result);
					try{
					// PlayerActivity receives the URL, title, string id, duration and the caller
					// name under these keys.
					Intent intent=new Intent(SearchScreenActivity.this,PlayerActivity.class);
					intent.putExtra("URL_track",result);
					intent.putExtra("track_title",fileName);
					intent.putExtra("trackid", playtrackid);
					intent.putExtra("trackduration",duration);
					intent.putExtra("Activity", "SearchScreenActivity");
					startActivity(intent);
					}catch(Exception e){
						PrintLogs.printD("Exception  .. "+e.getMessage());
						e.printStackTrace();
					}
				}
			}else{
				Toast.makeText(context,"Backend error in this song please check another", Toast.LENGTH_SHORT).show();
			}
		}
	}
	 
	 
	
	

	/**
	 * Runs a SoundCloud track search off the main thread and fills the list with the results.
	 */
	public class SearchMusicfromInternet extends AsyncTask<String, String, ArrayList<Track>> {
		String searchString; 
		public SearchMusicfromInternet(String searchString){
			this.searchString=searchString;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.gc();
			progressbar.setIndeterminate(true);
			// The busy drawable is set as the progress bar background each time a search starts.
			progressbar.setBackgroundResource(R.drawable.busy);
			progressbar.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.INVISIBLE);
		}
 
		
 
		@Override
		protected ArrayList<Track> doInBackground(String... aurl) {
			ArrayList<Track> result=null;
			PrintLogs.printInfo("**************************************");
			System.gc();
			if(searchString!=null){
				try {
					// A client is built per search from the Client_ID and Client_Secret string
					// resources; any exception leaves result null.
					SoundCloud soundcloud = new SoundCloud(getApplicationContext().getResources().getString(R.string.Client_ID), getApplicationContext().getResources().getString(R.string.Client_Secret));
					result=soundcloud.findTrack(searchString);
				} catch (Exception e) {
					PrintLogs.printD("Exception   .....  "+e.getMessage());
					e.printStackTrace();
				}
				return result;
			}else{
				return null;
			}
			
		}
 
		
				@Override
		protected void onPostExecute(final ArrayList<Track> result) {
			super.onPostExecute(result);
			PrintLogs.printInfo("SearchMusicfromInternet onPostExecute   result  "+result);
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.VISIBLE);
			System.gc(); 
			progressbar.setVisibility(View.INVISIBLE);
			// Only null shows the failure toast; an empty list is set on the adapter and shows no
			// rows.
			if(result!=null)
			{
				adapter=new TRACKArrayAdapter(SearchScreenActivity.this, result);
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				// The listener captures this result list, so a row position always indexes the
				// same list the adapter shows.
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adaptarview, View view, int position, long id) {
						System.gc();
						PrintLogs.printD("track clicked   :: "+result.get(position).getTitle()+" id is "+result.get(position).getId());
						ShowDialog(result.get(position));
					}
				});
			}else{
				Toast.makeText(context," Result failed", Toast.LENGTH_SHORT ).show();
			}
	   
		}
 
		
	}

	/**
	 * Binds a list of tracks to list_row views, showing only each title.
	 */
	public class TRACKArrayAdapter extends BaseAdapter {
		private final Activity activity;
		private ArrayList<Track> tracklist;
		private LayoutInflater inflater;
		public TRACKArrayAdapter(SearchScreenActivity activity, ArrayList<Track> result) {
			this.activity=activity;
			tracklist=result;
			System.gc();
		}

		@Override
		public int getCount() {
			return tracklist.size();
		}

		@Override
		public Object getItem(int location) {
			return tracklist.get(location);
		}
 
		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not identify tracks across searches.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The inflater is fetched once, on the first getView call, and reused.
			if (inflater == null){
				inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			// Recycled rows are reused as they are; only the title text is rewritten for the new
			// position.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.list_row, null);
			}

			TextView title= (TextView)convertView.findViewById(R.id.tracktitle);
			title.setText(tracklist.get(position).getTitle());		
			
			return convertView;
		}
	
	}
	
}
