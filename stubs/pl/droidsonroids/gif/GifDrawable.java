// Stand-in for android-gif-drawable (its native library does not load under Robolectric): called members only.
// Draws the gif's first frame; start and stop set its running state. With one frame shown, reset
// and seekTo have nothing to move. Like the real one, it runs from the start.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running = true;

    public GifDrawable(Resources res, int id) {
        super(res, res.openRawResource(id));
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void reset() {
    }

    public void seekTo(int position) {
    }
}
