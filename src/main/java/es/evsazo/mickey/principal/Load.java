/*
 * Splash screen that refreshes the app configuration at most once per day number, then either
 * shows an update prompt or opens Lista. It first makes sure a random device id is stored in
 * "Prefer". The network is skipped when the stored "dia" equals today's day of the month and a
 * YOUTUBE_QUERY is already saved. Otherwise it records today, requests config.php from the stored
 * "servidor" base address with the id, package, language and v=1, and saves each field of the JSON
 * reply as a string preference. The cached path, the failed request and the handled response all
 * end in ExitSplash.
 */
package es.evsazo.mickey.principal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import es.evsazo.mickey.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Load extends Activity {

	Button btnUpdate;
	TextView msgUpdate;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.load);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.primary));
		}
        OkHttpClient client = new OkHttpClient();
        btnUpdate = findViewById(R.id.btnUpdate);
        msgUpdate = findViewById(R.id.msgUpdate);

        // The update widgets stay hidden unless ExitSplash finds a newer stored version.
        btnUpdate.setVisibility(View.GONE);
        msgUpdate.setVisibility(View.GONE);
        final SharedPreferences prefs = getSharedPreferences("Prefer", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", "");
        // An empty value means no id has been stored yet. One random UUID is then generated and
        // kept, so later launches send the same id.
        if(deviceId.equals("")){
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("deviceId",deviceId);
            editor.apply();
        }
        final String who = deviceId;

        // Calendar.DATE is the day of the month, 1 to 31, so a fetch on the 5th also matches the
        // 5th of any other month.
        String dia =  Integer.toString(Calendar.getInstance().get(Calendar.DATE));
        if(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("dia", "").equals(dia) && !getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("YOUTUBE_QUERY", "").equals("")){
            ExitSplash();
        }else{
            // The day is saved before the request. Because skipping also needs a non-empty
            // YOUTUBE_QUERY, a failed first fetch is retried on the next launch.
            SavePref("dia",dia);
            Request request = new Request.Builder()
                    .url(prefs.getString("servidor", "https://www.app-backend.example")+"/config.php?id="+who+"&package="+getApplicationContext().getPackageName()+"&lang="+ Locale.getDefault().getLanguage()+"&v=1")
                    .build();

            // enqueue runs the call asynchronously, and both callbacks arrive on an OkHttp
            // background thread, not the UI thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ExitSplash();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // getString throws JSONException when a key is absent. Keys saved before
                        // that point keep their new values, the rest keep their old ones, and
                        // ExitSplash still runs.
                        JSONObject obj = new JSONObject(response.body().string());
                        String q = obj.getString("q");
                        String s = obj.getString("s");
                        SavePref("YOUTUBE_QUERY",q);
                        SavePref("YOUTUBE_SAFESEARCH",s);
                        SavePref( "ApiKey", obj.getString("ApiKey"));
                        SavePref( "Share", obj.getString("Share"));
                        SavePref( "Rate", obj.getString("Rate"));
                        SavePref( "Order", obj.getString("Order"));
                        SavePref( "Relevance", obj.getString("Relevance"));
                        SavePref( "Date", obj.getString("Date"));
                        SavePref( "Play", obj.getString("Play"));
                        SavePref( "text_msg", obj.getString("text_msg"));
                        SavePref( "exit", obj.getString("exit"));
                        SavePref( "text_alert", obj.getString("text_alert"));
                        SavePref( "error", obj.getString("error"));
                        SavePref( "version", obj.getString("version"));
                        SavePref( "urlApp", obj.getString("urlApp"));
                        SavePref( "AppUpdate", obj.getString("AppUpdate"));
                        SavePref( "Update", obj.getString("Update"));
                        // Sets relevance only when no sort order exists yet, so a choice made in
                        // Lista survives a refresh.
                        if(prefs.getString("YOUTUBE_ORDER","").equals("")){
                            SavePref("YOUTUBE_ORDER","relevance");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ExitSplash();
                }
            });
        }
	}

	private void ExitSplash(){
        // The update prompt appears when the stored "version" parses above 1, and an absent value
        // defaults to "1", which leads to Lista. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if(1 <  Integer.parseInt(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "version", "1"))){

            // The widget changes are posted to the UI thread because ExitSplash can be called from
            // the OkHttp callback thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    btnUpdate.setVisibility(View.VISIBLE);
                    msgUpdate.setVisibility(View.VISIBLE);
                    btnUpdate.setText(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "Update", ""));
                    msgUpdate.setText(getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "AppUpdate", ""));
                }
            });

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(getApplicationContext().getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "urlApp", ""));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }else{
            // Finishing before starting Lista removes the splash from the back stack, so back from
            // the list does not return here.
            setResult(RESULT_OK);
            finish();
            startActivity(new Intent(this, Lista.class));
        }
    }
		     
		     											
    public void SavePref( String key, String value) {
		SharedPreferences pref = getSharedPreferences("Prefer",
		Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after saving, so every value from the
		// response is stored before ExitSplash reads "version".
		editor.commit();
		}

}
