// Stand-in for the serial port library's SerialPort: instead of a tty it opens the device file it is
// given (a plain file or a FIFO on this machine); baud rate and flags have no meaning here.
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private final File device;
    // Read-write, so opening a FIFO does not wait for a writer (and never sees end-of-file).
    private final RandomAccessFile file;
    private volatile boolean closed;
    private OutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        // An unreadable or unwritable device fails here at once with IOException; the library's
        // class first tries to chmod it through su and throws SecurityException if that does not
        // help.
        if (!device.canRead() || !device.canWrite()) {
            throw new IOException("cannot open " + device);
        }
        this.device = device;
        this.file = new RandomAccessFile(device, "rw");
    }

    /**
     * Like a tty it blocks until bytes arrive: at the end of a plain file it polls for appended data
     * until close().
     */
    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                while (!closed) {
                    int n = file.read(b, off, len);
                    if (n != -1) {
                        return n;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                return -1;
            }
        };
    }

    /**
     * Appends to the device file.
     */
    public synchronized OutputStream getOutputStream() throws IOException {
        if (out == null) {
            out = new FileOutputStream(device, true);
        }
        return out;
    }

    public synchronized void close() {
        closed = true;
        try {
            file.close();
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }
}
