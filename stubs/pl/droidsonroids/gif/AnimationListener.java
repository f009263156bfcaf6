// Stand-in for android-gif-drawable's animation listener, in the no-argument form the app implements.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted();
}
