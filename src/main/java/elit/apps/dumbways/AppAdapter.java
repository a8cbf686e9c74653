/*
 * Turns each App of the given list into a row built from the layout passed in, filling the
 * nombreApp view with the App's name. A click on a row starts an ACTION_VIEW intent for that App's
 * link through the activity given at construction.
 */
package elit.apps.dumbways;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import elit.apps.dumbways.model.App;

/**
 * Filas del menú lateral: una list_row por App con su nombre. Pulsar una fila abre su enlace.
 */
public class AppAdapter extends ArrayAdapter<App> {

    private final int layout;
    private final Activity activity;

    public AppAdapter(Context context, int layout, List<App> apps, Activity activity) {
        super(context, layout, apps);
        this.layout = layout;
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when the list passes one in, and only a fresh row is inflated;
        // attachToRoot is false so the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        final App app = getItem(position);
        ((TextView) convertView.findViewById(R.id.nombreApp)).setText(app.getNombre());

        // Abrir el enlace de la app
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every call, so a recycled row opens the link of the
                // App now at its position, not the one it showed first.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
        return convertView;
    }
}
