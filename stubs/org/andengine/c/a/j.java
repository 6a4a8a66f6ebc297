// Stand-in for the 2D engine's move modifier: state only, no rendering.
package org.andengine.c.a;

public class j extends Modifier {
    private final float fromX, toX, fromY, toY;

    public j(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null);
    }

    public j(float pDuration, float pFromX, float pToX, float pFromY, float pToY, org.andengine.d.h.a.Ease pEase) {
        super(pDuration, pEase);
        fromX = pFromX;
        toX = pToX;
        fromY = pFromY;
        toY = pToY;
    }

    @Override
    void apply(org.andengine.c.a_2 pEntity, float pProgress) {
        pEntity.a_(lerp(fromX, toX, pProgress), lerp(fromY, toY, pProgress));
    }
}
