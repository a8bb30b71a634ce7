/*
 * Locates the end-of-central-directory record, follows its central directory offset back to the
 * signing block that must sit just before the directory, checks that both copies of the block size
 * agree, and splits the block into its id-value entries. findBlock runs first, and the buffer it
 * returns is what parseEntries takes.
 */
package org.cocos2dx.lib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block (v2 scheme) and its id-value entries: end of central directory →
 * central directory offset → block ending in "APK Sig Block 42".
 */
public final class BufferDecoder {
    /**
     * The two 8-byte halves of the block's closing magic, compared as little-endian longs at
     * footer offsets 8 and 16.
     */
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIZE = 22;

    /** The signing block (little-endian) and its offset in the file. */
    public static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException, BlockParseException {
        long cdOffset = findCentralDirectoryOffset(channel);
        if (cdOffset < 32) throw new BlockParseException("no room for a signing block");
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new BlockParseException("no APK Signing Block before the central directory");
        }
        long size = footer.getLong(0);
        // The upper bound keeps size + 8 within an int for the read.
        if (size < 24 || size > Integer.MAX_VALUE - 8) throw new BlockParseException("bad block size " + size);
        // The footer's size leaves out the leading 8-byte size field: size 4096 with the central
        // directory at 100000 puts the block at 95896 and reads 4104 bytes.
        long offset = cdOffset - size - 8;
        if (offset < 0) throw new BlockParseException("block offset out of range");
        ByteBuffer block = read(channel, offset, (int) (size + 8));
        if (block.getLong(0) != size) throw new BlockParseException("block sizes differ");
        return new Pair<>(block, offset);
    }

    /** The block's entries: uint64 length, uint32 id, then length - 4 bytes of value. */
    public static Map<Integer, ByteBuffer> parseEntries(ByteBuffer block) throws BlockParseException {
        // Skips the leading size and the trailing size and magic, leaving only the entries.
        ByteBuffer pairs = slice(block, 8, block.capacity() - 24);
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) throw new BlockParseException("truncated entry");
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) throw new BlockParseException("bad entry length " + length);
            // length covers the 4-byte id plus the value, counted from just after the length
            // field.
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            // A repeated id keeps the last value, and each value shares the block's bytes.
            entries.put(id, slice(pairs, pairs.position(), next));
            pairs.position(next);
        }
        return entries;
    }

    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException, BlockParseException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) throw new BlockParseException("file too short");
        // A ZIP comment is at most 0xffff bytes long, so the record starts within the last 22 +
        // 0xffff bytes.
        int tail = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer buf = read(channel, fileSize - tail, tail);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            // the signature, with a comment length that reaches exactly to the end of the file
            if (buf.getInt(i) == 0x06054b50 && (buf.getShort(i + 20) & 0xffff) == tail - EOCD_SIZE - i) {
                return buf.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new BlockParseException("no end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            // A positional read may return fewer bytes than asked, so it loops; it leaves the
            // channel position unchanged.
            if (channel.read(buf, position + buf.position()) < 0) throw new IOException("unexpected end of file");
        }
        buf.flip();
        return buf;
    }

    private static ByteBuffer slice(ByteBuffer source, int start, int end) {
        ByteBuffer copy = source.duplicate();
        copy.position(0);
        copy.limit(end);
        copy.position(start);
        // slice resets the byte order to big-endian, so little-endian is set again.
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
