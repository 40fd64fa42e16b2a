/*
 * Turns camera preview frames into small JPEGs. onPreviewFrame keeps one frame in frameskip + 1,
 * compresses it at jpegQuality, and emits it as "ptt-video" with phoneId and channel when allowed.
 * It also shows a mirrored, rotated copy in imageView. hideTimer restarts on every shown frame, so
 * MainActivity.onVideoTimeout runs once frames stop for a second. The surface callbacks do
 * nothing, and stopCamera stops the preview and releases the camera.
 */
package app.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import io.socket.client.Socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import masih.vahida.walkietalkielite.Main.MainActivity;

public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public Camera camera;
    public ImageView imageView;
    public Socket relay;
    public SurfaceHolder surfaceHolder;
    /**
     * Frames are read as NV21 at these dimensions, so the camera preview size must be 176x144 to
     * match.
     */
    public int previewHeight = 144;
    public int previewWidth = 176;

    public int frameCounter = 0;

    /**
     * With 2, the counter goes 1 and 2 (frames dropped), then 3 (frame used and counter reset to
     * 0): one frame in three.
     */
    public int frameskip = 2;
    /**
     * Quality on the 0 to 100 scale of YuvImage.compressToJpeg.
     */
    public int jpegQuality = 15;
    public boolean videoenabled = false;
    public CountDownTimer hideTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            MainActivity.onVideoTimeout(null);
        }
    };

    /**
     * Registers this object as the holder's callback and asks for the push-buffer surface type.
     */
    public CameraPreviewActivity(ImageView imageView, Activity activity, Socket relay, SurfaceView surface, boolean videoEnabled) {
        this.imageView = imageView;
        this.relay = relay;
        this.videoenabled = videoEnabled;
        this.surfaceHolder = surface.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        this.frameCounter++;
        if (this.frameCounter > this.frameskip) {
            this.frameCounter = 0;
        } else {
            return;
        }
        byte[] jcompressed;
        YuvImage previewimage = new YuvImage(data, ImageFormat.NV21, this.previewWidth, this.previewHeight, null);
        Rect arect = new Rect(0, 0, this.previewWidth, this.previewHeight);
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        previewimage.compressToJpeg(arect, this.jpegQuality, jpegStream);

        jcompressed = jpegStream.toByteArray();
        // Sends only when relay.connected(), the video preference and the toggle are all on; the local
        // preview is shown either way.
        if (this.relay.connected() && this.videoenabled && MainActivity.cameraToggle.isChecked()) {
            this.relay.emit("ptt-video", MainActivity.phoneId, MainActivity.channel, jcompressed);
        }
        Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(jcompressed));
        Matrix mat = new Matrix();
        // Mirrors horizontally, then rotates 90 degrees; createBitmap applies the matrix with
        // filtering.
        mat.preScale(-1.0f, 1.0f);
        mat.postRotate(90);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
        this.imageView.setVisibility(View.VISIBLE);
        this.imageView.setImageBitmap(bmp);
        // Cancelling and then starting restarts the one-second countdown, so the timeout fires
        // only after a full second with no shown frame.
        this.hideTimer.cancel();
        this.hideTimer.start();
    }

    public void stopCamera() {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
            // Resetting the counter makes the next session count skipped frames from zero again.
            this.frameCounter = 0;
            Log.e("Camera", "Camera released");
        }
    }
}
