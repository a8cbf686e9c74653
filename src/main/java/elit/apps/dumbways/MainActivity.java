/*
 * Runs a single screen that plays a short sound together with a GIF, lets the user step between
 * four sound variants, and shares either the current sound file or the app's store link. onCreate
 * wires everything in a required order: preferences and reward flags are read, Firebase listeners
 * fill the wallpaper list and the side-drawer app list, a banner and two rewarded ads start
 * loading, a first MediaPlayer is created, and CambiarSonido finally picks the variant for
 * numSonido. Playback goes through reproducir, which rebuilds the player through CambiarSonido and
 * schedules the GIF to stop when the sound ends. Variant switching and direct sharing stay locked
 * until a rewarded ad grants them; the grants live in static fields (numClicks, compartirSonido)
 * and are mirrored to SharedPreferences keys so later launches restore them. Static fields also
 * hold the rewarded ads, the preferences and the sound label, so they outlive a single instance
 * within the process.
 */
package elit.apps.dumbways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import elit.apps.dumbways.model.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Registers itself as the click listener for the floating buttons, their labels, the settings icon
 * and both type arrows, so onClick dispatches on the view id for all of them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index of the sound variant; CambiarSonido maps -2, -1, 0 and 1 to reverse, low, normal and
     * fast. Being static, it keeps its value across new instances within the process, but it is
     * not written to preferences.
     */
    public static int numSonido = 0; //normal sound
    /**
     * When true the share button sends the sound directly instead of offering the rewarded ad; set
     * by the share reward and restored in onCreate from the rewardCompartir preference.
     */
    public static boolean compartirSonido = false;
    /**
     * Non-zero unlocks the type arrows. onCreate adds one whenever rewardSonido is "1", and since
     * the field is static each recreation in the same process adds again, so only zero versus
     * non-zero matters.
     */
    public static int numClicks = 0;
    /**
     * Same drawable that gif displays; empezarGif drives it through this field while reproducir
     * reaches it through gif.getDrawable().
     */
    private GifDrawable controlGif;
    private GifImageView gif;
    /**
     * Current sound player; CambiarSonido releases and replaces it, so code must read the field
     * afresh each time rather than keep an earlier reference.
     */
    private MediaPlayer machineSoundMP;
    /**
     * Main-thread handler used by reproducir to schedule the GIF stop at the end of the sound.
     */
    private Handler handler;
    /**
     * Raw stream for the same resource as machineSoundMP, kept in step by CambiarSonido so
     * compartirAudio copies the sound the user hears.
     */
    InputStream insSound;
    /**
     * Root layout whose background is replaced by the saved wallpaper image near the end of
     * onCreate.
     */
    public RelativeLayout fondoPrincipal;

    private DrawerLayout drawerLayout;
    private LinearLayout linear1;
    private Animation rotateOpen, rotateClose, fromBottom, toBottom;
    private ArrayList<FloatingActionButton> botonesNormales;
    private ArrayList<TextView> botonesExtended;
    private FloatingActionButton normalMoreApps, normalMore, normalShareSound, normalStarApp, normalShareApp;
    private TextView extendedShareSound, extendedMoreApps, extendedStarApp, extendedShareApp;
    public boolean correcte = true;
    /**
     * Static so the reward callbacks and the sound dialog share one slot; set when the sound ad
     * loads and nulled on load failure or after dismissal.
     */
    public static RewardedAd rewardedAd;
    public static RewardedAd rewardedAd2;
    private ProgressDialog progress;
    private int i = 0;

    private ImageView leftType, rightType;
    /**
     * Label for the current variant, rewritten by every matching case of CambiarSonido.
     */
    public static TextView typeSound;

    /**
     * True while the option buttons are expanded; passed to desplegaOpciones as the state before a
     * tap.
     */
    private boolean opcionesDesplegadas = false;

    private AppAdapter appAdapter;
    /**
     * Backing list of appAdapter, refilled in place by the Apps listener so the adapter keeps
     * working on the same list object.
     */
    private List<App> listMoreApps;
    /**
     * Floating button that toggles the side drawer holding the app list.
     */
    private ImageView normalMoreAppsFirebase;

    String strRef = "https://your-project-id-default-rtdb.firebaseio.com/";
    /**
     * Field initialisers resolve this URL when the instance is built; onCreate then replaces both
     * references with children of the default database root.
     */
    DatabaseReference referenceApps = FirebaseDatabase.getInstance().getReferenceFromUrl(strRef);

    private FrameLayout frameLayout;
    private AdView adView;
    /**
     * Static so reward callbacks can persist grants; it is assigned at the start of onCreate,
     * which must run before any of them.
     */
    public static SharedPreferences preferences;
    /**
     * Saved background URL, or "nada" when none has been stored.
     */
    private String fondo = "";

    private ImageView settings;
    /**
     * Kept for the rewarded-ad show calls inside anonymous listeners, where this would refer to
     * the listener instead of the activity.
     */
    Activity activity;

    DatabaseReference referenceFondos = FirebaseDatabase.getInstance().getReferenceFromUrl(strRef);
    // Listeners de referenceFondos y referenceApps, quitados en onDestroy
    private ValueEventListener listenerFondos, listenerApps;
    /**
     * Filled from the Wallpapers node and cleared on each update so it mirrors the node's current
     * children.
     */
    private ArrayList<String> wallpapers;


    private InterstitialAd interstitial;

    /**
     * Side-drawer list that shows listMoreApps through appAdapter.
     */
    private ListView menuLateral;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Obtener referencia al fondo guardada
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        activity = this;
        // The default "nada" marks that no background was saved; the check near the end of
        // onCreate skips the download in that case.
        fondo = preferences.getString("numFondo", "nada");

        // Obtener extras de anuncios bonificados del sonido y de compartir
        if (preferences.getString("rewardSonido", "0").equals("1")) {
            // Restores the sound reward granted in an earlier session, so the arrows work without
            // another ad.
            numClicks++;
        }
        // Likewise restores the share reward, letting the share button skip the ad dialog.
        if (preferences.getString("rewardCompartir", "0").equals("1")) {
            compartirSonido = true;
        }

        gif = findViewById(R.id.gif);
        // The GIF is held still so it does not animate until a sound plays; reproducir restarts it
        // on each tap.
        controlGif = (GifDrawable) gif.getDrawable();
        ((GifDrawable) gif.getDrawable()).stop();

        // Referencia al fondo principal y obtener fondos
        wallpapers = new ArrayList<>();
        fondoPrincipal = findViewById(R.id.fondoPrincipal);
        // Replaces the URL-based reference from the field initialiser; onDestroy removes the
        // listener from this same field, so the reassignment has to precede the add.
        referenceFondos = FirebaseDatabase.getInstance().getReference().child("Wallpapers");
        listenerFondos = referenceFondos.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each change delivers the whole node again, so clearing first keeps the list from
                // collecting duplicates.
                wallpapers.clear();
                for (DataSnapshot item : snapshot.getChildren()) {
                    // Each child's value is stored as its string form, in the order the snapshot
                    // lists the children.
                    String wallpaper = item.getValue().toString();
                    wallpapers.add(wallpaper);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("ContentValues", error.getMessage());
            }
        });



        // Progreso de carga TEXTO
        descargar(getCurrentFocus());

        // Creación frameLayout
        frameLayout = findViewById(R.id.bannerContainer);
        // The banner view is built in code and added to its container before loadBanner sets its
        // size and requests an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        frameLayout.addView(adView);
        loadBanner();

        menuLateral = findViewById(R.id.menulateral);

        // Created on the main thread, so the runnables reproducir posts run there and may touch
        // the GIF view.
        handler = new Handler();

        // Barra superior de menú
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if setSupportActionBar left no action bar, instead of
        // failing later on a null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        // Animaciones
        rotateOpen = AnimationUtils.loadAnimation(this, R.anim.rotate_open_anim);
        // Loaded once and reused by desplegaOpciones for every expand and collapse.
        fromBottom = AnimationUtils.loadAnimation(this, R.anim.from_bottom_anim);
        toBottom = AnimationUtils.loadAnimation(this, R.anim.to_bottom_anim);
        rotateClose = AnimationUtils.loadAnimation(this, R.anim.rotate_close_anim);

        // Botones flotantes
        normalMoreAppsFirebase = findViewById(R.id.normalMoreAppsFirebase);
        normalMore = findViewById(R.id.normalMore);
        normalMoreApps = findViewById(R.id.normalMoreApps);
        normalShareSound = findViewById(R.id.normalShareSound);
        normalShareApp = findViewById(R.id.normalShareApp);
        normalStarApp = findViewById(R.id.normalStarApp);

        // Textos flotantes
        extendedMoreApps = findViewById(R.id.extendedMoreApps);
        extendedShareSound = findViewById(R.id.extendedShareSound);
        extendedStarApp = findViewById(R.id.extendedStarApp);
        extendedShareApp = findViewById(R.id.extendedShareApp);

        // Inicialización listas
        botonesNormales = new ArrayList<>();
        // The two lists exist only to register click listeners in the loops below.
        botonesExtended = new ArrayList<>();

        // Añadir a listas
        // Botones normales
        botonesNormales.add(normalMore);
        botonesNormales.add(normalMoreApps);
        botonesNormales.add(normalShareSound);
        botonesNormales.add(normalShareApp);
        botonesNormales.add(normalStarApp);

        // Botones extended
        botonesExtended.add(extendedMoreApps);
        botonesExtended.add(extendedStarApp);
        botonesExtended.add(extendedShareSound);
        botonesExtended.add(extendedShareApp);

        // Setear OnClickListener
        normalMoreAppsFirebase.setOnClickListener(this);
        normalMore.setOnClickListener(this);
        // Each entry gets this activity as listener, so onClick receives these views and switches
        // on their ids.
        for (int i = 0; i < botonesNormales.size(); i++) botonesNormales.get(i).setOnClickListener(this);
        for (int i = 0; i < botonesExtended.size(); i++)
            botonesExtended.get(i).setOnClickListener(this);

        // Publicidad bonificada
        cargarAnuncioBonificado();
        // Both rewarded ads start loading now so they may be ready by the time a dialog offers
        // them; a dialog whose ad has not loaded just logs and closes.
        cargarAnuncioBonificado2();

        // Boton settings
        drawerLayout = findViewById(R.id.drawerLayout);
        settings = findViewById(R.id.settings);
        // Routed through onClick, which opens the preference screen.
        settings.setOnClickListener(this);

        // Boton flotando
        linear1 = findViewById(R.id.linear1);

        //Ayudas de tipo de tintafloja
        rightType = findViewById(R.id.typeRight);
        // The arrows step numSonido; onClick lets them do so only once numClicks is non-zero and
        // otherwise offers the sound reward.
        rightType.setOnClickListener(this);
        leftType = findViewById(R.id.typeLeft);
        leftType.setOnClickListener(this);
        typeSound = findViewById(R.id.soundType);


        // This first player must exist before CambiarSonido runs, because every case calls stop()
        // and release() on it before replacing it. It is replaced at the end of onCreate when
        // numSonido is in -2..1.
        machineSoundMP = MediaPlayer.create(getBaseContext(), R.raw.sound);
        // Kept paired with the player from the start, so insSound is set even when numSonido
        // matches no case in CambiarSonido.
        insSound = getResources().openRawResource(R.raw.sound);

        Button button = findViewById(R.id.custom_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the sound from its beginning through reproducir rather than
                // resuming where it paused.
                machineSoundMP.pause();
                reproducir();
            }
        });

        listMoreApps = new ArrayList<>();
        // The adapter receives the list by reference, so the listener's in-place refill followed
        // by notifyDataSetChanged updates the drawer.
        appAdapter = new AppAdapter(this, R.layout.list_row, listMoreApps, this);
        menuLateral.setAdapter(appAdapter);

        referenceApps = FirebaseDatabase.getInstance().getReference().child("Apps");
        listenerApps = referenceApps.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot snapshot) {
                listMoreApps.clear();

                for (DataSnapshot item : snapshot.getChildren()) {
                    // The database client maps each child onto App; the adapter is notified once,
                    // after the whole list is rebuilt.
                    App a = item.getValue(App.class);
                    listMoreApps.add(a);
                }
                appAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError error) {
                Log.e("ContentValues", error.getMessage());
            }
        });

        if (fondo.compareToIgnoreCase("nada") != 0) { // Cargar el fondo desde la URL guardada
            // Permitting all operations on this thread lets the synchronous download below run
            // inside onCreate; the screen waits until it finishes or fails.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                // A malformed saved URL throws MalformedURLException, which is an IOException, so
                // it is logged and the layout's own background stays.
                URL url = new URL(fondo);
                InputStream in = (InputStream) url.getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                BitmapDrawable imagenNueva = new BitmapDrawable(getResources(), bitmap);
                fondoPrincipal.setBackground(imagenNueva);

            } catch (IOException e) {
                Log.e("ContentValues", e.getMessage());
            }
        }

        // Runs last because it needs leftType, rightType, typeSound and the first player; with
        // numSonido in a static field, a recreated screen reopens on the variant chosen earlier in
        // the process.
        CambiarSonido();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Restarts the GIF from its first frame, but only when the given player is already playing; a
     * paused or stopped player leaves the GIF as it is.
     */
    public void empezarGif(MediaPlayer m) {
        if (m.isPlaying()) {
            controlGif.seekTo(0);
            controlGif.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing keeps the sound from playing on while the activity is hidden; the next play tap
        // starts over through reproducir.
        machineSoundMP.pause();
    }

    public void reproducir() {
        // stop and reset bring the player back to idle; CambiarSonido then releases it and creates
        // a prepared player for numSonido, which start plays from the beginning.
        machineSoundMP.stop();
        machineSoundMP.reset();
        CambiarSonido();
        machineSoundMP.start();

        //Repetir gif
        ((GifDrawable) gif.getDrawable()).reset();
        ((GifDrawable) gif.getDrawable()).start();

        // Dropping earlier callbacks cancels the stop scheduled by a previous tap, so the GIF runs
        // for the full length of the newest sound. With a 3000 ms sound tapped at 0 and 1000 ms,
        // the GIF stops at 4000 ms, not 3000.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                //quitar y acabar con la animacion del gif
                ((GifDrawable) gif.getDrawable()).stop();
                ((GifDrawable) gif.getDrawable()).seekTo(0);
            }
        }, machineSoundMP.getDuration());
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The ad size has to be set on the AdView before loadAd is called.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Anchored adaptive banners take the width in dp, so pixels are divided by density: 1080
        // px at density 2.625 gives 411 dp after truncation.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void desplegaFirebase() {
        // Toggles the start drawer: closes it if open, opens it otherwise.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else drawerLayout.openDrawer(GravityCompat.START);
    }

    public void desplegaOpciones(boolean desplegadas) {
        // The argument is the state before the tap: false reveals the four option buttons and
        // their four labels with the opening animations, true hides them with the closing ones.
        if (!desplegadas) {
            normalMore.startAnimation(rotateOpen);
            normalMoreApps.setVisibility(View.VISIBLE);
            normalShareSound.setVisibility(View.VISIBLE);
            normalStarApp.setVisibility(View.VISIBLE);
            normalShareApp.setVisibility(View.VISIBLE);
            normalMoreApps.startAnimation(fromBottom);
            normalShareSound.startAnimation(fromBottom);
            normalStarApp.startAnimation(fromBottom);
            normalShareApp.startAnimation(fromBottom);
            extendedMoreApps.setVisibility(View.VISIBLE);
            extendedShareSound.setVisibility(View.VISIBLE);
            extendedStarApp.setVisibility(View.VISIBLE);
            extendedShareApp.setVisibility(View.VISIBLE);
            extendedMoreApps.startAnimation(fromBottom);
            extendedShareSound.startAnimation(fromBottom);
            extendedStarApp.startAnimation(fromBottom);
            extendedShareApp.startAnimation(fromBottom);
            // Raising linear1 while expanded draws the options above sibling views; the collapse
            // branch sets it back to 0.
            linear1.setElevation(100);

        } else {
            normalMore.startAnimation(rotateClose);
            // INVISIBLE rather than GONE keeps the collapsed buttons' space in the layout.
            normalMoreApps.setVisibility(View.INVISIBLE);
            normalShareSound.setVisibility(View.INVISIBLE);
            normalStarApp.setVisibility(View.INVISIBLE);
            normalShareApp.setVisibility(View.INVISIBLE);
            normalMoreApps.startAnimation(toBottom);
            normalShareSound.startAnimation(toBottom);
            normalStarApp.startAnimation(toBottom);
            normalShareApp.startAnimation(toBottom);
            extendedMoreApps.setVisibility(View.INVISIBLE);
            extendedShareApp.setVisibility(View.INVISIBLE);
            extendedStarApp.setVisibility(View.INVISIBLE);
            extendedShareSound.setVisibility(View.INVISIBLE);
            extendedMoreApps.startAnimation(toBottom);
            extendedShareSound.startAnimation(toBottom);
            extendedStarApp.startAnimation(toBottom);
            extendedShareApp.startAnimation(toBottom);
            linear1.setElevation(0);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normalMoreAppsFirebase:
                desplegaFirebase();
                break;

            case R.id.normalMore:
                // opcionesDesplegadas is the state before the tap: false expands, true collapses. It
                // flips only after the animation starts.
                desplegaOpciones(opcionesDesplegadas);
                opcionesDesplegadas = !opcionesDesplegadas;
                break;

            case R.id.normalMoreApps:
                // Asks for confirmation before opening the uriMoreApps link.
                abrirDialogoMoreApps();
                break;

            case R.id.normalShareSound:
                // Without the share reward a dialog offers the ad; with it the sound is shared
                // straight away.
                if (!compartirSonido) {
                    abrirDialogoCompartir();
                } else {
                    compartirAudio();
                }
                break;

            case R.id.normalStarApp:
                valorarApp();
                break;

            case R.id.normalShareApp:
                shareApp();
                break;

            case R.id.typeRight:
                // A zero count means the arrows are still locked, so the tap offers the sound
                // reward instead of changing variant. numSonido changes before CambiarSonido reads
                // it, and the arrow hidden at each end keeps taps within range.
                if (numClicks != 0) {
                    numSonido++;
                    CambiarSonido();
                } else {
                    abrirDialogoSonido();
                }
                break;

            case R.id.typeLeft:
                // Mirror of the right arrow, stepping down instead; the left arrow is hidden at
                // -2.
                if (numClicks != 0) {
                    numSonido--;
                    CambiarSonido();
                } else {
                    abrirDialogoSonido();
                }
                break;

            case R.id.settings:
                desplegaPreferencias();
                break;
        }
    }

    /**
     * Swaps the player and insSound to the variant for numSonido and hides the arrow at each end,
     * so the arrows keep numSonido within -2..1: left is hidden at -2 and right at 1. Any other
     * value matches no case and leaves player, stream and label unchanged. It stops and releases
     * the current player first, so machineSoundMP must already exist.
     */
    private void CambiarSonido() {
        switch (numSonido) {
            case -2:
                machineSoundMP.stop();
                machineSoundMP.release();
                machineSoundMP = MediaPlayer.create(getBaseContext(), R.raw.sound_back); //normal - retroceso rápido
                // Opened for the same raw resource as the player so a later share copies this
                // variant.
                insSound = getResources().openRawResource(R.raw.sound_back);

                // Hides the left arrow, since no variant lies below -2.
                leftType.setVisibility(View.INVISIBLE);
                typeSound.setText("Reverse Sound");

                break;

            case -1:
                machineSoundMP.stop();
                machineSoundMP.release();
                machineSoundMP = MediaPlayer.create(getBaseContext(), R.raw.sound_low); //normal - retroceso normal
                insSound = getResources().openRawResource(R.raw.sound_low);

                typeSound.setText("Low Sound");

                // Reaching -1 from -2 must show the left arrow again; the right arrow needs no
                // change here, as it is hidden only at 1.
                leftType.setVisibility(View.VISIBLE);
                break;


            case 0:
                machineSoundMP.stop();
                machineSoundMP.release();
                machineSoundMP = MediaPlayer.create(getBaseContext(), R.raw.sound); //normal - tempo de tintafloja
                insSound = getResources().openRawResource(R.raw.sound);

                typeSound.setText("Normal Sound");

                // Reaching 0 from 1 must show the right arrow again; the left arrow is hidden only
                // at -2.
                rightType.setVisibility(View.VISIBLE);
                break;

            case 1:
                machineSoundMP.stop();
                machineSoundMP.release();

                // The fast variant is the right end; the label and arrow are updated between
                // release and create, which does not change the outcome.
                rightType.setVisibility(View.INVISIBLE);
                typeSound.setText("Fast Sound");

                machineSoundMP = MediaPlayer.create(getBaseContext(), R.raw.sound_fast);
                insSound = getResources().openRawResource(R.raw.sound_fast);
                break;
        }
    }

    private void desplegaPreferencias() {
        Intent intent = new Intent(this, PreferenceActivity.class);
        startActivity(intent);
    }

    private void abrirDialogoCompartir() {
        // The same dialog layout serves three dialogs; each fills the title, message, button texts
        // and icon itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_error_dialog, findViewById(R.id.layoutDialogContainer));
        builder.setView(view);

        ((TextView) view.findViewById(R.id.textTitle)).setText(R.string.alert__tittle);
        ((TextView) view.findViewById(R.id.textMessage)).setText(R.string.alert_description);
        ((Button) view.findViewById(R.id.buttonNo)).setText(R.string.alert_no);
        ((Button) view.findViewById(R.id.buttonYes)).setText(R.string.alert_si);
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_baseline_share_24);

        // The builder becomes a dialog before the listeners are attached, so both buttons can
        // dismiss that same instance.
        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Dialogos", "Accion aceptada");
                // Shows the share ad if it has loaded; the reward only sets and persists
                // compartirSonido, while the actual share waits for the ad's dismissal callback.
                if (rewardedAd2 != null) {
                    rewardedAd2.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d("ContentValues", "The user earned the reward.");
                            compartirSonido = true;
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("rewardCompartir", "1");
                            editor.apply();
                        }
                    });
                } else {
                    Log.d("ContentValues", "The rewarded ad wasn't ready yet.");
                }
                // The dialog closes right after show is requested, whether or not an ad was ready.
                alertDialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        if (alertDialog.getWindow() != null) {
            // Applied before show so the dialog first appears without the default frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    private void compartirAudio() {

        try {
            // The buffer is sized by available(), and the stream is read and rewound, so a later
            // copy reads the whole sound again.
            byte[] buffer = new byte[insSound.available()];
            insSound.read(buffer);
            insSound.reset();

            // The file in the external cache keeps one fixed name and is overwritten on each
            // share, so only the latest variant sits there.
            String outputFile = getExternalCacheDir().toString() + "/" + getString(R.string.nom_sonido) + ".mp3";
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(buffer);
            fos.close();
        } catch (IOException e) {
            // A failed copy is only printed; the share intent below is still built for whatever
            // file already sits at that path.
            e.printStackTrace();
        }

        // FileProvider turns the cache file into a content URI; the authority has to match a
        // provider the app declares, or getUriForFile throws.
        Uri uriSonido = FileProvider.getUriForFile(this, "elit.apps.dumbways.provider", new File(getExternalCacheDir().toString() + "/" + getString(R.string.nom_sonido) + ".mp3"));
        Intent shareSound = new Intent(Intent.ACTION_SEND);

        shareSound.setType("audio/mp3");
        shareSound.putExtra(Intent.EXTRA_STREAM, uriSonido);
        // The chooser lets the user pick the receiving app, titled with the txt_share_sound
        // string.
        startActivity(Intent.createChooser(shareSound, getString(R.string.txt_share_sound)));
    }

    private void valorarApp() {
        try {
            // Opens the store page for this package through a view intent.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void shareApp() {
        Intent txtIntent = new Intent(Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        // The shared text is the store link for this package, sent with a fixed subject.
        String urlApp = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String subjectTXT = "My name is Aghhh";
        txtIntent.putExtra(Intent.EXTRA_SUBJECT, subjectTXT);
        txtIntent.putExtra(Intent.EXTRA_TEXT, urlApp);
        startActivity(Intent.createChooser(txtIntent, getString(R.string.txt_share_app)));
    }

    public void descargar(View view) {
        // Created on the main thread; the worker thread below only updates and dismisses it.
        progress = new ProgressDialog(this);

        progress.setMessage("LOADING....");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(false);
        progress.setProgress(0);

        progress.show();

        final Thread t = new Thread() {
            @Override
            public void run() {
                int jumptime = 0;
                // jumptime rises by 10 per pass, giving ten passes. The first pass sets 10, sleeps
                // 2000 ms and dismisses the dialog, so it shows for about two seconds while the
                // thread keeps running for about twenty.
                while (jumptime < 100) {
                    jumptime += 10;
                    try {
                        progress.setProgress(jumptime);
                        sleep(2000);
                        progress.dismiss();
                    } catch (InterruptedException interruptedException) {
                    }
                }
            }
        };
        t.start();
    }

    private void cargarAnuncioBonificado() {
        // Use the builder pattern to construct the AdRequest instance.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The RewardedAd.load() function passes its arguments to an asynchronous task
        // that fetches an ad.
        RewardedAd.load(this, getString(R.string.Bonificado1), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                Log.d("ContentValues", loadAdError.getMessage());
                // A null field makes abrirDialogoSonido log that the ad is not ready.
                rewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Stored in the static field that abrirDialogoSonido checks before showing.
                rewardedAd = ad;
                Log.d("ContentValues", "Ad was loaded.");

                // Attached as soon as the ad loads, before any dialog can show it, so dismissal
                // reaches this callback.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("ContentValues", "Ad was shown.");

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d("ContentValues", "Ad failed to show.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        Log.d("ContentValues", "Ad was dismissed.");
                        if (rewardedAd.getResponseInfo().equals(true)) {
                            numSonido++;
                            CambiarSonido();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("rewardSonido", "1");
                            editor.apply();
                        }

                        // After dismissal the field stays null, and nothing in this method loads
                        // another ad, so later offers log that the ad is not ready.
                        rewardedAd = null;
                    }
                });
            }
        });
    }

    private void abrirDialogoSonido() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_error_dialog, findViewById(R.id.layoutDialogContainer));
        builder.setView(view);

        ((TextView) view.findViewById(R.id.textTitle)).setText(R.string.dialog_sonido_title);
        ((TextView) view.findViewById(R.id.textMessage)).setText(R.string.dialog_sonido_message);
        ((Button) view.findViewById(R.id.buttonNo)).setText(R.string.dialog_sonido_no);
        ((Button) view.findViewById(R.id.buttonYes)).setText(R.string.dialog_sonido_yes);
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_baseline_card_giftcard_24);

        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Dialogos", "Accion aceptada");
                // The reward unlocks the arrows by raising numClicks, moves one variant right at
                // once and stores rewardSonido so onCreate restores the unlock later. Example:
                // numSonido 0 and numClicks 0 become 1 and 1, loading the fast sound and hiding
                // the right arrow.
                if (rewardedAd != null) {
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d("ContentValues", "The user earned the reward.");
                            numClicks++;
                            numSonido++;
                            CambiarSonido();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("rewardSonido", "1");
                            editor.apply();
                        }
                    });
                } else {
                    Log.d("ContentValues", "The rewarded ad wasn't ready yet.");
                }
                // Dismissed right after the show request, as in the share dialog.
                alertDialog.dismiss();
            }
        });

        if (alertDialog.getWindow() != null) {
            // Same transparent window background as the share dialog, so the inflated layout's
            // shape shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    private void abrirDialogoMoreApps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_error_dialog, findViewById(R.id.layoutDialogContainer));
        builder.setView(view);

        ((TextView) view.findViewById(R.id.textTitle)).setText(R.string.dialog_moreapps_title);
        ((TextView) view.findViewById(R.id.textMessage)).setText(R.string.dialog_moreapps_message);
        ((Button) view.findViewById(R.id.buttonNo)).setText(R.string.dialog_moreapps_no);
        ((Button) view.findViewById(R.id.buttonYes)).setText(R.string.dialog_moreapps_yes);
        ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.ic_baseline_apps_24);

        final AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Dialogos", "Accion Aceptada");

                try {
                    // Opens the uriMoreApps string through a view intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uriMoreApps))));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uriMoreApps))));
                }

                alertDialog.dismiss();

            }
        });

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    /**
     * Loads the reward that unlocks sharing. Its dismissal callback shares the current sound once
     * the reward is earned.
     */
    private void cargarAnuncioBonificado2() {
        // Use the builder pattern to construct the AdRequest instance.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The RewardedAd.load() function passes its arguments to an asynchronous task
        // that fetches an ad.
        RewardedAd.load(this, getString(R.string.Bonificado2), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                Log.d("ContentValues", loadAdError.getMessage());
                // A null field makes the share dialog log that the ad is not ready.
                rewardedAd2 = null;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Stored in the static field that abrirDialogoCompartir checks before showing.
                rewardedAd2 = ad;
                Log.d("ContentValues", "Ad was loaded.");
                rewardedAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("ContentValues", "Ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.d("ContentValues", "Ad failed to show.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        Log.d("ContentValues", "Ad was dismissed.");
                        // Once dismissed, this ad instance is not reused. Closing the share ad
                        // shares the audio only if the reward was earned.
                        rewardedAd2 = null;
                        if (compartirSonido) {
                            compartirAudio();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only delegates to the superclass; this activity starts no other activity for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onRestart() {
        // Only delegates to the superclass; nothing is reloaded on restart.
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player and the database listeners before the activity is
        // torn down.
        machineSoundMP.stop();
        machineSoundMP.release();
        // The listeners hold this activity's lists and adapter, so they are removed from the same
        // references they were added to.
        referenceFondos.removeEventListener(listenerFondos);
        referenceApps.removeEventListener(listenerApps);
        super.onDestroy();

    }

    @Override
    public void onResume() {
        // Only delegates to the superclass; the player paused in onStop is not resumed here, so
        // sound waits for the next tap.
        super.onResume();
    }

}
