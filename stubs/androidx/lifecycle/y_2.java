// Stand-in for androidx.lifecycle's observer wrapper, under the shortened name the project calls.
package androidx.lifecycle;

public abstract class y_2 {
    public final LiveData liveData;
    public final a0_2 observer;
    public boolean active;

    public y_2(LiveData liveData, a0_2 observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    /**
     * Only stores it, unlike LiveData, which dispatches.
     */
    public void a(boolean active) {
        this.active = active;
    }
}
