/*
 * Stand-in for the app's backend server, which can't be had here: a MockWebServer on this
 * machine that answers each API path with the JSON given to it for that path
 * (application/json; charset=utf-8), 404 for any other path, and records every request.
 * use(context) points the app's server setting at it.
 */
package backend;

import android.content.Context;

import cn.com.telvotix.GlobalVariable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendStandIn {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<String, MockResponse>();

    public BackendStandIn() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                MockResponse answer = answers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    /** Points the app's server address at this stand-in. */
    public BackendStandIn use(Context context) {
        context.getSharedPreferences(GlobalVariable.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GlobalVariable.SERVER_IP_KEY, base()).commit();
        return this;
    }

    public String base() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Answers the path of url (an app API getter's value, or a path) with json. */
    public BackendStandIn answer(String url, String json) {
        return answer(url, new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json));
    }

    public BackendStandIn answer(String url, MockResponse response) {
        answers.put(url.startsWith("/") ? url : url.substring(base().length()), response);
        return this;
    }

    /** Answers every file under dir, named after its path with '/' as '.', e.g. api.users.login.json. */
    public BackendStandIn answerFiles(File dir) throws IOException {
        for (File f : dir.listFiles()) {
            String path = "/" + f.getName().replaceAll("\\.json$", "").replace('.', '/');
            answer(path, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return this;
    }

    /** The next request received, or null after some seconds. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
