/*
 * Hosts the video list fragment and the actions around it: menu labels, sort order, rating,
 * sharing and opening a chosen video. On first creation it loads two typefaces into static fields,
 * tints the status bar, adds a VideoListF to the container and starts banner and interstitial ads
 * through Publi. It shows a rate/share dialog when the stored launch count modulo 20 is 2, and
 * then increments that count. Every user-facing string is read from the "Prefer" preferences file,
 * which Load fills from the server config, so a missing key shows empty text. Picking a sort order
 * saves YOUTUBE_ORDER and swaps in a fresh VideoListF, and back must be pressed twice within 3.5
 * seconds to leave.
 */
package es.evsazo.mickey.principal;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import es.evsazo.mickey.R;
import es.evsazo.mickey.fragmentos.VideoListF;
import es.evsazo.mickey.herramientas.Publi;
import es.evsazo.mickey.herramientas.ViewHolderVideo;

/**
 * Receives thumbnail taps from ViewHolderVideo through IVideoViewHolderClicks.
 */
public class Lista extends AppCompatActivity implements ViewHolderVideo.IVideoViewHolderClicks {



	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // These static fields stay null until an instance of this activity has been created, so
        // any reader must run after that.
        ROBOTO_SLAB = Typeface.createFromAsset(getAssets(), "fonts/RobotoSlab-Regular.ttf");
        ROBOTO_MEDIUM = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		// setStatusBarColor exists only from API 21, and it only takes effect when the window
		// draws system bar backgrounds and the status bar is not translucent.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.primary));
		}
		setContentView(R.layout.list);
		
		// On recreation, such as a rotation, the fragment manager restores the existing fragment,
		// so adding it again here would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new VideoListF()).commit();
			}
        SharedPreferences prefs = getSharedPreferences("Prefer", Context.MODE_PRIVATE);
        mAds = new Publi(this);
        mAds.ShowBanner();
        mAds.loadIntersicial();
        // The count is read before salvarVisitas increments it. With a stored value of 2 the
        // dialog shows and 3 is saved, so it appears on the third launch and then at stored values
        // 22, 42 and so on.
        visitas = prefs.getInt("visitas",0);
        // Built once with the "exit" text and reused by onBackPressed, which shows it on the first
        // press and cancels it on the second.
        pressBackToast = Toast.makeText(getApplicationContext(), getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("exit", ""), Toast.LENGTH_SHORT);
        Log.i("visitas",visitas%10+"");
        if(visitas%20==2) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.msg_alert);
            dialog.setTitle("");
            // These ids come from the msg_alert layout set just above, so the lookups must follow
            // setContentView.
            Button dialogButton = dialog.findViewById(R.id.dialogButtonValorar);
            Button dialogButtonShare = dialog.findViewById(R.id.dialogButtonCompartir);
            TextView text = dialog.findViewById(R.id.text);
            dialogButtonShare.setText(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Share", ""));
            dialogButton.setText(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Rate", ""));
            text.setText(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "text_alert", ""));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app's page from "urlApp" in whatever handles ACTION_VIEW, then
                    // closes the dialog.
                    Uri uri = Uri.parse(getApplicationContext().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "urlApp", ""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialogButtonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text_msg = getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("text_msg", "");
                    String urlApp = getApplicationContext().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("urlApp", "");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the "text_msg" message, a newline and then the app URL.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, text_msg+"\n"+urlApp);
                    sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Share", "")));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


        // Runs after the dialog check so the check sees the count from before this launch.
        salvarVisitas();
		
	}

    @Override
    public void onStart(){
        super.onStart();
        // Publi follows the activity lifecycle: Start and Stop pair with onStart and onStop,
        // resume with onResume, and destroy runs before super.onDestroy.
        mAds.Start();
    }

    @Override
    public void onStop(){
        super.onStop();
        mAds.Stop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        mAds.resume();
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time before the menu is shown, so the titles reflect the current
        // preferences, including the three sort options reached through the action_order submenu.
        menu.findItem(R.id.action_share).setTitle(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Share", ""));
        menu.findItem(R.id.action_rate).setTitle(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Rate", ""));
        menu.findItem(R.id.action_order).setTitle(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Order", ""));
        menu.findItem(R.id.action_order).getSubMenu().findItem(R.id.action_order1).setTitle(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Relevance", ""));
        menu.findItem(R.id.action_order).getSubMenu().findItem(R.id.action_order2).setTitle(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Date", ""));
        menu.findItem(R.id.action_order).getSubMenu().findItem(R.id.action_order3).setTitle(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Play", ""));
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.action_rate:
                valorar();
                return true;
            case R.id.action_share:
				compartir();
				return true;
            // Each sort option saves its value ("relevance", "date" or "viewCount") before
            // replacing the fragment. apply updates the in-memory preferences at once, so the new
            // VideoListF can read the value straight away.
            case R.id.action_order1:
                SavePref("YOUTUBE_ORDER","relevance");
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new VideoListF()).commit();
                return true;
            case R.id.action_order2:
                SavePref("YOUTUBE_ORDER","date");
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new VideoListF()).commit();
                return true;
            case R.id.action_order3:
                SavePref("YOUTUBE_ORDER","viewCount");
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new VideoListF()).commit();
                return true;

        default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    protected void onDestroy() {
        mAds.destroy();
        super.onDestroy();
    }

	/**
	 * Does the same thing as the dialog's rate button, for the menu's rate item.
	 */
	public void valorar() {
        Uri uri = Uri.parse(getApplicationContext().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "urlApp", ""));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }
    /**
     * Does the same thing as the dialog's share button, using "Share" as the chooser title.
     */
    public void compartir() {
        
        String text = getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("text_msg", "");
        String urlApp = getApplicationContext().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("urlApp", "");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text+"\n"+urlApp);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("Share", "")));
       
        
    }
	
	public static Typeface ROBOTO_SLAB;
	public static Typeface ROBOTO_MEDIUM;
	private Publi mAds;
	private Toast pressBackToast;
    /**
     * Time window in milliseconds within which a second back press closes the activity.
     */
    private static final long mBackPressThreshold = 3500;
    private static final long mTouchThreshold = 2000;
    private long mLastBackPress;
    private long mLastTouch;
    int visitas;
    /**
     * The video most recently opened from a thumbnail.
     */
    private es.evsazo.mickey.clases.Video current;

	
	@Override
	public void onThumbnail(int position) {
		 // The position indexes VideoListF's static videoList. The intent carries the video id
		 // plus this class's canonical name under "source", and the interstitial is requested
		 // after Video starts.
		 current = VideoListF.videoList.get(position);
        Intent intent = new Intent(getApplicationContext(), Video.class);
		intent.putExtra("video", current.getId());
		intent.putExtra("source", this.getClass().getCanonicalName());
		startActivity(intent);
        mAds.showInterstitial();
	}

    /**
     * Stores one string in "Prefer". apply writes to disk in the background, but later reads in
     * this process see the value immediately.
     */
    public void SavePref(String key, String value) {
        SharedPreferences pref = getSharedPreferences("Prefer",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Reads the count from preferences again rather than using the field, adds one and saves it
     * asynchronously.
     */
    public void salvarVisitas() {
        SharedPreferences prefs = getSharedPreferences("Prefer", Context.MODE_PRIVATE);
        int visitas = prefs.getInt("visitas", 0);
        visitas = visitas+1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("visitas", visitas);
        editor.apply();
    }



    @Override
    public void onBackPressed() {

        long currentTouchTime = System.currentTimeMillis();

        // Example: the first press with mLastBackPress at 0 gives a large gap, so the toast shows
        // and the time is recorded. A press 2000 ms later is within 3500, so the toast is
        // cancelled and the activity closes. A press 4000 ms later shows the toast again and
        // restarts the window.
        if (Math.abs(currentTouchTime - mLastBackPress) > mBackPressThreshold){
            pressBackToast.show();
            mLastBackPress = currentTouchTime;
        }else{
            pressBackToast.cancel();
            super.onBackPressed();
        }
    }

}
