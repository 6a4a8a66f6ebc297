package com.sytetor.game.jewels.f;

import java.util.ArrayList;

// List that silently skips elements it already holds
public final class UniqueList<E> extends ArrayList<E> {
    @Override
    public final boolean add(E element) {
        // Returns true for a duplicate, so callers cannot tell a skipped add from a real one;
        // addAll and add(index) are not filtered.
        if (contains(element)) {
            return true;
        } else {
            return super.add(element);
        }
    }
}
