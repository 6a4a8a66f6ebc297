// Stand-in for the 2D engine's texture manager handle: state only, no rendering.
package org.andengine.opengl.c;

public class e {
}
