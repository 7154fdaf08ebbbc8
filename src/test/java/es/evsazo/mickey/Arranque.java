/*
 * Walks the app from start to the player against the local HTTP server from servidor.Servidor,
 * printing each screen's texts and saving each screen as a PNG under target/pantallas. Both
 * backend and YouTube addresses in "Prefer" are pointed at that server before Load starts. If Load
 * opens Lista, the walk renders the list, then the list in two other orders, then the interstitial
 * after a thumbnail tap, and finally the Video activity.
 */
package es.evsazo.mickey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import es.evsazo.mickey.principal.Lista;
import es.evsazo.mickey.principal.Load;
import es.evsazo.mickey.principal.Video;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // Port 0 lets the system pick a free port; the version is null when the servidor.version
        // property is not set.
        HttpServer stub = servidor.Servidor.arrancar(0, System.getProperty("servidor.version"));
        String url = "http://127.0.0.1:" + stub.getAddress().getPort();
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefer", Context.MODE_PRIVATE).edit()
                .putString("servidor", url).putString("servidorYoutube", url).commit();
        Load load = Robolectric.buildActivity(Load.class).setup().get();
        View boton = load.findViewById(R.id.btnUpdate);
        // Load either starts another activity or shows its update button, and either one ends the
        // wait.
        Prueba.esperar(() -> shadowOf(load).peekNextStartedActivity() != null || boton.getVisibility() == View.VISIBLE);
        mostrar("load", load.getWindow().getDecorView());
        Intent siguiente = shadowOf(load).getNextStartedActivity();
        // With no activity started, Load stayed on its update screen, so the walk ends once that
        // screen is printed.
        if (siguiente == null) {
            return;
        }
        Lista lista = Robolectric.buildActivity(Lista.class, siguiente).setup().get();
        mostrarLista("lista", lista);
        // Each choice makes a new search, and the screen is saved under the order then stored, for
        // example "lista-date".
        for (int orden : new int[] {R.id.action_order2, R.id.action_order3}) {
            Prueba.menu(lista).findItem(R.id.action_order).getSubMenu().performIdentifierAction(orden, 0);
            mostrarLista("lista-" + lista.getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("YOUTUBE_ORDER", ""), lista);
        }
        // findViewById returns the first thumbnail in the view tree, so this taps the first
        // result.
        lista.findViewById(R.id.thumbnail).performClick();
        mostrar("intersticial", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Video video = Robolectric.buildActivity(Video.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        Prueba.esperar(() -> ((TextView) video.findViewById(R.id.youtube_view)).length() > 0);
        mostrar("video", video.getWindow().getDecorView());
        stub.stop(0);
    }

    static void mostrar(String nombre, View raiz) throws Exception {
        ShadowLooper.idleMainLooper();
        System.out.println("== " + nombre);
        textos(raiz);
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
        // root must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        new File("target/pantallas").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/pantallas/" + nombre + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Once the new list's first thumbnail is in. */
    static void mostrarLista(String nombre, Lista lista) throws Exception {
        ShadowLooper.idleMainLooper();
        Prueba.esperar(() -> lista.findViewById(R.id.thumbnail) != null
                && ((ImageView) lista.findViewById(R.id.thumbnail)).getDrawable() != null);
        mostrar(nombre, lista.getWindow().getDecorView());
    }

    /**
     * Prints depth-first. A group that is not VISIBLE is skipped with all its children, while a
     * non-empty TextView, or an ImageView with a drawable, is printed whatever its own visibility.
     */
    static void textos(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("   [image]");
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
