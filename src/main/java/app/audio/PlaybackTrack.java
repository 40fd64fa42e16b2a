package app.audio;

import android.media.AudioTrack;

public class PlaybackTrack {
    public AudioTrack track;

    public PlaybackTrack(int sampleRate) {
        // The buffer is five times the platform minimum for these settings.
        this.track = new AudioTrack(3, sampleRate, 4, 2, AudioTrack.getMinBufferSize(sampleRate, 4, 2) * 5, 1);
    }
}
