// Stand-in for the 2D engine's screen orientation: state only, no rendering.
package org.andengine.b.c;

public enum e {
    PORTRAIT_FIXED
}
