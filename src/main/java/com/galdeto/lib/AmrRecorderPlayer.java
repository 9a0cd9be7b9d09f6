/*
 * Plays and records audio files through one lazily created shared instance reached by static
 * methods, so at most one MediaPlayer and one MediaRecorder are held at a time. Play and
 * StartRecord each stop and release their previous object first, and on failure they log the
 * exception, free what they had built and return false.
 */
package com.galdeto.lib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

public class AmrRecorderPlayer {
	MediaRecorder recorder;
	boolean isRecording;
	MediaPlayer player;
	
	/**
	 * Returns true once playback has started; the player is stored only after start succeeds, so a
	 * failed attempt leaves the player field null.
	 */
	public static boolean Play(String fileName) {
		Stop();
		AmrRecorderPlayer inst = Instance();
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(fileName);
			mp.prepare();
			mp.start();
			inst.player = mp;
			return true;
		} catch (Exception e) {
			Log.d("ddd", e.toString());
		}
		if (mp != null)
			mp.release();
		return false;
	}
	
	public static boolean IsPlaying() {
		AmrRecorderPlayer inst = Instance();
		return inst.player != null && inst.player.isPlaying();
	}
	
	/**
	 * Calls stop only while playback is running, but releases and clears the player in every case,
	 * so a player whose playback already ended is still freed.
	 */
	public static void Stop() {
		AmrRecorderPlayer inst = Instance();
		if (IsPlaying()) {
			try {
				inst.player.stop();
			} catch (Exception e) {
				Log.d("ddd", e.toString());
			}
		}
		
		if (inst.player != null) {
			inst.player.release();
			inst.player = null;
		}

	}
	
	/**
	 * Records mono AMR-NB audio from the microphone at 8000 Hz into fileName; the setters follow
	 * the source, format, encoder, output, prepare, start order that MediaRecorder requires.
	 */
	public static boolean StartRecord(String fileName) {
		StopRecord();
		AmrRecorderPlayer inst = Instance();
		MediaRecorder r = null;
		try {
			r = new MediaRecorder();
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setAudioChannels(1);
			r.setAudioSamplingRate(8000);
			r.setOutputFile(fileName);
			r.prepare();
			r.start();
			inst.isRecording = true;
			inst.recorder = r;
			return true;
		} catch (Exception e) {
			Log.d("ddd", e.toString());
		}
		inst.isRecording = false;
		if (r != null)
			r.release();
		return false;
	}
	
	public static boolean IsRecording() {
		AmrRecorderPlayer inst = Instance();
		return inst.recorder != null && inst.isRecording;
	}
	
	/**
	 * Returns false when nothing was recording; an exception from stop is only logged, so release
	 * and clearing of the recorder still happen.
	 */
	public static boolean StopRecord() {
		if (IsRecording()) {
			AmrRecorderPlayer inst = Instance();
			inst.isRecording = false;
			try {
				inst.recorder.stop();
			} catch (Exception e) {
				Log.d("ddd", e.toString());
			}
			inst.recorder.release();
			inst.recorder = null;
			return true;
		}
		return false;
	}

	static AmrRecorderPlayer instance;
	
	public static AmrRecorderPlayer Instance() {
		if (instance == null)
			instance = new AmrRecorderPlayer();
		return instance;
	}
}
