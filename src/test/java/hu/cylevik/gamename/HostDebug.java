package hu.cylevik.gamename;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Debug.getMemoryInfo reports the JVM's own used memory as the app's private dirty
 * memory (Robolectric reports 0), which GNMain.setFamtree sizes the tree by. Named in
 * robolectric.properties.
 */
@Implements(Debug.class)
public class HostDebug {

    @Implementation
    protected static void getMemoryInfo(Debug.MemoryInfo memoryInfo) {
        Runtime runtime = Runtime.getRuntime();
        memoryInfo.dalvikPrivateDirty = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
    }
}
