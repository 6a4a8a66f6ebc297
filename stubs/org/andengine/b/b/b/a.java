// Stand-in for the 2D engine's timer callback: state only, no rendering.
package org.andengine.b.b.b;

public interface a {
    void a();
}
