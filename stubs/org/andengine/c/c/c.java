// Stand-in for the 2D engine's scene touch listener: state only, no rendering.
package org.andengine.c.c;

public interface c {
    boolean a_(org.andengine.input.a.a_2 pSceneTouchEvent);
}
