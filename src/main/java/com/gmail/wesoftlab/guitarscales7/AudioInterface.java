/*
 * Turns a note name sent by page scripts into one playback of the matching packed asset. Each call
 * builds its own MediaPlayer, and that player releases itself when the sound ends, so nothing is
 * kept between calls.
 */
package com.gmail.wesoftlab.guitarscales7;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

import java.io.IOException;

/**
 * Reached by page scripts as AndAud. Plays a note's sound from the assets, sounds/NOTE.wav.
 */
public class AudioInterface {
    private final Context context;

    public AudioInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void playSound(String note) throws IOException {
        AssetFileDescriptor sound = context.getAssets().openFd("sounds/" + note + ".wav");
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength());
        // setDataSource has already taken the descriptor's range, so the asset descriptor can be
        // closed before prepare().
        sound.close();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // prepare() blocks until the sound is ready, and an IOException from opening or preparing
        // goes back to the caller.
        player.prepare();
        player.start();
    }
}
