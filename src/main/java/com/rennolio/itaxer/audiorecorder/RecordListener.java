package com.rennolio.itaxer.audiorecorder;

/**
 * Told when a recording ends: the file and its length in milliseconds, or "" and -1 when it was
 * cancelled.
 */
public interface RecordListener {
	void onRecordFinished(String fileName, int duration);
}
