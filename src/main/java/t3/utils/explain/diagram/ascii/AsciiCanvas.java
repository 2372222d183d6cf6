package t3.utils.explain.diagram.ascii;

import java.util.Arrays;
import java.util.stream.Collectors;

import t3.utils.explain.diagram.Canvas;

/**
 * A fixed grid of characters, blank at first, that the text diagram is drawn on and read back
 * from as lines of text.
 */
public class AsciiCanvas extends Canvas {
    private final char[][] cells;

    public AsciiCanvas(int width, int height) {
        // Indexed by row, then column.
        cells = new char[height][width];
        for (char[] row : cells) {
            Arrays.fill(row, ' ');
        }
    }

    /**
     * Puts the character in the cell, relative to the current origin; false when the cell lies
     * outside the grid or there is no character.
     */
    public boolean drawChar(int x, int y, Character c) {
        int column = getOriginX() + x;
        int row = getOriginY() + y;
        // Cells outside the grid are skipped without error, so shapes may reach past the edges.
        if (c == null || row < 0 || row >= cells.length || column < 0 || column >= cells[row].length) {
            return false;
        }
        cells[row][column] = c;
        return true;
    }

    public void drawText(int x, int y, String text) {
        for (int i = 0; i < text.length(); i++) {
            drawChar(x + i, y, text.charAt(i));
        }
    }

    /**
     * The grid as lines, without trailing blanks.
     */
    @Override
    public String toString() {
        // Only trailing blanks go. Every row stays, so empty rows become empty lines.
        return Arrays.stream(cells).map(row -> new String(row).stripTrailing()).collect(Collectors.joining("\n"));
    }
}
