package com.att.firstnet.firstnetassist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.att.firstnet.firstnetassist.network.ApiClient;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;
import com.att.firstnet.firstnetassist.utilities.Prefs;
import com.ixnotec.chat.NuanceChat;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.auth.session2.AuthResult;
import app.auth.session2.SessionData;
import auth.sdk.AuthManager;
import auth.sdk.SignInFlow;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubs.app.AppServer;
import stubs.chat.ChatServer;
import stubs.signin.SignInServer;

/** Test support: the sign-in and app stand-ins behind fn.server, and a signed-in user with a CTN. */
public final class AppStandIns {
    public final SignInServer signIn;
    public final AppServer app;
    public ChatServer chat;

    private AppStandIns() throws Exception {
        freshPrefs();
        // a device has an ANDROID_ID (the app sends it as fn_deviceId); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        signIn = new SignInServer(0).start();
        app = new AppServer(0, signIn.url()).start();
        System.setProperty("fn.server", app.url());
        resetApiClients();
    }

    public static AppStandIns start() throws Exception {
        return new AppStandIns();
    }

    /**
     * Starts the chat stand-in behind the app stand-in, for the client FNApp starts the chat SDK
     * with; the SDK's singleton lets go of a chat an earlier test left open.
     */
    public ChatServer withChat() throws Exception {
        NuanceChat.getInstance().setChatInProgress(false);
        chat = new ChatServer("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        app.chat(chat.start());
        return chat;
    }

    public void stop() throws Exception {
        System.clearProperty("fn.server");
        resetApiClients();
        if (chat != null)
            chat.stop();
        app.stop();
        signIn.stop();
    }

    /**
     * Prefs and CtnPrefs keep the preferences of the application they first saw; each test has a
     * new application (one process run of the app), so they must let go of the previous one.
     */
    public static void freshPrefs() throws Exception {
        for (Class<?> c : new Class<?>[]{Prefs.class, CtnPrefs.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** ApiClient builds each client once per process; a new stand-in needs new clients. */
    private static void resetApiClients() throws Exception {
        for (String name : new String[]{"retrofit", "retrofitSTATInstance", "retrofitAutzCodeInstance", "retrofitLogoutInstance"}) {
            Field f = ApiClient.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Signs a user in through the SDK and stores the session as the redirect handler does. */
    public String signInUser() throws Exception {
        String code = SignInFlow.signInCode();
        AuthResult<SessionData> result = SignInFlow.await(cb -> AuthManager.getInstance().fetchAccessTokenWithCode(code, cb));
        String token = result.getPayload().getAccessToken();
        Prefs.getInstance().setAccessToken(token);
        Prefs.getInstance().setUserLogin(true);
        return token;
    }

    /** A signed-in user whose number "555 123 4567" the service knows. */
    public String signedInWithCtn() throws Exception {
        String token = signInUser();
        HttpURLConnection c = (HttpURLConnection) new URL(app.url() + "/fnmobileservices/CTNService/v1/addCTN").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream os = c.getOutputStream()) {
            os.write("{\"CTN\":\"5551234567\",\"changeCTN\":\"false\",\"OS\":\"AD\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() == 200);
        JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        Prefs.getInstance().setUserId(reply.getAsJsonObject("user").get("userID").getAsString());
        CtnPrefs.getInstance().setCtn("555 123 4567");
        CtnPrefs.getInstance().setVerifiedCtn("555 123 4567");
        return token;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("condition not met within 10 s", met);
    }

    /** Waits until the app's calls to the service have all been answered and delivered. */
    public static void settle() throws Exception {
        Field f = ApiClient.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) f.get(null)).callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }
}
