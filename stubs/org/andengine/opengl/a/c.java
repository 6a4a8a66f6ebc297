// Stand-in for the 2D engine's font manager: state only, no rendering.
package org.andengine.opengl.a;

public class c {
}
