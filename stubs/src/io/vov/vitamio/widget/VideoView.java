// Stand-in for Vitamio's VideoView, a native video renderer: it records the stream it is given
// and whether it plays, and draws nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;

public class VideoView extends View {
    private Uri uri;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
    }

    public Uri getVideoURI() {
        return uri;
    }

    public void start() {
        playing = uri != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }
}
