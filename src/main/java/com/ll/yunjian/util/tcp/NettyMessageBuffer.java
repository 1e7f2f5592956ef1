/*
 * Accumulates bytes across parse calls in one buffer and returns each run that ends at '@' as a
 * UTF-8 string.
 */
package com.ll.yunjian.util.tcp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Re-splits the received bytes into '@'-terminated frames. A trailing partial frame is kept for the
 * next call. Free of android.* (the stub link server uses it too).
 */
public class NettyMessageBuffer {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /**
     * Returns the frames completed by these bytes, without their '@'; empty frames are skipped.
     */
    public synchronized String[] parse(byte[] bytes) {
        // parse is synchronized because pending carries state between calls. For example, "ab@c"
        // returns ["ab"] and keeps "c"; then "d@@" returns ["cd"], since the second '@' closes an
        // empty frame. A multi-byte UTF-8 character split across calls stays intact, because
        // decoding waits for '@'.
        List<String> frames = new ArrayList<>();
        for (byte b : bytes) {
            if (b != '@') {
                pending.write(b);
            } else {
                if (pending.size() > 0) {
                    frames.add(new String(pending.toByteArray(), StandardCharsets.UTF_8));
                }
                pending.reset();
            }
        }
        return frames.toArray(new String[0]);
    }
}
