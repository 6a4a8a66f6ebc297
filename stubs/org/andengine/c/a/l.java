// Stand-in for the 2D engine's path modifier: state only, no rendering.
package org.andengine.c.a;

public class l extends Modifier {
    /** Time per step between two points of the path, in seconds. */
    private static final float SECONDS_PER_POINT = 0.05f;

    /** The path: points by x and y. */
    public static class b {
        final float[] xs, ys;

        public b(float[] pXs, float[] pYs) {
            xs = pXs;
            ys = pYs;
        }
    }

    private final b path;

    public l(b pPath) {
        super(SECONDS_PER_POINT * (pPath.xs.length - 1), null);
        path = pPath;
    }

    @Override
    void apply(org.andengine.c.a_2 pEntity, float pProgress) {
        int last = path.xs.length - 1;
        float at = pProgress * last;
        int n = Math.min((int) at, Math.max(last - 1, 0));
        float part = last > 0 ? at - n : 0;
        int next = Math.min(n + 1, last);
        pEntity.a_(lerp(path.xs[n], path.xs[next], part), lerp(path.ys[n], path.ys[next], part));
    }
}
