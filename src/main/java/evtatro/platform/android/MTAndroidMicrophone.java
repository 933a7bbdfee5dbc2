/*
 * Captures 16-bit mono PCM at 48000 Hz from the voice-communication source and hands it to the
 * input's delegate in 960-sample chunks. start() builds the AudioRecord, enables automatic gain
 * control when the device offers it, starts recording and spawns a thread whose loop calls
 * fetchData() once per pass. stop() asks that thread to end and releases the recorder and the gain
 * control. A failed read ends the thread, and stop() also cleans up after a failed start.
 */
package evtatro.platform.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.util.Log;

import evtatro.audio.MTAudioInput;
import evtatro.helpers.MTFramesData;
import evtatro.helpers.StoppableRunnable;
import evtatro.helpers.StoppableThread;

public class MTAndroidMicrophone extends MTAudioInput {
	private StoppableThread thread;
	private AudioRecord audioRecorder;
	private AutomaticGainControl gainControl;
	/**
	 * One read's worth of samples, reused for every read; at 48000 Hz, 960 samples is 20 ms.
	 */
	private final short[] buffer = new short[960];
	
	public boolean start() {
		if (thread != null) {
			Log.w("evtatro", "Already started!");
			return true;
		}

		// getMinBufferSize reports bytes, and halving gives 16-bit samples: 3840 bytes becomes
		// 1920 samples. That count is compared with the 960-sample chunk, and the constructor then
		// doubles the result back to bytes.
		int minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) / 2;
		Log.i("evtatro", "Min buffer size: " + minBufferSize);

		int bufferSize = Math.max(960, minBufferSize);

		Log.i("evtatro", "MIC Buffer size: " + bufferSize);
		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
		// Gain control is attached before the state check, so both failure paths below rely on
		// stop() to release it.
		initAudioSession(audioRecorder.getAudioSessionId());
		try {
			if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
				stop();
				return false;
			}

			audioRecorder.startRecording();
		} catch (Exception e) {
			Log.e("evtatro", "Exception on start recording", e);
			audioRecorder.release();
			audioRecorder = null;
			stop();
			return false;
		}

		thread = new StoppableThread("MTAndroidMicrophone", new StoppableRunnable() {
			public void loop() {
				try {
					fetchData();
				} catch (Exception e) {
					Log.e("evtatro", "Exception on fetch", e);
					requestToStop();
				}
			}
		});
		thread.start();
		return true;
	}

	private void initAudioSession(int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (AutomaticGainControl.isAvailable()) {
				Log.d("evtatro", "initAudioSession AutomaticGainControl");
				gainControl = AutomaticGainControl.create(id);
				if (gainControl != null) {
					gainControl.setEnabled(true);
				}
			}
		}
	}

	public void stop() {
		if (thread != null) {
			thread.requestToStop();
			thread = null;
		}

		if (audioRecorder != null) {
			Log.i("evtatro", "Stop audioRecorder");
			try {
				if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecorder.stop();
				}
			} catch (Exception e) {
				Log.e("evtatro", "Exception on stop", e);
			} finally {
				if (audioRecorder != null) {
					audioRecorder.release();
				}

				audioRecorder = null;
			}
		}

		if (gainControl != null) {
			gainControl.release();
			gainControl = null;
		}
	}

	private void fetchData() {
		if (audioRecorder == null) {
			return;
		}

		// A failed read (an error code or zero samples) stops the loop through the catch in
		// start().
		if (audioRecorder.read(buffer, 0, buffer.length) <= 0) {
			throw new RuntimeException("Read failed");
		}

		if (delegate != null) {
			delegate.inputEntityDataDidReceived(this, MTFramesData.wrap(buffer));
		}
	}
}
