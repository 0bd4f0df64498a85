package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.media.MediaRecorder;

/**
 * Records a voice message to a file and reports the loudness while recording.
 */
public class SoundMeter {
    private static final double MAX_AMPLITUDE = 2700.0;
    private MediaRecorder recorder;

    public void start(String path) {
        if (recorder != null) {
            return;
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken: the file stays empty
            }
            recorder.release();
            recorder = null;
        }
    }

    /** Loudness since the last call, scaled so that normal speech gives about 0 to 10. */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        return recorder.getMaxAmplitude() / MAX_AMPLITUDE;
    }
}
