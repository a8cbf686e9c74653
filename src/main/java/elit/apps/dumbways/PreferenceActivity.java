/*
 * The list fondos is shared: the database listener refills it, the ArrayAdapter shows it, and the
 * row click reads it by position, so the tapped index is the index of the stored value. Each value
 * is a child's toString, in the order the snapshot gives its children. The listener registered in
 * onCreate stays attached, and keeps refilling the list on every change to the node, until
 * onDestroy removes it.
 */
package elit.apps.dumbways;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lista los fondos de "Wallpapers". El elegido se guarda como "numFondo" y se vuelve a una
 * MainActivity nueva, que lo carga en su onCreate.
 */
public class PreferenceActivity extends AppCompatActivity {

    // Quitado en onDestroy
    private DatabaseReference referenceFondos;
    private ValueEventListener listenerFondos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        final ArrayList<String> fondos = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fondos);
        ListView listaFondos = findViewById(R.id.listaFondos);
        listaFondos.setAdapter(adapter);

        referenceFondos = FirebaseDatabase.getInstance().getReference().child("Wallpapers");
        // addValueEventListener returns the listener it was given, kept in a field so onDestroy
        // can detach this exact instance.
        listenerFondos = referenceFondos.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first makes each call replace the rows with the node's current children
                // instead of appending; a node with no children leaves an empty list.
                fondos.clear();
                for (DataSnapshot item : snapshot.getChildren()) {
                    fondos.add(item.getValue().toString());
                }
                // The adapter wraps this same ArrayList, so the ListView redraws only after this
                // call.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("ContentValues", error.getMessage());
            }
        });

        // Guardar el fondo elegido y volver a una pantalla principal creada de nuevo
        listaFondos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored string is the value itself, not an index: tapping position 1 saves
                // the second child's value. apply writes asynchronously.
                PreferenceManager.getDefaultSharedPreferences(PreferenceActivity.this).edit()
                        .putString("numFondo", fondos.get(position)).apply();
                Intent intent = new Intent(PreferenceActivity.this, MainActivity.class);
                // With CLEAR_TOP, activities above an existing MainActivity in the task are
                // cleared; in the standard launch mode without SINGLE_TOP that instance is also
                // finished and created anew, so its onCreate runs again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before the activity goes away; otherwise later changes would keep calling
        // onDataChange on the adapter of a destroyed screen.
        referenceFondos.removeEventListener(listenerFondos);
        super.onDestroy();
    }
}
