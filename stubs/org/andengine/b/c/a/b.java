// Stand-in for the 2D engine's resolution policy: state only, no rendering.
package org.andengine.b.c.a;

public class b {
}
