package elit.apps.dumbways.model;

/**
 * Una app de la lista "Apps" de la base de datos: su nombre y el enlace que abre.
 * El constructor vacío lo necesita DataSnapshot.getValue(App.class).
 */
public class App {

    private String nombre;
    private String link;

    public App() {
    }

    public String getNombre() {
        return nombre;
    }

    public String getLink() {
        return link;
    }
}
