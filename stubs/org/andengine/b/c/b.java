// Stand-in for the 2D engine's engine options: state only, no rendering.
package org.andengine.b.c;

public class b {
    private final org.andengine.b.a.a_2 camera;
    private final AudioOptions audioOptions = new AudioOptions();

    public b(e pOrientation, org.andengine.b.c.a.b pPolicy, org.andengine.b.a.a_2 pCamera) {
        // Orientation and policy are dropped here; AndEngine's options keep both.
        camera = pCamera;
    }

    public AudioOptions d() {
        return audioOptions;
    }

    public org.andengine.b.a.a_2 getCamera() {
        return camera;
    }
}
