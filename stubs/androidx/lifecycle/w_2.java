// Stand-in for androidx.lifecycle's always-active observer wrapper, under the shortened name the project calls.
package androidx.lifecycle;

public class w_2 extends y_2 {
    public w_2(LiveData liveData, a0_2 observer) {
        super(liveData, observer);
    }
}
