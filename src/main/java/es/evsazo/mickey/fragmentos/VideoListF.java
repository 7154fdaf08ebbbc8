/*
 * Builds a fragment whose whole view is a RecyclerView of YouTube search results, fetched once per
 * onCreateView. The adapter reads a list owned by this view, and the static videoList is pointed
 * at that same list, so it names the results of the latest created view. An OkHttp call built from
 * the "Prefer" settings runs in the background, its JSON items are parsed into Video objects off
 * the main thread, and the batch is posted to the main thread before the adapter is told to
 * redraw. A failed request or an answer without "items" leaves the list empty.
 */
package es.evsazo.mickey.fragmentos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import es.evsazo.mickey.R;
import es.evsazo.mickey.clases.Video;
import es.evsazo.mickey.herramientas.ViewHolderVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The YouTube search results for the stored query and order, one item per video. */
public class VideoListF extends Fragment {

    /**
     * Each onCreateView replaces this with its own list; before the first one it is an empty list
     * of its own.
     */
    public static List<Video> videoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView lista = new RecyclerView(getContext());
        lista.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each fragment fills its own list; a late answer for a replaced fragment touches only its own.
        final List<Video> videos = new ArrayList<>();
        videoList = videos;
        final RecyclerView.Adapter<ViewHolderVideo> adapter = new RecyclerView.Adapter<ViewHolderVideo>() {
            @Override
            public ViewHolderVideo onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                // The hosting activity must implement IVideoViewHolderClicks, or this cast throws
                // ClassCastException.
                return new ViewHolderVideo(item, (ViewHolderVideo.IVideoViewHolderClicks) getActivity());
            }

            @Override
            public void onBindViewHolder(ViewHolderVideo holder, int position) {
                Video video = videos.get(position);
                holder.titulo.setText(video.getTitulo());
                holder.fecha.setText(video.getFecha());
                // Picasso loads the thumbnail asynchronously and drops any earlier load aimed at
                // the same recycled ImageView.
                Picasso.with(holder.thumbnail.getContext()).load(video.getImagen()).into(holder.thumbnail);
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        };
        lista.setAdapter(adapter);

        SharedPreferences prefs = getContext().getSharedPreferences("Prefer", Context.MODE_PRIVATE);
        // The query, safe-search and order values go into the URL as stored, and a missing key
        // gives an empty parameter. OkHttp encodes the space when it parses the URL, so the query
        // "a b" is sent as q=a%20b.
        Request request = new Request.Builder()
                .url(prefs.getString("servidorYoutube", "https://www.googleapis.com")
                        + "/youtube/v3/search?part=snippet&type=video&q=" + prefs.getString("YOUTUBE_QUERY", "")
                        + "&safeSearch=" + prefs.getString("YOUTUBE_SAFESEARCH", "")
                        + "&order=" + prefs.getString("YOUTUBE_ORDER", "")
                        + "&key=" + prefs.getString("ApiKey", "") + "&maxResults=25")
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            // A network failure does nothing: the list stays empty and no retry is made.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error answer has no "items": the list stays empty.
                final List<Video> encontrados = new ArrayList<>();
                try {
                    // A missing key in any item throws JSONException, which drops that item and
                    // every one after it, while the items parsed before it stay in encontrados.
                    JSONArray items = new JSONObject(response.body().string()).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        JSONObject snippet = item.getJSONObject("snippet");
                        encontrados.add(new Video(item.getJSONObject("id").getString("videoId"),
                                snippet.getString("title"), snippet.getString("publishedAt"),
                                snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Adapter data must change on the main thread. Posting keeps the append and
                // notifyDataSetChanged together there, so the RecyclerView never sees a size it
                // was not told of.
                lista.post(new Runnable() {
                    public void run() {
                        videos.addAll(encontrados);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        return lista;
    }
}
