/*
 * Shows a full-screen list of songs held by SongsManager, with a smart banner ad added to the ll3
 * container. onCreate calls getPlayList and then attaches the inner adapter, which reads
 * songsmanager.songsList directly for its count, items and titles, so the activity and adapter
 * share that one list. Tapping a title either returns the song index to the caller or opens
 * PlayerActivity, depending on the "Activity" extra. The delete button asks for confirmation in a
 * dialog, deletes the file, rebuilds the list and refreshes the adapter. The ad view is paused,
 * resumed and destroyed along with the activity.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaza.wahyudi.simplemp3downloader3.utils.PrintLogs;
import com.vallaza.wahyudi.simplemp3downloader3.utils.SongsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

@SuppressLint("InflateParams")
public class PlayListActivity extends Activity {
	ListView listview;
	PlaylistAdapter adapter;
	SongsManager songsmanager;
	Context mcontext;
	LinearLayout ll3;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView below, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.playlist);
		
		mcontext=this.getApplicationContext();
		songsmanager=new SongsManager(mcontext);
		songsmanager.getPlayList();
		
		listview=(ListView) findViewById(R.id.listview);
	
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.SMART_BANNER);
		this.adView.setAdUnitId(getApplicationContext().getResources().getString(R.string.AD_UNIT_ID_baner));
		
		int widthPixels=AdSize.SMART_BANNER.getWidthInPixels(this);
		int heightPixels=AdSize.SMART_BANNER.getHeightInPixels(this);
		
		PrintLogs.printD("widthPixels  "+widthPixels+"  heightPixels  "+heightPixels);
		
		
		this.adView.setAdListener(new AdListener()
		{

				@Override
				public void onAdClosed() 
				{
					PrintLogs.printD("onAdClosed");
					
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					String errorReason = "onAdFailedToLoad: " + getErrorReason(errorCode);
					PrintLogs.printD(errorReason);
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
		
		
		// Any exception from adding the ad view is ignored, so the list setup below still runs.
		try {
			 this.ll3.addView(this.adView);
		   } catch (Exception e) {}
		
		AdRequest adRequest = new AdRequest.Builder().build();
		
		this.adView.loadAd(adRequest);
		
		// The launching intent must carry extras holding an "Activity" string, which decides what
		// a title tap does.
		Bundle extras=getIntent().getExtras();
		final String fromactivity=extras.getString("Activity");
		
		// The adapter is attached only when a list exists; otherwise the ListView stays empty.
		if(songsmanager.songsList!=null)
		{
				adapter=new PlaylistAdapter(PlayListActivity.this,fromactivity);
				listview.setAdapter(adapter);			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onPause() {
		// The ad is paused before the superclass call, mirroring onResume, where it resumes after
		// it.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	
/**
 * Positions in this adapter are indexes into the shared songsList, and the same index is sent to
 * PlayerActivity as "songIndex".
 */
public class PlaylistAdapter extends BaseAdapter
{
	private final Activity activity;
	private LayoutInflater inflater;
	final String fromactivity;
	
	public PlaylistAdapter(PlayListActivity a,String fromact) {
		activity = a;
		this.fromactivity=fromact;
	}
	
	@Override
	public int getCount() 
	{
		return songsmanager.songsList.size();
	}

	@Override
	public Object getItem(int location) 
	{
		return songsmanager.songsList.get(location);
	}

	@Override
	public long getItemId(int position)
	{
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;

		// The inflater is looked up once, on the first row, and reused for later rows.
		if (inflater == null)
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Recycled rows are reused as they are; a new playlist_item view is inflated only when
		// none is given.
		if (convertView == null)
            vi = inflater.inflate(R.layout.playlist_item, null);
	
		TextView songTitle = (TextView) vi.findViewById(R.id.songTitle);
		Button delete_button=(Button)vi.findViewById(R.id.delete_button);
	
		String title=songsmanager.songsList.get(position).getTitle();
		songTitle.setText(title);
			
		// Listeners are set again on every bind, so a recycled row always acts on its current
		// position.
		songTitle.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					
					// The match ignores case. Any value other than the two names makes the tap do
					// nothing.
					if(fromactivity.equalsIgnoreCase("PlayerActivity"))
					{
					Intent i = new Intent(getApplicationContext(),PlayerActivity.class);
					i.putExtra("songIndex", position);
					i.putExtra("Activity", "PlayListActivity");
					// When opened from the player, the chosen index goes back through result code
					// 100, and this screen closes.
					setResult(100, i);
					PlayListActivity.this.finish();
					}
					else if(fromactivity.equalsIgnoreCase("FirstScreenActivity"))
					{
					Intent i = new Intent(getApplicationContext(),PlayerActivity.class);
					i.putExtra("songIndex", position);
					i.putExtra("Activity", "PlayListActivity");
					// When opened from the first screen, the player starts on top, and the
					// playlist stays in the back stack.
					startActivity(i);
					}
				}
			});
		
		delete_button.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					final Dialog alertDialog;
					alertDialog= new Dialog(PlayListActivity.this);
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					alertDialog.setContentView(R.layout.deleteitemdialog);
					
					TextView texttitle=(TextView) alertDialog.findViewById(R.id.dialogtitle);
					TextView textmessage=(TextView) alertDialog.findViewById(R.id.dialogmessage);
					
					texttitle.setText("Delete song");
					textmessage.setText("Delete song "+songsmanager.songsList.get(position).getTitle()+"  ?");
					
					Button okbtn=(Button) alertDialog.findViewById(R.id.okbutton);
					Button cancelbtn=(Button) alertDialog.findViewById(R.id.cancelbutton);
					
					
				okbtn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// The path is read when OK is pressed, using the row's position at bind
						// time.
						final File file=new File(songsmanager.songsList.get(position).getPath());
					
						// The result of delete is not checked, so the list is rebuilt whether or
						// not the file was removed.
						file.delete();
						
						// The list is emptied and reloaded in place. The adapter reads this same
						// object, so notifyDataSetChanged shows the new contents.
						songsmanager.songsList.clear();
						songsmanager.getPlayList();
					
						adapter.notifyDataSetChanged();
						alertDialog.dismiss();
						
					}
				});
				cancelbtn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						alertDialog.dismiss();
					}
				});
			    alertDialog.show();		
				}
			});
		
		return vi;	

	}

}	
	
	/**
	 * Turns an AdRequest error code into a short label for the log. For example,
	 * ERROR_CODE_NO_FILL gives "no fill", and any code not listed gives "unknown error".
	 */
	private String getErrorReason(int errorCode) {

		String errorReason = "";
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
		default:
			errorReason = "unknown error";
		}
		return errorReason;
	}	

}
