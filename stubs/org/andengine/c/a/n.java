// Stand-in for the 2D engine's scale modifier: state only, no rendering.
package org.andengine.c.a;

public class n extends Modifier {
    private final float from, to;

    public n(float pDuration, float pFrom, float pTo) {
        this(pDuration, pFrom, pTo, null);
    }

    /** Scale in (0 to 1); no duration given, so at once. */
    public n(org.andengine.d.h.a.Ease pEase) {
        this(0, 0, 1, pEase);
    }

    private n(float pDuration, float pFrom, float pTo, org.andengine.d.h.a.Ease pEase) {
        super(pDuration, pEase);
        from = pFrom;
        to = pTo;
    }

    /** A fresh copy. */
    public n c() {
        return new n(duration, from, to, ease);
    }

    @Override
    void apply(org.andengine.c.a_2 pEntity, float pProgress) {
        pEntity.f(lerp(from, to, pProgress));
    }
}
