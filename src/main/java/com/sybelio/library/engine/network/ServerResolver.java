/*
 * Keeps a pool of server hosts for the speech connection. A static initializer starts two
 * background lookups against the configured resolver URLs, and each lookup adds the addresses it
 * receives to the shared resolvedHosts set. pickHost draws one host at random from that set, or
 * from the built-in fallback list while the set is empty, and getPort gives the port to pair with
 * it.
 */
package com.sybelio.library.engine.network;

import android.os.AsyncTask;

import com.sybelio.config.BaseAppInfoConfig;
import com.sybelio.library.engine.VoiceEngineManager;
import com.sybelio.library.engine.config.AppConfig;
import com.sybelio.library.engine.http.HttpClient;
import com.sybelio.library.engine.utils.NetworkUtil;

import java.util.HashSet;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResolver {
    /**
     * Sent as form field q to every resolver URL.
     */
    private static String SERVER_HOST = "speech-server.example";
    private static String[] fallbackHosts;
    private static Set<String> resolvedHosts = new HashSet<>();
    /**
     * Shared by every lookup and every URL and never reset, so once ten failures have built up no
     * more retries start.
     */
    private static Integer failCount = 0;
    public static boolean debugMode = false;

    static {
        try {
            // The fallback list is set before the lookups begin, so pickHost already has hosts to
            // return while they are still running.
            fallbackHosts = AppConfig.DEFAULT_HOSTS;
            resolveHosts(AppConfig.dnsUrl(), null);
            resolveHosts(AppConfig.dnsUrl2(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling this loads the class, which runs the static block and starts both lookups.
     */
    public static void init() {
    }


    /**
     * Posts q=SERVER_HOST to url on the thread pool and adds every entry of the JSON addressList
     * in a 200 reply to resolvedHosts. Other status codes add nothing and are not retried. The
     * callback runs on the background thread after this first attempt, whether it succeeded,
     * failed or queued a retry, so callers must expect pickHost to fall back.
     */
    public static void resolveHosts(String url, final ResolveCallback callback) {
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Request.Builder request = new Request.Builder().url(url);
                FormBody.Builder body = new FormBody.Builder();
                body.add("q", SERVER_HOST);
                request.post(body.build());
                try {
                    Response response = HttpClient.execute(request);
                    if (response.code() == 200) {
                        String respStr = new String(response.body().bytes(), "UTF-8");
                        JSONObject resp = new JSONObject(respStr);
                        JSONArray addressList = resp.optJSONArray("addressList");
                        for (int i = 0; i < addressList.length(); i++) {
                            resolvedHosts.add(addressList.optString(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (NetworkUtil.isNetworkConnected(VoiceEngineManager.appContext)) {
                        synchronized (failCount) {
                            if (failCount < 10)
                                resolveHosts(url, null);
                            failCount++;
                        }
                    }
                }
                if (callback != null) {
                    callback.onResolved();
                }
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Makes a uniform random pick in which resolved hosts always come before fallbackHosts.
     * Math.random() lies in [0,1), so with three hosts a draw of 0.7 gives (int)2.1, which is
     * index 2, and the index never reaches the length.
     */
    public static String pickHost() {
        String pick = "";
        if (resolvedHosts.size() > 0) {
            // Copied to an array because a HashSet has no index access.
            String[] array = resolvedHosts.toArray(new String[0]);
            pick = array[(int) (Math.random() * array.length)];
        } else {
            pick = fallbackHosts[(int) (Math.random() * fallbackHosts.length)];
        }
        return pick;

    }

    public static boolean hasResolvedHosts() {
        boolean hasResolved = true;
        try {
            hasResolved = resolvedHosts.size() >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasResolved;
    }

    /**
     * Returns AppConfig.serverPort(), unless debugMode is on and the test-environment check
     * passes, in which case it returns 3003; if that check throws, the configured port is kept.
     */
    public static int getPort() {
        int port = AppConfig.serverPort();
        if (debugMode) {
            try {
                if (BaseAppInfoConfig.isTestEnv()) {
                    port = 3003;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return port;
    }

    public interface ResolveCallback {
        void onResolved();
    }
}
