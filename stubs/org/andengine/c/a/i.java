// Stand-in for the 2D engine's rotate-by modifier: state only, no rendering.
package org.andengine.c.a;

public class i extends Modifier {
    private final float angle;

    /** Turns the entity by pAngle degrees; no duration given, so at once. */
    public i(float pAngle) {
        super(0, null);
        angle = pAngle;
    }

    @Override
    float step(float pSecondsElapsed, org.andengine.c.b_2 pItem) {
        org.andengine.c.a_2 entity = (org.andengine.c.a_2) pItem;
        entity.setRotation(entity.getRotation() + angle);
        finished = true;
        return 0;
    }
}
