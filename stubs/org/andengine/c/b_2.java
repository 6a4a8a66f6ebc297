// Stand-in for the 2D engine's entity interface: state only, no rendering.
package org.andengine.c;

/** Every entity is also a touch area (ENGINE.md, decision 1). */
public interface b_2 extends org.andengine.c.c.d {
}
