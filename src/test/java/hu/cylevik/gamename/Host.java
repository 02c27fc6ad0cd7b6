package hu.cylevik.gamename;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part, set up as a device is: the app's data folder where DatabaseHandler looks for
 * it (ANDROID_DATA, set by the build, linked to Robolectric's data folder of this run), external
 * storage mounted, the JVM's free memory as the available memory (Robolectric reports 0), which
 * GNMain.setFamtree sizes the tree by; then the real GNMain is launched.
 */
public final class Host {

    private Host() {
    }

    static ActivityController<GNMain> launch() throws Exception {
        Path link = Paths.get(System.getenv("ANDROID_DATA"), "data", "hu.cylevik.gamename");
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Runtime runtime = Runtime.getRuntime();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return Robolectric.buildActivity(GNMain.class).setup();
    }
}
