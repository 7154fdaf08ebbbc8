/*
 * Starts the Video activity with "b2" in the "video" extra. The player stub's text then shows
 * whether a stored key cues that video in MINIMAL style, and the toast shows whether a missing key
 * fills the stored error format with INVALID_KEY for a long toast.
 */
package es.evsazo.mickey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import es.evsazo.mickey.principal.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends Prueba {

    static Video video() {
        return Robolectric.buildActivity(Video.class, new Intent().putExtra("video", "b2")).setup().get();
    }

    @Test
    public void thePlayerCuesTheGivenVideo() {
        prefs.edit().putString("ApiKey", "k1").commit();
        TextView player = (TextView) video().findViewById(R.id.youtube_view);
        assertTrue(player.getText().toString().contains("b2"));
        assertTrue(player.getText().toString().contains("MINIMAL"));
    }

    @Test
    public void noKeyShowsTheErrorToast() {
        // With no ApiKey the stub fails to initialise, and "%s" receives the result's name.
        prefs.edit().putString("error", "Failed: %s").commit();
        video();
        assertEquals("Failed: INVALID_KEY", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
