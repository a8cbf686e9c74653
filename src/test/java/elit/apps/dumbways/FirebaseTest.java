/*
 * Each test writes its own JSON into a temporary folder and points the system property
 * firebase.database.file at it before MainActivity is built with Robolectric. After each build,
 * the main looper is idled so posted work runs before the assertions. One test opens the side menu
 * and checks its rows and the link intent of a clicked row. The other follows a wallpaper choice
 * from the settings screen into the preferences and back into a newly built MainActivity.
 */
package elit.apps.dumbways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** El menú lateral de apps y los fondos, leídos de la base de datos que escribe cada test. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Before
    public void setUp() {
        // numSonido is static, so it keeps its value across tests in one JVM; it is reset so every
        // test starts from the first sound.
        MainActivity.numSonido = 0;
        Arranque.registrarSonidos();
    }

    private void baseDeDatos(String json) throws IOException {
        // newFile throws if db.json already exists in the folder, so this can run once per test.
        File fichero = carpeta.newFile("db.json");
        Files.write(fichero.toPath(), json.getBytes());
        // Set only after the file is written; as a system property it stays set for later tests in
        // the same JVM until another test overwrites it.
        System.setProperty("firebase.database.file", fichero.getPath());
    }

    private MainActivity abrir() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted to the main looper, so views show loaded data before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Una imagen servida desde esta máquina como application/octet-stream (.bin): la JVM, a
     * diferencia de Android, no da un InputStream para image/*.
     */
    private String imagen(String nombre, String origen) throws IOException {
        File fichero = carpeta.newFile(nombre + ".bin");
        // REPLACE_EXISTING is needed because newFile has already created the empty target, and
        // Files.copy would otherwise throw.
        Files.copy(Paths.get(origen), fichero.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Gives a file: URI, the form the wallpaper values take in the test database.
        return fichero.toURI().toString();
    }

    /** El cajón se mueve al dibujarse: dibuja los fotogramas de un segundo. */
    private void animar(MainActivity main) {
        android.view.View decor = main.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance 960 ms of looper time, and the draw after each step moves the
        // drawer one frame.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void menuLateralListaLasAppsYAbreSuEnlace() throws IOException {
        // Keys b, a, c are written out of order; children come back sorted as a, b, c, so position
        // 1 is key b, "Segunda".
        baseDeDatos("{\"Apps\": {\"b\": {\"nombre\": \"Segunda\", \"link\": \"https://ejemplo.test/b\"},"
                + " \"a\": {\"nombre\": \"Primera\", \"link\": \"https://ejemplo.test/a\"},"
                + " \"c\": {\"nombre\": \"Tercera\", \"link\": \"https://ejemplo.test/c\"}}}");
        MainActivity main = abrir();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The same button opens and closes the drawer; animar must run before isDrawerOpen reports
        // the new state.
        main.findViewById(R.id.normalMoreAppsFirebase).performClick();
        animar(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView lista = main.findViewById(R.id.menulateral);
        assertEquals(3, lista.getAdapter().getCount());
        // Passing null as convertView makes the adapter inflate a new row; the row itself is cast
        // to TextView, so the row layout's root is the nombreApp view.
        TextView fila = (TextView) lista.getAdapter().getView(1, null, lista);
        assertEquals("Segunda", fila.getText().toString());
        // The click on row b must start ACTION_VIEW with b's link.
        fila.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://ejemplo.test/b", intent.getDataString());

        main.findViewById(R.id.normalMoreAppsFirebase).performClick();
        animar(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void fondoElegidoSeGuardaYSeMuestra() throws IOException {
        String azul = imagen("azul", "src/main/res/drawable/ic_baseline_apps_24.png");
        String gif = imagen("animado", "src/main/res/drawable/animacion.gif");
        // Sorted keys f1, f2, f3 give positions 0, 1, 2: the PNG, the GIF and a file: URI that
        // names no file.
        baseDeDatos("{\"Wallpapers\": {\"f1\": \"" + azul + "\", \"f2\": \"" + gif + "\", \"f3\": \"file:/no/existe\"}}");
        MainActivity main = abrir();
        main.findViewById(R.id.settings).performClick();
        Intent ajustes = shadowOf(main).getNextStartedActivity();

        // The settings screen is built from the intent MainActivity started, as Android would
        // deliver it.
        PreferenceActivity preferencias = Robolectric.buildActivity(PreferenceActivity.class, ajustes).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = preferencias.findViewById(R.id.listaFondos);
        assertEquals(3, lista.getAdapter().getCount());
        // Position 1 stores the GIF's URI and finishes the settings screen.
        lista.performItemClick(null, 1, 1);
        assertEquals(gif, MainActivity.preferences.getString("numFondo", "nada"));
        assertTrue(preferencias.isFinishing());
        Intent vuelta = shadowOf(preferencias).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vuelta.getComponent().getClassName());

        MainActivity nueva = Robolectric.buildActivity(MainActivity.class, vuelta).setup().get();
        // The new MainActivity reads the stored choice in onCreate; the GIF ends up as a
        // BitmapDrawable 96 pixels wide.
        BitmapDrawable fondo = (BitmapDrawable) nueva.fondoPrincipal.getBackground();
        assertEquals(96, fondo.getBitmap().getWidth());

        // Un fondo que no se puede leer deja el de la pantalla
        lista.performItemClick(null, 2, 2);
        // Built with no intent, so the wallpaper can come only from the stored preference.
        nueva = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(nueva.fondoPrincipal.getBackground() instanceof BitmapDrawable);
    }
}
