/*
 * Reads card numbers on one daemon thread, started when the instance is first requested. The
 * thread opens the port at 9600 baud and buffers bytes until a line ends, then passes the line to
 * whichever callback is set at that moment. A callback set later sees only later lines. The thread
 * ends, and closes the port, when the stream ends or a read fails.
 */
package com.ll.yunjian.util;

import android.util.Log;

import com.ll.yunjian.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android_serialport_api.SerialPort;

/**
 * Card reader on the serial port: each line it sends (ended by \r or \n) is one card number, handed
 * trimmed to the callback from the reading thread. If the port cannot be opened nothing is read.
 */
public class SerialReadCard {
    private static final String TAG = "SerialReadCard";
    private static SerialReadCard instance;
    /**
     * volatile because it is written from the caller's thread and read on the reader thread.
     */
    private volatile SerialCallBack callBack;

    public interface SerialCallBack {
        void getMessage(String msg);
    }

    public static synchronized SerialReadCard getInstance() {
        if (instance == null) {
            instance = new SerialReadCard();
        }
        return instance;
    }

    private SerialReadCard() {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, TAG);
        // A daemon thread does not keep the process alive, and its blocking read never needs
        // joining.
        reader.setDaemon(true);
        reader.start();
    }

    public void setSerialCallBack(SerialCallBack callBack) {
        this.callBack = callBack;
    }

    private void read() {
        SerialPort port;
        try {
            port = new SerialPort(new File(Constants.getSerialDevice()), 9600, 0);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "serial port not opened: " + e);
            return;
        }
        try {
            InputStream in = port.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            // in.read blocks until a byte arrives; -1 means the stream ended, which exits the
            // loop.
            while ((b = in.read()) != -1) {
                if (b != '\r' && b != '\n') {
                    line.write(b);
                    continue;
                }
                // A \r\n pair gives an empty string at the second terminator, which the isEmpty
                // check drops. For example, the bytes 1,2,3,\r,\n pass "123" only once.
                String card = new String(line.toByteArray(), "UTF-8").trim();
                line.reset();
                // Read once into a local so that a concurrent setSerialCallBack(null) cannot land
                // between the null check and the call.
                SerialCallBack cb = callBack;
                if (!card.isEmpty() && cb != null) {
                    cb.getMessage(card);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "serial port read failed: " + e);
        } finally {
            port.close();
        }
    }
}
