package chd.ctu.tictic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BusServer;

/** The bus server stand-in for the tests, and waiting for the app's answers on the main looper. */
public final class TestSupport {
    private static BusServer server;
    private static int port;

    /** Starts the server once and points the app's setting at it. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = BusServer.start(port, new File("stubs/server/town.json"));
            port = server.port();
            System.setProperty("tictic.server", "http://localhost:" + port + "/");
        }
    }

    /** Stops the server; the next startServer brings it back at the same address. */
    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** The texts of the shown text views under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
