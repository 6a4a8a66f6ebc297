// Stand-in for the 2D engine's vertex-buffer manager handle: state only, no rendering.
package org.andengine.opengl.d;

public class e {
}
