/*
 * Checks the Load splash against the config answer served by the MockWebServer. The tests cover
 * the first start's request and the settings it stores, skipping the request on the same day,
 * reaching Lista when the backend is down or the answer is short, and the update screen when the
 * served version is newer.
 */
package es.evsazo.mickey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import es.evsazo.mickey.principal.Lista;
import es.evsazo.mickey.principal.Load;

import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadTest extends Prueba {

    /**
     * Order matters: config(n) serves only the first n keys, so an answer can stop just before any
     * one key.
     */
    static final String[] CLAVES = {"q", "s", "ApiKey", "Share", "Rate", "Order", "Relevance", "Date", "Play",
            "text_msg", "exit", "text_alert", "error", "version", "urlApp", "AppUpdate", "Update"};

    /** An answer with the first n keys, each valued after its name but "version". */
    static MockResponse config(int n, String version) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < n; i++) {
            // For example, config(4, "1") serves q, s, ApiKey and Share as "q!", "s!", "ApiKey!"
            // and "Share!"; only a full list reaches version.
            obj.put(CLAVES[i], CLAVES[i].equals("version") ? version : CLAVES[i] + "!");
        }
        return new MockResponse().setBody(obj.toString());
    }

    static void assertOpensLista() throws Exception {
        Load load = Robolectric.buildActivity(Load.class).setup().get();
        esperar(() -> shadowOf(load).peekNextStartedActivity() != null);
        assertEquals(Lista.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstStartStoresTheSettingsAndOpensLista() throws Exception {
        server.enqueue(config(CLAVES.length, "1"));
        assertOpensLista();
        String id = prefs.getString("deviceId", "");
        assertEquals(36, id.length());
        assertEquals("/config.php?id=" + id + "&package=es.evsazo.mickey&lang=en&v=1", server.takeRequest().getPath());
        // The served q and s are stored as YOUTUBE_QUERY and YOUTUBE_SAFESEARCH, while the other
        // keys keep their own names.
        assertEquals("q!s!", prefs.getString("YOUTUBE_QUERY", "") + prefs.getString("YOUTUBE_SAFESEARCH", ""));
        for (int i = 2; i < CLAVES.length; i++) {
            assertEquals(CLAVES[i].equals("version") ? "1" : CLAVES[i] + "!", prefs.getString(CLAVES[i], ""));
        }
        // The order is set to "relevance" rather than to the served "Order!" or "Relevance!".
        assertEquals("relevance", prefs.getString("YOUTUBE_ORDER", ""));
    }

    @Test
    public void theSameDayWithAQueryAsksNothing() throws Exception {
        // Today's day of the month together with a stored query is what makes Load skip the
        // request.
        prefs.edit().putString("dia", "" + Calendar.getInstance().get(Calendar.DATE)).putString("YOUTUBE_QUERY", "x").commit();
        assertOpensLista();
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theBackendDownStillOpensLista() throws Exception {
        server.shutdown();
        assertOpensLista();
    }

    @Test
    public void anAnswerLackingAKeyKeepsTheKeysBeforeIt() throws Exception {
        server.enqueue(config(4, "1"));
        assertOpensLista();
        assertEquals("Share!", prefs.getString("Share", ""));
        // Rate, the fifth key, is the first one missing, so it and the order stay unset.
        assertNull(prefs.getString("Rate", null));
        assertNull(prefs.getString("YOUTUBE_ORDER", null));
    }

    @Test
    public void aNewerVersionKeepsTheSplashWithTheUpdateButton() throws Exception {
        // The request carries v=1, and the served "2" is newer, so Load stays and shows the served
        // Update and AppUpdate texts.
        server.enqueue(config(CLAVES.length, "2"));
        Load load = Robolectric.buildActivity(Load.class).setup().get();
        Button boton = (Button) load.findViewById(R.id.btnUpdate);
        esperar(() -> boton.getVisibility() == View.VISIBLE);
        assertEquals("Update!", boton.getText().toString());
        assertEquals("AppUpdate!", ((TextView) load.findViewById(R.id.msgUpdate)).getText().toString());
        boton.performClick();
        Intent intent = shadowOf(load).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("urlApp!", intent.getDataString());
        assertFalse(load.isFinishing());
    }
}
