// Stand-in for the 2D engine's sound exception: state only, no rendering.
package org.andengine.a.c.a;

public class b extends RuntimeException {
}
