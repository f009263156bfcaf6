/*
 * Copies compressed samples straight from a MediaExtractor into a MediaMuxer, with no MediaCodec
 * decoding or encoding. All tracks are selected and added before the muxer starts, then one seek
 * places the extractor. Samples are read in file order across tracks until none remain, and only
 * those up to the end time are written.
 */
package com.zenraro.tools;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts a part out of an MP4 video without re-encoding: the samples of every track from the key
 * frame at or before the start up to the end are copied into a new MP4 beside the source.
 */
public class ClipUtil {
    /**
     * 1 MiB minimum read buffer; a track's KEY_MAX_INPUT_SIZE raises it when that value is larger.
     */
    private static final int DEFAULT_BUFFER = 1024 * 1024;

    /**
     * Writes the part from startSec to endSec (seconds) of the video to name_clip.mp4 in the
     * video's folder and returns that file's path.
     */
    public static String clipVideo(Context context, String path, long startSec, long endSec) throws IOException {
        File src = new File(path);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(src.getParent(), (dot > 0 ? name.substring(0, dot) : name) + "_clip.mp4");
        // Seconds to microseconds, the unit of MediaExtractor times: 5 s is 5,000,000 µs.
        long startUs = startSec * 1000000L;
        long endUs = endSec * 1000000L;

        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] outTrack = new int[count];
            int bufferSize = DEFAULT_BUFFER;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                outTrack[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey("rotation-degrees")) {
                    muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                }
            }
            muxer.start();
            // SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before the start, so the clip may
            // begin early. A start of 10 s with key frames every 3 s begins at 9 s.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long baseUs = -1;
            while (true) {
                int track = extractor.getSampleTrackIndex();
                long time = extractor.getSampleTime();
                if (track < 0 || time < 0) {
                    break;
                }
                if (time <= endUs) {
                    // The first sample written sets the time base. If the first sample is at
                    // 9,000,000 µs, a later one at 9,500,000 µs is written at 500,000.
                    if (baseUs < 0) {
                        baseUs = time;
                    }
                    info.offset = 0;
                    info.size = extractor.readSampleData(buffer, 0);
                    // Max with 0 keeps times non-negative for a sample read after the base but
                    // stamped earlier than it.
                    info.presentationTimeUs = Math.max(0, time - baseUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    if (info.size > 0) {
                        muxer.writeSampleData(outTrack[track], buffer, info);
                    }
                }
                // advance returns false at the end of the data, which ends the loop; samples after
                // endUs are still read through, only not written.
                if (!extractor.advance()) {
                    break;
                }
            }
            muxer.stop();
        } catch (IllegalStateException e) {
            throw new IOException("clip " + path + " failed", e);
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
        return out.getAbsolutePath();
    }
}
