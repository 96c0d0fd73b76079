package com.obnotro.pure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnotro.pure.api.ApiRepository;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginInfo;
import com.obnotro.pure.model.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowActivity;

import io.reactivex.Observable;

/**
 * Test-side help for the account screens' tests: a new user logged in as the login screen does,
 * and plain HTTP calls to the stand-in API server to set up or read back what it keeps.
 */
public final class Accounts {
    /** A 1x1 PNG, the picture a test picks from the system picker. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private Accounts() {
    }

    /** Waits for the one answer of a request made through the app; fails with its error if any. */
    public static <T> T await(Observable<T> request) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        request.subscribe(value::set, error::set);
        ServerTest.waitFor(() -> value.get() != null || error.get() != null);
        assertNull(error.get());
        return value.get();
    }

    /** Logs in as a new device's user and keeps what the login screen keeps. */
    public static LoginResponse login() throws Exception {
        AppInfo.INSTANCE.setDeviceId(UUID.randomUUID().toString());
        LoginResponse login = await(ApiRepository.INSTANCE.login(new LoginInfo()));
        UserInfo.INSTANCE.setUid(login.uid);
        UserInfo.INSTANCE.setSession(login.session);
        UserInfo.INSTANCE.setName(login.name);
        UserInfo.INSTANCE.setGender(login.gender);
        UserInfo.INSTANCE.setGold(login.gold);
        AppInfo.INSTANCE.setSkipLogin(true);
        return login;
    }

    /**
     * Logs in a new user whom the server treats as a host: the profile update the server accepts
     * sets gender 2 (its hosts' gender), and the next login of the same device hands it back.
     */
    public static LoginResponse loginHost() throws Exception {
        LoginResponse first = login();
        JsonObject body = new JsonObject();
        body.addProperty("gender", 2);
        post("/user/info/update", first.session, body);
        LoginResponse host = await(ApiRepository.INSTANCE.login(new LoginInfo()));
        assertEquals(2, host.gender);
        UserInfo.INSTANCE.setSession(host.session);
        UserInfo.INSTANCE.setGender(host.gender);
        return host;
    }

    /** GET of the API server as the session's user: its "data", after checking code 0. */
    public static JsonObject get(String path, String session, String... query) {
        return data(call(path, session, null, query));
    }

    /** POST of a JSON body as the session's user: its "data", after checking code 0. */
    public static JsonObject post(String path, String session, JsonObject body) {
        return data(call(path, session, body));
    }

    /** The whole answer {code, msg, data} of a GET, for answers that are errors. */
    public static JsonObject answer(String path, String session, String... query) {
        return call(path, session, null, query);
    }

    private static JsonObject data(JsonObject answer) {
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        JsonElement data = answer.get("data");
        return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject call(String path, String session, JsonObject body, String... query) {
        try {
            return request(path, session, body, query);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject request(String path, String session, JsonObject body, String... query) throws IOException {
        StringBuilder url = new StringBuilder("http://" + System.getProperty("pure.server") + path
                + "?session=" + URLEncoder.encode(session, StandardCharsets.UTF_8));
        for (int i = 0; i + 1 < query.length; i += 2) {
            url.append('&').append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        return JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A small PNG file in the given folder, as a picture the user picks. */
    public static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    /** Answers the system picker the screen has just opened with this file, as a user picking it. */
    public static void pick(Activity screen, File file) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The first view under root (itself included) that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first list (RecyclerView) under root, or null. */
    public static RecyclerView findList(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (direct child of the list) that shows this text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Refuses System.exit until closed: the app restarts itself by starting the splash screen and
     * then exiting the process, which would end the test JVM. The refusal is thrown at the exit
     * call, after everything the app does before it.
     */
    @SuppressWarnings("removal")
    public static AutoCloseable refuseExit() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app exits here; refused in a test");
            }
        });
        return () -> System.setSecurityManager(previous);
    }

    /** Lets the Robolectric clock run past the 500 ms in which a safe click drops another. */
    public static void pastClickInterval() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
