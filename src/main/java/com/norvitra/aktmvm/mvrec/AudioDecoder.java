/*
 * Wraps a MediaExtractor and a MediaCodec decoder for the first audio track of the raw resource
 * R.raw.ending. It also holds a TimeOffsetTracker, whose adjusted time is reported as the
 * position. Construction selects the track, creates and configures the decoder, then sets up the
 * tracker from the start time, file path and end time. start2 must come next: it starts the codec,
 * selects the track and captures the buffer arrays and sample rate. release stops and frees the
 * codec and the extractor. The codec, extractor and buffers are only exposed through getters here;
 * nothing in this class feeds or drains them.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.TimeOffsetTracker;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecoder {

	public void reset() {
		
	}
	
	
    private boolean started = false;
    private TimeOffsetTracker player;
    private MediaCodec codec;
	private int trackIndex;
	private MediaExtractor extractor;
	private MediaFormat format;
    private Context context;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private Integer sampleRate;
    private String mimeType;
    public AudioDecoder(Context context, long startTime, long endTime, String filepath) {
        // Must be assigned before init runs, because selectAudioTrack reads this.context to open
        // the raw resource.
        this.context = context;
        init(context, startTime, endTime, filepath);
    }

	private void init(Context context, long startTime, long endTime,
			String filepath) {
		// The boolean result is not checked. On failure the codec or format stays null, so
		// getDuration returns -1, and start2 needs both to be set.
		selectAudioTrack();
        setupPlayer(context, startTime, endTime, filepath);
        
	}

	private void setupPlayer(Context context, long startTime, long endTime,
			String filepath) {
		// The tracker gets startTime as its base, is then updated from the context and file path,
		// and finally receives endTime as its position; getPosition later reads its adjusted time.
		player = new TimeOffsetTracker();
		player.setBaseTime(startTime);
		player.updateOffset(context,filepath);
		long baseTime = endTime;
		player.applyPosition(baseTime);
	}
	
	private boolean selectAudioTrack() {
		 Resources r = this.context.getResources();
		 AssetFileDescriptor afd = r.openRawResourceFd(R.raw.ending);
		 if (afd == null) {
			 return false;
		 }
	        // If setDataSource throws, the extractor is set back to null so the check below
	        // returns false.
	        setExtractor(new MediaExtractor());
	        try {
	        	this.getExtractor().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        } catch (IOException e) {
	            setExtractor(null);
	        }
	        if (extractor == null) return false;
	        int numTracks = this.getExtractor().getTrackCount();
	        // find and select the first audio track present in the file.
	        int i=0;
	        // Every track is unselected first, so only the one selected in start2 delivers
	        // samples.
	        for (i=0; i<numTracks; i++) {
	        	this.getExtractor().unselectTrack(i);
	        }
	        for (i = 0; i < numTracks; i++) {
	        	MediaFormat format = this.getExtractor().getTrackFormat(i);
	            String mime = format.getString(MediaFormat.KEY_MIME);
	            // The first track whose MIME type starts with audio/ is used; a file with no such
	            // track returns false with nothing set.
	            if (mime.startsWith("audio/")) {
	                setTrackIndex(i);
	                setFormat(format);
	                setMimeType(mime);
	                try {
	                	setCodec(MediaCodec.createDecoderByType(mime));
	                } catch (IOException e) {
	                	return false;
	                }
	                // Configured with no surface, no crypto and flags 0, which is decoder mode;
	                // the codec is not started until start2.
	                this.getCodec().configure(format, null, null, 0);
	                return true;
	            }
	        }
	        return false;
	}
    
    /**
     * Returns the track duration in microseconds, as MediaFormat reports it, or -1 when no audio
     * track was found.
     */
    public long getDuration() {
    	if (this.getFormat() == null) return -1;
    	return this.getFormat().getLong(MediaFormat.KEY_DURATION);
    }

	public void setTrackIndex(int i) {
		this.trackIndex = i;
		
	}

	public void setCodec(MediaCodec createDecoderByType) {
		this.codec = createDecoderByType;
		
	}

	public void setExtractor(MediaExtractor mediaExtractor) {
		this.extractor = mediaExtractor;
		
	}

	public void setFormat(MediaFormat format2) {
		this.format = format2;
		
	}

	public void setSampleRate(Integer integer) {
		this.sampleRate = integer;
		
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
		
	}

	public void setInputBuffers(ByteBuffer[] inputBuffers) {
		this.inputBuffers = inputBuffers;
	}
	/**
	 * Comes from the tracker's adjusted time, not from anything read through the extractor.
	 */
	public long getPosition() {
		return player.getAdjustedTime();
	}

	public void setOutputBuffers(ByteBuffer[] outputBuffers) {
		this.outputBuffers = outputBuffers;
		
	}

	/**
	 * Call only after a successful construction. It starts the codec before asking for its buffer
	 * arrays, because those are only available after start, and it selects the chosen track so the
	 * extractor yields its samples.
	 */
	public void start2() {
		this.getCodec().start();
        this.getExtractor().selectTrack(this.getTrackIndex());

        setInputBuffers(this.getCodec().getInputBuffers());
        setOutputBuffers(this.getCodec().getOutputBuffers());
        
        this.setSampleRate(this.getFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE));
		
	}

	/**
	 * Needs both the codec and the extractor to exist; the codec is stopped before it is released.
	 */
	public void release() {
		this.codec.stop();
		this.codec.release();
		this.extractor.release();
		
	}

	/**
	 * Returns the arrays captured in start2, or null before that call.
	 */
	public ByteBuffer[] getInputBuffers2() {
		return inputBuffers;
	}

	public ByteBuffer[] getOutputBuffers2() {
		return outputBuffers;
	}

	public MediaExtractor getExtractor() {
		return extractor;
	}

	public int getTrackIndex() {
		return trackIndex;
	}

	public MediaFormat getFormat() {
		return format;
	}

	public MediaCodec getCodec() {
		return codec;
	}


}
