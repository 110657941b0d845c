/*
 * Input stream over a file that copies data through an internal buffer and reports progress after
 * each read that returns bytes. The mode picks the report: 0 maps bytes read onto 10..90, 1 onto
 * 0..100, and any other mode hands the raw byte count and total length to a two-argument block.
 * Bytes are counted in the caller's TimeHolder, so reports continue from whatever value it already
 * holds.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends InputStream {
    public final byte[] buffer;
    public final long totalLength;
    /**
     * Holds a ProgressListener for modes 0 and 1 and a SuspendBlock for any other mode; read casts
     * it by mode, so the listener type must match the mode.
     */
    public final kotlin.Function progressListener;
    public final TimeHolder progress;
    public final FileInputStream stream;

    public final int mode;

    /**
     * Sets mode 2 with a 256 KiB buffer.
     */
    public ProgressInputStream(FileInputStream fileInputStream, TimeHolder timeHolder, SuspendBlock suspendBlock, long totalLength) {
        this.mode = 2;
        this.stream = fileInputStream;
        this.progress = timeHolder;
        this.progressListener = suspendBlock;
        this.totalLength = totalLength;
        this.buffer = new byte[262144];
    }

    @Override
    public final int read() throws IOException {
        // Every branch reads one byte through read(byte[], int, int), so single-byte reads also
        // count toward progress; the byte is masked to 0..255, and -1 means end of stream.
        switch (this.mode) {
            case 0: {
                byte[] single = new byte[1];
                return read(single, 0, 1) != -1 ? single[0] & 255 : -1;
            }
            case 1: {
                byte[] single = new byte[1];
                return read(single, 0, 1) != -1 ? single[0] & 255 : -1;
            }
            default: {
                byte[] single = new byte[1];
                return read(single, 0, 1) != -1 ? single[0] & 255 : -1;
            }
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.mode) {
            case 0:
                this.stream.close();
                break;
            case 1:
                this.stream.close();
                break;
            default:
                this.stream.close();
                break;
        }
    }

    /**
     * Mode 1 gets a 256 KiB buffer; every other mode, including 0, gets 64 KiB.
     */
    public ProgressInputStream(FileInputStream fileInputStream, TimeHolder timeHolder, long totalLength, ProgressListener progressListener, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.stream = fileInputStream;
                this.progress = timeHolder;
                this.totalLength = totalLength;
                this.progressListener = progressListener;
                this.buffer = new byte[262144];
                return;

            default:
                this.stream = fileInputStream;
                this.progress = timeHolder;
                this.totalLength = totalLength;
                this.progressListener = progressListener;
                this.buffer = new byte[65536];
                return;
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] bytes, int off, int len) throws IOException {
        switch (this.mode) {
            case 0: {
                NullChecks.checkParameter(bytes, "b");
                byte[] chunk = this.buffer;
                // One call reads at most the buffer size even when len is larger, so callers may
                // get fewer bytes than they asked for.
                int count = this.stream.read(chunk, 0, Math.min(len, chunk.length));
                // A count of 0 or -1 leaves the counter and listener untouched and is returned as
                // is.
                if (count > 0) {
                    System.arraycopy(chunk, 0, bytes, off, count);
                    TimeHolder timeHolder = this.progress;
                    timeHolder.value += count;
                    // Progress is mapped onto the 10..90 range
                    int clamp = CloseableUtils.clamp((int) ((timeHolder.value * 80) / this.totalLength), 0, 80) + 10;
                    ProgressListener progressListener = (ProgressListener) this.progressListener;
                    if (progressListener != null) {
                        progressListener.invoke(Integer.valueOf(clamp));
                    }
                }
                return count;
            }
            case 1: {
                NullChecks.checkParameter(bytes, "b");
                byte[] chunk = this.buffer;
                int count = this.stream.read(chunk, 0, Math.min(len, chunk.length));
                if (count > 0) {
                    System.arraycopy(chunk, 0, bytes, off, count);
                    TimeHolder timeHolder = this.progress;
                    timeHolder.value += count;
                    // For 250 of 1000 bytes: 250 * 100 / 1000 = 25; a counter past the total is
                    // clamped to 100, and totalLength must again be nonzero.
                    int percent = CloseableUtils.clamp((int) ((timeHolder.value * 100) / this.totalLength), 0, 100);
                    ProgressListener progressListener = (ProgressListener) this.progressListener;
                    if (progressListener != null) {
                        progressListener.invoke(Integer.valueOf(percent));
                    }
                }
                return count;
            }
            default: {
                NullChecks.checkParameter(bytes, "b");
                byte[] chunk = this.buffer;
                int count = this.stream.read(chunk, 0, Math.min(len, chunk.length));
                if (count > 0) {
                    System.arraycopy(chunk, 0, bytes, off, count);
                    TimeHolder timeHolder = this.progress;
                    timeHolder.value += count;
                    // The running byte count and total are passed unscaled.
                    SuspendBlock suspendBlock = (SuspendBlock) this.progressListener;
                    if (suspendBlock != null) {
                        suspendBlock.invoke(Long.valueOf(timeHolder.value), Long.valueOf(this.totalLength));
                    }
                }
                return count;
            }
        }
    }
}
