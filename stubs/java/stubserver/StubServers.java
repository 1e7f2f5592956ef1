// Starts the stand-ins for the attendance backend (HTTP) and the device-link server (TCP) on
// 127.0.0.1; stdin commands "refresh" / "restart" send RefreshFace / RESTART to connected devices.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Usage: StubServers [--http 8080] [--link 3991] [--data stubs/data] [--apk-version 2.1.11] [--pass 888888]
 * (port 0 picks a free port).
 */
public class StubServers {

    public static void main(String[] args) throws IOException {
        int http = 8080;
        int link = 3991;
        String data = "stubs/data";
        String apkVersion = "2.1.11";
        String pass = "888888";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--http": http = Integer.parseInt(args[i + 1]); break;
                case "--link": link = Integer.parseInt(args[i + 1]); break;
                case "--data": data = args[i + 1]; break;
                case "--apk-version": apkVersion = args[i + 1]; break;
                case "--pass": pass = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        BackendServer backend = new BackendServer(new File(data), apkVersion);
        LinkServer linkServer = new LinkServer(pass);
        backend.start(http);
        int linkPort = linkServer.start(link);
        System.out.println("backend " + backend.getBaseUrl() + ", link 127.0.0.1:" + linkPort);
        System.out.println("app settings: -Dyunjian.backend=" + backend.getBaseUrl() + " -Dyunjian.sync.url="
                + backend.getBaseUrl() + " -Dyunjian.sync.host=127.0.0.1 -Dyunjian.sync.port=" + linkPort);
        System.out.println("commands: refresh, restart");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // At the end of stdin the servers keep running (the HTTP server's thread holds the JVM).
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("refresh")) {
                System.out.println("RefreshFace sent to " + linkServer.send("RefreshFace") + " device(s)");
            } else if (line.equals("restart")) {
                System.out.println("RESTART sent to " + linkServer.send("RESTART") + " device(s)");
            } else if (!line.isEmpty()) {
                System.out.println("commands: refresh, restart");
            }
        }
    }
}
