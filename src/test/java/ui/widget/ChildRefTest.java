/*
 * Paints the first hyphenated piece of a word that a search hit covers, and checks that the
 * piece's highlight reaches its full width.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.TextStyle;
import support.Emulator;

public class ChildRefTest {

    @BeforeClass
    public static void start() throws Exception {
        // Painting needs MIDP images and fonts, so the emulator runs; a second start call returns
        // at once.
        Emulator.start();
    }

    @Test
    public void aHitRunningPastAPieceThatEndsInItsOwnDashIsHighlightedToItsEnd() throws Exception {
        ItemLink word = new ItemLink("well-known", 0, 0, null);
        word.setOwner(new TextStyle("", 0, 26, false, false));
        word.endOffset = 0;
        word.extraSpace = 9; // the search hit covers the whole word
        ChildRef piece = new ChildRef(word, 0, 5, true); // "well-", as hyphenation breaks it
        new RowGroup().add(piece);
        piece.paint(Image.createImage(240, 60).getGraphics(), 0, 0);
        // highlightEnd is private and is read by reflection; matching the width means the dash of
        // "well-" is highlighted too.
        assertEquals(piece.getWidth(), Emulator.field(piece, "highlightEnd"));
    }
}
