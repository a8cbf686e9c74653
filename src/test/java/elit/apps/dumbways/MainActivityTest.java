/*
 * Drives MainActivity under Robolectric through its buttons and dialogs: abrir builds the
 * activity, pulsar clicks a view or a dialog button by id, and each step idles the main looper so
 * posted work, such as the ad load result, runs before asserting. Static fields of MainActivity
 * and the ad fill flag outlive one activity, so setUp resets them; a test that calls abrir twice
 * gets a second activity that shares that static state. Helpers read the private player by
 * reflection, the sound label, the GIF drawable and the next started intent.
 */
package elit.apps.dumbways;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can drive later lifecycle steps, such as pause, stop and destroy, on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Estado estático de un proceso nuevo
        MainActivity.numSonido = 0;
        // A non-zero numClicks means the arrows are unlocked, as the tests below check; reset so
        // every test starts locked.
        MainActivity.numClicks = 0;
        MainActivity.compartirSonido = false;
        // Every ad load fails until a test turns fill on; the flag is static, so it is cleared
        // here.
        RewardedAd.setFillForTesting(false);
        Arranque.registrarSonidos();
    }

    private void abrir() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The ad load result arrives as a message posted to the main looper, so idling lets the
        // activity learn whether an ad loaded before any click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pulsar(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialogo(int titulo) {
        // The latest shown dialog; its textTitle is compared so a test fails if a different dialog
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(titulo), ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        return dialog;
    }

    private void pulsar(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer reproductor() {
        // Read again on every call because playing a sound replaces the player held in this
        // private field.
        return ReflectionHelpers.getField(main, "machineSoundMP");
    }

    private DataSource sonido(int raw) {
        // Same form as the sources registered in Arranque.registrarSonidos, so equality tells
        // which raw sound a player holds.
        return DataSource.toDataSource("android.resource://elit.apps.dumbways/" + raw);
    }

    private String etiqueta() {
        // typeSound is a static TextView of MainActivity.
        return MainActivity.typeSound.getText().toString();
    }

    private GifDrawable gif() {
        return (GifDrawable) ((android.widget.ImageView) main.findViewById(R.id.gif)).getDrawable();
    }

    private Intent iniciada() {
        // Robolectric removes the intent it returns, giving null when nothing was started since
        // the previous call.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pantallaPrincipal() {
        abrir();
        assertEquals("Normal Sound", etiqueta());
        assertFalse(gif().isRunning());
        assertTrue(((android.widget.FrameLayout) main.findViewById(R.id.bannerContainer)).getChildAt(0) instanceof AdView);
        assertTrue(((android.widget.ListView) main.findViewById(R.id.menulateral)).getAdapter() instanceof AppAdapter);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
    }

    @Test
    public void reproducirParaElGifAlAcabarElSonido() {
        abrir();
        // The player created at start; playing a sound must release it and create a new one.
        MediaPlayer anterior = reproductor();
        pulsar(R.id.custom_button);
        // El reproductor anterior queda liberado
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(anterior).getState());
        assertTrue(reproductor().isPlaying());
        assertEquals(sonido(R.raw.sound), shadowOf(reproductor()).getDataSource());
        assertTrue(gif().isRunning());
        // Pulsar otra vez a media reproducción vuelve a empezar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        pulsar(R.id.custom_button);
        // sound is registered at 1000 ms: the second click at 600 ms restarts it, at 1200 ms it is
        // 600 ms into the new playback so the GIF still runs, and at 1600 ms it has reached 1000
        // ms, ends and stops the GIF.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(gif().isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(gif().isRunning());
    }

    @Test
    public void cicloDeVidaPausaYPara() {
        abrir();
        pulsar(R.id.custom_button);
        gif().stop();
        // The GIF is stopped and restarted by hand so the lifecycle steps below start from a
        // running GIF and a playing player.
        main.empezarGif(reproductor());
        assertTrue(gif().isRunning());
        // Pausing must leave the player PAUSED, not released; only destroy takes it to END.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(reproductor()).getState());
        // Held in a local so its state can still be read after destroy.
        MediaPlayer mp = reproductor();
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void flechasBloqueadasHastaGanarLaRecompensa() {
        abrir();
        // While locked, either arrow opens the reward dialog instead of changing the sound.
        pulsar(R.id.typeRight);
        pulsar(dialogo(R.string.dialog_sonido_title), R.id.buttonNo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Sin anuncio cargado, Sí solo cierra
        pulsar(R.id.typeLeft);
        AlertDialog dialog = dialogo(R.string.dialog_sonido_title);
        // Without a loaded ad, Yes only closes: the label stays Normal and numClicks stays 0.
        pulsar(dialog, R.id.buttonYes);
        assertFalse(dialog.isShowing());
        assertEquals("Normal Sound", etiqueta());
        assertEquals(0, MainActivity.numClicks);

        // With fill on, the second activity gets an ad, and Yes shows it; the ad grants the reward
        // at once, which unlocks the arrows, moves right to Fast Sound and stores rewardSonido as
        // "1".
        RewardedAd.setFillForTesting(true);
        abrir();
        pulsar(R.id.typeRight);
        pulsar(dialogo(R.string.dialog_sonido_title), R.id.buttonYes);
        assertEquals("Fast Sound", etiqueta());
        assertTrue(MainActivity.numClicks != 0);
        assertEquals("1", MainActivity.preferences.getString("rewardSonido", "0"));

        // Un proceso nuevo arranca desbloqueado
        setUp();
        // setUp has put numClicks back to 0, yet the new activity must read rewardSonido "1" from
        // the preferences and set numClicks to 1.
        abrir();
        assertEquals(1, MainActivity.numClicks);
    }

    @Test
    public void flechasDesbloqueadasRecorrenLasVariantes() {
        // Set before the activity is built, so the arrows work from the start without a dialog.
        MainActivity.numClicks = 1;
        abrir();
        View izquierda = main.findViewById(R.id.typeLeft), derecha = main.findViewById(R.id.typeRight);
        String[] etiquetas = {"Reverse Sound", "Low Sound", "Normal Sound", "Fast Sound"};
        int[] sonidos = {R.raw.sound_back, R.raw.sound_low, R.raw.sound, R.raw.sound_fast};
        // The variants run Reverse, Low, Normal, Fast; starting from Normal, two left clicks give
        // Low and then Reverse, the first.
        pulsar(R.id.typeLeft);
        pulsar(R.id.typeLeft);
        for (int i = 0; i < 4; i++) {
            assertEquals(etiquetas[i], etiqueta());
            assertEquals(sonido(sonidos[i]), shadowOf(reproductor()).getDataSource());
            // The left arrow hides on the first variant and the right arrow on the last; both show
            // in between.
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, izquierda.getVisibility());
            assertEquals(i == 3 ? View.INVISIBLE : View.VISIBLE, derecha.getVisibility());
            if (i < 3) {
                pulsar(R.id.typeRight);
            }
        }
        // The loop ends on Fast, so one left click gives Normal and shows the right arrow again.
        pulsar(R.id.typeLeft);
        assertEquals("Normal Sound", etiqueta());
        assertEquals(View.VISIBLE, derecha.getVisibility());
    }

    @Test
    public void opcionesFlotantesSeDespliegan() {
        abrir();
        // The normal and extended sets of four options are all shown and hidden together.
        int[] ids = {R.id.normalMoreApps, R.id.normalShareSound, R.id.normalStarApp, R.id.normalShareApp,
                R.id.extendedMoreApps, R.id.extendedShareSound, R.id.extendedStarApp, R.id.extendedShareApp};
        pulsar(R.id.normalMore);
        for (int id : ids) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The second click hides them as INVISIBLE, not GONE.
        pulsar(R.id.normalMore);
        for (int id : ids) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void compartirSonidoTrasLaRecompensa() throws Exception {
        abrir();
        pulsar(R.id.normalShareSound);
        pulsar(dialogo(R.string.alert__tittle), R.id.buttonYes);
        // Without an ad, Yes starts nothing and leaves compartirSonido false.
        assertNull(iniciada());
        assertFalse(MainActivity.compartirSonido);

        RewardedAd.setFillForTesting(true);
        abrir();
        // Set after abrir, so the left arrow changes the sound at once: one left click from Normal
        // gives Low, the sound shared below.
        MainActivity.numClicks = 1;
        pulsar(R.id.typeLeft);
        pulsar(R.id.normalShareSound);
        pulsar(dialogo(R.string.alert__tittle), R.id.buttonYes);
        // The reward sets the static compartirSonido flag and stores rewardCompartir as "1".
        assertTrue(MainActivity.compartirSonido);
        assertEquals("1", MainActivity.preferences.getString("rewardCompartir", "0"));

        // The chooser wraps an ACTION_SEND of audio/mp3 whose stream is a content URI from the
        // app's provider authority.
        Intent chooser = iniciada();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("audio/mp3", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("elit.apps.dumbways.provider", uri.getAuthority());
        // The shared copy lives in the external cache directory, named from nom_sonido plus .mp3;
        // its bytes must equal those of the raw Low sound.
        File fichero = new File(main.getExternalCacheDir(), main.getString(R.string.nom_sonido) + ".mp3");
        byte[] bytes;
        try (InputStream raw = main.getResources().openRawResource(R.raw.sound_low)) {
            bytes = raw.readAllBytes();
        }
        assertArrayEquals(bytes, Files.readAllBytes(fichero.toPath()));
        // Compartir otra vez el mismo sonido lo vuelve a copiar entero
        assertTrue(fichero.delete());
        // With compartirSonido already true, this share opens no dialog and starts the chooser at
        // once.
        pulsar(R.id.normalShareSound);
        assertEquals(Intent.ACTION_CHOOSER, iniciada().getAction());
        assertArrayEquals(bytes, Files.readAllBytes(fichero.toPath()));
    }

    @Test
    public void masAppsAbreLaTienda() {
        abrir();
        pulsar(R.id.normalMoreApps);
        pulsar(dialogo(R.string.dialog_moreapps_title), R.id.buttonNo);
        // No starts nothing.
        assertNull(iniciada());
        pulsar(R.id.normalMoreApps);
        AlertDialog dialog = dialogo(R.string.dialog_moreapps_title);
        pulsar(dialog, R.id.buttonYes);
        assertFalse(dialog.isShowing());
        Intent intent = iniciada();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Yes closes the dialog and opens the uriMoreApps string.
        assertEquals(main.getString(R.string.uriMoreApps), intent.getDataString());
    }

    @Test
    public void valorarYCompartirApp() {
        abrir();
        String tienda = "play.google.com/store/apps/details?id=elit.apps.dumbways";
        // Rating opens no dialog and starts its intent at once.
        pulsar(R.id.normalStarApp);
        Intent valorar = iniciada();
        assertEquals(Intent.ACTION_VIEW, valorar.getAction());
        assertEquals("http://" + tienda, valorar.getDataString());

        pulsar(R.id.normalShareApp);
        Intent chooser = iniciada();
        // The chooser title comes from txt_share_app; the inner intent carries the text and a
        // subject.
        assertEquals(main.getString(R.string.txt_share_app), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", envio.getType());
        assertEquals("https://" + tienda, envio.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(envio.hasExtra(Intent.EXTRA_SUBJECT));
    }
}
