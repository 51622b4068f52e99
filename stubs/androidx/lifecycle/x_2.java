// Stand-in for androidx.lifecycle's lifecycle-bound observer wrapper, under the shortened name the project calls.
package androidx.lifecycle;

public class x_2 extends y_2 {
    public x_2(LiveData liveData, a0_2 observer) {
        super(liveData, observer);
    }
}
