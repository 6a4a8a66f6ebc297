/*
 * Contract with one method, refresh(), left to concrete subclasses of the abstract BaseBoard.
 */
package com.sytetor.game.jewels.board;

public interface Refreshable {
	void refresh();
}
