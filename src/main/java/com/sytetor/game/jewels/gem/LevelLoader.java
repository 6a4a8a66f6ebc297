package com.sytetor.game.jewels.gem;

import com.sytetor.game.jewels.core.GameContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the level data asset into GameContext.stringRows: the header line stays at index 0, so
 * stringRows.get(level) is the row of 63 cells for that level.
 */
public final class LevelLoader {
	public static void load() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				GameContext.assets.open("levels.txt")));
		try {
			// Cleared first, so a reload replaces the rows. If reading fails partway, only the
			// rows read so far remain.
			GameContext.stringRows.clear();
			String line;
			while ((line = reader.readLine()) != null) {
				// split drops trailing empty fields, so a line ending in commas gives a shorter
				// row.
				GameContext.stringRows.add(line.split(","));
			}
		} finally {
			reader.close();
		}
	}
}
