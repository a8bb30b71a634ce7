/*
 * Reads keyed byte entries out of a file. loadBufferMap opens the file read-only, asks
 * BufferDecoder for a block and parses it into a map from integer id to ByteBuffer. The read
 * methods look up one id and copy its bytes out, optionally decoding them as UTF-8. Every failure
 * path, whether an I/O error, a block parse error or a missing id, ends in null rather than an
 * exception, so callers must check for null.
 */
package org.cocos2dx.lib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 文件缓冲区工具类
 */
public final class FileBufferUtils {

    /**
     * 读取文件缓冲区 Map项由文件转换得来的字节数组
     * @param file 文件
     * @param id 缓存项 ID
     * @return 字节数组
     */
    public static byte[] readEntryBytes(File file, int id) {
        // The whole map is read from disk again on every call; nothing is cached between lookups.
        Map<Integer, ByteBuffer> map = loadBufferMap(file);
        if (map == null) {
            return null;
        }
        ByteBuffer buffer = map.get(id);
        if (buffer == null) {
            return null;
        }
        return toByteArray(buffer);
    }

    /**
     * 读取文件缓冲区 Map项由文件转换得来的字符串
     * @param file 文件
     * @param id 缓存项 ID
     * @return 字符串
     */
    public static String readEntryString(File file, int id) {
        // A null here covers an unreadable file, a block that fails to parse and an absent id
        // alike; the cases are not told apart.
        byte[] bytes = readEntryBytes(file, id);
        if (bytes == null) {
            return null;
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice.
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies only the remaining bytes, from position to limit, shifted by arrayOffset because a
     * sliced buffer can share a larger backing array. For example, position 4, limit 10 and offset
     * 100 copy indices 104 to 109. array() throws for buffers without an accessible array, so only
     * heap, writable buffers work. The buffer's own position is left unchanged.
     */
    public static byte[] toByteArray(ByteBuffer buffer) {
        byte[] bytes = buffer.array();
        int bufferOffset = buffer.arrayOffset();
        int pos = buffer.position() + bufferOffset;
        int limit = buffer.limit() + bufferOffset;
        return Arrays.copyOfRange(bytes, pos, limit);
    }

    /**
     * 读取文件缓冲区 Map
     * @param file 缓冲文件
     * @return 文件缓冲块 Map
     */
    public static Map<Integer, ByteBuffer> loadBufferMap(File file) {
        try {
            RandomAccessFile raf = null;
            FileChannel channel = null;
            try {
                raf = new RandomAccessFile(file, "r");
                channel = raf.getChannel();
                // Only the first element of the pair returned by findBlock is parsed.
                return BufferDecoder.parseEntries(BufferDecoder.findBlock(channel).getFirst());
            } catch (IOException e) {
                return null;
            } finally {
                // Close failures are swallowed so they never replace the value already being
                // returned.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        } catch (BlockParseException e) {
            // A BlockParseException thrown while finding or parsing the block is caught by this
            // outer try and also becomes null.
            return null;
        }
    }

}
