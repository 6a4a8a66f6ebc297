// Stand-in for the 2D engine's alpha modifier: state only, no rendering.
package org.andengine.c.a;

public class a extends Modifier {
    private final float from, to;

    public a(float pDuration, float pFrom, float pTo) {
        super(pDuration, null);
        from = pFrom;
        to = pTo;
    }

    /** Fade in (0 to 1); no duration given, so at once. */
    public a(org.andengine.d.h.a.Ease pEase) {
        super(0, pEase);
        from = 0;
        to = 1;
    }

    @Override
    void apply(org.andengine.c.a_2 pEntity, float pProgress) {
        pEntity.g(lerp(from, to, pProgress));
    }
}
