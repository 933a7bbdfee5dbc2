/*
 * Cubic easing curves that map an elapsed time in [0, duration] to a value moving from begin to
 * begin + change.
 */
package gs.kama.myfriends.app.ui.view.crop.easing;

public class Cubic implements Easing {

    public Cubic() {
    }

    @Override
    public double easeIn(double time, double begin, double change, double duration) {
        time /= duration;
        return change * time * time * time + begin;
    }

    @Override
    public double easeInOut(double time, double begin, double change, double duration) {
        // Time is counted in half-durations. The first half is an ease-in up to begin + change/2,
        // and the second half is a mirrored ease-out. At exactly half the duration, t = 1 takes
        // the else branch and yields (−1 + 2) × change/2 + begin.
        time /= duration / 2;

        if (time < 1) return change / 2 * time * time * time + begin;
        else return change / 2 * ((time -= 2) * time * time + 2) + begin;
    }

    @Override
    public double easeOut(double time, double begin, double change, double duration) {
        return change * ((time = time / duration - 1) * time * time + 1) + begin;
    }
}
