/*
 * Checks the Lista activity through its menu, its rating dialog, the back key and the video list,
 * with search answers queued on the MockWebServer that Prueba starts. Each test goes through
 * lista(), which stores the texts and search settings Lista reads in "Prefer" before creating the
 * activity. Tests that need results wait with esperar for the background search to land before
 * asserting.
 */
package es.evsazo.mickey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import es.evsazo.mickey.fragmentos.VideoListF;
import es.evsazo.mickey.principal.Lista;
import es.evsazo.mickey.principal.Video;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ListaTest extends Prueba {

    /** A search answer with these video ids, titled T and the id. */
    static MockResponse busqueda(String... ids) {
        // For example busqueda("a1", "b2") gives two items titled "Ta1" and "Tb2"; a comma goes
        // before every item but the first.
        StringBuilder items = new StringBuilder();
        for (String id : ids) {
            items.append(items.length() == 0 ? "" : ",").append("{\"id\":{\"videoId\":\"" + id + "\"},\"snippet\":{\"title\":\"T"
                    + id + "\",\"publishedAt\":\"2020\",\"thumbnails\":{\"medium\":{\"url\":\"http://localhost:1/\"}}}}");
        }
        return new MockResponse().setBody("{\"items\":[" + items + "]}");
    }

    Lista lista() {
        prefs.edit().putString("urlApp", "u:app").putString("text_msg", "Look").putString("Share", "Share").putString("Rate", "Rate")
                .putString("Date", "Date").putString("exit", "Again").putString("text_alert", "Like it?").putString("YOUTUBE_QUERY", "a b")
                .putString("YOUTUBE_SAFESEARCH", "strict").putString("YOUTUBE_ORDER", "relevance").putString("ApiKey", "k1").commit();
        return Robolectric.buildActivity(Lista.class).setup().get();
    }

    RecyclerView lista(Lista activity) {
        // Takes the container's first child as the result list; the cast fails if anything else
        // comes first.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void rateOpensTheAppsAddress() {
        Lista lista = lista();
        Menu menu = menu(lista);
        assertEquals("Rate", menu.findItem(R.id.action_rate).getTitle());
        menu.performIdentifierAction(R.id.action_rate, 0);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        // Action and data are joined so that one assertion checks both, as ACTION_VIEW followed by
        // "u:app".
        assertEquals(Intent.ACTION_VIEW + "u:app", intent.getAction() + intent.getDataString());
    }

    @Test
    public void shareOpensAChooserForTheMessage() {
        Lista lista = lista();
        Menu menu = menu(lista);
        assertEquals("Share", menu.findItem(R.id.action_share).getTitle());
        menu.performIdentifierAction(R.id.action_share, 0);
        assertChooser(shadowOf(lista).getNextStartedActivity());
    }

    /**
     * The chooser must carry the stored Share title and wrap a text/plain send whose text is
     * text_msg, a newline, then urlApp: "Look\nu:app".
     */
    static void assertChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain Look\nu:app", send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theDialogShowsOnTheStoredCountTwoAndNotThree() {
        // A stored count of 2 makes this start show the dialog. The click must share, close the
        // dialog and raise the count to 3, and the second start, at 3, adds no dialog.
        prefs.edit().putInt("visitas", 2).commit();
        Lista lista = lista();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Like it?", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.dialogButtonCompartir).performClick();
        assertChooser(shadowOf(lista).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertEquals(3, prefs.getInt("visitas", 0));
        lista();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backTwiceLeaves() {
        Lista lista = lista();
        // The first back only shows the "exit" toast; a second one right after it finishes the
        // activity.
        lista.onBackPressed();
        assertEquals("Again", ShadowToast.getTextOfLatestToast());
        assertFalse(lista.isFinishing());
        lista.onBackPressed();
        assertTrue(lista.isFinishing());
    }

    @Test
    public void theListShowsWhatTheSearchAnswered() throws Exception {
        server.enqueue(busqueda("a1", "b2"));
        Lista lista = lista();
        // The test waits on laid-out rows rather than on videoList, so the rows exist and not only
        // the data.
        esperar(() -> lista(lista).getChildCount() == 2);
        assertEquals("b2", VideoListF.videoList.get(1).getId());
        TextView titulo = (TextView) lista(lista).getChildAt(1).findViewById(R.id.titulo);
        assertEquals("Tb2", titulo.getText().toString());
        assertEquals(Lista.ROBOTO_SLAB, titulo.getTypeface());
        // takeRequest returns the first request the server got, with the space of "a b" sent as
        // %20.
        assertEquals("/youtube/v3/search?part=snippet&type=video&q=a%20b&safeSearch=strict"
                + "&order=relevance&key=k1&maxResults=25", server.takeRequest().getPath());
    }

    @Test
    public void anOrderChoiceAsksAgainInThatOrder() throws Exception {
        server.enqueue(busqueda("a1", "b2"));
        server.enqueue(busqueda("b2", "a1"));
        Lista lista = lista();
        esperar(() -> VideoListF.videoList.size() == 2);
        Menu orden = menu(lista).findItem(R.id.action_order).getSubMenu();
        assertEquals("Date", orden.findItem(R.id.action_order2).getTitle());
        orden.performIdentifierAction(R.id.action_order2, 0);
        // The new fragment's list replaces videoList, so seeing b2 first shows that the second
        // answer has landed.
        esperar(() -> VideoListF.videoList.size() == 2 && VideoListF.videoList.get(0).getId().equals("b2"));
        // Skips the first search so that the one made for the chosen order is checked.
        server.takeRequest();
        assertTrue(server.takeRequest().getPath().contains("&order=date&"));
        assertEquals("date", prefs.getString("YOUTUBE_ORDER", ""));
    }

    @Test
    public void aFailedSearchLeavesTheListEmpty() throws Exception {
        server.enqueue(busqueda("a1"));
        // This JSON has no "items", so parsing throws and the new list gets nothing.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"error\":{\"code\":400}}"));
        Lista lista = lista();
        esperar(() -> lista(lista).getChildCount() == 1);
        menu(lista).findItem(R.id.action_order).getSubMenu().performIdentifierAction(R.id.action_order3, 0);
        esperar(() -> server.getRequestCount() == 2);
        // Once the error arrives there is nothing to wait on, so a fixed pause lets the callback
        // post its empty batch before the looper runs.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, lista(lista).getAdapter().getItemCount());
        assertTrue(VideoListF.videoList.isEmpty());
        assertFalse(lista.isFinishing());
    }

    @Test
    public void aTappedThumbnailOpensThePlayerAndTheInterstitial() throws Exception {
        server.enqueue(busqueda("a1", "b2"));
        Lista lista = lista();
        // The ad stub's banner shows "Anuncio" once an ad is requested, so this shows that Lista
        // asked for one.
        assertEquals("Anuncio", ((TextView) ((ViewGroup) lista.findViewById(R.id.publi)).getChildAt(0)).getText());
        esperar(() -> lista(lista).getChildCount() == 2);
        lista(lista).getChildAt(1).findViewById(R.id.thumbnail).performClick();
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(Video.class.getName(), intent.getComponent().getClassName());
        assertEquals("b2", intent.getStringExtra("video"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
