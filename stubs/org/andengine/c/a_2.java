// Stand-in for the 2D engine's entity: state only, no rendering.
package org.andengine.c;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 implements b_2 {
    /** Rotation in degrees, rotation centre x and y. */
    protected float A, B, C;

    private float posX, posY, width, height;
    private float scale = 1, alpha = 1;
    private boolean visible = true;
    private org.andengine.d.d.a color = org.andengine.d.d.a.d;
    private a_2 parent;
    private final org.andengine.opengl.d.e vbo;
    // Copy-on-write lists: each step iterates a snapshot while callbacks attach and detach.
    private final List<a_2> children = new CopyOnWriteArrayList<a_2>();
    private final List<org.andengine.c.a.h> modifiers = new CopyOnWriteArrayList<org.andengine.c.a.h>();
    private final List<org.andengine.b.b.c> handlers = new CopyOnWriteArrayList<org.andengine.b.b.c>();

    public a_2() {
        this(0, 0, 0, 0, null);
    }

    protected a_2(float pX, float pY, float pWidth, float pHeight, org.andengine.opengl.d.e pVbo) {
        posX = pX;
        posY = pY;
        width = pWidth;
        height = pHeight;
        B = pWidth / 2;
        C = pHeight / 2;
        vbo = pVbo;
    }

    public void a_(float pX, float pY) {
        posX = pX;
        posY = pY;
    }

    public float w() {
        return posX;
    }

    public float x() {
        return posY;
    }

    public void d(float pX) {
        posX = pX;
    }

    public float L() {
        return width;
    }

    public float M() {
        return height;
    }

    public void i(float pWidth) {
        width = pWidth;
    }

    public void f(float pScale) {
        scale = pScale;
    }

    public void g(float pAlpha) {
        alpha = pAlpha;
    }

    public void b(org.andengine.d.d.a pColor) {
        color = pColor;
    }

    public void a(boolean pVisible) {
        visible = pVisible;
    }

    public void setRotation(float pRotation) {
        A = pRotation;
    }

    public float getRotation() {
        return A;
    }

    public boolean isVisible() {
        return visible;
    }

    public a_2 getParent() {
        return parent;
    }

    public List<a_2> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Attach child. */
    public void b(b_2 pChild) {
        // AndEngine's attachChild throws an IllegalStateException when the entity already has a
        // parent. This stub instead takes the child off its old parent and attaches it here
        // without error.
        a_2 child = (a_2) pChild;
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public void attachChild(b_2 pChild) {
        b(pChild);
    }

    /** Detach child. */
    public void c(b_2 pChild) {
        if (children.remove(pChild)) {
            ((a_2) pChild).parent = null;
        }
    }

    /** Detach self. */
    public void A() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    public void a(org.andengine.c.a.h pModifier) {
        modifiers.add(pModifier);
    }

    public void a(org.andengine.b.b.c pHandler) {
        handlers.add(pHandler);
    }

    public void b(org.andengine.b.b.c pHandler) {
        handlers.remove(pHandler);
    }

    public org.andengine.opengl.d.e O() {
        return vbo;
    }

    @Override
    public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    /** Per-draw rotation hook; never called, as nothing is drawn. */
    protected void a(org.andengine.opengl.util.c pGL) {
    }

    /** One engine step: update handlers and timers, then modifiers, then children. */
    public void onEngineUpdate(float pSecondsElapsed) {
        for (org.andengine.b.b.c handler : handlers) {
            if (handlers.contains(handler)) {
                handler.a(pSecondsElapsed);
            }
        }
        for (org.andengine.c.a.h modifier : modifiers) {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished()) {
                modifiers.remove(modifier);
            }
        }
        for (a_2 child : children) {
            if (child.parent == this) {
                child.onEngineUpdate(pSecondsElapsed);
            }
        }
    }
}
