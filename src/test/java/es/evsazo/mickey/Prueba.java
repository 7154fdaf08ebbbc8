package es.evsazo.mickey;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import es.evsazo.mickey.principal.Lista;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A test's own server stands for the backend and the YouTube Data API; "Prefer" points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

    protected final MockWebServer server = new MockWebServer();
    protected SharedPreferences prefs;

    @Before
    public void arrancar() throws Exception {
        server.start();
        String url = server.url("").toString().replaceAll("/$", "");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE);
        prefs.edit().putString("servidor", url).putString("servidorYoutube", url).commit();
    }

    @After
    public void parar() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for about ten seconds at most. */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condicion.getAsBoolean());
    }

    /** The options menu as AppCompat's action bar holds it. */
    protected static Menu menu(Lista lista) {
        Toolbar bar = (Toolbar) lista.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.showOverflowMenu();
        return bar.getMenu();
    }
}
