/*
 * Runs a match-three board of 9 rows by 7 columns as a per-frame state machine: onUpdate reads the
 * state from getState and calls one step, and each step hands on through setState. A pair of taps
 * picks two adjacent cells, and the swap animates over several frames. finishSwap then keeps the
 * swap, fires a type blast or plays it back, after which findEliminations, eliminateGroups,
 * checkFalling and dropJewels loop until a scan finds no group. All steps share the jewels map
 * keyed by positionKey(row, column), the sel/move cell pair and per-gem state numbers: a scan
 * starts only from state 0, state 2 marks a gem caught in a group, and state 3 a hole that
 * dropJewels lifts to the top and refills. Explosions, spinner cells and effect sprites hang off
 * the elimination step, and score counts cascade rounds since the last swap.
 */
package com.sytetor.game.jewels.board;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.c.a.h;
import org.andengine.c.a.l;
import org.andengine.c.b.a_2;
import org.andengine.c.b_2;

import com.sytetor.game.jewels.audio.AudioManager;
import com.sytetor.game.jewels.effect.SpinEffect;
import com.sytetor.game.jewels.core.GameContext;
import com.sytetor.game.jewels.util.EffectHelper;
import com.sytetor.game.jewels.resources.GameResources;
import com.sytetor.game.jewels.e.FadeSprite;
import com.sytetor.game.jewels.piece.Cursor;
import com.sytetor.game.jewels.piece.GemSprite;
import com.sytetor.game.jewels.f.ItemListener;
import com.sytetor.game.jewels.f.UniqueList;

/**
 * Subclasses supply createSpinners and obtainJewel; the play flow itself is fixed here, most
 * methods being final or private.
 */
public abstract class JewelBoard extends BaseBoard{

	/**
	 * Copy of the state read at the start of each onUpdate; chooseMoveState also uses it as
	 * scratch before passing it to setState.
	 */
	private State mCurrentState;
	/**
	 * Groups found by the last findEliminations scan, each of at least three gems; eliminateGroups
	 * walks them and the next scan clears the list.
	 */
	private final List<UniqueList<GemSprite>> mCollectedJewels = new ArrayList<UniqueList<GemSprite>>();
	/**
	 * Spinner cells keyed like jewels, by positionKey(row, column); spinCellAt looks a cell up
	 * here, and a finished spinner takes itself out through removeSpinner.
	 */
	protected HashMap<String,Spinner> mSpinners = new HashMap<String, Spinner>();
	
	/**
	 * Shared by every spinner that attachSpinners registers, so the end of any spin routes to
	 * removeSpinner.
	 */
	private final Spinner.SpinListener mSpinListener = new Spinner.SpinListener() {
		
		@Override
		public final void onSpinEnd(Spinner s) {
			removeSpinner(s);
		}
	};
	
	/**
	 * Listener whose callbacks do nothing, used where playShakeAnimation needs a non-null listener
	 * but no follow-up.
	 */
	private final ItemListener emptyListener = new ItemListener() {
		
		@Override
		public final void onItemRemoved(b_2 entity) {}
		
		@Override
		public final void onItemAdded(b_2 entity) {}
	};
	
	/**
	 * Cell of the most recent tap; the row comes from the touch y and the column from x, each
	 * divided by 66.
	 */
	private int selRow = 0;
	private int selCol = 0;

	/**
	 * Cell of the earlier tap of a pair; -2 means none, and it lies two away from row or column 0,
	 * so the first tap can never count as adjacent.
	 */
	private int moveRow = -2;
	private int moveCol = -2;
	
	/**
	 * Counts gems replaced by dropJewels; createJewels sets it back to 0.
	 */
	protected int removedGems = 0;
	
	/**
	 * Lets dropJewels rearrange the columns only on its first call of a falling round; later calls
	 * only poll whether gems are still moving.
	 */
	private boolean firstRun = true;
	private boolean waiting = false;
	/**
	 * Set by resolveSwap when a swap makes no match and is not a bomb swap; while set, finishSwap
	 * plays the swap back and findEliminations does nothing.
	 */
	private boolean moveInvalid = false;
	
	/**
	 * Distance covered by the current swap animation, in steps of 11 up to 66; finishSwap sets it
	 * back to 0 so the playback or the next swap starts from 0.
	 */
	private float moveAmount = 0.0f;
	
	/**
	 * May return null, in which case the board runs without spinners; refresh and reset both check
	 * for that.
	 */
	public abstract HashMap<String,Spinner> createSpinners();
	
	@Override
	public final void refresh(){
		// The overlay layer must exist before attachSpinners, which hands each spinner to it, and
		// entityLayer before attachJewels; the three layers are passed to b in the order overlay,
		// entity, effect.
		overlayLayer = new a_2(0,0, L(), M(), GameContext.vertexBufferManager);
		overlayLayer.b(org.andengine.d.d.a.i);
		b(overlayLayer);
		
		mSpinners = createSpinners();
		if(mSpinners != null)
			attachSpinners(mSpinners);
		
		entityLayer = new a_2(0,0, L(), M(), GameContext.vertexBufferManager);
		entityLayer.b(org.andengine.d.d.a.i);
		entityLayer.a(false);
		b(entityLayer);
		
		effectLayer = new a_2(0,0, L(), M(), GameContext.vertexBufferManager);
		effectLayer.b(org.andengine.d.d.a.i);
		b(effectLayer);
		
		// The cursor is handed to effectLayer, so that layer is built first.
		selectionCursor = new Cursor();
		selectionCursor.a(false);
		selectionCursor.o();
		effectLayer.b(selectionCursor);
		
		jewels = createJewels();
		attachJewels();
		
		createCursor();
	}
	
	private void attachSpinners(final HashMap<String, Spinner> spinners){
		if(spinners == null)
			return;
		
		for(final Spinner s : spinners.values()){
			overlayLayer.b(s);
			// Each spinner gets the shared listener, so its end of spin reaches removeSpinner.
			s.setListener(mSpinListener);
		}
	}
	
	/**
	 * Builds a fresh 9 by 7 map of 63 random gems; each gem also gets its own row and column
	 * through setGridPosition, which the match scans read back through getRow and getColumn.
	 */
	public final HashMap<String,GemSprite> createJewels(){
		final HashMap<String,GemSprite> jewels = new HashMap<String, GemSprite>();
		
		for(int i = 0; i < 9; i++)
			for(int j = 0; j < 7; j++){
				final GemSprite newGem = newJewel();
				newGem.setGridPosition(i, j);
				jewels.put(positionKey(i, j), newGem);
			}
		
		// A new board starts the replaced-gem count over.
		removedGems = 0;
		return jewels;
	}
	
	/**
	 * Iterates over keys in HashMap order, so gems are handed to entityLayer in no fixed row
	 * order.
	 */
	public final synchronized void attachJewels(){
		for(final String k : jewels.keySet())
			entityLayer.b(jewels.get(k));
	}
	
	@Override
	public final void onUpdate(){
		// While paused no step runs, so a swap, fall or blast in progress stays frozen until
		// restartTimer.
		if(paused)
			return;
		
		mCurrentState = getState();
		
		// The mapping is crosswise, MOVE_UP running animateSwapDown: chooseMoveState picks MOVE_UP
		// when the earlier tap lies in a higher-numbered row than the latest one, and
		// animateSwapDown moves the latest tap's gem toward that row. States with no case here,
		// such as WAITING or the state resolveSwap sets after a bomb swap, leave the board idle
		// for the frame.
		switch(mCurrentState){
			case MOVE_UP:
				animateSwapDown();
				break;
				
			case MOVE_DOWN:
				animateSwapUp();
				break;
				
			case MOVE_RIGHT:
				animateSwapLeft();
				break;
				
			case MOVE_LEFT:
				animateSwapRight();
				break;
				
			case PLAYING_ANIMATION:
				checkFalling();
				break;
	
			case CHECK_ELIMINATE:
				findEliminations();
				break;
				
			case JEWEL_ELIMINATING:
				eliminateGroups();
				break;
				
			case JEWEL_FALLING:
				dropJewels();
				break;	
				
			// Runs on each frame for as long as the state stays GAME_STALEMATE, each time with the
			// do-nothing listener.
			case GAME_STALEMATE:
				playShakeAnimation(emptyListener);
				break;
				
		}
	}
	
	/*************************************************
	 * Swap Animations
	 *************************************************/
	private synchronized void animateSwapDown(){
		
		// swap x,y -> x, y+1
		final String selKey  = positionKey(selRow, selCol);
		// Each call moves both gems one step: it reads w() and x() from the selected gem and x()
		// from the other, then hands them back through a_, adding 11 to the selected gem's second
		// value and taking 11 from the other's. moveAmount goes 11, 22 … 66 over six calls and the
		// seventh call goes to finishSwap, so the total of 66 equals the 66-pixel cell the touch
		// handler uses.
		final String moveKey = positionKey(moveRow, moveCol);
			
		if(moveAmount < 66f){
		
			moveAmount += 11f;
			
			// move down
			final float px = jewels.get(selKey).w();
			final float py = jewels.get(selKey).x();
			final float pq = jewels.get(moveKey).x();
			jewels.get(selKey).a_(px, py + 11f);
			jewels.get(moveKey).a_(px,pq - 11f);
		}
		else finishSwap();
	}
	
	private synchronized void animateSwapUp(){
		
		// swap x,y -> x,y-1
		final String selKey  = positionKey(selRow, selCol);
		// Mirror of animateSwapDown: the selected gem's second value falls by 11 per step and the
		// other gem's rises, six steps before finishSwap.
		final String moveKey = positionKey(moveRow, moveCol);
		
		if(moveAmount < 66f){
			moveAmount += 11f;
			
			// move up
			final float px = jewels.get(selKey).w();
			final float py = jewels.get(selKey).x();
			final float pq = jewels.get(moveKey).x();
			jewels.get(selKey).a_(px, py - 11f);
			jewels.get(moveKey).a_(px, pq + 11f);
		}
		else finishSwap();
	}
	
	private synchronized void animateSwapLeft(){
		
		// swap x,y -> x-1, y
		final String selKey = positionKey(selRow, selCol);
		// Same six-step scheme on the first value, read from w(); both gems keep the selected
		// gem's x() value.
		final String moveKey = positionKey(moveRow, moveCol);
		
		if(moveAmount < 66f){
			moveAmount += 11f;
			
			// move left
			final float py = jewels.get(selKey).x();
			final float px = jewels.get(selKey).w();
			final float pq = jewels.get(moveKey).w();
			jewels.get(selKey).a_(px - 11f, py);
			jewels.get(moveKey).a_(pq + 11f,py);
		}
		else finishSwap();
	}
	
	private synchronized void animateSwapRight(){
		
		// swap x,y -> x+1,y
		final String selKey = positionKey(selRow, selCol);
		// Like animateSwapLeft with the signs reversed: the selected gem gains 11 per step and the
		// other loses 11.
		final String moveKey = positionKey(moveRow, moveCol);
		
		if(moveAmount < 66f){
			moveAmount += 11f;
			
			// move right
			final float py = jewels.get(selKey).x();
			final float px = jewels.get(selKey).w();
			final float pq = jewels.get(moveKey).w();
			jewels.get(selKey).a_(px + 11f, py);
			jewels.get(moveKey).a_(pq - 11f, py);
		}
		else finishSwap();
	}
	
	/*************************************************
	 * Swap Completion
	 *************************************************/
	private void finishSwap(){
		
		// First arrival after a swap: the map entries are exchanged so lookups match what was
		// animated, and a match keeps the swap, otherwise resolveSwap decides. If resolveSwap sets
		// moveInvalid, the state is still the same MOVE_ value, so the next frames run the same
		// animation with the exchanged gems, which carries each back to where it started.
		if(!moveInvalid){
			exchangeSwapped();
			
			if(hasMatchAtSwap()){
				setState(State.CHECK_ELIMINATE);
			}
			else resolveSwap();
			
			moveAmount = 0f;
		}
		else{
			// Second arrival, after the playback: exchanging again restores the map to its
			// pre-swap layout, and the tap pair is cleared before a scan looks at the board.
			exchangeSwapped();
			moveAmount = 0.0f;
			moveInvalid = false;
			
			moveCol = -2;
			moveRow = -2;
			
			setState(State.CHECK_ELIMINATE);			
		}
	}
	
	/**
	 * Swaps the two gems between the sel and move keys in the map only; setGridPosition is not
	 * called, so each gem's own row and column stay as they were.
	 */
	private synchronized void exchangeSwapped(){
		final GemSprite g1 = jewels.get(positionKey(selRow, selCol));
		final GemSprite g2 = jewels.get(positionKey(moveRow, moveCol));
		
		jewels.remove(positionKey(moveRow, moveCol));
		jewels.put(positionKey(moveRow, moveCol), g1);
		
		jewels.remove(positionKey(selRow, selCol));
		jewels.put(positionKey(selRow, selCol),g2);
	}
	
	/**
	 * Handles a swap that formed no line. A gem with matchLength 2 swapped with a plain gem
	 * (matchLength 0) blasts every gem of the plain gem's type through explodeType, with the bomb
	 * as the source; any other pair plays the fail sound and marks the move for playback.
	 */
	private synchronized void resolveSwap(){
		// if one of the swapped is a bomb, blast jewels of the other's type
		if(jewels.get(positionKey(selRow, selCol)).getMatchLength() == 2 &&
				jewels.get(positionKey(moveRow, moveCol)).getMatchLength() == 0){
			
			explodeType(jewels.get(positionKey(moveRow, moveCol)).getType(), 
					jewels.get(positionKey(selRow, selCol)));
			
			// onUpdate has no case for this state, so the board idles until the last fade in
			// explodeType sets JEWEL_FALLING.
			setState(State.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
			
			moveCol = -2;
			moveRow = -2;
			moveInvalid = false;
		}
		else if(jewels.get(positionKey(moveRow, moveCol)).getMatchLength() == 2 &&
				jewels.get(positionKey(selRow, selCol)).getMatchLength() == 0){
			
			explodeType(jewels.get(positionKey(selRow, selCol)).getType(), 
					jewels.get(positionKey(moveRow, moveCol)));
			
			setState(State.GAME_PLAY_MOVE_ELIMINATE_LIGHTING);
			
			moveCol = -2;
			moveRow = -2;
			moveInvalid = false;
			
		}
		else{
			// Swap cannot be completed, reset state to before
			AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.moveFail);
			moveInvalid = true;
		}
	}

	/*************************************************
	 * Check-Eliminate State
	 *************************************************/
	private synchronized UniqueList<GemSprite> collectMatches(final GemSprite gem){
		// Builds the connected group for one gem: the run to its right, then each of those gems'
		// run downward, then each downward gem's run to the right when that run has three or more.
		// mergeGroups adds into group and returns it, so group and merge are the same list
		// throughout.
		final UniqueList<GemSprite> group = new UniqueList<GemSprite>();
		// Holds either the gem alone or the gem plus at least two same-type gems to its right.
		final UniqueList<GemSprite> rowGems = collectRowMatches(gem);
		UniqueList<GemSprite> colGems = null;
		
		// add any items from rowGems into group
		UniqueList<GemSprite> merge = mergeGroups(group, rowGems);
		
		for(int i = 0; i < rowGems.size(); i++){
			colGems = collectColumnMatches(rowGems.get(i));
			
			// add any items form colGems into group
			merge = mergeGroups(merge,colGems);
			
			for(int j = 0; j < colGems.size(); j++){
				final UniqueList<GemSprite> newRowGems = collectRowMatches(colGems.get(j));
				
				// add any items from newRowGems into group
				merge = (newRowGems.size() > 2) ? mergeGroups(merge, newRowGems) : merge;
			}
		}
		
		// analyze the groups size to figure what special should be awarded
		if(merge.size() > 2){
			// Five or more turn one gem into matchLength 2 and exactly four into matchLength 1,
			// while three gives no special. The chosen gem is the first in the list at the sel or
			// move cell, else the one at index size - 2, and it changes only while its matchLength
			// is still 0. Example: a row of five with a swapped gem at index 2 sets index 2 to 2;
			// a cascade group of four without a swapped gem sets index 2 to 1.
			if(merge.size() > 4){
				// five or more grant the same-type blast
				int i = 0;
				int selIdx = 0;
				int swapIdx = merge.size() - 2;
				boolean swapFound = false;
				
				// Setting i to size ends the loop after the increment, so only the first swapped
				// gem found counts.
				while(i < merge.size()){
					if(merge.get(i).equals(jewels.get(positionKey(selRow, selCol))) ||
							merge.get(i).equals(jewels.get(positionKey(moveRow, moveCol)))){
						swapIdx = i;
						i = merge.size();
						swapFound = true;
					}
					++i;
				}
				
				// reward a swapped gem, or the second to last gem if neither swapped gem is in the group
				if(merge.get(swapIdx).getMatchLength() == 0){
					// selIdx always equals swapIdx here, since swapIdx keeps its start value of
					// size - 2 when no swapped gem is found.
					selIdx = !swapFound ? merge.size() - 2 : swapIdx;
					merge.get(selIdx).setMatchLength(2);
				}
			}
			else if(merge.size() == 4){
				// standard bomb
				int i = 0;
				int selIdx = 0;
				int swapIdx = merge.size() - 2;
				boolean swapFound = false;
				
				while(i < merge.size()){
					if(merge.get(i).equals(jewels.get(positionKey(selRow, selCol))) ||
						merge.get(i).equals(jewels.get(positionKey(moveRow, moveCol)))){
					
						swapIdx = i;
						i = merge.size();
						swapFound = true;
					}
					++i;
				}
				
				if(merge.get(swapIdx).getMatchLength() == 0){
					selIdx = !swapFound ? merge.size() - 2 : swapIdx;
					merge.get(selIdx).setMatchLength(1);
				}
			}
				
			// State 2 marks every member as caught: findEliminations then skips them as starting
			// points, and checkFalling waits until none is left in that state.
			for(int j = 0; j < merge.size(); j++)
				merge.get(j).setState(2);
			
			return merge;
		}
		else
			return merge;	
	}
	
	/**
	 * Collects same-type gems to the right of sprite along its row, stepping over empty cells and
	 * stopping at the first other type. Fewer than two finds are dropped, and sprite is added last
	 * in either case, so the result has size 1 or at least 3. Example: types A A A B from sprite's
	 * column on finds two, giving size 3.
	 */
	private synchronized UniqueList<GemSprite> collectRowMatches(final GemSprite sprite){
		final UniqueList<GemSprite> group = new UniqueList<GemSprite>();
		
		// find matches to the right
		int idx = sprite.getColumn();
		final int row = sprite.getRow();
		final int type = sprite.getType();
		
		while( idx + 1 < 7){
			if (jewels.get(positionKey(row, idx + 1)) != null ){
				if(type == jewels.get(positionKey(row,idx+1)).getType()){
					group.add(jewels.get(positionKey(row, idx + 1)));
				}
				else idx = 7;
			}
			++idx;
		}
		
		// at least 3 are required to fall in a group
		if(group.size() < 2)
			group.clear();

		group.add(sprite);
		return group;
	}
	
	/**
	 * Same scan downward through higher row numbers, but sprite itself is not added, so the result
	 * is empty or holds at least two gems below it.
	 */
	private synchronized UniqueList<GemSprite> collectColumnMatches(final GemSprite sprite){
		final UniqueList<GemSprite> group = new UniqueList<GemSprite>();
		
		// find matches further along the column
		final int col = sprite.getColumn();
		int idx = sprite.getRow();
		final int type = sprite.getType();
		
		while(idx + 1 < 9){
			if(jewels.get(positionKey(idx + 1, col)) != null){
				if(type == jewels.get(positionKey(idx + 1, col)).getType()){
					group.add(jewels.get(positionKey(idx + 1, col)));
				}
				else idx = 9;
			}
			++idx;
		}
		
		// at least 3 are required to fall in a group
		if(group.size() < 2)
			group.clear();
		
		return group;
	}
	
	
	/**
	 * Adds item's gems one by one through group.add and returns group itself, not a new list.
	 */
	private synchronized UniqueList<GemSprite> mergeGroups(final UniqueList<GemSprite> group,
			final UniqueList<GemSprite> item){
		int idx = 0;
		
		while(idx < item.size()){
			group.add(item.get(idx));
			++idx;
		}
		
		return group;
	}
	
	/**
	 * Scans every cell in row order and builds a group from each gem still in state 0;
	 * collectMatches gives group members state 2, so later cells of the same group are not scanned
	 * again. Groups under three are dropped, and when none are found onCreate is called instead of
	 * a state change.
	 */
	private synchronized void findEliminations(){
		// skip the check while an invalid swap is being reverted
		if(!moveInvalid){
			int row = 0;
			int col = 0;
			mCollectedJewels.clear();
			
			// process jewels
			while(row < 9){
				col = 0;
				
				while(col < 7){
					if(jewels.get(positionKey(row, col)) != null &&
						jewels.get(positionKey(row, col)).getState() == 0){
					
						final UniqueList<GemSprite> collectedGems = collectMatches(jewels.get(positionKey(row, col)));
						
						if(collectedGems.size() > 2)
							mCollectedJewels.add(collectedGems);
					}
					++col;
				}
				++row;
			}
			
			// The move cell is cleared only now that collectMatches has looked for the swapped gems.
			moveCol = -2;
			moveRow = -2;
			
			// if there are eliminations this turn, setState to eliminating
			if(mCollectedJewels.size() > 0)
				setState(State.JEWEL_ELIMINATING);
			else 		
				onCreate();
		}
	}
	
	/*************************************************
	 * Jewel Eliminating State
	 *************************************************/
	private synchronized void eliminateGroups(){
		resetTimer();		// restart timer
		// score counts elimination rounds since the last swap, which the touch handler sets to 0:
		// the first round passes 1 to eliminateJewel, the next cascade 2, and so on up to 12.
		score += 1;
		
		if(score > 12) score = 12;
		
		for(int i = 0; i < mCollectedJewels.size(); i++){
			final UniqueList<GemSprite> gemGroup = mCollectedJewels.get(i);
			
			for(int j = 0; j < gemGroup.size(); j++){
				final GemSprite gem = gemGroup.get(j);
				
				// matchLength selects what a gem does when its group goes. 0 gets the normal
				// removal; 1 and 2 fire their blast when isExploding is true and otherwise take
				// their own explode step and removal; 3 to 5 fire row, column or bonus effects.
				switch(gem.getMatchLength()){
					case 5:
						//spawn bonus item
						spawnBonus(gem);
						break;
						
					case 4:
						//column of jewels award
						explodeColumn(gem);
						showBonus(7);
						break;
						
					case 3:
						//row of jewels award
						explodeRow(gem);
						showBonus(9);
						break;
						
					case 2:  
						//same type blast award
						if(gem.isExploding()){
							explodeSameType(gem);
							showBonus(9);
						}
						else {
							gem.explodeSpecial();
							eliminateJewel(score, gem);
							spinCellAt(gem);
						}
						break;
						
					case 1:	
						//area blast award
						if( gem.isExploding()){
							explodeCross(gem);
							showBonus(9);
						}
						else{
							gem.explode();
							eliminateJewel(score, gem);
							spinCellAt(gem);
						}
						break;
							
					case 0:	
						//drop normal jewel
						dropJewel(gem);
						break;
				}
			}
			
			AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.jewelMatch);
			// One match sound and one showBonus call per group, with the group's size as the
			// argument.
			showBonus(gemGroup.size());
		}
		
		// PLAYING_ANIMATION hands over to checkFalling on the next frame.
		setState(State.PLAYING_ANIMATION);
	}
	
	/**
	 * Polls each frame until no cell holds a gem in state 2, then moves to JEWEL_FALLING; the loop
	 * ends early by pushing both indexes past their limits.
	 */
	private synchronized void checkFalling(){
		boolean changeState = true;
		int idx = 0;
		int jdx = 0;
	
		while(idx < 9){
			jdx = 0;
			while(jdx < 7){
				if(jewels.get(positionKey(idx, jdx)) != null &&
						jewels.get(positionKey(idx, jdx)).getState() == 2){
					jdx = 7;
					idx = 9;
					changeState = false;
				}
				++jdx;
			}
			++idx;
		}
		
		// if no jewels are still eliminating change state else continue waiting 
		if(changeState){
			setState(State.JEWEL_FALLING);
		}
	}
	
	private synchronized void dropJewels(){
		// The rearranging block runs on the first call of a falling round only; firstRun is
		// cleared right after it and set again when the round ends.
		if(firstRun){
			int i = 0;
			int j = 0;
			
			// find any holes in the column
			while(i < 7){
				j = 0;
				while(j < 9){
					// Scans each column top to bottom and carries each hole (state 3) upward past
					// the non-hole gems above it, each of which shifts down one row. Example: rows
					// 0 to 3 holding g, g, hole, g become hole, g, g, g after two swaps.
					if(jewels.get(positionKey(j, i)) != null
							&& jewels.get(positionKey(j, i)).getState() == 3){
						int k = j;
						// starting from bottom swap jewel with hole until at top
						while(k - 1 >= 0 && jewels.get(positionKey(k - 1, i)).getState() != 3){
							final GemSprite gem = jewels.get(positionKey(k - 1, i));
							
							// swap gems
							jewels.put(positionKey(k - 1, i), jewels.get(positionKey(k, i)));
							jewels.put(positionKey(k, i), gem);
							--k;
						}
					}
					++j;
				}
				++i;
			}
			
			// replace the holes, now at the top of each column, with new jewels
			i = 0;
			
			while(i < 7){
				int holes = 0;
				j = 0;
				
				// holes counts the state 3 gems in this column; since they now sit in rows 0 to
				// holes - 1, the new gem for row j starts at row j - holes, above the board.
				// Example: two holes give start rows -2 and -1.
				while(j < 9){
					if(jewels.get(positionKey(j, i)) != null
							&& jewels.get(positionKey(j, i)).getState() == 3)
						++holes;
					++j;
				}
				
				for(j = 0; j < 9; j++){
					final GemSprite hole = jewels.get(positionKey(j, i));
					
					if(hole != null && hole.getState() == 3){
						// The hole sprite is handed to entityLayer.c and released on the update
						// thread, while its map slot is overwritten at once below.
						GameContext.activity.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								entityLayer.c(hole);
								EffectHelper.release(hole);
							}
						});
						
						removedGems++;
						
						// obtainJewel may return null, in which case a random gem is made.
						GemSprite newGem = obtainJewel();
						if(newGem == null)
							newGem = newJewel();
						
						// place the new jewel above the board so it falls into its cell
						newGem.setGridPosition(j - holes, i);
						entityLayer.b(newGem);
						jewels.put(positionKey(j, i), newGem);
					}
				}
				++i;
			}
			
			// move the jewels to the new spots
			i = 0;
			j = 0;
			
			while(i < 7){
				j = 0;
				
				while(j < 9){
					// Every gem, moved or not, is sent to its map row, so gems shifted down by the
					// hole lifting move as well.
					if(jewels.get(positionKey(j, i)) != null)
						jewels.get(positionKey(j, i)).animateToRow(j);
					++j;
				}
				++i;
			}
			
			AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.jewelFall);
		}
		
		int i = 0;
		int j = 0;
		// After the rearranging, the round stays in JEWEL_FALLING until no gem reports isMoving;
		// then a new scan checks the settled board for chain matches.
		boolean moving = false;
		
		firstRun = false;

		// check if any jewels mid movement
		while(i < 9){
			j = 0;
			while(j < 7){
				if(jewels.get(positionKey(i, j)) != null
						&& jewels.get(positionKey(i, j)).isMoving()){
					j = 7;
					i = 9;
					moving = true;
				}
				++j;
			}
			++i;
		}
		
		if(!moving){
			// once repositioned of jewels is complete setState to proper state
			setState(State.CHECK_ELIMINATE);				
			firstRun = true;
		}
	}
	
	/**
	 * Normal removal of one gem: null cells and gems of type 7 are passed over, so callers can
	 * hand in a map lookup without checking it.
	 */
	private synchronized void dropJewel(final GemSprite sprite){
		if(sprite != null && sprite.getType() != 7){
			sprite.playGrowEffect();
			spinCellAt(sprite);
			// The current score is passed, so blast victims count at the cascade level of the
			// round that set them off.
			eliminateJewel(score, sprite);
		}
	}
	
	/*************************************************
	 * Jewel Explosions
	 *************************************************/
	private synchronized void explodeCross(final GemSprite sprite){
		final org.andengine.c.e.a_2 starBurst = new org.andengine.c.e.a_2(0,0, GameResources.getInstance().textures.effectBombJewel, GameContext.vertexBufferManager);
		
		starBurst.a_(sprite.w() + (sprite.L() - starBurst.L()) / 2f, 
				sprite.x() + (sprite.M() - starBurst.M()) / 2f);
		
		effectLayer.b(starBurst);
		
		// Calls dropJewel on the eight cells around sprite; the loop runs the eight calls twice.
		final int row = sprite.getRow();
		final int col = sprite.getColumn();
		
		for(int i = 0; i < 2; i++){
			// remove jewels 3x3 around sprite
			dropJewel(jewels.get(positionKey(row - 1, col - 1)));
			dropJewel(jewels.get(positionKey(row, col - 1)));
			dropJewel(jewels.get(positionKey(row + 1,col - 1)));
			
			dropJewel(jewels.get(positionKey(row - 1, col)));
			dropJewel(jewels.get(positionKey(row + 1,col)));
			
			dropJewel(jewels.get(positionKey(row - 1, col + 1)));
			dropJewel(jewels.get(positionKey(row, col + 1)));
			dropJewel(jewels.get(positionKey(row + 1, col + 1)));
		}
		
		// The centre gem goes after its neighbours.
		dropJewel(sprite);
		
		AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.bomb);
		
		// The first callback hands starBurst to effectLayer.c on the update thread;
		// playShakeAnimation follows with no listener.
		starBurst.a(80, false, new org.andengine.c.e.a_2.a() {

			@Override
			public void a() {
				GameContext.activity.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						effectLayer.c(starBurst);
					}
				});
			}

			@Override
			public void b() {}
		});
		
		playShakeAnimation(null);
	}
	
	/**
	 * Runs dropJewel on all nine rows of sprite's column, sprite included; the beam sprite is
	 * placed from sprite's w() and L(), and its callbacks play the electric sound and later hand
	 * the beam to effectLayer.c.
	 */
	private synchronized void explodeColumn(final GemSprite sprite){
		final org.andengine.c.e.a_2 column = new org.andengine.c.e.a_2(0,0, GameResources.getInstance().textures.effectEliminateColumn, GameContext.vertexBufferManager);
		
		// 586 + 8 and 462 (in explodeRow) are the board extents used to centre the beam
		// textures.
		column.a_(sprite.w() + (sprite.L() - column.L()) / 2f, (586 + 8 - column.M()) / 2f);
		
		
		effectLayer.b(column);
		
		int i = 0;
		
		while(i < 9){
			dropJewel(jewels.get(positionKey(i, sprite.getColumn())));
			++i;
		}
		
		column.a(120,false, new org.andengine.c.e.a_2.a() {
			
			@Override
			public final void b() {
				AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.electric);
			}
			
			@Override
			public final void a() {
				
				GameContext.activity.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						effectLayer.c(column);
					}
				});
			}
		});
	}
	
	/**
	 * Row counterpart: dropJewel runs on all seven columns of sprite's row.
	 */
	private synchronized void explodeRow(final GemSprite sprite){
		final org.andengine.c.e.a_2 row = new org.andengine.c.e.a_2(0,0, GameResources.getInstance().textures.effectEliminateRow, GameContext.vertexBufferManager);
		
		row.a_((462 - row.L()) / 2f, sprite.x() + (sprite.M() - row.M()) / 2f);
		
		effectLayer.b(row);
		
		int i = 0;
		
		while(i < 7){
			dropJewel(jewels.get(positionKey(sprite.getRow(), i)));
			++i;
		}
		
		row.a(120,false, new org.andengine.c.e.a_2.a() {
			
			@Override
			public final void b() {
				AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.electric);
			}
			
			@Override
			public final void a() {
				GameContext.activity.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						effectLayer.c(row);
					}
				});
			}
		});
	}
	
	/**
	 * Sends a SpinEffect of sprite toward the HUD collect target, at its centre x less half the
	 * effect's L() and its centre y less 65. In the first callback of the spinTo listener the
	 * effect is released on the UI thread, and comboListener, if set, gets 15; the gem itself only
	 * plays its grow effect here.
	 */
	private synchronized void spawnBonus(final GemSprite sprite){
		final SpinEffect spinEffect = new SpinEffect(sprite);
		final float x = GameContext.activity.gameScene.hud.collectTarget.getCenterX() - (spinEffect.L() / 2f);
		final float y = GameContext.activity.gameScene.hud.collectTarget.getCenterY() - 5f - 60f;
		spinEffect.spinTo(x, y, new h.a() {
			
			@Override
			public final void a(org.andengine.d.h.g pModifier, Object pItem) {
				GameContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						EffectHelper.release(spinEffect);
						JewelBoard.this.c(spinEffect);
					}
				});
				
				if(comboListener != null)
					comboListener.onComboChanged(15);
			}
			
			@Override
			public final void a(Object pItem) {}
		});
		
		b(spinEffect);
		sprite.playGrowEffect();
	}
	
	/**
	 * Blast from a matchLength 2 gem caught in a group: every other gem of sprite's type with
	 * matchLength 0 that is not already a hole (state 3) is collected, then each gets a lightning
	 * fade started 0.15 s times its index later. A fade's onStart turns its gem into a hole, and
	 * its animation start plays the sound and calls eliminateJewel with a fixed 1.
	 */
	private synchronized void explodeSameType(final GemSprite sprite){
	
		// get list of all similar jewels
		final List<GemSprite> similars = new ArrayList<GemSprite>();
		
		int i = 0;
		int j = 0;
		
		// find similar gems
		while(i < 9){
			j = 0;
			
			while(j < 7){
				final GemSprite gem = jewels.get(positionKey(i, j));
				if(gem != null && gem.getType() == sprite.getType() && gem.getMatchLength() == 0
						&& (gem.getRow() != sprite.getRow() || gem.getColumn() != sprite.getColumn())
						&& gem.getState() != 3)
					similars.add(gem);
				++j;
			}
			++i;
		}
		
		// animate and drop similar gems
		for(i = 0; i < similars.size(); i++){
			final int x = similars.get(i).getRow();
			final int y = similars.get(i).getColumn();
			final int index = i;
			
			final FadeSprite fade = new FadeSprite(GameResources.getInstance().textures.effectLightingEliminate, GameContext.vertexBufferManager);
			// The values given to a_ follow 66-pixel cells: column y * 66 plus half of what L()
			// leaves of 66, and row x * 66 + 66 less M(). Example: row 2, column 3 with L() of 40
			// gives 211 and 198 - M().
			fade.a_(y * 66 + (66f - fade.L()) / 2f,
					x * 66 + 66 - fade.M());
			
			effectLayer.b(fade);
			fade.a(false);
			
			// Gems of type 7 get no fade and no listener, so they are not turned into holes here.
			if(jewels.get(positionKey(x,y)).getType() != 7)
				fade.fadeOut(0.15f * i,
						new FadeSprite.FadeListener() {
					
					@Override
					public final void onStart() {
						jewels.get(positionKey(x,y)).setState(3);
					}
					
					@Override
					public final void onAnimationEnd() {
						// The source gem is cleared only when the last fade's animation ends, so
						// it stays on the board until every victim has been reached. Fades are
						// staggered by 0.15 s (0.2 s in explodeType).
						if(index == similars.size() -1)
							sprite.setState(3);
						
						GameContext.activity.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								effectLayer.c(fade);
							}
						});
					}
					
					@Override
					public final void onAnimationStart() {
						fade.a(true);
						AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.blitz);
						if(jewels.get(positionKey(x,y)) != null)
							jewels.get(positionKey(x,y)).playGrowEffect();
						
						eliminateJewel(1, jewels.get(positionKey(x,y)));
						spinCellAt(jewels.get(positionKey(x,y)));
					}
				});
		}
				
		// The source gem is eliminated at the current score, unlike its victims, which count at 1.
		sprite.playShrinkEffect();
		spinCellAt(sprite);
		eliminateJewel(score, sprite);
		
		playShakeAnimation(null);
	}
	
	/**
	 * Swap-triggered version of explodeSameType with a caller-chosen type and a 0.2 s stagger; the
	 * bomb gem is not passed to eliminateJewel here, only spun and shrunk, and it becomes a hole
	 * when the last fade ends.
	 */
	private synchronized void explodeType(final int type, final GemSprite sprite){
		// get list of similar jewels
		final List<GemSprite> similars = new ArrayList<GemSprite>();
		
		int i = 0;
		int j = 0;
		
		while(i < 9){
			j = 0;
			while(j < 7){
				final GemSprite gem = jewels.get(positionKey(i,j));
				if(gem != null && gem.getType() == type && gem.getMatchLength() == 0
						&& (gem.getRow() != sprite.getRow() || gem.getColumn() != sprite.getColumn())
						&& gem.getState() != 3)
					similars.add(gem);
				++j;
			}
			++i;
		}
		
		for(i = 0; i < similars.size(); i++){
			final int x = similars.get(i).getRow();
			final int y = similars.get(i).getColumn();
			final int index = i;
			
			final FadeSprite fade = new FadeSprite(GameResources.getInstance().textures.effectLightingEliminate, GameContext.vertexBufferManager);
			fade.a_(y * 66 + (66f - fade.L()) / 2f,
					x * 66 + 66 - fade.M());
			
			effectLayer.b(fade);
			fade.a(false);
			
			if(jewels.get(positionKey(x,y)).getType() != 7)
				fade.fadeOut(0.2f * i,
					new FadeSprite.FadeListener() {
						
						@Override
						public final void onStart() {
							jewels.get(positionKey(x, y)).setState(3);
						}
						
						@Override
						public final void onAnimationEnd() {
							if(index == similars.size() -1){
								sprite.setState(3);
								// A swap-triggered blast skips elimination and goes straight to
								// falling once the last fade's animation ends. If no gems of the
								// type exist, no fade runs, so this never fires.
								setState(State.JEWEL_FALLING);
							}
							
							GameContext.activity.runOnUpdateThread(new Runnable() {
								
								@Override
								public void run() {
									effectLayer.c(fade);
								}
							});
						}
						
						@Override
						public final void onAnimationStart() {
							fade.a(true);
							AudioManager.getInstance().playEffect(GameResources.getInstance().sounds.blitz);
							
							if(jewels.get(positionKey(x,y)) != null)
								jewels.get(positionKey(x,y)).playGrowEffect();
							
							spinCellAt(jewels.get(positionKey(x,y)));
							eliminateJewel(1, jewels.get(positionKey(x,y)));
						}
			});
		}
			
		sprite.playShrinkEffect();
		spinCellAt(sprite);
		
		playShakeAnimation(null);
	}
	
	/**
	 * Get the spinner for the current position. If one exists, tell it to spin
	 */
	protected final void spinCellAt(final GemSprite sprite){
		
		// Only the gem's own row and column fields are used, so the spinner under the gem's
		// recorded cell is the one that spins.
		final String key = positionKey(sprite.getRow(), sprite.getColumn());

		if(mSpinners != null && mSpinners.get(key) != null){
			final Spinner spinner = mSpinners.get(key);
			spinner.spin();
		}
	}
	
	public final void playShakeAnimation(final ItemListener l){
		
		// The listener's onItemRemoved gets this board before the motion starts and onItemAdded on
		// completion.
		if( l != null)
			l.onItemRemoved(this);
		
		// Both arrays hold 17 entries, the first cycling 1, 9, 17, 9 and the second fixed at 65;
		// on completion a_ gets 9 and 65, the middle of the first cycle.
		final l move = new l(new l.b(new float[]{1,9,17,9,1,9,17,9,1,9,17,9,1,9,17,9,1},
				new float[]{65,65,65,65,65,65,65,65,65,65,65,65,65,65,65,65,65}));
		
		move.a(new org.andengine.d.h.g.a() {
			
			@Override
			public final void a(org.andengine.d.h.g pModifier, Object pItem) {
				if( l != null)
					l.onItemAdded(JewelBoard.this);
				
				a_ (9, 65);
			}
			
			@Override
			public final void a(Object pItem) {}
		});
		a(move);
	}

	/*************************************************
	 * Conditional Checks
	 *************************************************/
	private synchronized boolean hasMatchAtSwap(){
		
		// true if either swapped jewel now connects at least 3 in its column or row
		if(hasVerticalMatch( jewels.get(positionKey( selRow, selCol))))
			
			return true;
		else if(hasVerticalMatch(jewels.get(positionKey(moveRow, moveCol))))
			
			return true;
		else if(hasHorizontalMatch(jewels.get(positionKey(selRow, selCol))))
			
			return true;
		else if(hasHorizontalMatch(jewels.get(positionKey(moveRow, moveCol))))
		
			return true;
		else return false;
		
	}
	
	/**
	 * Counts same-type gems left and right of gem along its row, stepping over empty cells and
	 * stopping each way at the first other type; two or more means the gem sits in a line of at
	 * least three. Example: A A to its left and B to its right gives 2 and returns true.
	 */
	private boolean hasVerticalMatch(final GemSprite gem){
		
		if( gem != null){
			final int row = gem.getRow();
			int col = gem.getColumn();
			int count = 0;
			final int type = gem.getType();
			
			while( col - 1 >= 0){
				if(jewels.get(positionKey(row, col-1)) != null){
					if(type == jewels.get(positionKey(row, col-1)).getType())
						count++;
					else col = 0;
				}
				--col;
			}
		
			col = gem.getColumn();
			while( col + 1 < 7 ){
				if( jewels.get(positionKey(row, col+1)) != null ){
					if( type == jewels.get(positionKey(row, col+1)).getType())
						count++;
					else col = 7;
				}
				++col;
			}
			
			return  (count > 1) ? true : false;
		}else
			return false;
	}
	
	/**
	 * Column counterpart: counts same-type gems above and below gem by moving through the row
	 * index.
	 */
	private boolean hasHorizontalMatch(final GemSprite gem){
		
		if( gem != null ){
			int row = gem.getRow();
			final int col = gem.getColumn();
			int count = 0;
			final int type = gem.getType();
			
			while( row - 1 >= 0 ){
				if(jewels.get(positionKey(row-1, col)) != null ){
					if( type == jewels.get(positionKey(row-1, col)).getType())
						count++;
					else row = 0;
				}
				--row;
			}
			
			row = gem.getRow();
			while( row + 1 < 9 ){
				if( jewels.get(positionKey(row+1, col)) != null ){
					if( type == jewels.get(positionKey(row+1, col)).getType())
						count++;
					else row = 9;
				}
				++row;
			}
			
			return (count > 1) ? true : false;
		}
		
		else return false;
	}
	
	/*************************************************
	 * Touch Selection
	 *************************************************/
	@Override
	public final boolean a(final org.andengine.input.a.a_2 pSceneTouchEvent, 
			final float pTouchX, final float pTouchY) {	
		
		// Taps are taken only while the board is WAITING and unpaused, and only with event codes 0
		// and 2; every touch still returns true.
		if(getState() == State.WAITING && !paused){
			if(pSceneTouchEvent.e() == 0
				  || pSceneTouchEvent.e() == 2){
				
					// Cells are 66 pixels: a touch at x 140, y 200 gives row 3, column 2.
					selRow = (int)(pTouchY / 66f);
					selCol = (int)(pTouchX / 66f);
					
					// A tap not next to the stored one becomes the new stored tap and moves the
					// cursor there; an adjacent tap starts the swap with the stored tap as the
					// other cell.
					if(!isAdjacentSelection()) {
						moveRow = selRow;
						moveCol = selCol;
						
						selectionCursor.moveTo(selRow, selCol);
					}
					else {
						selectionCursor.a(false);
						chooseMoveState();
						// Sets the cascade counter back to 0 so eliminateGroups starts this move's
						// rounds at 1.
						score = 0;
					}
				}
		}
		return true;
	}
	
	
	/**
	 * True when the two cells differ by exactly one in row or column and match in the other;
	 * diagonal and equal cells give false.
	 */
	private boolean isAdjacentSelection() {
		synchronized(this){ 
			return ((Math.abs(selRow - moveRow) == 1 && selCol == moveCol ) || 
				(Math.abs(selCol - moveCol) == 1 && selRow == moveRow )) ? true : false;
		}	
	}

	/**
	 * The latest tap is the gem that moves: if the stored tap is above it (smaller row) the state
	 * is MOVE_DOWN, below MOVE_UP, to the left MOVE_RIGHT, to the right MOVE_LEFT; MOVE_UP is also
	 * the fallback when no case fits.
	 */
	private synchronized void chooseMoveState(){
		mCurrentState = State.MOVE_UP;
		
		if(moveRow < selRow && moveCol == selCol)
			mCurrentState = State.MOVE_DOWN;
		else if(moveRow > selRow && moveCol == selCol)
			mCurrentState = State.MOVE_UP;
		else if(moveRow == selRow && moveCol < selCol)
			mCurrentState = State.MOVE_RIGHT;
		else if(moveRow == selRow && moveCol > selCol)
			mCurrentState = State.MOVE_LEFT;
		
		setState(mCurrentState);
	}
	
	@Override
	public void onReset() {
		
	}

	@Override
	public void reset() {
		// Rebuilds spinners and gems and ends in CHECK_ELIMINATE, so lines already present on a
		// fresh random board are cleared before play. A board with gems goes through clearJewels
		// and rebuilds in its onItemAdded callback; an empty map rebuilds at once, gems before
		// spinners.
		super.reset();
		
		if(jewels.size() > 0){
			clearJewels(new ItemListener() {
				
				@Override
				public final void onItemRemoved(b_2 entity) {}
				
				@Override
				public final void onItemAdded(b_2 entity) {
					if(mSpinners != null)
						mSpinners.clear();
					mSpinners = createSpinners();
	
					if(mSpinners != null)
						attachSpinners(mSpinners);
					
					jewels = createJewels();
					attachJewels();
					setState(State.CHECK_ELIMINATE);
				}
			});
		}
		else{
			if(mSpinners != null)
				mSpinners.clear();
			
			jewels = createJewels();
			attachJewels();
			
			mSpinners = createSpinners();
			
			if( mSpinners != null)
				attachSpinners(mSpinners);
			
			setState(State.CHECK_ELIMINATE);
		}
	}
	
	/**
	 * Checked by onUpdate and the touch handler; set by pause and cleared by restartTimer.
	 */
	private boolean paused = false;
	
	@Override
	public final void pause() {
		super.pause();
		// Only restartTimer lets onUpdate and touches run again.
		paused = true;
	}
	
	@Override
	public final void restartTimer(){
		super.restartTimer();
		paused = false;
	}
	
	/**
	 * Makes a gem with a random type from org.andengine.d.g.a.a(1, 6) and 0 as the second
	 * constructor value; used for the initial board and whenever obtainJewel gives null.
	 */
	private static GemSprite newJewel() {
		final int randomType = org.andengine.d.g.a.a(1, 6);
		return new GemSprite(randomType, 0);
	}
	
	/**
	 * Called by dropJewels for each refilled hole; null is allowed and falls back to newJewel.
	 */
	public abstract GemSprite obtainJewel();
	
	/**
	 * Called from a spinner's end-of-spin callback; the map entry removal and the calls on s are
	 * posted to the update thread.
	 */
	private synchronized void removeSpinner(final Spinner s){
		GameContext.activity.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				mSpinners.remove(positionKey(s.getRow(), s.getColumn()));
				s.a(false);
				overlayLayer.c(s);
				EffectHelper.release(s);
			}
		});
	}
}
