/*
 * Wraps one MediaPlayer in a four-state machine so that start works from any state: it stops,
 * resets, sets the source and prepares only as far as the current state needs. pause and stop
 * record the state that the next start continues from. close stops and releases the player and
 * drops the reference, after which the object cannot be used.
 */
package br.com.weldemex.midiaslocativas.player;

import android.media.MediaPlayer;
import android.util.Log;

public class PlayerMp3 implements MediaPlayer.OnCompletionListener {

    private static final String CATEGORIA = "teste_PlayerMP3";

    private static final int NOVO = 0;
    private static final int INICIADO = 1;
    private static final int PAUSADO = 2;
    private static final int PARADO = 3;

    private MediaPlayer player;
    private int status;
    private String mp3;

    public PlayerMp3(){
        status = NOVO;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    /**
     * From PAUSADO, start resumes the source that was already loaded even though the new path is
     * stored. From INICIADO, it runs stop, reset, setDataSource, prepare and start in that order.
     */
    public void start(String mp3){
        this.mp3 = mp3;
        try {
            // Os casos caem de propósito nos seguintes, conforme o estado atual
            switch (status){
                case INICIADO:
                    player.stop();
                case PARADO:
                    player.reset();
                case NOVO:
                    player.setDataSource(mp3);
                    player.prepare();
                case PAUSADO:
                    player.start();
                    break;
            }
            status = INICIADO;
        }catch (Exception E){
            // A failed step leaves the player to be reset by the next start.
            status = PARADO;
            Log.e(CATEGORIA, E.getMessage(), E);
        }
    }

    public void pause(){
        player.pause();
        status = PAUSADO;
    }

    public void stop(){
        player.stop();
        status = PARADO;
    }

    public void close(){
        stop();
        player.release();
        player = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(CATEGORIA, "Fim da música: " + mp3);
    }
}
