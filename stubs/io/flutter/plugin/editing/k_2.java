// Stand-in for a Flutter event class, under the shortened name the project calls; it only travels.
package io.flutter.plugin.editing;

public final class k_2 {}
