/*
 * Base for the app's Robolectric tests. One stub HTTP server is started on the port given by the
 * http.proxyPort system property, and each test begins with the app's database helper cleared and
 * a recording proxy selector installed. Activities are launched from intents through start and
 * next. Their controllers are kept so that returnTo can later pause and resume the same instance.
 * HTTP callbacks arrive on background threads, so tests poll with waitFor, which runs the main
 * looper between checks; idleFor advances the looper clock for timed steps such as the splash
 * delay. startApp and login chain these helpers into the user's path from the launcher through
 * login.
 */
package com.galnonor.bici;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;
import android.widget.TextView;

import com.galnonor.bici.activity.LoginActivity;
import com.galnonor.bici.activity.MainActivity;
import com.galnonor.bici.db.DatabaseHelper;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.util.PrefrenceUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Base of the app's tests: the stub server on the proxy port, and the app started as Android starts it. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /**
     * Set once by startServer and never stopped here; later classes find it non-null and reuse it.
     */
    protected static StubServer server;

    /**
     * Maps each activity made by start to its controller, so returnTo can drive that same
     * instance; an activity not made by start has no entry.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The URLs of this test's connections, as the JVM's proxy selector is asked for each. */
    protected static final List<String> urls = new CopyOnWriteArrayList<>();

    /**
     * The selector in force when this class loads; each test's wrapper delegates to it rather than
     * to the previous wrapper, so wrappers never stack across tests.
     */
    private static final ProxySelector proxies = ProxySelector.getDefault();

    @BeforeClass
    public static void startServer() {
        // The class lock keeps concurrent class setups from both seeing null and starting two
        // servers on one port.
        synchronized (AppTest.class) {
            if (server == null) {
                // Integer.getInteger reads a system property, so the port must be given as
                // http.proxyPort; proxied requests then reach this server.
                server = StubServer.start(Integer.getInteger("http.proxyPort"));
            }
        }
    }

    /** Each test starts as a fresh install: the app's one database helper is made anew in this test's data folder. */
    @Before
    public void freshDatabase() throws ReflectiveOperationException {
        // Reflection reaches the private static field; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        java.lang.reflect.Field helper = DatabaseHelper.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // A null receiver is what Field.set takes for a static field.
        helper.set(null, null);
    }

    @Before
    public void recordUrls() {
        // The list is static, so it is cleared here or it would keep the previous test's URLs.
        urls.clear();
        // select is called for each connection opened through the default selector, possibly on
        // HTTP worker threads, which is why urls is a copy-on-write list.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                urls.add(uri.toString());
                // Returning the original selection leaves routing unchanged; the wrapper only
                // records.
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Failures are passed on as well, so connection error handling is the same as
                // without the wrapper.
                proxies.connectFailed(uri, address, e);
            }
        });
    }

    /** Runs the main looper until the condition holds (callbacks come from background HTTP threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; a condition that never holds fails after at most about a thousand
        // passes of idle plus a 10 ms sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs the tasks already posted to the main looper, which is where background HTTP
            // callbacks hand over their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives real time to background threads between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due in that span, with no
        // real waiting; startApp's 2100 passes a 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component explicitly; otherwise getComponent is null and
            // this line throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, as a launched activity
            // reaches the foreground.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the given one started, started in turn. */
    protected static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second next on the same
        // activity starts its following launch, not the same one again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(intent);
    }

    /** Back to an activity after the one it started has finished: it pauses and resumes. */
    protected static <T extends Activity> T returnTo(T activity) {
        // Only activities made by start have an entry; for any other, get returns null and the
        // call throws.
        controllers.get(activity).pause().resume();
        return activity;
    }

    /** Logs in from MainActivity's shop button through LoginActivity, as a user does, and returns to MainActivity. */
    protected static MainActivity login(MainActivity main, String phone, String password) {
        // The click must start LoginActivity, or next fails with "started nothing" or the
        // assignment fails its cast.
        main.findViewById(R.id.shop_list_iv).performClick();
        LoginActivity login = next(main);
        ((EditText) login.findViewById(R.id.login_id_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_id).performClick();
        // The login request is asynchronous; this waits until LoginActivity finishes itself and
        // fails after ten seconds if it never does.
        waitFor(login::isFinishing);
        return returnTo(main);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The logged-in user as the app stored it. */
    protected static UserModel storedUser() {
        return new UserDB(RuntimeEnvironment.getApplication()).querySingleUsersInfo(PrefrenceUtil.getString("userid", ""));
    }

    /** The launcher intent, as the home screen sends it. */
    protected static Intent launcherIntent() {
        // Null when the manifest declares no launcher activity for this package; that case is
        // turned into an assertion failure.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) {
            throw new AssertionError("no launcher activity");
        }
        return intent;
    }

    /** From the launcher: SplashActivity, then after its 2 s whatever it opens (MainActivity). */
    protected static <T extends Activity> T startApp() {
        Activity splash = start(launcherIntent());
        // 100 ms past the splash's 2 s delay, so its timed start has run before next reads it.
        idleFor(2100);
        return next(splash);
    }
}
