package com.rennolio.itaxer.audiorecorder;

import android.content.Context;
import android.media.MediaRecorder;

import com.rennolio.itaxer.util.AppConfig;
import com.rennolio.itaxer.util.TimeUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file in AppConfig.TEMP_PATH, for a voice message.
 */
public class VoiceRecorder {
	private final Context context;
	private final RecordListener listener;
	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public VoiceRecorder(Context context, RecordListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void startRecording() throws IOException {
		File dir = new File(AppConfig.TEMP_PATH);
		dir.mkdirs();
		file = new File(dir, "voice_" + TimeUtil.getTimestamp() + ".amr");
		file.createNewFile();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getAbsolutePath());
		recorder.prepare();
		recorder.start();
		startTime = System.currentTimeMillis();
	}

	/** Ends the recording; a cancelled one is deleted. */
	public void stopRecording(boolean cancel) throws IOException {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop throws when nothing was recorded yet; the file is then empty
			cancel = true;
		}
		recorder.release();
		recorder = null;
		if (cancel) {
			file.delete();
			listener.onRecordFinished("", -1);
		} else {
			listener.onRecordFinished(file.getAbsolutePath(), (int) (System.currentTimeMillis() - startTime));
		}
	}
}
