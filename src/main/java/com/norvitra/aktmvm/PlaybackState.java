package com.norvitra.aktmvm;

/**
 * A shared representation of the playing state of a media track.
 * 
 * All audio, video, and overlay tracks associated with a particular
 * {@link MediaPlayer2} instance share the same clock.
 */
public class PlaybackState {
	/** True if a track is playing. False if it is paused or stopped. */
	boolean playing;

	/** The system time in nanoseconds when playback was last resumed. */
	long systemTimeNanos;

	/** The sample time in microseconds when playback was last resumed. */
	long sampleTimeUs;

	/**
	 * The current play position in microseconds relative to the overall track
	 * duration.
	 */
	long positionUs;

	/**
	 * True once the owner has been told that all tracks of a particular
	 * {@link MediaPlayer2} instance are ready.
	 */
	boolean notified;

	/** When set, the audio thread clears it and stops. */
	boolean seekRequested;

	/** The number of tracks that have read their first sample. */
	int decodedCount;

	/** Counts tracks that have entered a waiting state. */
	int inputStartCount;

	/** Counts tracks that have acknowledged a finished seek. */
	int drainCount;

	final MediaPlayer2 owner;

	/**
	 * Threads synchronize on this instance while updating its counters and flags. Both times start
	 * at -1 until a track first resumes playback.
	 */
	public PlaybackState(MediaPlayer2 o) {
		owner = o;
		playing = false;
		systemTimeNanos = -1;
		sampleTimeUs = -1;
		notified = false;
		positionUs = 0;
		seekRequested = false;
		decodedCount = 0;
		inputStartCount = 0;
		drainCount = 0;
	}
}
