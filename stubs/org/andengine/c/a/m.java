// Stand-in for the 2D engine's rotation modifier: state only, no rendering.
package org.andengine.c.a;

public class m extends Modifier {
    private final float from, to;

    public m(float pDuration, float pFrom, float pTo) {
        super(pDuration, null);
        from = pFrom;
        to = pTo;
    }

    @Override
    void apply(org.andengine.c.a_2 pEntity, float pProgress) {
        pEntity.setRotation(lerp(from, to, pProgress));
    }
}
