/*
 * Checks the results that the Retrofit built by AppModule hands back through LiveData for each way
 * a call can end: a failing DNS lookup, a port that accepts but never answers, a 200 with an HTML
 * body, a 500, a refused connection, and a version check through UserRepo against the local
 * backend. Each LiveData is observed forever, the looper and real time are pumped until all six
 * have delivered, and the collected values are compared as a single string.
 */
package com.ll.yunjian.di;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.api.ApiResult;
import com.ll.yunjian.api.ApiService;
import com.ll.yunjian.api.repo.UserRepo;
import com.ll.yunjian.common.Resource;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.junit.Test;

/** The codes LiveDataCallAdapterFactory gives failed calls, on the Retrofit AppModule builds. */
public class CallAdapterTest extends AppTestBase {
    private final AppModule module = new AppModule();

    private ApiService api(OkHttpClient client, String baseUrl) {
        // The property is set before provideRetrofit so the Retrofit built here takes this base
        // URL; each call builds a fresh service.
        System.setProperty("yunjian.backend", baseUrl);
        return module.provideApiService(module.provideRetrofit(client));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void failedCallsGetTheirCodes() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            byte[] body = "<html>busy</html>".getBytes();
            // Paths under /bad/ get a 200 with an HTML body and all others a 500, so one server
            // yields both the unparsable-body case and the HTTP-error case.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/bad/") ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        String local = "http://127.0.0.1:" + http.getAddress().getPort();
        // This socket is never accepted, but with a backlog of 1 the TCP connect still completes,
        // so the call waits with no response until the client gives up.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Binding and then closing leaves a local port with nothing listening, so connecting to it
        // is refused.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        gone.close();
        OkHttpClient client = module.provideOkHttp(new TokenManager());
        // The custom Dns throws for every host, so the call to backend.invalid fails with
        // UnknownHostException before any connection is made.
        OkHttpClient noDns = client.newBuilder().dns(host -> {
            throw new UnknownHostException(host);
        }).build();
        LiveData newest = new UserRepo(api(client, backend.getBaseUrl())).getNewest();
        LiveData[] calls = {api(noDns, "http://backend.invalid/").getNewest("SN", "1"),
                api(client, "http://127.0.0.1:" + silent.getLocalPort() + "/").getNewest("SN", "1"),
                api(client, local + "/bad/").getNewest("SN", "1"),
                api(client, local + "/err/").getNewest("SN", "1"),
                api(client, "http://127.0.0.1:" + gone.getLocalPort() + "/").getNewest("SN", "1"), newest};
        String[] got = new String[calls.length];
        for (int i = 0; i < calls.length; i++) {
            int n = i;
            // Resource values are rendered as status, error code and message, and ApiResult values
            // as their code alone; the captured index n fixes each value's slot, so the order
            // follows the calls array, not completion order.
            calls[i].observeForever(v -> got[n] = v instanceof Resource
                    ? ((Resource) v).status + " " + ((Resource) v).errorCode + " " + ((Resource) v).errorMessage
                    : String.valueOf(((ApiResult) v).code));
        }
        try {
            idleUntil(() -> Arrays.stream(got).allMatch(Objects::nonNull));
            assertEquals("[1, 10001, 10002, 500, 10003, ERROR 8001 已经是最新版本]", Arrays.toString(got));
        } finally {
            // silent is closed in finally so the pending connection is released even if the
            // assertion fails; gone was already closed.
            http.stop(0);
            silent.close();
        }
    }
}
