// Stand-in for the 2D engine's music manager: state only, no rendering.
package org.andengine.a.b;

public class MusicManager {
}
