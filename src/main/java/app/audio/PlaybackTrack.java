/*
 * Creates a streaming mono 16-bit PCM AudioTrack on the music stream at the given sample rate,
 * with a buffer five times the minimum size.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PlaybackTrack {
    public AudioTrack track;

    public PlaybackTrack(int sampleRate) {
        this.track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 5, AudioTrack.MODE_STREAM);
    }
}
