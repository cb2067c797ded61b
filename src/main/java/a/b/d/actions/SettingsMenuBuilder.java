/*
 * Builds the settings list, whose selectors and checkbox read their initial values from the shared
 * profile. Each save action writes the new value back to the profile and then calls saveSettings.
 * The selector actions then run one shared LayoutUpdateAction, which rebuilds this list through
 * buildSettings and shows it with popChapter.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.controller.Storage;
import app.game.view.BookScreen;
import app.ui.list.Callback;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import app.ui.list.OptionSelector;
import app.ui2.UiImages;
import i18n.Strings;
import text.TextEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Builds the list that exposes the persistent configuration options.
 */
public final class SettingsMenuBuilder {
   /** Persists the current settings. */
   static void saveSettings(SettingsMenuBuilder builder) {
      // The builder argument is not read here, and the whole profile is saved.
      AppContext.instance.saveProfile();
   }

   /**
    * Creates the menu for settings.
    *
    * @param screen work screen that owns or presents the data source
    * @param callback callback supplying the next content item or completion handler
    * @return generated view for settings
    */
   public final ItemList buildSettings(BookScreen screen, Callback callback) {
      ItemList list = new ItemList(screen);
      // The caller's callback becomes the list's action listener, and LayoutUpdateAction also
      // keeps it to pass on when the list is rebuilt.
      list.setActionListener(callback);
      list.setTitle(Strings.get("commonSettings"));
      list.setIcon(UiImages.getImage("gears"));
      // A single instance serves as the follow-up for all four selectors, so saving any of them
      // rebuilds the list.
      Callback layoutUpdate = new LayoutUpdateAction(this, screen, callback);
      OptionSelector downloadType = new OptionSelector(screen);
      downloadType.setTitleText(Strings.get("downloadType"));
      downloadType.deactivate();
      downloadType.addOption("FB2", new Integer(0));
      downloadType.addOption("EPUB", new Integer(1));
      // Preselects the profile's current value. For example, downloadType 1 marks the EPUB option.
      downloadType.selectValue(new Integer(AppContext.instance.getProfile().downloadType));
      downloadType.setDismissCallback(new DownloadTypeSaveAction(this, downloadType, layoutUpdate));
      list.addItem(downloadType);
      // The scroll mode selector is added only on touch screens. Without touch, the profile's
      // scrollMode is never offered for change here.
      if (screen.hasTouch()) {
         OptionSelector scrollMode = new OptionSelector(screen);
         scrollMode.deactivate();
         scrollMode.setTitleText(Strings.get("scrollMode"));
         // The option order is not the value order: page by page is 2, continuous is 1 and
         // left-right is 3.
         scrollMode.addOption(Strings.get("pageBypage"), new Integer(2));
         scrollMode.addOption(Strings.get("continiusScroll"), new Integer(1));
         scrollMode.addOption(Strings.get("left_right"), new Integer(3));
         scrollMode.selectValue(new Integer(AppContext.instance.getProfile().scrollMode));
         scrollMode.setDismissCallback(new ScrollModeSaveAction(this, scrollMode, layoutUpdate));
         list.addItem(scrollMode);
      }

      // The checkbox saves through its listener with no follow-up, so toggling it does not rebuild
      // the list.
      CheckBoxItem hyphenation = new CheckBoxItem();
      hyphenation.setTitleText(Strings.get("hyphenateWords"));
      hyphenation.setChecked(AppContext.instance.getProfile().hyphenation);
      hyphenation.setListener(new HyphenationSaveAction(this, hyphenation));
      list.addItem(hyphenation);
      OptionSelector quality = new OptionSelector(screen);
      quality.setTitleText(Strings.get("imageQuality"));
      quality.deactivate();
      quality.addOption(Strings.get("qualityHigh"), new Integer(1));
      quality.addOption(Strings.get("qualityLow"), new Integer(0));
      quality.addOption(Strings.get("noImages"), new Integer(2));
      quality.selectValue(new Integer(AppContext.instance.getProfile().imageScaling));
      quality.setDismissCallback(new QualitySaveAction(this, quality, layoutUpdate));
      list.addItem(quality);
      // Each table key becomes the stored option value, and its mapped string becomes the label.
      Hashtable encodings = TextEncoder.instance.encodings;
      OptionSelector encoding = new OptionSelector(screen);
      encoding.setTitleText(Strings.get("defaultFileEncodings"));
      encoding.deactivate();
      Enumeration keys = encodings.keys();

      // Hashtable enumeration order is unspecified, so the order of the encoding options may vary.
      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         encoding.addOption((String)encodings.get(key), key);
      }

      encoding.selectValue(AppContext.instance.getProfile().encoding);
      // Dismissing the encoding selector runs FolderPathSelectAction with the same shared
      // follow-up.
      encoding.setDismissCallback(new FolderPathSelectAction(this, encoding, layoutUpdate));
      list.addItem(encoding);
      return list;
   }
}
