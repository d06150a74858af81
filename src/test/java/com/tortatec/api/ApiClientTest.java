/*
 * Points ApiClient at a throwaway local HTTP server through ApiClient.SERVER_PROPERTY and sends
 * one request through each of its four send methods, checking that each is answered exactly once.
 * Answers are collected as "id:response" strings, so the set of ids and the missing body are
 * compared in one assertion.
 */
package com.tortatec.api;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.tortatec.AppTest;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each request, with or without the token, is answered once. */
public class ApiClientTest extends AppTest {

    @Test
    public void successWithoutBodyIsAnsweredOnceWithNull() throws Exception {
        // Port 0 lets the system choose a free port. The handler replies 204 with length -1, which
        // means no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        empty.start();
        InetSocketAddress address = empty.getAddress();
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://" + address.getHostString() + ":" + address.getPort());
        try {
            // The list is synchronized because answers may arrive on other threads while the test
            // reads it.
            List<String> replies = Collections.synchronizedList(new ArrayList<>());
            ApiClient client = new ApiClient(RuntimeEnvironment.getApplication(),
                    (response, id) -> replies.add(id + ":" + response));
            client.get(1, "https://backend.example/Api/AccessLevels", new RequestParams());
            client.getWithToken(2, "https://api.example/Api/GoOffline/1", new RequestParams());
            client.post(3, "https://backend.example/Api/Login", new RequestParams());
            client.postWithToken(4, "https://api.example/Api/EditProfile", new RequestParams());
            waitUntil(() -> replies.size() >= 4);
            // Waiting longer after four answers gives any duplicate time to arrive and show up as
            // a fifth entry.
            idle(1000);
            List<String> sorted = new ArrayList<>(replies);
            // The list is sorted because the order in which the four answers arrive is not fixed.
            Collections.sort(sorted);
            assertEquals(List.of("1:null", "2:null", "3:null", "4:null"), sorted);
        } finally {
            empty.stop(0);
        }
    }
}
