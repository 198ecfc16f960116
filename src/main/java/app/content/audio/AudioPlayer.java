package app.content.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource (the chat's incoming-message chime). The player is made on the
 * first play and reused; playing while it sounds starts it again from the beginning.
 */
public class AudioPlayer {

    private final Context context;
    private final int rawResId;
    private MediaPlayer player;

    public AudioPlayer(Context context, int rawResId) {
        this.context = context;
        this.rawResId = rawResId;
    }

    public void play() {
        if (player == null) {
            player = MediaPlayer.create(context, rawResId);
            if (player == null) {
                return;
            }
        }
        if (player.isPlaying()) {
            player.seekTo(0);
        } else {
            player.start();
        }
    }
}
