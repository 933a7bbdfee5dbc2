// Stand-in for the support-library Fragment that the served Facebook SDK (4.42) still names in its
// overloads; the app uses AndroidX, so nothing creates one. It only lets those overloads resolve.
package android.support.v4.app;

public class Fragment {
}
