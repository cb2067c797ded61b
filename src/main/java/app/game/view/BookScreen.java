/*
 * Shows a scrollable list of items (the chapter, an ItemList) under a header bar, with a touch
 * toolbar or soft keys, and routes pointer and key input to it. Items are painted into an
 * off-screen back buffer, which is drawn below the header with a scrollbar. The canvas's logical
 * height is this screen's width and its logical width is its height, so drawing goes through the
 * canvas's rotated calls. Chapter changes play sliding transitions, and a history stack keeps
 * scroll offset and selection for going back. Flings and snap-back run on a ScrollLoop thread that
 * sees the animation state through the static accessors at the end. refresh must run after
 * setCanvas and before any drawing, because it builds the buttons, header image and buffers.
 */
package app.game.view;

import app.controller.AppContext;
import app.ui.Button;
import app.ui.SoftKey;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.ListItem;
import app.ui.list.TextItemView;
import a.b.d.actions.SoftKeyButtons;
import app.ui2.CommonUtils;
import app.ui2.Dialog;
import app.ui2.ImageFactory;
import app.ui2.Platform;
import app.ui2.Screen;
import app.ui2.UiImages;

import i18n.Strings;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Foliant;

public final class BookScreen implements ReaderView {
   /**
    * True between the first onDrag move and the next onRelease; it makes a release end a scroll
    * instead of counting as a tap.
    */
   private boolean dragging = false;
   private ItemList chapter;
   /**
    * Last pointer y seen; onDrag scrolls by the difference from it, and onPress resets it so a new
    * drag starts from the touch point.
    */
   private int pointerY;
   /**
    * Pointer y from the drag move before the last one; onRelease measures fling speed as the final
    * y minus this value.
    */
   private int previousPointerY;
   /**
    * Holds the painted list, sized to the screen minus header and footer; item y coordinates are
    * relative to its top.
    */
   private Image backBuffer;
   /**
    * Starts at 50 but is replaced in refresh by 30, 40 or 50 depending on screen size; pointer y
    * is reduced by this value to get list coordinates.
    */
   private int headerHeight = 50;
   /**
    * Zero until layoutButtons measures the touch toolbar; it shortens the back buffer and the
    * region flushed during transitions.
    */
   private int footerHeight = 0;
   /**
    * Per-frame scroll amounts played by the scroll thread, with animIndex as its position; both
    * are replaced on each fling or snap.
    */
   private int[] animSteps;
   private int animIndex = 0;
   private boolean animating = false;
   /**
    * Stack of Point entries (scroll offset, selected index), pushed by openChapter and popped by
    * popChapter; resetChapter empties it.
    */
   private Vector history = new Vector();
   /**
    * While set, paintRegion draws nothing and the pointer handlers skip list and button handling,
    * although onPress and onSelect still pass events to an open dialog.
    */
   private boolean inputLocked = false;
   private Button backButton;
   /**
    * Holds only the bottom toolbar buttons, for layout and toggling; buttons also includes the
    * back button and is the list used for hit testing.
    */
   private Vector toolbarButtons = new Vector();
   private Dialog dialog;
   private GameCanvasView canvas;
   private boolean scrollThreadRunning = false;
   /**
    * Index of the selected item for key navigation; -1 means no selection, which is always the
    * case after a chapter change on touch devices.
    */
   private int selectedIndex = -1;
   /**
    * Guards the one-time creation of buttons and soft keys in refresh; later refresh calls only
    * redo sizes and buffers.
    */
   private boolean initialized;
   private SoftKey leftSoftKey;
   private SoftKey rightSoftKey;
   private Image headerImage;
   private Image headerBuffer;
   private Vector buttons = new Vector();
   private Image bottomBar;
   private Image bottomBarTop;
   /**
    * Set while a slide transition runs, so drawItem does not paint over the animation frames.
    */
   private boolean transitioning = false;
   /**
    * Item whose title scrolling was last started by setFocusedItem; cleared on chapter changes and
    * key moves so the same item can start it again.
    */
   private ListItem lastFocusedItem;

   /**
    * Toolbar buttons go into both lists: buttons for pointer hit tests, toolbarButtons for layout
    * and toggling.
    */
   private void addButton(Button button) {
      this.buttons.addElement(button);
      this.toolbarButtons.addElement(button);
   }

   /**
    * Used to stop painting and pointer handling while another part of the program owns the canvas;
    * unlockInput ends it.
    */
   public final void lockInput() {
      this.inputLocked = true;
   }

   public final void unlockInput() {
      this.inputLocked = false;
   }

   /**
    * Builds the screen on the first call and re-measures on each call. It clears animating first
    * so a running fling is asked to stop before the buffers are replaced.
    */
   public final void refresh() {
      this.animating = false;
      if(!this.initialized) {
         // The back button is created only on touch devices; layoutButtons, drawTopBar and the
         // transitions use it whenever hasTouch is true.
         if(this.hasTouch()) {
            this.backButton = new Button(70, this.headerHeight - 6);
            this.backButton.setCaption(Strings.get("back"));
            this.backButton.listener = new RefreshAction(this);
            this.buttons.addElement(this.backButton);
         }

         if(this.hasTouch() && CommonUtils.isAboveThreshold()) {
            // Five square buttons share the shorter canvas side minus a 12 pixel margin, e.g. (240
            // - 12) / 5 = 45 pixels each.
            int size = (Math.min(this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth()) - 12) / 5;
            Button libraryButton;
            (libraryButton = new Button(size, size)).setIcon(UiImages.getImage("library"));
            libraryButton.makeVisible();
            libraryButton.listener = new FirstActionCommand(this, libraryButton);
            Button bookButton;
            (bookButton = new Button(size, size)).setIcon(UiImages.getImage("book"));
            bookButton.overlay = UiImages.getImage("plus");
            bookButton.makeVisible();
            bookButton.listener = new SecondActionCommand(this, bookButton);
            Button searchButton;
            (searchButton = new Button(size, size)).setIcon(UiImages.getImage("search"));
            searchButton.makeVisible();
            searchButton.listener = new ThirdActionCommand(this, searchButton);
            Button settingsButton;
            (settingsButton = new Button(size, size)).setIcon(UiImages.getImage("gears"));
            settingsButton.makeVisible();
            settingsButton.listener = new FourthActionCommand(this, settingsButton);
            Button exitButton;
            (exitButton = new Button(size, size)).setIcon(UiImages.getImage("exit"));
            exitButton.makeVisible();
            exitButton.listener = new ClearAction(this);
            this.addButton(libraryButton);
            this.addButton(bookButton);
            this.addButton(searchButton);
            this.addButton(settingsButton);
            this.addButton(exitButton);
         }

         if(!this.hasTouch()) {
            // Without touch, soft keys replace the buttons: SoftKeyButtons entry 2 becomes the
            // left key (side 1) and entry 1 the right key (side 2).
            this.leftSoftKey = SoftKeyButtons.getInstance(this).getButton(2);
            this.leftSoftKey.side = 1;
            this.rightSoftKey = SoftKeyButtons.getInstance(this).getButton(1);
            this.rightSoftKey.side = 2;
         }

         this.initialized = true;
      }

      // The header spans the screen width, which is the canvas's logical height.
      int headerWidth = this.canvas.getLogicalHeight();
      int sizeStep;
      // Header size follows a tenth of the longer screen side: 480 gives 48 and the 50 pixel
      // header, 400 or 320 give the 40 pixel one, 240 gives 30.
      if((sizeStep = Math.max(Screen.width, Screen.height) / 10) > 40) {
         this.headerHeight = 50;
         this.headerImage = UiImages.getImageWithWidth("header50", headerWidth);
      } else if(sizeStep <= 40 && sizeStep > 30) {
         this.headerHeight = 40;
         this.headerImage = UiImages.getImageWithWidth("header40", headerWidth);
      } else {
         this.headerHeight = 30;
         this.headerImage = UiImages.getImageWithWidth("header30", headerWidth);
      }

      // headerBuffer must be recreated at the new size before redrawHeader paints the background
      // image and title into it.
      this.headerBuffer = Image.createImage(headerWidth, this.headerHeight);
      this.redrawHeader();
      // layoutButtons has to run before the back buffer is sized, because it sets footerHeight.
      this.layoutButtons();
      this.canvas.setColor(16777215);
      this.canvas.fillRotatedRect(0, 0, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth());
      this.layoutButtons();
      int bufferWidth = this.canvas.getLogicalHeight();
      // Back buffer height is the content area, e.g. 320 - 40 header - 50 footer = 230 rows.
      int bufferHeight = this.canvas.getLogicalWidth() - this.headerHeight - this.footerHeight;
      this.animating = false;
      this.backBuffer = Image.createImage(bufferWidth, bufferHeight);
      if(this.chapter != null) {
         // The chapter is told the new width so its items lay out again before redrawBuffer paints
         // them.
         this.chapter.setWidth(this.canvas.getLogicalHeight());
      }

      this.redrawBuffer();
      this.paint();
      // After a size change the old scroll offset may leave a gap below the last item;
      // snapToBounds animates it back into range.
      this.snapToBounds();
      if(this.hasDialog()) {
         // The open dialog is shown again so it is laid out for the new size.
         this.showDialog(this.dialog);
      }

   }

   /**
    * Positions the back button at the top right and the toolbar along the bottom, and builds the
    * footer gradients whose height gives footerHeight. It needs backButton, so it must not run on
    * a touch device before refresh has created it.
    */
   private void layoutButtons() {
      if(this.hasTouch()) {
         this.backButton.y = 1;
         this.backButton.x = this.canvas.getLogicalHeight() - this.backButton.getWidth() - 1;
         if(CommonUtils.isAboveThreshold() && this.toolbarButtons.size() > 0) {
            Button first = (Button)this.toolbarButtons.elementAt(0);
            // The five buttons spread over the width with equal gaps: for width 320 and 45 pixel
            // buttons, gap = (320 - 225) / 4 = 23, so x = 2, 70, 138, 206, 274.
            int gap = (this.canvas.getLogicalHeight() - first.getWidth() * 5) / 4;
            int buttonX = 2;

            for(int index = 0; index < this.toolbarButtons.size(); ++index) {
               Button button;
               (button = (Button)this.toolbarButtons.elementAt(index)).y = this.canvas.getLogicalWidth() - button.getHeight() - 2;
               button.x = buttonX;
               buttonX += button.getWidth() + gap;
            }
         }

         int size = (Math.min(this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth()) - 12) / 5;
         // The footer is two gradient strips each (size + 4) / 2 high; with 45 pixel buttons that
         // is 24 + 24 plus 2 separator lines, so footerHeight is 50.
         this.bottomBar = ImageFactory.createGradient(-16777216, -15132391, this.canvas.getLogicalHeight(), (size + 4) / 2);
         this.bottomBarTop = ImageFactory.createGradient(-12500671, -14079703, this.canvas.getLogicalHeight(), (size + 4) / 2);
         this.footerHeight = this.bottomBar.getHeight() + this.bottomBarTop.getHeight() + 2;
      }

   }

   /**
    * Opens a child list. It saves the current offset and selection on the history stack, then
    * slides the new list in from the right along with the header and back button.
    */
   public final void openChapter(ItemList list) {
      // Closes any dialog so it does not stay over the new list.
      this.onShow();
      if(this.chapter != null) {
         this.history.addElement(new Point(this.chapter.getOffsetY(), this.selectedIndex));
         // The outgoing list is refreshed before it is replaced; the same happens in every
         // chapter-changing method.
         this.chapter.refreshItems();
      }

      this.chapter = list;
      if(this.hasTouch()) {
         this.selectedIndex = -1;
      } else {
         this.selectFirstItem();
      }

      this.redrawBuffer();
      this.transitioning = true;
      // The slide consumes the steps from the last element down to index 1; element 0 is never
      // applied, and the final paint() draws the list at its rest position.
      int[] steps = CommonUtils.splitValue(this.canvas.getLogicalHeight());
      int offset = this.canvas.getLogicalHeight();
      this.redrawHeader();
      // The delay is read once and used as the Thread.sleep milliseconds between frames, so the
      // caller is blocked for the whole slide.
      int delay = readScrollDelay();

      for(int step = steps.length - 1; step > 0; --step) {
         offset -= steps[step];
         if(this.hasTouch()) {
            // The back button moves with the header, from off-screen right to its normal x.
            this.backButton.x = this.canvas.getLogicalHeight() - this.backButton.getWidth() - 1 + offset;
         }

         this.drawScrolledFrame(offset, this.headerHeight);
         this.drawTopBar(offset, 0);
         // Only the area above the footer is flushed, so the toolbar stays still during the slide.
         this.flushRegion(0, 0, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth() - this.footerHeight);

         try {
            Thread.sleep(delay);
         } catch (InterruptedException e) {
            ;
         }
      }

      this.transitioning = false;
      this.paint();
   }

   // Selects the first item that is not a label; -1 when the list is empty.
   private void selectFirstItem() {
      if(this.chapter.getItemCount() == 0) {
         this.selectedIndex = -1;
         return;
      }

      this.selectedIndex = 0;

      for(int index = 0; index < this.chapter.getItemCount(); ++index) {
         if(!(this.chapter.getItem(index) instanceof LabelItem)) {
            this.chapter.getItem(this.selectedIndex).setSelected(true);
            return;
         }

         ++this.selectedIndex;
      }
   }

   /**
    * Swaps in a new version of the same list in place: it keeps the current scroll offset and,
    * without touch, the selection index clamped to the new size. It needs a current chapter, since
    * it reads its offset first.
    */
   public final void replaceChapter(ItemList list) {
      this.lastFocusedItem = null;
      list.setOffsetY(this.chapter.getOffsetY());
      if(!this.hasTouch() && list.getItemCount() > 0) {
         if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
         }

         // Clamp example: selection 7 with a new list of 5 items becomes 4.
         if(this.selectedIndex >= list.getItemCount()) {
            this.selectedIndex = list.getItemCount() - 1;
         }

         list.getItem(this.selectedIndex).setSelected(true);
      }

      if(this.chapter != null) {
         this.chapter.refreshItems();
      }

      this.chapter = list;
      this.redrawHeader();
      this.redrawBuffer();
      this.paint();
   }

   /**
    * Swaps the list with no animation and without touching history or scroll offset; selection is
    * reset as in openChapter.
    */
   public final void replaceChapterQuietly(ItemList list) {
      this.lastFocusedItem = null;
      if(this.chapter != null) {
         this.chapter.refreshItems();
      }

      this.chapter = list;
      if(this.hasTouch()) {
         this.selectedIndex = -1;
      } else {
         this.selectFirstItem();
      }

      this.redrawHeader();
      this.redrawBuffer();
      this.paint();
   }

   /**
    * Returns to the previous list: pops the saved offset and selection if history is not empty
    * (otherwise top and index 0), then slides the list in from the left.
    */
   public final void popChapter(ItemList list) {
      this.lastFocusedItem = null;
      this.onShow();
      int offsetY = 0;
      int index = 0;
      if(this.history.size() - 1 >= 0) {
         offsetY = ((Point)this.history.elementAt(this.history.size() - 1)).offsetY;
         index = ((Point)this.history.elementAt(this.history.size() - 1)).index;
         this.history.removeElementAt(this.history.size() - 1);
      }

      if(this.chapter != null) {
         this.chapter.refreshItems();
      }

      this.chapter = list;
      this.selectedIndex = index;
      this.chapter.setOffsetY(offsetY);
      // Because of this check, a saved -1 from a touch session restores no selection.
      if(this.selectedIndex >= 0 && list.getItem(this.selectedIndex) != null) {
         list.getItem(this.selectedIndex).setSelected(true);
      }

      this.redrawBuffer();
      this.transitioning = true;
      int[] steps = CommonUtils.splitValue(this.canvas.getLogicalHeight());
      int offset = 0;
      this.redrawHeader();
      int delay = readScrollDelay();

      for(int step = steps.length - 1; step > 0; --step) {
         // offset grows from 0 toward the width, and drawing at offset minus width moves the
         // content from off-screen left to x = 0.
         offset += steps[step];
         if(this.hasTouch()) {
            this.backButton.x = this.canvas.getLogicalHeight() - this.backButton.getWidth() - 1 + (offset - this.canvas.getLogicalHeight());
         }

         this.drawScrolledFrame(offset - this.canvas.getLogicalHeight(), this.headerHeight);
         this.drawTopBar(offset - this.canvas.getLogicalHeight(), 0);
         this.flushRegion(0, 0, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth() - this.footerHeight);

         try {
            Thread.sleep(delay);
         } catch (InterruptedException e) {
            ;
         }
      }

      this.transitioning = false;
      this.paint();
   }

   /**
    * Starts a new root list. It clears history so the back path begins here, and slides the list
    * up from the bottom of the content area.
    */
   public final void resetChapter(ItemList list) {
      this.lastFocusedItem = null;
      this.onShow();
      this.history.removeAllElements();
      if(this.chapter != null) {
         this.chapter.refreshItems();
      }

      this.chapter = list;
      if(this.hasTouch()) {
         this.selectedIndex = -1;
      } else {
         this.selectFirstItem();
      }

      this.redrawBuffer();
      this.transitioning = true;
      // This slide is vertical, so its steps come from the back buffer height and each frame moves
      // the header, back button and content down by the remaining offset.
      int[] steps = CommonUtils.splitValue(this.backBuffer.getHeight());
      int offset = this.backBuffer.getHeight();
      this.redrawHeader();
      int delay = readScrollDelay();

      for(int step = steps.length - 1; step > 0; --step) {
         offset -= steps[step];
         if(this.hasTouch()) {
            this.backButton.y = offset + 1;
         }

         this.drawScrolledFrame(0, this.headerHeight + offset);
         this.drawTopBar(0, offset);
         this.flushRegion(0, 0, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth() - this.footerHeight);

         try {
            Thread.sleep(delay);
         } catch (InterruptedException e) {
            ;
         }
      }

      this.transitioning = false;
      this.paint();
   }

   /**
    * Frame delay in milliseconds from the profile; any exception during the lookup, such as a
    * missing profile, falls back to 1.
    */
   private static int readScrollDelay() {
      int delay;
      try {
         delay = AppContext.instance.getProfile().animationDelay;
      } catch (Exception e) {
         delay = 1;
      }

      return delay;
   }

   /**
    * Repaints a single item that changed on its own. It does nothing while a dialog is open,
    * during a transition, for items not in the current chapter, or for items scrolled out of view.
    */
   public final void drawItem(ListItem item) {
      if(!this.hasDialog() && !this.transitioning) {
         synchronized(this) {
            if(this.chapter.containsItem(item)) {
               // Visible means the item's bottom is below the buffer top and its top is above the
               // buffer bottom; items partly in view count.
               if(item.getY() + item.getTotalHeight() > 0 && item.getY() < this.backBuffer.getHeight()) {
                  item.paint(this.backBuffer.getGraphics());
                  this.drawScrolledFrame(0, this.headerHeight);
                  // Only the item's band is flushed, shifted down by the header height into screen
                  // coordinates.
                  this.flushRegion(0, item.getY() + this.headerHeight, this.canvas.getLogicalHeight(), item.getTotalHeight());
               }
            }
         }

      }
   }

   /**
    * Repaints the back buffer from scratch: clear, frame lines, then each visible item; an empty
    * chapter shows its label instead. It does nothing without a canvas.
    */
   private void redrawBuffer() {
      synchronized(this) {
         if(this.canvas != null) {
            Graphics graphics;
            (graphics = this.backBuffer.getGraphics()).setColor(16777215);
            graphics.fillRect(0, 0, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth());
            if(this.chapter != null) {
               if(this.chapter.getItemCount() > 0) {
                  this.drawChapterFrame(graphics);

                  for(int index = 0; index < this.chapter.getItemCount(); ++index) {
                     ListItem item;
                     if((item = this.chapter.getItem(index)).getY() + item.getTotalHeight() > 0 && item.getY() < this.backBuffer.getHeight()) {
                        item.paint(graphics);
                     }
                  }
               } else {
                  String label;
                  if((label = this.chapter.getLabel()) != null) {
                     Font font = CommonUtils.createFont(2, 20);
                     graphics.setColor(5592405);
                     graphics.setFont(font);
                     // The label is centred in the content area: x = (width - text width) / 2 and
                     // y = (content height - font height) / 2 in buffer coordinates.
                     graphics.drawString(label, (this.canvas.getLogicalHeight() - font.stringWidth(label)) / 2, (this.canvas.getLogicalWidth() - this.footerHeight - this.headerHeight - font.getHeight()) / 2, 0);
                  }
               }
            }
         }
      }

   }

   /**
    * Draws and flushes the whole screen.
    */
   public final void paint() {
      if(this.canvas != null) {
         this.paintRegion(0, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth());
      }

   }

   /**
    * Composes the full frame and flushes the given band. The dialog is drawn last so it covers the
    * list and bars; nothing is drawn while input is locked.
    */
   public final void paintRegion(int y, int width, int height) {
      if(!this.inputLocked && this.canvas != null) {
         if(this.hasTouch() && CommonUtils.isAboveThreshold()) {
            this.drawBottomBar();
         }

         this.drawTopBar(0, 0);
         this.drawScrolledFrame(0, this.headerHeight);
         if(this.dialog != null) {
            this.dialog.paint(this.canvas);
         }

         this.canvas.flushGraphics(0, y, width, height);
      }
   }

   /**
    * Draws the back buffer at (x, y) with a shadow overlay, then a scrollbar when the content is
    * taller than the buffer; the transitions pass shifted positions.
    */
   private void drawScrolledFrame(int x, int y) {
      if(this.chapter != null && this.backBuffer != null) {
         this.canvas.drawRotatedImage(this.backBuffer, x, y);
         this.canvas.drawRotatedImage(UiImages.getImageWithWidth("shadow", this.canvas.getLogicalHeight()), x, y);
         if(this.chapter.getContentHeight() > this.backBuffer.getHeight()) {
            this.canvas.setColor(5592405);
            // Scrollbar length is the visible share of the content: buffer 200 and content 800
            // give 200 * 200 / 800 = 50.
            int barHeight = this.backBuffer.getHeight() * this.backBuffer.getHeight() / this.chapter.getContentHeight();
            int barY;
            // Offsets are zero or negative when scrolled down, so -offset times buffer/content
            // gives the bar position; offset -300 gives 300 * 200 / 800 = 75.
            if((barY = (int)(this.chapter.getOffsetY() == 0?0.0D:-this.chapter.getOffsetY() * ((double)this.backBuffer.getHeight() / ((double)this.chapter.getContentHeight() + 0.0D)))) < 0) {
               barY = 0;
            }

            // The bar is clamped to the track, so an overscroll keeps it at the ends.
            if(barY + barHeight > this.backBuffer.getHeight()) {
               barY = this.backBuffer.getHeight() - barHeight;
            }

            this.canvas.drawRotatedImage(UiImages.getImage("scroll_top"), this.canvas.getLogicalHeight() - 4, y + barY);
            // The bar is a top cap, a body barHeight - 2 high starting one pixel lower, and a
            // bottom cap at barHeight - 1.
            this.canvas.drawRotatedImage(UiImages.getImageWithHeight("scroll_body", barHeight - 2), this.canvas.getLogicalHeight() - 5, y + barY + 1);
            this.canvas.drawRotatedImage(UiImages.getImage("scroll_top"), this.canvas.getLogicalHeight() - 4, y + barY + barHeight - 1);
         }
      }

      if(!this.hasTouch()) {
         // Soft keys are drawn on every content frame, using the canvas's physical size.
         this.leftSoftKey.draw(this.canvas, this.canvas.getWidth(), this.canvas.getHeight());
         this.rightSoftKey.draw(this.canvas, this.canvas.getWidth(), this.canvas.getHeight());
      }

   }

   /**
    * Draws the prepared header at (x, y) and, on touch devices, the back button over it.
    */
   private void drawTopBar(int x, int y) {
      this.canvas.drawRotatedImage(this.headerBuffer, x, y);
      if(this.hasTouch()) {
         String caption = Strings.get("back");
         // A chapter with no action listener is treated as the root, so the button reads exit;
         // handleExit shows the exit dialog in that case.
         if(this.chapter != null && this.chapter.getActionListener() == null) {
            caption = Strings.get("exit");
         }

         this.backButton.setCaption(caption);
         this.backButton.paint(this.canvas);
      }

   }

   /**
    * Paints the header background, optional icon and title into headerBuffer; it must be called
    * again whenever the chapter or header size changes.
    */
   private void redrawHeader() {
      Graphics graphics;
      (graphics = this.headerBuffer.getGraphics()).drawImage(this.headerImage, 0, 0, 0);
      int textX = 10;
      graphics.setColor(16777215);
      // Icons are shown only for headers of 40 pixels or more; with a 24 pixel icon the title then
      // starts at 10 + 24 + 10 = 44.
      if(this.chapter != null && this.chapter.getIcon() != null && this.headerHeight >= 40) {
         int iconY = (this.headerHeight - this.chapter.getIcon().getHeight()) / 2;
         graphics.drawImage(this.chapter.getIcon(), 10, iconY, 0);
         textX = 10 + (this.chapter.getIcon().getWidth() + 10);
      }

      if(this.chapter != null && !"".equals(this.chapter.getTitle()) && this.chapter.getTitle() != null) {
         Font font;
         graphics.setFont(font = Font.getFont(0, 1, 0));
         // The title leaves 75 pixels on the right on touch devices, which keeps it clear of the
         // 70 pixel back button, and 5 otherwise.
         int reserved = this.hasTouch()?75:5;
         String title = this.chapter.getTitle();
         graphics.drawString(CommonUtils.truncateToWidth(title, font, this.canvas.getLogicalHeight() - reserved - textX), textX, (this.headerHeight - font.getHeight()) / 2, 0);
      }

      if(this.hasTouch()) {
         this.backButton.setHeight(this.headerHeight - 4);
      }

   }

   /**
    * Draws the two footer gradients at the bottom, two separator lines just above them, then each
    * toolbar button.
    */
   private void drawBottomBar() {
      this.canvas.drawRotatedImage(this.bottomBarTop, 0, this.canvas.getLogicalWidth() - this.bottomBarTop.getHeight() - this.bottomBar.getHeight());
      this.canvas.drawRotatedImage(this.bottomBar, 0, this.canvas.getLogicalWidth() - this.bottomBar.getHeight());
      this.canvas.setColor(5592405);
      this.canvas.drawRotatedLine(0, this.canvas.getLogicalWidth() - this.bottomBarTop.getHeight() - this.bottomBar.getHeight() - 1, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth() - this.bottomBarTop.getHeight() - this.bottomBar.getHeight() - 1);
      this.canvas.setColor(1118481);
      this.canvas.drawRotatedLine(0, this.canvas.getLogicalWidth() - this.bottomBarTop.getHeight() - this.bottomBar.getHeight() - 2, this.canvas.getLogicalHeight(), this.canvas.getLogicalWidth() - this.bottomBarTop.getHeight() - this.bottomBar.getHeight() - 2);

      for(int index = 0; index < this.toolbarButtons.size(); ++index) {
         ((Button)this.toolbarButtons.elementAt(index)).paint(this.canvas);
      }

   }

   /**
    * Touch down: stores the drag origin, asks a running fling to stop, and then either presses the
    * button under the pointer or focuses the list item there.
    */
   public final void onPress(int x, int y) {
      this.pointerY = y;
      this.animating = false;
      if(this.dialog != null) {
         this.dialog.handlePointerPressed(this.canvas, x, y);
      } else if(this.inputLocked) {
         ;
      } else {
         Button hit = null;
         int index = 0;

         while(true) {
            if(index >= this.buttons.size()) {
               hit = null;
               break;
            }

            Button button;
            // Hit test with inclusive edges over buttons, including the back button; the first
            // match in list order wins.
            if(x >= (button = (Button)this.buttons.elementAt(index)).x && y >= button.y && x <= button.x + button.getWidth() && y <= button.y + button.getHeight()) {
               hit = button;
               break;
            }

            ++index;
         }

         if(hit != null) {
            hit.press();
            this.paint();
            this.flushRegion(hit.x, hit.y, hit.getWidth(), hit.getHeight());
         } else {
            // The pointer y is turned into list coordinates by removing the header height.
            this.chapter.selectAt(y - this.headerHeight);
            this.redrawBuffer();
            if(this.chapter.getFocusedItem() != null) {
               this.drawScrolledFrame(0, this.headerHeight);
               // When an item gained focus only its band is flushed; otherwise the whole screen is
               // repainted.
               this.flushRegion(0, this.chapter.getFocusedItem().getY() + this.headerHeight, this.canvas.getLogicalHeight(), this.chapter.getFocusedItem().getTotalHeight());
            } else {
               this.paint();
            }

         }
      }
   }

   /**
    * Same as checking dialog for null.
    */
   private boolean hasDialog() {
      boolean open = false;
      if(this.dialog != null) {
         open = true;
      }

      return open;
   }

   /**
    * Scrolls the list with the finger. A pressed button blocks scrolling so a slight move does not
    * cancel a tap; the first move also removes item focus so no item stays highlighted while
    * scrolling.
    */
   public final void onDrag(int x, int y) {
      if(this.inputLocked) {
         ;
      } else if(this.dialog != null) {
         this.dialog.scrollBy(y);
      } else {
         for(int index = 0; index < this.buttons.size(); ++index) {
            if(((Button)this.buttons.elementAt(index)).isPressed()) {
               return;
            }
         }

         if(!this.dragging) {
            ListItem focused;
            if((focused = this.chapter.getFocusedItem()) != null) {
               this.chapter.clearFocus();
               focused.paint(this.backBuffer.getGraphics());
               this.drawScrolledFrame(0, this.headerHeight);
            }

            this.dragging = true;
         }

         // The delta is positive when the finger moves down, which increases the list offset and
         // reveals earlier items.
         this.scrollBy(y - this.pointerY);
         this.previousPointerY = this.pointerY;
         this.pointerY = y;
      }
   }

   /**
    * Ends a touch: releases pressed buttons and clears focus. After a drag it may start a fling
    * and always checks bounds; a plain tap just redraws.
    */
   public final void onRelease(int x, int y) {
      if(this.inputLocked) {
         ;
      } else if(this.dialog != null) {
         this.dialog.handlePointerReleased(this.canvas, x, y);
      } else {
         for(int index = 0; index < this.buttons.size(); ++index) {
            Button button;
            if((button = (Button)this.buttons.elementAt(index)).isPressed()) {
               button.release();
            }
         }

         this.chapter.clearFocus();
         if(this.dragging) {
            this.dragging = false;
            int distance = y - this.previousPointerY;
            // A final move under 5 pixels starts no fling; larger ones are capped at 30 in the
            // same direction.
            if(Math.abs(distance) >= 5) {
               if(Math.abs(distance) > 30) {
                  distance = 30 * (distance / Math.abs(distance));
               }

               // Builds the fling steps and lets the scroll thread play them back.
               this.animSteps = new int[Math.abs(distance)];

               for(int step = 0; step < Math.abs(distance); ++step) {
                  // Steps grow linearly with the sign of the move: a move of -12 gives 0, -1, ...
                  // -11 with animIndex ending at 11.
                  this.animSteps[step] = step * (distance / Math.abs(distance));
                  this.animIndex = step;
               }

               this.startAnimationThread();
            }

            // snapToBounds may call startAnimation, which replaces the fling steps and index just
            // set; a second thread is started only if none is running.
            this.snapToBounds();
         } else {
            this.redrawBuffer();
            this.paint();
         }
      }

   }

   /**
    * Completes a click: a still-pressed button is released and notified; otherwise the click goes
    * to the list in list coordinates.
    */
   public final void onSelect(int x, int y) {
      if(this.dialog != null) {
         this.dialog.handleClick(x, y);
      } else {
         int index = 0;

         Button pressed;
         while(true) {
            if(index >= this.buttons.size()) {
               pressed = null;
               break;
            }

            Button button;
            if((button = (Button)this.buttons.elementAt(index)).isPressed()) {
               pressed = button;
               break;
            }

            ++index;
         }

         if(pressed != null) {
            pressed.release();
            pressed.notifyClick();
            this.paint();
         } else {
            int listY = y - this.headerHeight;
            this.chapter.forwardPointer(x, listY);
         }
      }
   }

   /**
    * Moves the list offset by delta and repaints the back buffer, then flushes the whole canvas.
    * It is synchronized because the scroll thread and key handlers both call it.
    */
   private synchronized void scrollBy(int delta) {
      if(this.chapter.getItemCount() != 0) {
         synchronized(this) {
            Graphics graphics = this.backBuffer.getGraphics();
            this.chapter.setOffsetY(this.chapter.getOffsetY() + delta);
            int height = this.backBuffer.getHeight();
            ListItem item;
            if(!this.hasTouch()) {
               // Without touch every visible item is repainted.
               for(int index = 0; index < this.chapter.getItemCount(); ++index) {
                  if((item = this.chapter.getItem(index)).getY() < height && item.getY() + item.getTotalHeight() > 0) {
                     item.paint(graphics);
                  }
               }
            } else {
               // Shifts the existing picture and repaints only the uncovered strip.
               if(delta < 0) {
                  // Moving content up: the buffer is shifted by delta and only items touching the
                  // bottom strip |delta| rows high are repainted; delta -8 with height 200
                  // repaints items crossing rows 192 to 199.
                  graphics.copyArea(0, 0, this.canvas.getLogicalHeight(), height, 0, delta, Graphics.TOP | Graphics.LEFT);
                  int revealed = Math.abs(delta);

                  for(int index = 0; index < this.chapter.getItemCount(); ++index) {
                     if((item = this.chapter.getItem(index)).getY() < height && item.getY() + item.getTotalHeight() > height - revealed) {
                        item.paint(graphics);
                     }
                  }
               }

               if(delta > 0) {
                  // Moving content down: after the shift, items crossing the top strip of delta
                  // rows are repainted.
                  graphics.copyArea(0, 0, this.canvas.getLogicalHeight(), height, 0, delta, Graphics.TOP | Graphics.LEFT);

                  for(int index = 0; index < this.chapter.getItemCount(); ++index) {
                     if((item = this.chapter.getItem(index)).getY() + item.getTotalHeight() > 0 && item.getY() < delta) {
                        item.paint(graphics);
                     }
                  }
               }
            }

            // Re-clearing the areas above the first and below the last item removes what the shift
            // dragged into them.
            this.drawChapterFrame(graphics);
            this.drawScrolledFrame(0, this.headerHeight);
            this.canvas.flushGraphics();
         }
      }
   }

   /**
    * Brings an overscrolled list back in range with an animation. It acts only when the list is
    * taller than the buffer or already moved, so short lists at rest stay put.
    */
   private void snapToBounds() {
      if(this.chapter != null && this.chapter.getItemCount() != 0 && (this.chapter.getContentHeight() >= this.backBuffer.getHeight() || this.chapter.getOffsetY() != 0)) {
         ListItem last;
         if((last = this.chapter.getItem(this.chapter.getItemCount() - 1)).getY() + last.getTotalHeight() < this.backBuffer.getHeight()) {
            // Gap below the last item: bottom 180 in a 200 buffer gives a scroll of 22 (gap plus 2
            // pixels) toward the end.
            this.startAnimation(CommonUtils.splitValue(this.backBuffer.getHeight() - (last.getY() + last.getTotalHeight()) + 2));
         }

         if(this.chapter.getOffsetY() > 0) {
            // The list is pulled down past its top, so it is scrolled back by the positive offset.
            this.startAnimation(CommonUtils.splitValue(-this.chapter.getOffsetY()));
         }

         // A list shorter than the buffer that was scrolled up returns to offset 0.
         if(this.backBuffer.getHeight() > this.chapter.getContentHeight() && this.chapter.getOffsetY() < 0) {
            this.startAnimation(CommonUtils.splitValue(-this.chapter.getOffsetY()));
         }
      }
   }

   /**
    * Draws a line one pixel above the first item and clears the buffer above it and below the last
    * item; it reads item positions, so it must run after the offset changes.
    */
   private void drawChapterFrame(Graphics graphics) {
      if(this.chapter.getItemCount() > 0) {
         int top = this.chapter.getItem(0).getY();
         ListItem last;
         int bottom = (last = this.chapter.getItem(this.chapter.getItemCount() - 1)).getY() + last.getTotalHeight();
         graphics.setColor(10066329);
         graphics.drawRect(0, top - 1, this.canvas.getLogicalHeight(), 0);
         graphics.setColor(16777215);
         if(top > 0) {
            graphics.fillRect(0, 0, this.canvas.getLogicalHeight(), top - 2);
         }

         if(bottom < this.backBuffer.getHeight()) {
            graphics.fillRect(0, bottom, this.canvas.getLogicalHeight(), this.backBuffer.getHeight());
         }
      }

   }

   /**
    * Back action: runs the chapter's action listener, or asks to quit when there is none.
    */
   public final void handleExit() {
      if(this.chapter.getActionListener() == null) {
         this.confirmExit();
      } else {
         this.chapter.getActionListener().run();
      }

   }

   /**
    * Builds a yes/no dialog whose yes button runs ExitAction.
    */
   private void confirmExit() {
      Dialog exitDialog;
      (exitDialog = new Dialog(this)).setTitle(Strings.get("exitApplication"));
      exitDialog.showMessage(Strings.get("exitAppMessage"));
      exitDialog.setOkText(Strings.get("yes"));
      exitDialog.setOkListener(new ExitAction());
      exitDialog.setCancelText(Strings.get("no"));
      this.showDialog(exitDialog);
   }

   /**
    * Plays the steps from the last index down, through the scroll thread.
    */
   private void startAnimation(int[] steps) {
      this.animSteps = steps;
      this.animIndex = steps.length - 1;
      this.startAnimationThread();
   }

   /**
    * Only one scroll thread runs at a time; finishScrollThread clears the flag so the next
    * animation can start.
    */
   private void startAnimationThread() {
      if(!this.scrollThreadRunning) {
         this.scrollThreadRunning = true;
         this.animating = true;
         ScrollLoop loop = new ScrollLoop(this);
         (new Thread(loop)).start();
      }
   }

   /**
    * Clears any dialog first so the list is painted without it, then lets the new dialog animate
    * in before storing it.
    */
   public final void showDialog(Dialog newDialog) {
      this.onShow();
      newDialog.showAnimated(this.canvas);
      this.dialog = newDialog;
      this.paint();
   }

   /**
    * Closes the current dialog and repaints; the chapter-changing methods call this first.
    */
   public final void onShow() {
      this.dialog = null;
      this.paint();
   }

   public final void setCanvas(GameCanvasView canvas) {
      this.canvas = canvas;
   }

   /**
    * Screen width and height are the canvas's logical height and width.
    */
   public final int getWidth() {
      return this.canvas.getLogicalHeight();
   }

   public final int getHeight() {
      return this.canvas.getLogicalWidth();
   }

   public final void flushRegion(int x, int y, int width, int height) {
      this.canvas.flushGraphics(x, y, width, height);
   }

   public final void detachCanvas() {
      this.canvas = null;
   }

   /**
    * Hands the profile's orientation value to the handler; one specific value also triggers a full
    * refresh before the list is redrawn.
    */
   public final void repaint() {
      int code = AppContext.instance.getProfile().menuOrientation;
      Foliant.handler.handle(code);
      if(code == 12345) {
         this.refresh();
      }

      this.redrawBuffer();
      this.paint();
   }

   /**
    * Reports false when no canvas is attached, so touch-only paths are skipped then.
    */
   public final boolean hasTouch() {
      boolean touch = false;
      if(this.canvas != null) {
         boolean pointerEvents = false;
         if(this.canvas.hasPointerEvents()) {
            pointerEvents = true;
         }

         touch = pointerEvents;
      }

      return touch;
   }

   /**
    * Key input. The focused title's scrolling is reset first and lastFocusedItem is cleared so
    * setFocusedItem starts it again for the new item.
    */
   public final void onKey(int keyCode) {
      ListItem focused;
      if((focused = this.chapter.getFocusedItem()) != null) {
         focused.resetTitleScroll();
         this.lastFocusedItem = null;
      }

      // Key 6 moves to the next item that is not a label, wrapping to index 0 at the end; if no
      // such item follows, the selection stays.
      if(keyCode == 6) {
         if(this.dialog != null) {
            this.dialog.scrollDown();
            return;
         }

         if(this.chapter.getItemCount() != 0 && !this.hasDialog()) {
            int next = this.selectedIndex;
            if(this.selectedIndex + 1 < this.chapter.getItemCount()) {
               for(int index = 0; index < this.chapter.getItemCount(); ++index) {
                  if((index > this.selectedIndex) && !(this.chapter.getItem(index) instanceof LabelItem)) {
                     next = index;
                     break;
                  }
               }
            } else {
               next = 0;
            }

            // The selection change and scroll are synchronized with painting so the buffer is not
            // drawn while half updated.
            synchronized(this) {
               this.clearSelection();
               this.selectedIndex = next;
               this.chapter.getItem(next).setSelected(true);
               this.chapter.getItem(next).paint(this.backBuffer.getGraphics());
               this.paint();
               if(next > 0) {
                  // Keeps one row of look-ahead: with buffer 200, item y 160 and height 30, 160 +
                  // 60 = 220 > 200, so the list scrolls by -20.
                  if(this.chapter.getFocusedItem().getY() + (this.chapter.getFocusedItem().getTotalHeight() << 1) > this.backBuffer.getHeight()) {
                     this.animateScroll(this.backBuffer.getHeight() - (this.chapter.getFocusedItem().getY() + (this.chapter.getFocusedItem().getTotalHeight() << 1)));
                  }
               } else {
                  // After wrapping to the first item the list scrolls back by that item's y,
                  // bringing it to the top.
                  this.animateScroll(-this.chapter.getFocusedItem().getY());
               }
            }

            this.setFocusedItem(this.chapter.getFocusedItem());
         }
      } else if(keyCode == 1) {
         if(this.dialog != null) {
            this.dialog.scrollUp();
            return;
         }

         if(this.chapter.getItemCount() != 0 && !this.hasDialog()) {
            int previous = this.selectedIndex;
            if(this.selectedIndex - 1 >= 0) {
               for(int index = this.chapter.getItemCount(); index >= 0; --index) {
                  if((index < this.selectedIndex) && !(this.chapter.getItem(index) instanceof LabelItem)) {
                     previous = index;
                     break;
                  }
               }
            } else {
               previous = this.chapter.getItemCount() - 1;
            }

            synchronized(this) {
               this.clearSelection();
               this.selectedIndex = previous;
               this.chapter.getItem(previous).setSelected(true);
               this.chapter.getItem(previous).paint(this.backBuffer.getGraphics());
               this.paint();
               int distance;
               if(previous != this.chapter.getItemCount() - 1) {
                  // An item above the view is scrolled down into view by its negative y.
                  if(this.chapter.getFocusedItem().getY() < 0) {
                     distance = -1 * this.chapter.getFocusedItem().getY();
                     this.animateScroll(distance);
                  }
               } else {
                  distance = 0;
                  if(this.chapter.getContentHeight() - this.backBuffer.getHeight() > 0) {
                     // After wrapping to the last item the list scrolls to its end plus 25 pixels;
                     // snapToBounds is not called here.
                     distance = -1 * (this.chapter.getContentHeight() - this.backBuffer.getHeight() + 25);
                  }

                  this.animateScroll(distance);
               }
            }

            this.setFocusedItem(this.chapter.getFocusedItem());
         }
      } else if(keyCode == 8) {
         if(this.dialog != null) {
            this.dialog.activateFocused();
         } else if(this.chapter.getItemCount() != 0) {
            this.chapter.getFocusedItem().handlePointer(0, 0);
            this.redrawBuffer();
            this.paint();
         }
      } else {
         // Key 2, or -7 when the platform maps a back key, acts as back: it switches dialog focus
         // or runs handleExit.
         if(keyCode == 2 || keyCode == -7 && Platform.isBackKeyMapped()) {
            if(this.dialog != null) {
               this.dialog.toggleFocusOnKey(this.canvas);
            } else {
               this.handleExit();
            }

            return;
         }

         // Key 5 switches dialog focus, or activates a focused item that shows an arrow.
         if(keyCode == 5) {
            if(this.dialog != null) {
               this.dialog.toggleFocusOnTouch(this.canvas);
               return;
            }

            if(this.chapter.getFocusedItem() != null && this.chapter.getFocusedItem().hasArrow()) {
               this.chapter.getFocusedItem().handlePointer(0, 0);
               return;
            }
         } else {
            // A soft key is highlighted and painted while its listener runs, then painted plain
            // again.
            if(keyCode == GameCanvasView.SOFT_LEFT_KEY && this.leftSoftKey != null) {
               this.leftSoftKey.highlighted = true;
               this.paint();
               if(this.leftSoftKey.listener != null) {
                  this.leftSoftKey.listener.run();
               }

               this.leftSoftKey.highlighted = false;
               this.paint();
               return;
            }

            if(keyCode == GameCanvasView.SOFT_RIGHT_KEY && this.rightSoftKey != null) {
               this.rightSoftKey.highlighted = true;
               this.paint();
               if(this.rightSoftKey.listener != null) {
                  this.rightSoftKey.listener.run();
               }

               this.rightSoftKey.highlighted = false;
               this.paint();
            }
         }
      }

   }

   /**
    * Starts a RefreshTask thread only when focus moves to a different text item whose title is
    * truncated, so repeated calls for one item start one task.
    */
   private void setFocusedItem(ListItem item) {
      if(this.lastFocusedItem != item) {
         this.lastFocusedItem = item;
         if(item != null) {
            if(item instanceof TextItemView) {
               if(((TextItemView)item).isTitleTruncated()) {
                  RefreshTask task = new RefreshTask(this, item);
                  (new Thread(task)).start();
               }
            }

         }
      }
   }

   /**
    * Scrolls in steps on the calling thread, sleeping the profile delay after each; unlike the
    * transitions it also applies step 0. Zero distance does nothing.
    */
   private void animateScroll(int distance) {
      if(distance != 0) {
         int[] steps = CommonUtils.splitValue(Math.abs(distance));
         int delay = readScrollDelay();

         for(int step = steps.length - 1; step >= 0; --step) {
            // The step magnitude is given the sign of distance.
            this.scrollBy(steps[step] * (distance / Math.abs(distance)));

            try {
               Thread.sleep(delay);
            } catch (InterruptedException e) {
               ;
            }
         }

      }
   }

   /**
    * Clears the first selected item found and repaints it into the buffer; it assumes at most one
    * item is selected.
    */
   private void clearSelection() {
      int index = 0;

      while(index < this.chapter.getItemCount()) {
         if(this.chapter.getItem(index).isSelected()) {
            this.chapter.getItem(index).setSelected(false);
            this.chapter.getItem(index).paint(this.backBuffer.getGraphics());
            return;
         }

         ++index;
      }

   }

   /**
    * Long press on a focused text item opens an info dialog: its name when it has one, else the
    * subtitle but only when the text is cut off.
    */
   public final void onLongPress(int x, int y) {
      if(!this.hasDialog()) {
         ListItem focused;
         if((focused = this.chapter.getFocusedItem()) instanceof TextItemView) {
            String message;
            TextItemView textItem;
            Dialog infoDialog;
            if((textItem = (TextItemView)focused).getName() != null) {
               (infoDialog = new Dialog(this)).setTitle(textItem.getTitleText());
               message = textItem.getName();
            } else {
               if(!textItem.isTextTruncated()) {
                  return;
               }

               (infoDialog = new Dialog(this)).setTitle(textItem.getTitleText());
               if(textItem.getSubtitleText() == null) {
                  message = "";
               } else {
                  // The subtitle is preceded by two blank lines.
                  message = new StringBuffer("\n\n").append(textItem.getSubtitleText()).toString();
               }
            }

            infoDialog.showMessage(message);
            infoDialog.setOkText("OK");
            this.showDialog(infoDialog);
         }

      }
   }

   public final GameCanvasView getCanvas() {
      return this.canvas;
   }

   // Accessors used by the screen's helper tasks and listeners.
   static int getScrollDelay() {
      return readScrollDelay();
   }

   static boolean isAnimating(BookScreen screen) {
      return screen.animating;
   }

   static ItemList getChapter(BookScreen screen) {
      return screen.chapter;
   }

   static int getAnimIndex(BookScreen screen) {
      return screen.animIndex;
   }

   static int[] getAnimSteps(BookScreen screen) {
      return screen.animSteps;
   }

   static void setAnimIndex(BookScreen screen, int index) {
      screen.animIndex = index;
   }

   static void scrollScreenBy(BookScreen screen, int delta) {
      screen.scrollBy(delta);
   }

   static void snapScreenToBounds(BookScreen screen) {
      screen.snapToBounds();
   }

   static void stopAnimating(BookScreen screen) {
      screen.animating = false;
   }

   static void finishScrollThread(BookScreen screen) {
      screen.scrollThreadRunning = false;
   }

   // Highlights the given toolbar button and redraws the bottom bar.
   static void selectToolbarButton(BookScreen screen, Button button) {
      for(int index = 0; index < screen.toolbarButtons.size(); ++index) {
         ((Button)screen.toolbarButtons.elementAt(index)).setToggled(false);
      }

      // Toggles are exclusive: every toolbar button is untoggled before the chosen one is set,
      // then the footer is flushed.
      button.setToggled(true);
      screen.drawBottomBar();
      screen.canvas.flushGraphics();
   }

   static void showExitConfirmation(BookScreen screen) {
      screen.confirmExit();
   }

   static ListItem getLastFocusedItem(BookScreen screen) {
      return screen.lastFocusedItem;
   }

   static void redrawScreenBuffer(BookScreen screen) {
      screen.redrawBuffer();
   }

   static int getHeaderHeight(BookScreen screen) {
      return screen.headerHeight;
   }
}
