/*
 * Re-encodes a movie frame by frame. Each decoded frame is drawn to a bitmap and overlaid with
 * effect layers and white cut-in and cut-out fades. Native routines convert it from ARGB to YUV
 * 4:2:0, and it is fed to a MediaCodec encoder whose output goes through a MediaDemuxer to mvName;
 * a half-size JPEG of the first frame from renderFrame is saved to outputFile. The constructor
 * loads effect layers and, for direct encoding, the clip list. setSettings and setListener must
 * come before start, which reads timing from MusicUtils, configures the encoder from recCamera.mp4
 * and starts frameReader with frameSourceListener. Frames then reach feedFrame one at a time;
 * drainEncoder ends the stream and releases everything, while cancel releases without draining.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;

import com.norvitra.aktmvm.MediaAssetNames;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.store.StoreFileUtils;
import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.mvrec.effect.RecEffectManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VideoEncodeManager3
{
  static
  {
    // Provides the native encodeYUV420SP and encodeYV12 conversions declared below; if the library
    // is absent, class loading fails with UnsatisfiedLinkError.
    System.loadLibrary("akatuLIB");
  }

  VideoReader sourceReader;
  VideoReader frameReader;

  /**
   * Encoding settings: primary is the bit rate and secondary the frame rate. When null,
   * configureEncoder uses 720x480, 10 fps and 700000 bps.
   */
  private IntPair settings;
  Context context;
  /** 出力用動画のパス */
  private String mvName;
  /** サムネイル出力ファイル */
  private File outputFile;
  /** 動画種別 */
  int mvType;
  /** フレームレート */
  int frameRate;
  /** 動画のサイズ(width) */
  int width;
  /** 動画のサイズ(height) */
  int height;
  /** 現在エンコードしているフレーム数 */
  private int frameCounter;

  /** ColorFormat */
  private int colorFormat;

  private MediaCodec encoder;
  private MediaDemuxer muxer;
  MediaCodec.BufferInfo bufferInfo;

  /** フレームインターバル(マイクロ秒) */
  long frameIntervalUs;
  /** 動画長さ(マイクロ秒) */
  long durationUs;
  int skipCount;
  int frameIndex;

  /**
   * Start of the used movie section in microseconds; startTimeUs + durationUs + trailingUs is the
   * total length used for progress and for the muxer track.
   */
  long startTimeUs;
  /** ＭＶにおいて使用する箇所の終了（マイクロ秒） */
  long endTimeUs;
  /** 最終部の残り（マイクロ秒） */
  long trailingUs;

  /**
   * Buffer arrays from the codec. Indexes returned by dequeueInputBuffer and dequeueOutputBuffer
   * point into these, and outputBuffers is fetched again whenever the codec reports that its
   * buffers changed.
   */
  ByteBuffer[] inputBuffers = null;
  ByteBuffer[] outputBuffers = null;
  ByteBuffer[] spareInputBuffers = null;
  ByteBuffer[] spareOutputBuffers = null;

  /**
   * Holds one YUV 4:2:0 frame at 12 bits per pixel, i.e. width * height * 3 / 2 bytes, e.g. 518400
   * for 720x480.
   */
  byte[] frameBytes = null;
  /**
   * ARGB scratch arrays for renderFrame (pixelsA) and renderScaledFrame (pixelsB);
   * Bitmap.getPixels needs each to hold at least width * height ints.
   */
  int[] pixelsA = null;
  int[] pixelsB = null;

  /**
   * Last presentation time given to the encoder. The -1 lets the first frame's own time through,
   * and feedFrame keeps later times strictly increasing.
   */
  long lastPresentationUs = -1L;

  EncoderListener frameSourceA = new ImmediateFrameCallback(this);
  EncoderListener frameSourceB = new RecordFrameCallback(this);
  private EncoderListener frameSourceListener = new RecordingListener(this);
  EncoderListener frameSourceC = new OffsetRecordingListener(this);

  /**
   * Bound to the Looper of the thread that builds this object, so that thread must have one;
   * finishAsync posts work to it.
   */
  Handler postHandler = new Handler();
  /** 進捗状態を通知するリスナー */
  RecordingObserver listener;

  private boolean thumbnailSaved;

  /**
   * Index into transitions of the clip whose fades apply to the current frame; this class sets it
   * to 0 and reads it.
   */
  int transitionIndex;

  /**
   * ClipInfo entries with startUs and durationUs. The list stays empty unless the constructor was
   * told to encode directly, and then no fade is drawn.
   */
  List transitions;

  private String storeId;
  private String layerDir;

  private RecEffectManager effectManager;

  private static native void encodeYUV420SP(byte[] yuv420sp, final int[] rgba, final int width, final int height);
  private static native void encodeYV12(byte[] yuv420p, final int[] rgba, final int width, final int height);

  /**
   * Returns the first format in the codec's list that isSupportedColorFormat accepts, and throws
   * if there is none.
   */
  private int findColorFormat(MediaCodecInfo info, String mimeType)
  {
    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mimeType);
    for (int i = 0; i < caps.colorFormats.length; i++)
    {
      int type = caps.colorFormats[i];
      if (isSupportedColorFormat(type))
      {
        return type;
      }
    }

    throw new RuntimeException("couldn't find a good color format for " + info.getName() + " / " + mimeType);
  }

  /**
   * Picks the pixel conversion: semi-planar formats use encodeYUV420SP and planar ones use
   * encodeYV12. It accepts exactly the formats isSupportedColorFormat does, so a format from
   * findColorFormat never reaches the throw.
   */
  private boolean isSemiPlanarFormat(int type)
  {
    switch (type)
    {
      case 21: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
      case 0x7F000100: // MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
      case 39: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
        return true;
      case 19: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
      case 20: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
        return false;
    }

    throw new RuntimeException("unknown format " + type);
  }

  private boolean isSupportedColorFormat(int type)
  {
    switch (type)
    {
      case 21: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
      case 0x7F000100: // MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
      case 39: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
      case 19: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
      case 20: // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
        return true;
    }

    return false;
  }

  /**
   * Returns the first encoder in MediaCodecList order that lists the MIME type, compared ignoring
   * case, or null; on null, configureEncoder leaves the encoder unset.
   */
  private MediaCodecInfo findEncoder(String mimeType)
  {
    int numCodecs = MediaCodecList.getCodecCount();
    for (int i = 0; i < numCodecs; i++)
    {
      MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

      if (codecInfo.isEncoder())
      {
        String[] types = codecInfo.getSupportedTypes();
        for (int j = 0; j < types.length; j++)
        {
          if (types[j].equalsIgnoreCase(mimeType))
          {
            return codecInfo;
          }
        }
      }
    }
    return null;
  }

  private void encodeFrameSemiPlanar(int width, int height, Bitmap render, int[] argb, byte[] data)
  {
    render.getPixels(argb, 0, width, 0, 0, width, height);
    encodeYUV420SP(data, argb, width, height);
  }

  private void encodeFramePlanar(int width, int height, Bitmap render, int[] argb, byte[] data)
  {
    render.getPixels(argb, 0, width, 0, 0, width, height);
    encodeYV12(data, argb, width, height);
  }

  /**
   * Draws onto the source bitmap itself when it already has the output size, so that bitmap must
   * be mutable and is changed. Otherwise the source is copied unscaled to the top-left of a new
   * bitmap, which is recycled at the end.
   */
  private void renderFrame(long timeMillis, Bitmap srcBmp, int frameIndex, int colorFormat, byte[] bytes)
    throws FileNotFoundException
  {
    Bitmap renderBmp = null;
    Canvas canvas;
    boolean bmpCreated = false;
    if (srcBmp.getWidth() == width && srcBmp.getHeight() == height)
    {
      renderBmp = srcBmp;
      canvas = new Canvas(renderBmp);
    }
    else
    {
      bmpCreated = true;
      renderBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(renderBmp);
      canvas.drawBitmap(srcBmp, 0, 0, null);
    }

    effectManager.onDrawCanvas(canvas, timeMillis / 1000);

    float alpha = 0;
    // カットイン、カットアウトも設定
    if (transitionIndex < transitions.size())
    {
      ClipInfo info = (ClipInfo) transitions.get(transitionIndex);
      // Cut-in: over the last 100000 before the next clip's start, white rises from none to full.
      // E.g. a start of 5000000 and a time of 4950000 give alpha 0.5 and a fill alpha of 127.
      long targetTransTimeUs = info.startUs - 100000L;
      long endTransTimeUs = info.startUs;

      // カットイン
      if (targetTransTimeUs < timeMillis && endTransTimeUs >= timeMillis)
      {
        alpha = timeMillis - (targetTransTimeUs);
        alpha /= 1000000.0f;
        alpha *= 10;
      }
    }
    // カットアウト
    if (transitionIndex > 0 && transitionIndex <= transitions.size())
    {
      // Cut-out: over the 100000 after the previous clip ends, white falls from full to none; when
      // both windows hold, this value wins.
      ClipInfo info = (ClipInfo) transitions.get(transitionIndex - 1);
      long startTransTimeUs = info.startUs + info.durationUs;
      long targetTransTimeUs = info.startUs + info.durationUs + 100000L;

      if (startTransTimeUs <= timeMillis && targetTransTimeUs > timeMillis)
      {
        alpha = timeMillis - (startTransTimeUs);
        alpha /= 1000000.0f;
        alpha *= 10;
        alpha = 1.0f - alpha;
      }
    }
    if (alpha > 0)
    {
      int c = (int) (255 * alpha);
      canvas.drawARGB(c, 255, 255, 255);
    }

    // The thumbnail is the first frame that passes through here, taken after effects and fades are
    // drawn.
    if (!thumbnailSaved)
    {
      thumbnailSaved = true;
      saveThumbnail(renderBmp);
    }

    if (isSemiPlanarFormat(colorFormat))
    {
      encodeFrameSemiPlanar(width, height, renderBmp, pixelsA, bytes);
    }
    else
    {
      encodeFramePlanar(width, height, renderBmp, pixelsA, bytes);
    }

    if (bmpCreated)
    {
      renderBmp.recycle();
    }
  }

  /**
   * Unlike renderFrame, this draws no effect layers, saves no thumbnail, and places its fades
   * inside the current clip.
   */
  private void renderScaledFrame(long timeMillis, Bitmap srcBmp, int colorFormat, byte[] bytes)
  {
    Bitmap renderBmp = null;
    Canvas canvas;
    boolean bmpCreated = false;
    if (srcBmp.getWidth() == width && srcBmp.getHeight() == height)
    {
      renderBmp = srcBmp;
      canvas = null;
    }
    else
    {
      bmpCreated = true;
      renderBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(renderBmp);
      // Scales to the output height keeping the aspect ratio and centres the result horizontally;
      // the +1 covers rounding. E.g. 640x480 into 720x480 gives showWidth 641 and left 39.
      int showWidth = (int) (((float)height / srcBmp.getHeight()) * srcBmp.getWidth()) + 1;
      int showHeight = height;
      int left = (width - showWidth) / 2;
      Rect srcArea = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
      Rect dstArea = new Rect(left, 0, left + showWidth, showHeight);
      canvas.drawBitmap(srcBmp, srcArea, dstArea, null);
    }

    // カットイン、カットアウトも設定
    if (transitionIndex < transitions.size())
    {
      float alpha = 0;
      ClipInfo info = (ClipInfo) transitions.get(transitionIndex);
      long startTransTimeUs = info.startUs;
      // Fades from white over the first 100000 of the clip, then fades to white over its last
      // 100000.
      long endTransTimeUs = info.startUs + 100000L;
      // カットイン
      if (startTransTimeUs <= timeMillis && endTransTimeUs > timeMillis)
      {
        alpha = timeMillis - startTransTimeUs;
        alpha /= 1000000.0f;
        alpha *= 10;
        alpha = 1.0f - alpha;
      }
      else
      {
        // カットアウト
        startTransTimeUs = info.startUs + info.durationUs - 100000L;
        endTransTimeUs = info.startUs + info.durationUs;
        if (startTransTimeUs < timeMillis && endTransTimeUs >= timeMillis)
        {
          alpha = timeMillis - startTransTimeUs;
          alpha /= 1000000.0f;
          alpha *= 10;
        }
      }

      if (alpha > 0)
      {
        int c = (int) (255 * alpha);
        // A same-size source has no canvas yet, so one is made only when a fade must be drawn, and
        // drawing it changes the source bitmap.
        if (canvas == null)
        {
          canvas = new Canvas(renderBmp);
        }
        canvas.drawARGB(c, 255, 255, 255);
      }
    }

    if (isSemiPlanarFormat(colorFormat))
    {
      encodeFrameSemiPlanar(width, height, renderBmp, pixelsB, bytes);
    }
    else
    {
      encodeFramePlanar(width, height, renderBmp, pixelsB, bytes);
    }

    if (bmpCreated)
    {
      renderBmp.recycle();
    }
  }

  private void saveThumbnail(Bitmap bitmap)
  {
    // Makes a half-size copy at JPEG quality 100 and writes it to outputFile; a failed write is
    // ignored, and the bitmap is recycled either way.
    Bitmap bmp2 = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
    Canvas canvas2 = new Canvas(bmp2);
    canvas2.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width / 2, height / 2), null);

    try
    {
      FileOutputStream out = new FileOutputStream(outputFile);
      bmp2.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.close();
    }
    catch (Exception e)
    {
    }
    bmp2.recycle();
  }

  /**
   * Queues at most one input per call, guarded by frameCounter, then blocks on output until a
   * buffer that is not codec config comes out, so each call pushes one frame and takes at least
   * one result. A null bitmap queues end of stream instead, and withoutSound selects
   * renderScaledFrame over renderFrame.
   */
  final void feedFrame(Bitmap bitmap, long timeMillis, boolean withoutSound)
  {
    boolean dequeued = false;
    int startCounter = frameCounter;

    while (!dequeued)
    {
      if (startCounter == frameCounter)
      {
        // A timeout of -1 waits until an input buffer is free.
        int inBuffer = encoder.dequeueInputBuffer(-1);
        if (inBuffer >= 0)
        {
          if (bitmap == null)
          {
            encoder.queueInputBuffer(inBuffer, 0, 0, timeMillis, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
          }
          else
          {
            if (withoutSound)
            {
              renderScaledFrame(timeMillis, bitmap, colorFormat, frameBytes);
            }
            else
            {
              try
              {
                renderFrame(timeMillis, bitmap, frameCounter, colorFormat, frameBytes);
              }
              catch (FileNotFoundException fnfe)
              {
                if (listener != null)
                  listener.onFailed();
              }
            }

            ByteBuffer buffer = inputBuffers[inBuffer];
            buffer.clear();
            buffer.put(frameBytes);

            // Keeps presentation times strictly increasing: with an interval of 100000 and a last
            // time of 1000000, an incoming 1000000 becomes 1100000.
            if (lastPresentationUs < timeMillis)
            {
              lastPresentationUs = timeMillis;
            }
            else
            {
              lastPresentationUs += frameIntervalUs;
            }
            encoder.queueInputBuffer(inBuffer, 0, frameBytes.length, lastPresentationUs, 0);
          }

          frameCounter++;
        }
      }

      int outBuffer = encoder.dequeueOutputBuffer(bufferInfo, -1);
      if (outBuffer != MediaCodec.INFO_TRY_AGAIN_LATER)
      {
        if (outBuffer == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
          // Indexes refer to the new array from here on, so the old one must not be used.
          outputBuffers = encoder.getOutputBuffers();
        }
        else if (outBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
          // nothing to do on a format change
        }
        else if (outBuffer < 0)
        {
          throw new RuntimeException("unexpected result from encoder.dequeueOutputBuffer: " + outBuffer);
        }
        else
        {
          ByteBuffer outBuf = outputBuffers[outBuffer];
          if (outBuf == null)
          {
            throw new RuntimeException("encoderOutputBuffer " + outBuffer + " was null");
          }
          outBuf.position(bufferInfo.offset);
          outBuf.limit(bufferInfo.offset + bufferInfo.size);
          if (muxer != null)
          {
            if (bufferInfo.size != 0)
            {
              // The muxer takes a byte array, so the sample is copied out and the position is
              // restored to the offset.
              byte[] bytes = new byte[bufferInfo.size];
              outBuf.get(bytes);
              outBuf.position(bufferInfo.offset);
              muxer.writeSample(bufferInfo.flags, bufferInfo.presentationTimeUs, bytes);
            }
          }

          // a frame other than codec config data has been produced
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
          {
            if (listener != null)
            {
              // Progress is the frame time over the total length, e.g. 3000000 of 12000000 gives
              // 25.
              int progress = (int) ((float) timeMillis / (float) (startTimeUs + durationUs + trailingUs) * 100.0f);
              listener.onProgress(progress);
            }
            dequeued = true;
          }

          encoder.releaseOutputBuffer(outBuffer, false);
        }
      }
    }
  }

  /**
   * Width, height, duration and MIME type come from the recorded camera file's format, so the
   * output uses the same codec type; null settings force 720x480.
   */
  private void configureEncoder(MediaFormat inputFormat)
  {
    try
    {
      durationUs = inputFormat.getLong(MediaFormat.KEY_DURATION);
      width = (inputFormat.getInteger(MediaFormat.KEY_WIDTH));
      height = (inputFormat.getInteger(MediaFormat.KEY_HEIGHT));
      if (settings == null)
      {
        width = 720;
        height = 480;
      }


      String mimeType = inputFormat.getString(MediaFormat.KEY_MIME);

      MediaCodecInfo codecInfo = findEncoder(mimeType);
      if (codecInfo != null)
      {
        colorFormat = findColorFormat(codecInfo, mimeType);

        MediaFormat outputFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        if (settings == null)
        {
          // defaults: 10 fps, 100ms per frame
          frameRate = 10;
          outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 700000);
          outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
          outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
          outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
          frameIntervalUs = 100000L;
        }
        else
        {
          frameRate = settings.secondary;
          outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, settings.primary);
          outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
          outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
          outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

          // E.g. 30 fps gives 33333; a frame rate of 0 throws ArithmeticException.
          frameIntervalUs = 1000000L / frameRate;
        }

        encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        effectManager.onSizeChange(width, height);

        // The buffer arrays are only valid once the codec is configured and started.
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
        frameBytes = new byte[width * height * 3 / 2];

        // The muxer track is declared with the whole output length: start plus duration plus the
        // trailing section.
        if (muxer != null)
        {
          muxer.open(mvName, mimeType);
          long totalDuration = startTimeUs + durationUs + trailingUs;
          muxer.addTrack(outputFormat, totalDuration);
        }
      }
    }
    catch (IOException e)
    {
      // the checked exception is passed on unchanged
      throw sneakyThrow(e);
    }
  }

  /**
   * Stops and releases the codec, closes the muxer and drops every buffer and the context. Each
   * step checks or nulls its field, so a second call repeats no stop or close.
   */
  private void release()
  {
    if (effectManager != null)
    {
      effectManager.release();
      effectManager = null;
    }

    transitions = null;

    settings = null;

    bufferInfo = null;

    if (encoder != null)
    {
      encoder.stop();
      encoder.release();
      encoder = null;
    }

    if (muxer != null)
    {
      muxer.close();
      muxer = null;
    }

    inputBuffers = null;
    outputBuffers = null;
    spareInputBuffers = null;
    spareOutputBuffers = null;

    frameBytes = null;
    pixelsA = null;
    pixelsB = null;

    context = null;
  }

  /**
   * Sends end of stream once, waiting up to 30000 µs per try until an input slot frees. It then
   * writes every remaining output sample until the buffer flagged end of stream arrives, which is
   * released unwritten. Afterwards all resources are released and the listener gets onStarted.
   */
  final void drainEncoder()
  {
    boolean dequeued = false;
    int startCounter = frameCounter;

    while (!dequeued)
    {
      if (startCounter == frameCounter)
      {
        int inBuffer = encoder.dequeueInputBuffer(30000);
        if (inBuffer >= 0)
        {
          long timeMillis = startTimeUs + durationUs + trailingUs;
          encoder.queueInputBuffer(inBuffer, 0, 0, timeMillis, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
          frameCounter++;
        }
      }
      int outBuffer = encoder.dequeueOutputBuffer(bufferInfo, -1);

      if (outBuffer != MediaCodec.INFO_TRY_AGAIN_LATER)
      {
        if (outBuffer == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
          outputBuffers = encoder.getOutputBuffers();
        }
        else if (outBuffer != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
          if (outBuffer < 0)
          {
            throw new RuntimeException("unexpected result from encoder.dequeueOutputBuffer: " + outBuffer);
          }

          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
          {
            dequeued = true;
          }
          else
          {
            ByteBuffer outBuf = outputBuffers[outBuffer];
            if (outBuf == null)
            {
              throw new RuntimeException("encoderOutputBuffer " + outBuffer + " was null");
            }

            outBuf.position(bufferInfo.offset);
            outBuf.limit(bufferInfo.offset + bufferInfo.size);
            if (muxer != null)
            {
              if (bufferInfo.size != 0)
              {
                byte[] bytes = new byte[bufferInfo.size];
                outBuf.get(bytes);
                outBuf.position(bufferInfo.offset);
                muxer.writeSample(bufferInfo.flags, bufferInfo.presentationTimeUs, bytes);
              }
            }
          }
          encoder.releaseOutputBuffer(outBuffer, false);
        }
      }
    }

    release();

    if (listener != null) {
      listener.onStarted();
    }
  }

  /**
   * StartEncodeTask runs later on postHandler's thread, not within this call.
   */
  final void finishAsync()
  {
    postHandler.post(new StartEncodeTask(this));
  }

  public VideoEncodeManager3(Context context, int mvType, String mvName, File outputFile, boolean directEncoding)
  {
    this.context = context;
    this.mvName = mvName;
    this.outputFile = outputFile;
    this.mvType = mvType;

    thumbnailSaved = false;

    storeId = StoreItem.getDanceFilePath(context, mvType);
    layerDir = StoreFileUtils.getMovieInstructionPath(this.mvType);

    effectManager = new RecEffectManager(context);
    // mvType must be a valid index into the MediaAssetNames arrays used here.
    for (String layerName : MediaAssetNames.effectFileGroups[this.mvType])
    {
      effectManager.addLayer(layerDir, layerName);
    }

    transitions = new ArrayList();
    if (directEncoding)
    {
      ClipListLoader.loadClipList(context, transitions, storeId, layerDir, MediaAssetNames.cutinFileNames[this.mvType]);
    }

    transitionIndex = 0;
  }

  /**
   * Must follow setSettings and setListener, because configureEncoder reads settings here; it also
   * needs context, which release clears.
   */
  public void start()
  {
    muxer = new MediaDemuxer();

    bufferInfo = new MediaCodec.BufferInfo();

    Hashtable songRecord = MusicUtils.getSongTitleAndMoviePaths(context, mvType);

    Integer startTime = (Integer) MusicUtils.getMovieMainTimes(context, mvType).get("start_time");

    Float endTime = (Float) MusicUtils.getMovieMainTimesFloat(context, mvType).get("end_time");

    // The start time is whole seconds and the end time fractional seconds, both turned into
    // microseconds, e.g. 95.5 becomes 95500000.
    startTimeUs = startTime.intValue() * 1000000L;
    endTimeUs = (long) (endTime * 1000000.0f);

    MediaFormat movieFormat = VideoReader.getFormat((String) songRecord.get(MusicUtils.moviePath));
    long videoDuration = movieFormat.getLong(MediaFormat.KEY_DURATION);
    // The trailing part is whatever follows the end time, e.g. a 100000000 movie ending at
    // 95500000 leaves 4500000.
    trailingUs = videoDuration - (endTimeUs);

    //Configure the encoder

    File filesDir = StorageDirs.getStorageDir(context.getApplicationContext());
    String inputFilePath = new File(filesDir, "recCamera.mp4").getAbsolutePath();
    MediaFormat format = VideoReader.getFormat(inputFilePath);

    configureEncoder(format);

    frameReader = new VideoReader(context);
    frameReader.open((String) songRecord.get(MusicUtils.moviePath));
    frameReader.start(-1, startTimeUs, frameSourceListener);
  }

  public void setSettings(IntPair bitRate)
  {
    this.settings = bitRate;
  }

  public void setListener(RecordingObserver listener)
  {
    this.listener = listener;
  }

  /**
   * Releases without draining the encoder, so no end of stream is sent, then reports onStopped.
   */
  public void cancel()
  {
    release();
    if (listener != null)
    {
      listener.onStopped();
    }
  }

  /**
   * Rethrows a checked exception unchanged: the cast to T is unchecked and erased, so nothing
   * wraps it, and the return type lets callers write throw sneakyThrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
