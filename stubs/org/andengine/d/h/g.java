// Stand-in for the 2D engine's modifier interface: state only, no rendering.
package org.andengine.d.h;

public interface g<T> {
    /** Modifier listener. */
    interface a<T> {
        /** The modifier has started (first update). */
        void a(T pItem);

        /** The modifier has finished. */
        void a(g<T> pModifier, T pItem);
    }

    /** Add a listener. */
    void a(a<T> pListener);
}
