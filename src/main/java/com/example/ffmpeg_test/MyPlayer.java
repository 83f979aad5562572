/*
 * Builds a waveform from a file's audio. sound opens the file and picks the best audio stream. It
 * opens a decoder and sets the resampler to emit interleaved floats with the source's own layout
 * and rate. Each packet of that stream goes through decode into convert, which resamples into a
 * reused native buffer. convert then folds every sample into the running peak of the current
 * slice. addSlice writes one byte per completed slice. The slice counters, buffers and peak stream
 * are fields shared by these calls during one sound call, which is synchronized so two files never
 * mix them.
 */
package com.example.ffmpeg_test;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVInputFormat;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avformat;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.ffmpeg.global.swresample;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.javacpp.FloatPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;

import java.io.ByteArrayOutputStream;

/**
 * Decodes a media file's audio with FFmpeg into the waveform the WaveView draws: one byte per
 * SLICE_MS of sound, the slice's peak level (0..255, read unsigned).
 */
public class MyPlayer {
    /** Length of one waveform slice in ms; WaveView places the bytes with the same length. */
    public static final int SLICE_MS = 10;

    /**
     * Native resampler output, grown only when a call needs more room and freed at the end of
     * every sound call.
     */
    private FloatPointer samples;
    /**
     * Java-side copy of samples with the same float count, so each conversion costs one bulk read.
     */
    private float[] chunk = new float[0];
    private ByteArrayOutputStream peaks;
    private int channels;
    /**
     * Floats per slice counting every channel, since the samples are interleaved.
     */
    private int sliceSamples;
    private int sliceCount;
    private float slicePeak;

    /** Null for a file that is missing or holds no audio that FFmpeg can decode. */
    public synchronized byte[] sound(String path) {
        if (path == null) {
            return null;
        }
        avutil.av_log_set_level(avutil.AV_LOG_ERROR);
        // A null context lets avformat_open_input allocate it; opened records whether close_input
        // is owed in finally.
        AVFormatContext format = new AVFormatContext((Pointer) null);
        AVCodecContext codec = null;
        SwrContext swr = null;
        AVPacket packet = null;
        AVFrame frame = null;
        PointerPointer<FloatPointer> out = null;
        boolean opened = false;
        try {
            if (avformat.avformat_open_input(format, path, (AVInputFormat) null,
                    (AVDictionary) null) < 0) {
                return null;
            }
            opened = true;
            if (avformat.avformat_find_stream_info(format, (PointerPointer) null) < 0) {
                return null;
            }
            int stream = avformat.av_find_best_stream(format, avutil.AVMEDIA_TYPE_AUDIO, -1, -1,
                    (AVCodec) null, 0);
            if (stream < 0) {
                return null;
            }
            AVCodecParameters params = format.streams(stream).codecpar();
            AVCodec decoder = avcodec.avcodec_find_decoder(params.codec_id());
            if (decoder == null) {
                return null;
            }
            codec = avcodec.avcodec_alloc_context3(decoder);
            if (avcodec.avcodec_parameters_to_context(codec, params) < 0
                    || avcodec.avcodec_open2(codec, decoder, (AVDictionary) null) < 0) {
                return null;
            }
            int rate = codec.sample_rate();
            channels = codec.ch_layout().nb_channels();
            // A zero rate or channel count would make the slice size meaningless, so such streams
            // yield null.
            if (rate <= 0 || channels <= 0) {
                return null;
            }
            // Interleaved floats with the source channels and rate: a slice is a fixed sample
            // count, and its peak is the loudest channel's.
            swr = new SwrContext((Pointer) null);
            if (swresample.swr_alloc_set_opts2(swr, codec.ch_layout(), avutil.AV_SAMPLE_FMT_FLT, rate,
                    codec.ch_layout(), codec.sample_fmt(), rate, 0, null) < 0 || swresample.swr_init(swr) < 0) {
                return null;
            }
            // One entry filled by put: new PointerPointer<>(buffer) crashes the JVM here.
            out = new PointerPointer<>(1);
            peaks = new ByteArrayOutputStream();
            // At 44100 Hz stereo a slice is 441 samples times 2, so 882 floats; the max keeps
            // rates under 100 Hz from giving zero.
            sliceSamples = Math.max(1, rate * SLICE_MS / 1000) * channels;
            sliceCount = 0;
            slicePeak = 0;
            packet = avcodec.av_packet_alloc();
            frame = avutil.av_frame_alloc();
            // Every packet is unreferenced after use, including packets of other streams, which
            // are skipped.
            while (avformat.av_read_frame(format, packet) >= 0) {
                if (packet.stream_index() == stream) {
                    decode(codec, packet, frame, swr, out);
                }
                avcodec.av_packet_unref(packet);
            }
            // A null packet drains the decoder, and a null input drains the resampler.
            decode(codec, null, frame, swr, out);
            convert(swr, out, null, 0);
            // A trailing partial slice still gets its byte.
            if (sliceCount > 0) {
                addSlice();
            }
            return peaks.size() > 0 ? peaks.toByteArray() : null;
        } finally {
            if (frame != null) {
                avutil.av_frame_free(frame);
            }
            if (packet != null) {
                avcodec.av_packet_free(packet);
            }
            if (swr != null && !swr.isNull()) {
                swresample.swr_free(swr);
            }
            if (codec != null) {
                avcodec.avcodec_free_context(codec);
            }
            if (opened) {
                avformat.avformat_close_input(format);
            }
            if (out != null) {
                out.close();
            }
            // Nulling samples forces the next call's first convert to allocate again and put it
            // into that call's new out.
            if (samples != null) {
                samples.close();
                samples = null;
            }
            peaks = null;
        }
    }

    private void decode(AVCodecContext codec, AVPacket packet, AVFrame frame, SwrContext swr,
                        PointerPointer<FloatPointer> out) {
        // A refused packet means no frames are taken this round.
        if (avcodec.avcodec_send_packet(codec, packet) < 0) {
            return;
        }
        while (avcodec.avcodec_receive_frame(codec, frame) >= 0) {
            convert(swr, out, frame.extended_data(), frame.nb_samples());
        }
    }

    private void convert(SwrContext swr, PointerPointer<FloatPointer> out, PointerPointer in, int count) {
        // Upper bound per channel for this input plus what the resampler still buffers; with no
        // input it covers the drain.
        int capacity = swresample.swr_get_out_samples(swr, count);
        if (capacity <= 0) {
            return;
        }
        // The buffer is put into out only when it is replaced, so out always points at the current
        // samples.
        if (samples == null || samples.capacity() < (long) capacity * channels) {
            if (samples != null) {
                samples.close();
            }
            samples = new FloatPointer((long) capacity * channels);
            out.put(0, samples);
            chunk = new float[capacity * channels];
        }
        int n = swresample.swr_convert(swr, out, capacity, in, count);
        if (n <= 0) {
            return;
        }
        // swr_convert counts samples per channel; times channels gives the interleaved floats to
        // read.
        n *= channels;
        samples.get(chunk, 0, n);
        for (int i = 0; i < n; i++) {
            // Channels are not separated, so a slice's peak is the loudest sample of any channel.
            float level = Math.abs(chunk[i]);
            if (level > slicePeak) {
                slicePeak = level;
            }
            if (++sliceCount == sliceSamples) {
                addSlice();
            }
        }
    }

    private void addSlice() {
        // Float samples can exceed 1.0, so the level is clamped; for example, 0.5 gives 127.
        peaks.write((int) (Math.min(1.0f, slicePeak) * 255));
        sliceCount = 0;
        slicePeak = 0;
    }
}
