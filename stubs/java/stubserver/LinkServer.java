// Stand-in for the device-link server (TCP, plain Java 8, 127.0.0.1): not the real server that
// commands devices, only a plain one that answers REG and BEAT and sends RefreshFace/RESTART when told.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ll.yunjian.util.tcp.HeAES;
import com.ll.yunjian.util.tcp.MyAES;
import com.ll.yunjian.util.tcp.NettyMessageBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames both ways are MyAES-encrypted JSON ended by '@'. Every frame sent carries ctrl, code and msg.
 */
public class LinkServer {
    private final String devicePass;
    private final List<Socket> devices = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /**
     * devicePass is what REG_BACK and BEAT_BACK hand the device as data.devicePass.
     */
    public LinkServer(String devicePass) {
        this.devicePass = devicePass;
    }

    /**
     * Listens on 127.0.0.1:port (0 picks a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        devices.add(s);
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        });
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Socket s : devices) {
            s.close();
        }
    }

    /**
     * Sends {"ctrl":ctrl,"code":"200","msg":"ok","data":{}} (e.g. RefreshFace, RESTART) to every
     * connected device; returns how many got it.
     */
    public int send(String ctrl) {
        int n = 0;
        for (Socket s : devices) {
            n += write(s, frame(ctrl, new LinkedHashMap<String, String>())) ? 1 : 0;
        }
        return n;
    }

    /**
     * The decrypted JSON of every frame received, in order.
     */
    public List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public int getDeviceCount() {
        return devices.size();
    }

    private void serve(Socket s) {
        NettyMessageBuffer buffer = new NettyMessageBuffer();
        try {
            InputStream in = s.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                for (String f : buffer.parse(Arrays.copyOf(buf, n))) {
                    String text;
                    JsonObject msg;
                    try {
                        text = HeAES.decrypt(f);
                        msg = new JsonParser().parse(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        System.out.println("LINK bad frame: " + e);
                        continue;
                    }
                    received.add(text);
                    System.out.println("LINK <- " + text);
                    String event = msg.has("event") ? msg.get("event").getAsString() : "";
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put("devicePass", devicePass);
                    if (event.equals("REG")) {
                        write(s, frame("REG_BACK", data));
                    } else if (event.equals("BEAT")) {
                        write(s, frame("BEAT_BACK", data));
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("LINK device gone: " + e);
        } finally {
            devices.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String frame(String ctrl, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ctrl", ctrl);
        m.put("code", "200");
        m.put("msg", "ok");
        m.put("data", data);
        return new Gson().toJson(m);
    }

    private static boolean write(Socket s, String json) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write((MyAES.encrypt(json) + "@").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            System.out.println("LINK -> " + json);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "LinkServer");
        t.setDaemon(true);
        t.start();
    }
}
