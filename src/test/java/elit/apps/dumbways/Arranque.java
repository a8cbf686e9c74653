package elit.apps.dumbways;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * El arranque: Robolectric crea MainActivity como lo hace Android, con la base de datos de ejemplo
 * (stubs/sample-db.json, salvo otra en -Dfirebase.database.file) y los sonidos registrados, y
 * guarda la pantalla en target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    /**
     * La parte del host: registra en ShadowMediaPlayer los cuatro sonidos con su duración en ms,
     * sin lo cual MediaPlayer.create devuelve null.
     */
    static void registrarSonidos() {
        int[][] sonidos = {{R.raw.sound, 1000}, {R.raw.sound_back, 1300}, {R.raw.sound_low, 1600}, {R.raw.sound_fast, 600}};
        for (int[] sonido : sonidos) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://elit.apps.dumbways/" + sonido[0]),
                    new ShadowMediaPlayer.MediaInfo(sonido[1], 0));
        }
    }

    static void captura(View vista, String fichero) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(fichero)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void arrancar() throws IOException {
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", "stubs/sample-db.json");
        }
        registrarSonidos();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        captura(main.getWindow().getDecorView(), "target/pantalla.png");
        System.out.println("Pantalla principal en target/pantalla.png");
    }
}
