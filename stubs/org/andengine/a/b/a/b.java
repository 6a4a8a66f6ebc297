// Stand-in for the 2D engine's music exception: state only, no rendering.
package org.andengine.a.b.a;

public class b extends RuntimeException {
}
