// Stand-in for the audio visualizer library (not served by any registry): draws as many bars as the
// density says from the waveform that android.media.audiofx.Visualizer captures on a player's session.
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

public class BarVisualizer extends View {

    private final Paint paint = new Paint();
    private int density = 50;
    private byte[] waveform;
    private Visualizer visualizer;

    public BarVisualizer(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDensity(float density) {
        this.density = (int) density;
        invalidate();
    }

    public void setPlayer(int audioSessionId) {
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(256);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float barWidth = getWidth() / (float) density;
        for (int i = 0; i < density; i++) {
            // Waveform samples are unsigned 8-bit, 128 being silence.
            int sample = waveform[i * waveform.length / density] & 0xff;
            float top = getHeight() * (1 - Math.abs(sample - 128) / 128f);
            canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, getHeight(), paint);
        }
    }
}
