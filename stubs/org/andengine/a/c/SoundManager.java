// Stand-in for the 2D engine's sound manager: state only, no rendering.
package org.andengine.a.c;

public class SoundManager {
}
