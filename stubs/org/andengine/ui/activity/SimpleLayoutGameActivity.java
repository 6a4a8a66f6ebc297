// Stand-in for the 2D engine's layout game activity: the subclass sets its layout in d().
package org.andengine.ui.activity;

public abstract class SimpleLayoutGameActivity extends BaseGameActivity {
}
