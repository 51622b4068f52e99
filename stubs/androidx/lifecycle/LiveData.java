// Stand-in for androidx.lifecycle.LiveData: its observers in `b`, the main-thread check and removeObserver.
package androidx.lifecycle;

import android.os.Looper;

import collection.MapEntry;
import collection.ObserverMap;

public class LiveData {
    public final ObserverMap b = new ObserverMap();

    public static void assertMainThread(String method) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    public void removeObserver(a0_2 observer) {
        assertMainThread("removeObserver");
        MapEntry removed = b.remove(observer);
        // Real LiveData also detaches the wrapper; this stub only deactivates it.
        if (removed != null) {
            ((y_2) removed.value).a(false);
        }
    }
}
