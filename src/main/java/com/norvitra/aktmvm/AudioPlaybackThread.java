/*
 * Plays one audio track through an AudioTrack on its own thread, decoding with MediaCodec from the
 * inherited extractor and, when enabled, switching to a second AudioDecoder source once the main
 * track ends or reaches that decoder's position. The run loop copies state and flushing under the
 * lock, lets handleState, waitForBuffer and sleepIfBuffering hold it back, then queues one input
 * sample and drains one output buffer into the AudioTrack each pass. Readiness and progress go
 * through session.syncClock, which the other tracks share: decodedCount gates the start,
 * positionUs and sampleTimeUs publish the clock, and the counters acknowledge waits and seeks.
 * Pause, stop and end requests from other threads are guarded by this object's lock.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.norvitra.aktmvm.mvrec.AudioDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

class AudioPlaybackThread extends TrackDecoderThread {

	/**
	 * Secondary decoder that takes over input and output once sourceIndex switches to 1; its
	 * duration is added to durationUs.
	 */
	AudioDecoder effectTrack;
	AudioTrack audioTrack;

	ByteBuffer[] outputBuffers;

	/**
	 * Index of the audio track chosen by openTrack; it is selected again on the extractor on every
	 * loop pass.
	 */
	int trackIndex;

	/**
	 * Length in microseconds: the main track, plus the effect decoder's length when the first
	 * constructor is used.
	 */
	long durationUs;
	/**
	 * When true, output buffers are not copied, so zero-filled chunks of the decoded size are
	 * written instead.
	 */
	boolean passthrough = false;

	/**
	 * True until every track of the session has read its first sample, as counted in
	 * syncClock.decodedCount.
	 */
	boolean prefetching = true;
	final MediaPlayer2 session;

	/**
	 * Set when the last input has been queued or the end position was reached; seekFrame clears it
	 * after rebuilding the decoder.
	 */
	boolean endOfStream = false;
	/**
	 * Cleared by resumeTrack so the first non-empty chunk after a resume sets the playback rate
	 * again.
	 */
	boolean rateApplied = false;
	int sampleRate;
	long startTimeUs;

	/** Set to 1 once the first sample has been read. */
	int firstFrameState = 0;
	/**
	 * Bytes read since the last resume, driving rampVolume; -1 means the ramp has finished.
	 */
	int fadeBytes = 0;

	/**
	 * Below 1, the extractor skips an advance on a regular cycle, so some samples are queued
	 * twice.
	 */
	float playbackSpeed = 1;

	/**
	 * Enables the switch to effectTrack when the main track ends or reaches the effect position.
	 */
	boolean useEffectTrack = false;

	/**
	 * Opens the main track and the effect decoder, whose length extends durationUs; the effect
	 * flag only decides whether playback switches to that decoder.
	 */
	public AudioPlaybackThread(MediaPlayer2 player, Context context, String music_file_name, long start_time, boolean effect) {
		super();
		session = player;
		state = 0;
		this.useEffectTrack = effect;
		this.startTimeUs = start_time;
		openSource(music_file_name, context, 0);
	}

	/**
	 * Audio-only variant with no Context and no effect decoder, so useEffectTrack stays false;
	 * passthrough copies the player's looping flag.
	 */
	public AudioPlaybackThread(MediaPlayer2 player, String rawFileName) {
		super();
		session = player;
		passthrough = player.looping;
		openAudioOnlySource(rawFileName, null, 0);
	}

	/** Applies the session volume until half the buffer size has been read. */
	private void rampVolume(int state, int bufferCount) {
		// Acts only while state is 1 and the ramp is active; once fadeBytes reaches half of
		// bufferCount, e.g. 4,096 of 8,192 bytes, it applies the session volume and marks the ramp
		// done with -1.
		if (state == 1 && fadeBytes != -1) {
			if (fadeBytes >= bufferCount / 2) {
				audioTrack.setStereoVolume(session.volume, session.volume);
				fadeBytes = -1;
			} else {
				float ramp = session.volume * (fadeBytes / bufferCount * 2);
				audioTrack.setStereoVolume(session.volume, session.volume);
			}
		}
	}

	private void openSource(String file, Context context, int type) {
		trackIndex = super.openTrack(context, file, type, "audio/");

		durationUs = this.trackFormat.getLong(MediaFormat.KEY_DURATION);
		if (this.session.trackType == 1) {
			session.durationUs = durationUs;
		}
		decoder.configure(trackFormat, null, null, 0);
		effectTrack = new AudioDecoder(context, durationUs, startTimeUs, file);
		effectTrack.reset();
		durationUs += effectTrack.getDuration();
	}

	private boolean waitForBuffer(int bufferCount) {
		// Returns true only on the pass where prefetching ends while the session is playing; the
		// pass after that sees state 2 and waits in handleState.
		if (prefetching) {
			synchronized (session.syncClock) {
				if (session.syncClock.decodedCount >= bufferCount) {
					prefetching = false;

					// The notified flag, shared through syncClock, keeps onPrepared from firing
					// more than once.
					if (!session.syncClock.notified) {

						session.syncClock.notified = true;

						if (session.owner != null) {
							session.owner.onPrepared(null);
						}

					}
					if (session.playing) {
						state = 2;
						try {
							sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Handles the waiting states and the end state.
	 *
	 * @return True if the thread should enter a wait period
	 */
	private boolean handleState(int state, boolean[] bools) {
		// State 2 is a wait: inputStartCount is raised once per wait, guarded by inputDone, which
		// the run loop clears when it gets past this check; the thread then polls every 15 ms.
		if (state == 2) {
			if (!inputDone) {
				synchronized (session.syncClock) {
					session.syncClock.inputStartCount++;
				}
				inputDone = true;
			}
			try {
				sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		// State 4 acknowledges a stop through inputStartCount and a finished seek (endOfInput, set
		// by seekFrame) through drainCount, each once, then polls like state 2.
		if(state == 4){
			if(stopRequested){
				synchronized (session.syncClock) {
					session.syncClock.inputStartCount++;
				}
				stopRequested=false;
			}
			if(endOfInput){
				endOfInput = false;
				synchronized (session.syncClock) {
					session.syncClock.drainCount++;
				}
			}
			try {
				sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		// State 3 flushes unplayed audio and reports through bools[0], returning false so run can
		// see the flag and leave its loop.
		if (state == 3) {
			if (audioTrack != null) {
				audioTrack.flush();
			}
			if (bools.length > 0) {
				bools[0] = true;
			}
		}

		return false;
	}

	private MediaExtractor selectExtractor(int sourceIndex) {
		MediaExtractor ext = null;

		// Index 0 is the main extractor, 1 the effect decoder's; any other index yields null. The
		// track is selected anew on each call.
		switch (sourceIndex) {
			case 0:
				extractor.selectTrack(trackIndex);
				ext = extractor;
				break;
			case 1:
				effectTrack.getExtractor().selectTrack(effectTrack.getTrackIndex());
				ext = effectTrack.getExtractor();
				break;
		}

		return ext;
	}

	private void openAudioOnlySource(String file, Context context, int type) {
		trackIndex = super.openTrack(context, file, type, "audio/");
		// Same as openSource but without the effect decoder, so durationUs covers only this track.
		durationUs = this.trackFormat.getLong(MediaFormat.KEY_DURATION);
		if (this.session.trackType == 1) {
			session.durationUs = durationUs;
		}
		decoder.configure(trackFormat, null, null, 0);
	}

	private boolean sleepIfPaused(boolean flushing) {
		// While flushing is set, the loop idles in 15 ms steps; in this class seekFrame is what
		// clears it.
		if (flushing) {
			try {
				sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/** Waits while the first sample has been read but playback has not started. */
	private boolean sleepIfBuffering() {
		// Holds back the thread that has read its first sample until waitForBuffer sees all tracks
		// ready.
		if (firstFrameState > 0 && prefetching) {

			try {
				sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	public long seekFrame(long time) {
		try {
			// After the end of stream an end flag has already been queued, so the decoder is
			// rebuilt and the seek restarts from session.startUs rather than the requested time.
			if (this.endOfStream) {
				time = session.startUs;

				if (decoder != null) {
					decoder.stop();
					decoder.release();
				}

				decoder = MediaCodec.createDecoderByType(mimeType);
				decoder.configure(this.trackFormat, null, null, 0);
				decoder.start();

				inputBuffers = decoder.getInputBuffers();
				outputBuffers = decoder.getOutputBuffers();

			}

			// Seek to the sync sample before the position, then decode up to it.
			long seekPositionUsec = time;
			extractor.seekTo(seekPositionUsec, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			// Decodes and discards samples from the sync sample until within 14,000 µs of the
			// target: for a target of 1,000,000 µs the loop stops at the first sample at or after
			// 986,000 µs; a sample time of -1 at the end of the file also stops it.
			while (this.extractor.getSampleTime() >= 0 && this.extractor.getSampleTime() < seekPositionUsec - 14000) {

				int inputBufIndex = decoder.dequeueInputBuffer(1000 * 10);

				if (inputBufIndex >= 0) {

					ByteBuffer inputBuf = inputBuffers[inputBufIndex];
					int sampleSize = extractor.readSampleData(inputBuf, 0);

					if (sampleSize >= 0) {
						decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, extractor.getSampleTime(), 0);
						extractor.advance();

						bufferInfo.set(0, 0, 0, 0);
						int outputBufIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000 * 10);

						if (outputBufIndex >= 0) {
							decoder.releaseOutputBuffer(outputBufIndex, false);
					   }
					}
			   }
		   }

			// The reported position is the sample actually reached, not the requested time.
			seekPositionUsec = this.extractor.getSampleTime();

			this.session.syncClock.positionUs = seekPositionUsec;
			// endOfInput makes handleState count this seek in drainCount when the thread next sits
			// in state 4.
			endOfInput = true;

			flushing = false;

			this.endOfStream = false;

			return seekPositionUsec;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void requestStop() {
		super.requestStop();
		synchronized(this){
			audioTrack.setStereoVolume(0, 0);
			pause();
			audioTrack.flush();
		}
	}

	/**
	 * Stores speed for the sample-repeat cycle in run; the AudioTrack rate is set to the track's
	 * sample rate.
	 */
	public void setSpeed(float speed){
		playbackSpeed  = speed;
		if(audioTrack!=null) {
			audioTrack.setPlaybackRate((int) sampleRate);
		}
	}

	@Override
	public void setPaused(boolean pause) {
		super.setPaused(pause);
		if(pause){
			synchronized(this){
	 			audioTrack.setStereoVolume(0, 0);
	 			this.pause();
	 			audioTrack.flush();
			}
		}else{
			synchronized(this){
				fadeBytes = 0;
			}
			this.resumeTrack();
		}

	}

	/**
	 * The loop picks up state 3 on its next copy of the state, flushes the track and leaves.
	 */
	public void requestEnd() {
		synchronized (this) {
			this.state = 3;
		}
	}

	/**
	 * Takes the two locks one after the other, never nested.
	 */
	public void pause() {

		synchronized (this) {
			audioTrack.pause();
		}
		synchronized (session.syncClock) {
			session.syncClock.playing = false;
		}
	}
	@Override
	public void run() {
		if (this.decoder != null) {
			decoder.start();

			// Extractor selects the audio track.
			extractor.selectTrack(trackIndex);

			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();

			sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			if(useEffectTrack){
				effectTrack.start2();
			}
			// Twice the minimum size for 16-bit mono at the track's rate; also the value
			// rampVolume measures fadeBytes against.
			final int playBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;

			// Creates an AudioTrack instance. By default plays music.
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM);
			audioTrack.setPlaybackRate((int) sampleRate );

			bufferInfo = new MediaCodec.BufferInfo();

			// One slot per track that must report its first sample: audio, plus video and overlay
			// when present, e.g. 2 with a video thread only.
			int bufferCount = 1;
			if (session.videoThread != null) {
				bufferCount++;
			}
			if (session.overlayThread != null) {
				bufferCount++;
			}

			// A positive start position is reached through seekFrame before output starts.
			if (session.startUs > 0) {
				seekFrame(session.startUs);
			}

			// resumeTrack anchors syncClock's sampleTimeUs and systemTimeNanos to the current
			// sample and the current time.
			resumeTrack();

			this.state = 1;
			boolean[] b = new boolean[1];

			// sourceIndex chooses main (0) or effect (1) decoding; effectStartTime is the nanoTime
			// of the switch; systemTimes counts queued samples for the slow-speed repeat;
			// sampleTime keeps the last main sample time.
			int sourceIndex = 0;
			long effectStartTime = 0;
			int systemTimes = 0;
			long sampleTime = -1;

			try {
				while (!Thread.interrupted()) {
					int state;
					boolean flushing;

					// state and flushing are copied together so one pass works on a consistent
					// pair.
					synchronized (this) {
						state = this.state;
						flushing = this.flushing;

					}

					if (!handleState(state, b)) {
						if (b[0]) {
							break; // Ends audio playback once the end state is reached.
						}
						// Reaching here means the thread has left the wait states, so the next
						// wait is counted again in inputStartCount.
						inputDone = false;

						if (sleepIfPaused(flushing)) {
							continue;
						}

						if (waitForBuffer(bufferCount)) {
							continue;
						}
						if (sleepIfBuffering()) {
							continue;
						}
						rampVolume(state, playBufSize);

						MediaExtractor ext = selectExtractor(sourceIndex);

						if (sourceIndex == 0) {
							int inputBufIndex = decoder.dequeueInputBuffer(1000);

							if (inputBufIndex >= 0) {
								ByteBuffer dstBuf = inputBuffers[inputBufIndex];
								int sampleSize = ext.readSampleData(dstBuf, 0);

								// Accumulate ramp duration (bytes).
								if (fadeBytes != -1 && sampleSize >= 0) {
									fadeBytes += sampleSize;
								}

								long inputTimeUs = 0;
								// A negative size means the main extractor is exhausted: with an
								// effect track the switch to source 1 happens here and this empty
								// buffer carries the end flag; otherwise endOfStream marks the
								// end.
								if (sampleSize < 0 ) {
									if(useEffectTrack) {
										sourceIndex = 1;
										effectStartTime = System.nanoTime();
									} else{
										endOfStream = true;
									}
									sampleSize = 0;
								} else {
									inputTimeUs = extractor.getSampleTime();

									// Updates play position.
									synchronized (session.syncClock) {
										session.syncClock.positionUs = inputTimeUs;
									}
									if (session.listener != null) {
										if (!session.listener.markerPassed) {
											if (inputTimeUs > session.listener.getMarkerTimeUs()) {
												session.listener.markerPassed = true;
												session.listener.onMarkerPassed();
											}
										}
									}
									// The main decoder also hands over early once the effect
									// decoder's position is reached; the sample just read is then
									// queued with the end flag.
									if(useEffectTrack) {
										if (effectTrack.getPosition() <= inputTimeUs) {
											effectStartTime = System.nanoTime();
											sourceIndex = 1;
										}
									}
									if (firstFrameState == 0) {
										firstFrameState = 1;
										synchronized (session.syncClock) {
											session.syncClock.decodedCount++;
											sampleTime = inputTimeUs;
											// The buffer is not queued; the same sample is read again.
											continue;
										}
									}
									sampleTime = inputTimeUs;
								}

								int flags = 0;
								if(useEffectTrack) {
								 	flags = sourceIndex == 1  ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
								}else{
									flags = endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
								}

								decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, inputTimeUs, flags);
								// With playbackSpeed below 1 the advance is skipped whenever
								// systemTimes is 4: counting from 0, the fifth queued sample is
								// repeated, and after that every fourth.
								if(useEffectTrack) {
									if (sourceIndex == 0) {
										if (playbackSpeed < 1 && systemTimes == 4) {
											systemTimes = 0;
										} else {
											extractor.advance();
										}
										systemTimes++;
									}
								}else{
									if(!endOfStream){
										if (playbackSpeed < 1 && systemTimes == 4) {
											systemTimes = 0;
										} else {
											extractor.advance();
										}
										systemTimes++;
									}
								}
							}
						} else if (sourceIndex == 1) {
							int inputBufIndex = effectTrack.getCodec().dequeueInputBuffer(1000);

							if (inputBufIndex >= 0) {

								ByteBuffer dstBuf = effectTrack.getInputBuffers2()[inputBufIndex];
								int sampleSize = ext.readSampleData(dstBuf, 0);
								// Accumulate ramp duration (bytes).
								if (fadeBytes != -1 && sampleSize >= 0) {
									fadeBytes += sampleSize;
								}
								long inputTimeUs = 0;
								// An exhausted effect extractor ends the whole stream.
								if (sampleSize < 0) {
									endOfStream = true;
									sampleSize = 0;
								} else {

									inputTimeUs = effectTrack.getExtractor().getSampleTime();
									// During the effect the clock runs on wall time: with the last
									// main sample at 5,000,000 µs and 200 ms since the switch,
									// positionUs becomes 5,200,000.
									synchronized (this.session.syncClock) {
										if (effectStartTime == 0  ) {
											effectStartTime = System.nanoTime();
										}
										if (session.listener != null) {
											if (!session.listener.effectStarted) {
												session.listener.effectStarted = true;
												session.listener.onEffectStarted();
											}
										}

										// Position continues from the last sample of the main track.
										session.syncClock.positionUs = (System.nanoTime() - effectStartTime) / 1000 + sampleTime;
									}

									// As on the main path, the first sample is counted in
									// decodedCount and read again on a later pass.
									if (firstFrameState == 0) {
										firstFrameState = 1;
										synchronized (session.syncClock) {
											session.syncClock.decodedCount++;
											continue;
										}
									}
								}

								effectTrack.getCodec().queueInputBuffer(inputBufIndex, 0, sampleSize, inputTimeUs,
										endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
								if(!endOfStream){
									if (playbackSpeed < 1 &&  systemTimes == 4) {
										systemTimes = 0;
									} else {
										effectTrack.getExtractor().advance();
									}
									systemTimes++;
								}
							}
						}

						this.bufferInfo.set(0, 0, 0, 0);

						if (sourceIndex == 0) {
							int outputBufIndex = decoder.dequeueOutputBuffer(bufferInfo, 1000 * 10);
							if (outputBufIndex >= 0) {
								ByteBuffer buf = outputBuffers[outputBufIndex];

								// The array matches the decoded size; an empty buffer, such as a
								// bare end flag, writes nothing.
								final byte[] chunk = new byte[bufferInfo.size];

								if (!passthrough) {
									buf.get(chunk); // Read the buffer all at
														// once
									buf.clear(); // Must be cleared before
													// this buffer is handed
													// out again.

								}
								if (chunk.length > 0) {
									// The first non-empty chunk after each resume sets the rate to
									// sampleRate times size over 2048, e.g. 44,100 Hz with a
									// 4,096-byte chunk gives 88,200.
									if(!rateApplied && bufferInfo.size > 0){
										rateApplied = true;
										audioTrack.setPlaybackRate( (int) sampleRate * bufferInfo.size / 2048);
									}
									audioTrack.write(chunk, 0, chunk.length);
							   }

								decoder.releaseOutputBuffer(outputBufIndex, false);
								long presentationTime = this.bufferInfo.presentationTimeUs;
								// Reaching startUs plus durationUs ends playback: output is muted,
								// flushing stops further passes and session.finish is called.
								if (session.startUs + session.durationUs <= presentationTime) {
									endOfStream = true;
									synchronized (this) {
										this.flushing = true;
									}
									audioTrack.setStereoVolume(0, 0);
									session.finish();
								}

								// rawSource receives the presentation time in milliseconds for
								// each output buffer.
								if (session.rawSource != null) {
									session.rawSource.playDue(presentationTime / 1000);
								}

								// All decoded frames have been rendered, we can stop playing now
								if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

									// With an effect track the main decoder's end flag does not
									// finish the session; the wasDone check keeps finish from
									// running twice when the end position already triggered it.
									if(!useEffectTrack) {
										endOfStream = true;
									}
									boolean wasDone;
									synchronized (this) {
										wasDone = this.flushing;
										this.flushing = true;
									}
									if (!wasDone  && !useEffectTrack) {
										audioTrack.setStereoVolume(0, 0);
										session.finish();
									}

								}

							try {
								sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							} else if (outputBufIndex ==
									MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
								// With the buffer-array API the arrays must be fetched again after
								// this signal.
								outputBuffers = decoder.getOutputBuffers();
							} else if (outputBufIndex ==
									MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								// Subsequent data will conform to new format.
								sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
								// sampleRate follows the decoder's output format from here on.
								audioTrack.setPlaybackRate((int) sampleRate);
							}
							synchronized (session.syncClock) {
								// A seek request ends the thread at once, and the flag is cleared
								// for the next request.
								if (session.syncClock.seekRequested) {
									session.syncClock.seekRequested = false;
									return;
								}
							}
						} else if (sourceIndex == 1) {
							// The effect output path matches the main one, except that buffers are
							// always copied and its end flag always finishes the session.
							int outputBufIndex = effectTrack.getCodec().dequeueOutputBuffer(this.bufferInfo, 1000 * 10);
							if (outputBufIndex >= 0) {
								ByteBuffer buf = effectTrack.getOutputBuffers2()[outputBufIndex];

								final byte[] chunk = new byte[bufferInfo.size];

								buf.get(chunk); // Read the buffer all at once
								buf.clear(); // Must be cleared before this buffer is handed out again.

								if (chunk.length > 0) {
									if(!rateApplied && bufferInfo.size > 0){
										rateApplied = true;
										audioTrack.setPlaybackRate( (int) sampleRate * bufferInfo.size / 2048);
									}
									audioTrack.write(chunk, 0, chunk.length);
								}

								effectTrack.getCodec().releaseOutputBuffer(outputBufIndex, false);
								long presentationTime = this.bufferInfo.presentationTimeUs;
								if (session.startUs + session.durationUs <= presentationTime) {
									endOfStream = true;
									synchronized (this) {
										this.flushing = true;
									}
									audioTrack.setStereoVolume(0, 0);
									session.finish();
								}

								//  if a track has reached the end, we can stop playing  now
								if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

									endOfStream = true;
									boolean wasDone;
									synchronized (this) {
										wasDone = this.flushing;
										this.flushing = true;
									}
									if (!wasDone ) {
										audioTrack.setStereoVolume(0, 0);
										session.finish();
									}

								}

							try {
								sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							} else if (outputBufIndex ==
									MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
								// The effect decoder keeps its own output array, refreshed through
								// setOutputBuffers.
								effectTrack.setOutputBuffers(effectTrack.getCodec().getOutputBuffers());
							} else if (outputBufIndex ==
									MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								// Subsequent data will conform to new format.
								sampleRate = effectTrack.getCodec().getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
								audioTrack.setPlaybackRate( (int) sampleRate);
							}
							synchronized (session.syncClock) {
								if (session.syncClock.seekRequested) {
									session.syncClock.seekRequested = false;
									return;
								}
							}
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Codec and AudioTrack are stopped before release; the effect decoder is released only
			// if it exists.
			decoder.stop();
			audioTrack.stop();
			audioTrack.release();

			decoder.release();
			extractor.release();
			if(effectTrack != null)
				effectTrack.release();

		}

	}

	public void resumeTrack() {
		// Under this lock the extractor position is read and the track is started only if it is
		// not already playing.
		long time;
		synchronized (this) {
			time = extractor.getSampleTime();
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.play();
			}
			rateApplied = false;
		}
		// Records the resume position and nanoTime, with playing set, in one locked step so
		// readers of syncClock see a matching pair.
		synchronized (session.syncClock) {
			session.syncClock.playing = true;
			session.syncClock.sampleTimeUs = time;
			session.syncClock.systemTimeNanos = System.nanoTime();
		}

	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T, inferred as an unchecked type at the call site, lets the checked
		// IOException leave seekFrame undeclared; the RuntimeException return type only lets
		// callers write throw.
		throw (T) thrown;
	}
}
