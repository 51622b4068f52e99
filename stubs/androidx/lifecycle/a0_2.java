// Stand-in for the observer interface of androidx.lifecycle, under the shortened name the project calls.
package androidx.lifecycle;

public interface a0_2 {}
