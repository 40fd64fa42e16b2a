/*
 * Captures microphone audio at 44100 Hz, keeps one sample in every 44100 /
 * MainActivity.audioSampleRate, and emits each reduced frame as a "ptt" event on the relay socket
 * with phoneId and channel. A thread running run() calls recordLoop again and again. recordLoop
 * loops while the shared volatile recording flag is true, and once that flag is false it stops the
 * recorder and emits "ptt-release". SendErrorListener, stopSending and shutdown end a session from
 * other threads through that flag and thread interrupts. The loudest positive sample of each frame
 * is published to MainActivity.pttLevel.
 */
package app.audio;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import io.socket.client.Socket;

import io.socket.emitter.Emitter;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class AudioPttSender implements Runnable, Emitter.Listener {
    public Socket relay;
    /**
     * Written by other threads and read by the record thread; recordLoop keeps capturing only
     * while it is true.
     */
    public volatile boolean recording;
    public AudioRecord recorder;
    public byte[] recordbuff;
    /**
     * Both sample buffers hold recordbuff.length / downsampfactor bytes; each frame is built in
     * recordsamplebuff and copied whole into sendsamplebuff, the array that is emitted.
     */
    public byte[] recordsamplebuff;
    public byte[] sendsamplebuff;
    public Thread thread;
    public Emitter.Listener errorListener;

    // Handles a failed send by stopping the transmission
    class SendErrorListener implements Emitter.Listener {
        SendErrorListener() {
        }

        /**
         * Registered for incoming "ptt" events and passed as the ack of each emitted frame, so any
         * such reply ends the transmission.
         */
        @Override
        public void call(Object... arguments) {
            Log.i("AudioPttSend", "data send error");
            AudioPttSender.this.recording = false;
            try {
                MainActivity.networkBusy = true;
                MainActivity.refreshState();
            } catch (Exception e) {
            }
            AudioPttSender.this.relay.off("ptt", AudioPttSender.this.errorListener);
            AudioPttSender.this.stopSending();
        }
    }

    /**
     * recording must already be true for the recorder to start and the listener to be registered;
     * if it is false, the call only runs the stop-and-release block at the end.
     */
    public final void recordLoop() {
        if (this.recording) {
            this.recorder.startRecording();
            Log.i("AudioPttSend", "record started" + this.recorder.getRecordingState());
            this.relay.on("ptt", this.errorListener);
        }
        while (this.recording) {
            Log.i("AudioPttSend", "recording and sending");
            int read = this.recorder.read(this.recordbuff, 0, this.recordbuff.length);
            Log.i("AudioPttSend", "Read result=" + read);
            if (read > 0) {
                // Downsample: keep one 16-bit sample out of every downsampfactor samples, as many
                // as recordsamplebuff holds
                int downsampfactor = 44100 / MainActivity.audioSampleRate;
                // Example: with audioSampleRate 11025 the factor is 4, so src advances 8 bytes per
                // copied 2-byte sample and a 14336-byte frame yields 3584 bytes, exactly filling
                // recordsamplebuff.
                int src = 0;
                int dst = 0;
                while (src < this.recordbuff.length && dst + 1 < this.recordsamplebuff.length) {
                    this.recordsamplebuff[dst] = this.recordbuff[src];
                    this.recordsamplebuff[dst + 1] = this.recordbuff[src + 1];
                    dst += 2;
                    src += downsampfactor * 2;
                }
                for (int k = 0; k < this.recordsamplebuff.length; k++) {
                    this.sendsamplebuff[k] = this.recordsamplebuff[k];
                }
                // Peak level of the recorded frame, scaled to 0..10
                read = 0;
                int peak = 0;
                while (read < this.recordbuff.length) {
                    // Samples are read low byte first; the high byte keeps its sign, so values run
                    // from -32768 to 32767, and only positive ones can raise peak, which starts at
                    // 0.
                    int high = this.recordbuff[read + 1];
                    int low = this.recordbuff[read] & 0xFF;
                    high = high << 8;
                    int sample = high + low;
                    if (sample > peak) {
                        // Example: 13500 / 2700 = 5, while 32767 gives 12 and is capped to 10.
                        int level = sample / 2700;
                        if (level > 10) {
                            level = 10;
                        }
                        try {
                            MainActivity.pttLevel = level;
                        } catch (Exception e) {
                        }
                        peak = sample;
                    }
                    read += 2;
                }
                // Sends only while still recording and relay.connected() is true; a send that throws is
                // dropped.
                if (this.recording && this.relay.connected()) {
                    try {
                        this.relay.emit("ptt", MainActivity.phoneId, MainActivity.channel, this.sendsamplebuff, this.errorListener);
                        Log.i("AudioPttSend", "Recorded data sent");
                    } catch (Exception excp) {
                    }
                }
            } else {
                // A non-positive read ends the session: stop, release "ptt", flag the recorder
                // error and end the thread, which would otherwise go on sending releases.
                this.recording = false;
                Thread.currentThread().interrupt();
                this.recorder.stop();
                this.relay.emit("ptt-release");
                this.relay.off("ptt", this.errorListener);
                try {
                    MainActivity.recorderError = true;
                    MainActivity.refreshState();
                } catch (Exception e2) {
                }
            }
        }
        // Reached once recording is false; run() calls recordLoop again on each pass, so this
        // stop-and-release repeats until the thread is interrupted.
        if (!this.recording) {
            Log.i("AudioPttSend", "record stopped");
            this.recorder.stop();
            this.relay.emit("ptt-release");
            this.relay.off("ptt", this.errorListener);
        }
    }

    /**
     * Sample buffer sizes depend on MainActivity.audioSampleRate at construction, so it must be
     * set beforehand and still match the factor that recordLoop computes on every frame.
     */
    public AudioPttSender(Activity activity, Socket relay) {
        this.recording = false;
        this.errorListener = new SendErrorListener();
        this.relay = relay;
        int downsampfactor = 44100 / MainActivity.audioSampleRate;
        int minBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Log.i("AudioPttSend", "Recorder MinBufferSize=" + minBufSize);
        int recBufSize = minBufSize * 4;
        Log.i("AudioPttSend", "Recorder FrameSize=" + 44100);
        Log.i("AudioPttSend", "Recorder BufferSize=" + 44100);
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
        this.recordbuff = new byte[recBufSize];
        this.recordsamplebuff = new byte[(this.recordbuff.length / downsampfactor)];
        this.sendsamplebuff = new byte[(this.recordbuff.length / downsampfactor)];
    }

    @Override
    public void call(Object... arguments) {
    }

    /**
     * After release the AudioRecord can't record again, so a further session needs a new
     * AudioPttSender.
     */
    public void shutdown() {
        if (this.thread != null) {
            this.thread.interrupt();
        }
        this.recording = false;
        this.recorder.stop();
        this.recorder.release();
        Log.i("AudioPttSend", "released");
        this.relay.off("ptt", this.errorListener);
    }

    /**
     * Leaves recording and the recorder as they are; the thread only leaves recordLoop once
     * recording is false, so callers clear it first, as SendErrorListener does.
     */
    public void stopSending() {
        if (this.thread != null) {
            this.thread.interrupt();
        }
        Log.i("AudioPttSend", "stopped");
        this.relay.emit("ptt-release");
        this.relay.off("ptt", this.errorListener);
    }

    @Override
    public void run() {
        // recordLoop runs until an interrupt is seen. Any exception ends the thread after stopping
        // the recorder and releasing "ptt", and thread is reset to null when it ends.
        try {
            // Thread.interrupted() clears the flag it reads, and recordLoop returns only when
            // recording is false.
            while (!Thread.interrupted()) {
                recordLoop();
            }
        } catch (Exception excp) {
            this.recording = false;
            try {
                this.recorder.stop();
            } catch (Exception e) {
            }
            stopSending();
        } finally {
            this.thread = null;
        }
    }
}
