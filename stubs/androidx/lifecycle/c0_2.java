// Stand-in for a unit of work of androidx.lifecycle, under the shortened name the project calls.
package androidx.lifecycle;

public interface c0_2 extends Runnable {}
