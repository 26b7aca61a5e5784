// Stand-in for the JcPlayer library (not served by any registry): holds the listener type the app implements.
package com.example.jean.jcplayer;

public final class JcPlayerService {

    private JcPlayerService() {
    }

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }
}
