/*
 * Puts an option row and a check box row into lists on the book screen and drives them by taps and
 * the left key. The option row opens a chapter titled with the row's own title and lists its
 * options as check boxes. Choosing a new option updates the row's selection and subtitle and runs
 * its dismiss callback; tapping the current choice again leaves the chapter open. Private fields
 * are read to see the wrapped title and subtitle the row shows.
 */
package app.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Emulator.chapter;
import static support.Emulator.waitForChapter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.view.BookScreen;
import support.Emulator;

public class OptionSelectorTest {

    /**
     * The screen the emulator shows at start, shared by both tests.
     */
    private static BookScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        screen = (BookScreen) Emulator.screen();
    }

    @Test
    public void optionRowKeepsTheChoiceAndDismissesItsList() throws Exception {
        // A one-element array lets the lambda count dismissals.
        final int[] dismissed = { 0 };
        final OptionSelector row = new OptionSelector(screen);
        row.setTitleText("Size");
        row.addOption("Small", new Integer(1));
        row.addOption("Large", new Integer(2));
        row.selectValue(new Integer(1));
        final ItemList list = new ItemList(screen);
        list.setTitle("options");
        list.addItem(row);
        row.setDismissCallback(() -> {
            dismissed[0]++;
            screen.popChapter(list);
        });
        Emulator.onEvents(() -> screen.openChapter(list));
        assertEquals("Small", row.getSubtitleText());

        Emulator.tap(120, 70);
        waitForChapter("Size");
        // Item 0 is "Small", the choice made by selectValue above.
        assertTrue(((CheckBoxItem) chapter().getItem(0)).isChecked());
        Emulator.tap(120, 111); // "Large": checked, then the list closes
        waitForChapter("options");
        assertEquals(1, dismissed[0]);
        assertEquals(new Integer(2), row.getFirstSelected());
        assertEquals("Large", row.getSubtitleText());
        assertEquals("Large", Emulator.field(row, "wrappedSubtitle")); // the row shows the new choice

        Emulator.tap(120, 70);
        waitForChapter("Size");
        Emulator.tap(120, 111); // the chosen option again: the list stays
        // No chapter change comes to wait for, so a fixed pause gives a close the time to happen
        // before the title is checked.
        Thread.sleep(600);
        assertEquals("Size", chapter().getTitle());
        // "Small" is no longer checked, since "Large" is now the choice.
        assertFalse(((CheckBoxItem) chapter().getItem(0)).isChecked());
        Emulator.key(Emulator.keyOf(Canvas.LEFT)); // back in the list dismisses it
        waitForChapter("options");
        assertEquals(2, dismissed[0]);
        Emulator.onEvents(() -> {
            row.setTitleText("Font size");
            // The paint comes after the new title, and the check below expects wrappedTitle to
            // hold it only after that paint.
            row.paint(Image.createImage(240, 60).getGraphics());
        });
        assertEquals("Font size", Emulator.field(row, "wrappedTitle"));
    }

    @Test
    public void checkBoxRowTogglesAndRunsItsListener() throws Exception {
        final int[] runs = { 0 };
        final CheckBoxItem box = new CheckBoxItem();
        box.setTitleText("Hyphenate");
        box.setListener(() -> runs[0]++);
        final ItemList list = new ItemList(screen);
        list.setTitle("boxes");
        list.addItem(box);
        Emulator.onEvents(() -> screen.openChapter(list));

        Emulator.tap(120, 70);
        // The listener runs on the event thread, so the test waits for the count and does not
        // assert at once.
        Emulator.waitFor("the listener", () -> runs[0] == 1);
        assertTrue(box.isChecked());
        Emulator.tap(120, 70);
        Emulator.waitFor("the listener again", () -> runs[0] == 2);
        assertFalse(box.isChecked());
    }
}
