/*
 * Builds the list screens for editing reading profiles and per-book text styles, and attaches the
 * action objects that run when an entry is chosen. Every builder creates a new ItemList on the
 * host screen, sets aCallback as its action listener, and fills it from state read at build time:
 * the theme list, the font registry, and the fields of a profile or book. Most builders also
 * create a refresh callback that rebuilds the same menu, and pass it to their child actions so
 * those screens can return to an up-to-date parent. The first two builders are instance methods;
 * the others are static and receive the loader as aParent, which they hand on to the actions they
 * create.
 */
package a.b.d.actions;

import app.controller.FontRegistry;
import app.controller.ThemeManager;
import app.game.view.BookScreen;
import app.ui.BookRef;
import app.ui.BookState;
import app.ui.Note;
import app.ui.list.Callback;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.OptionSelector;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.ui2.Platform;
import app.ui2.UiImages;
import i18n.Strings;
import java.util.Vector;
import javax.microedition.lcdui.TextField;
import unnamed.Foliant;

/**
 * Has no fields; an instance serves only as the owner object that actions use to call back into
 * these builders.
 */
public final class ItemLoader {
	/**
	 * Top-level list: a link to create a profile, a "profiles" label, then one row per theme in
	 * the order ThemeManager returns them.
	 */
	public final ItemList bookSettingsMenu(BookScreen aHost, Callback aCallback) {
		// Rebuilds this same list through bookSettingsMenu and hands it to host.popChapter; child
		// actions receive it so they can return here.
		OpenBookSettingsAction xRefresh = new OpenBookSettingsAction(this, aHost, aCallback);
		ItemList xItemList = new ItemList(aHost);
		xItemList.setActionListener(aCallback);
		
		xItemList.setTitle(Strings.get("bookSettings"));
		xItemList.setIcon(UiImages.getImage("books"));
		
		TextItemView xCreateNewPRofileLink = new TextItemView();
		xCreateNewPRofileLink.setTitleText(Strings.get("createNewProfile"));
		xCreateNewPRofileLink.setIcon(UiImages.getImage("profiles"));
		xCreateNewPRofileLink.setOverlayIcon(UiImages.getImage("plus"));
		xCreateNewPRofileLink.setArrowShown(true);
		// OpenProfilesMenuAction builds profilesMenu and passes it to host.openChapter, with
		// xRefresh as that menu's callback.
		xCreateNewPRofileLink.setListener(new OpenProfilesMenuAction(this, aHost, xRefresh));
		xItemList.addItem(xCreateNewPRofileLink);
		
		LabelItem xProfiles = new LabelItem();
		xProfiles.setText(Strings.get("profiles"));
		xItemList.addItem(xProfiles);
	
		// Every element must be a Note, otherwise the cast below throws ClassCastException; an
		// empty vector leaves only the link and the label.
		Vector xProfilesList = ThemeManager.instance.getThemes();
		for(int i = 0; i < xProfilesList.size(); i++) {
			Note xProfile = (Note) xProfilesList.elementAt(i);
			
			TextItemView xProfileItem = new TextItemView();
			xProfileItem.setTitleText(xProfile.displayName);
			xProfileItem.setIcon(xProfile.getAvatar());
			// Only enabled profiles get the "active" subtitle; the code does not limit it to a
			// single row.
			if(xProfile.enabled) {
				xProfileItem.setSubtitleText(Strings.get("active"));
			}
			xProfileItem.setArrowShown(true);
			xProfileItem.setListener(new ShowMenuCommand(this, aHost, xRefresh, xProfile));
			
			xItemList.addItem(xProfileItem);
		}
		
		return(xItemList);
	}

	/**
	 * Settings for one profile: a styles link, a background-colour link whose indicator shows the
	 * profile's current colour, and an optional light-control link.
	 */
	public final ItemList profileSettingsMenu(BookScreen aHost, Callback aCallback, Note aProfile) {
		ShowDirCommand xRefresh = new ShowDirCommand(this, aHost, aCallback, aProfile);
		
		ItemList xItemList = new ItemList(aHost);
		xItemList.setActionListener(aCallback);
		
		xItemList.setTitle(Strings.get("profilesSettings"));
		xItemList.setIcon(UiImages.getImage("books"));
		
		/* book styles */
		{
			TextItemView xStylesLink = new TextItemView();
			xStylesLink.setTitleText(Strings.get("bookStyles"));
			xStylesLink.setIcon(UiImages.getImage("style"));
			xStylesLink.setArrowShown(true);
			xStylesLink.setListener(new ShowBookCommand(this, aHost, xRefresh, aProfile));
			xItemList.addItem(xStylesLink);
		}
		
		/* background color */
		{
			TextItemView xColorLink = new TextItemView();
			xColorLink.setTitleText(Strings.get("backgroundColor"));
			xColorLink.setArrowShown(true);
			xColorLink.setIndicatorColor(aProfile.backgroundColor);
			xColorLink.setListener(new BookMetaCommand(aHost, xRefresh, aProfile));
			xItemList.addItem(xColorLink);
		}
		
		// Shown when the backlight is enabled or supported; lightControlMenu shows intensity only
		// if supported and duration only if enabled, so for the same backlight state at least one
		// selector appears there.
		if(Foliant.backlight.isEnabled() || Foliant.backlight.isSupported()){
			TextItemView xLightControlLink = new TextItemView();
			xLightControlLink.setTitleText(Strings.get("lightControl"));
			xLightControlLink.setIcon(UiImages.getImage("light"));
			xLightControlLink.setArrowShown(true);
			xLightControlLink.setListener(new ShowProfileCommand(this, aHost, xRefresh, aProfile));
			xItemList.addItem(xLightControlLink);
		}
		
		return(xItemList);
	}
	
	/**
	 * Offers two ways to add a profile: typing a name for a new one, or following the copy link.
	 */
	static ItemList profilesMenu(ItemLoader aParent, final BookScreen host, final Callback aCallback) {
		// Rebuilds this menu and hands it to host.popChapter; only the copy link receives it.
		OpenNewProfileMenuAction xRefresh = new OpenNewProfileMenuAction(aParent, host, aCallback);
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		xItemList.setTitle(Strings.get("newProfile"));
		
		/* new profile */
		{
			TextInputScreen xProfileNameInput = new TextInputScreen();
			xProfileNameInput.setTitleText(Strings.get("newProfile"));
			xProfileNameInput.setIcon(UiImages.getImage("profiles"));
			xProfileNameInput.setOverlayIcon(UiImages.getImage("plus"));
			xProfileNameInput.setSubtitleText(Strings.get("newProfileBasedOnDefaultSettings"));
			// The name field starts out holding the localized "profile" string; SaveProfileCommand
			// receives the input screen itself and the outer aCallback rather than xRefresh.
			xProfileNameInput.setInputText(Strings.get("profile"));
			xProfileNameInput.setCallback(new SaveProfileCommand(xProfileNameInput, aCallback));
			
			xItemList.addItem(xProfileNameInput);
		}
		
		/* copy profile */
		{
			TextItemView xCopyLink = new TextItemView();
			xCopyLink.setTitleText(Strings.get("copyProfile"));
			xCopyLink.setIcon(UiImages.getImage("profiles"));
			xCopyLink.setOverlayIcon(UiImages.getImage("plus"));
			xCopyLink.setSubtitleText(Strings.get("copyProfileComment"));
			xCopyLink.setArrowShown(true);
			xCopyLink.setListener(new CopyProfileMenuCommand(aParent, host, xRefresh));
			xItemList.addItem(xCopyLink);
		}
		return(xItemList);
	}

	/**
	 * Per-profile menu in a fixed order: change settings, rename, picture, then activate and
	 * delete when their conditions hold.
	 */
	static ItemList profileMenu(ItemLoader aParent, final BookScreen host, final Callback aCallback, final Note aProfile) {
		RefreshListTask xRefresh = new RefreshListTask(aParent, host, aCallback, aProfile);
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		// The title joins the localized "profile" label, a colon and the current display name, so
		// a rename only shows up once the menu is rebuilt.
		xItemList.setTitle(Strings.get("profile") + ": " + aProfile.displayName);
		xItemList.setIcon(aProfile.getAvatar());

		/* change appearance settings */
		{
			TextItemView xChangeAppearanceLink = new TextItemView();
			xChangeAppearanceLink.setTitleText(Strings.get("changeSettings"));
			xChangeAppearanceLink.setArrowShown(true);
			xChangeAppearanceLink.setListener(new OpenListSettingAction(aParent, host, xRefresh, aProfile));
			xItemList.addItem(xChangeAppearanceLink);
		}

		/* rename */
		{
			TextInputScreen xRenameSelector = new TextInputScreen();
			xRenameSelector.setTitleText(Strings.get("rename"));
			// The rename field starts with the current name; RenameProfileAction gets aCallback,
			// not xRefresh.
			xRenameSelector.setInputText(aProfile.displayName);
			xRenameSelector.setCallback(new RenameProfileAction(aParent, aProfile, xRenameSelector, host, aCallback));
			xItemList.addItem(xRenameSelector);
		}
		
		/* icon selection */
		{
			TextItemView xPictureSettings = new TextItemView();
			xPictureSettings.setTitleText(Strings.get("chooseProfilePicture"));
			xPictureSettings.setIcon(aProfile.getAvatar());
			xPictureSettings.setArrowShown(true);
			xPictureSettings.setListener(new ChooseProfilePictureAction(aParent, host, xRefresh, aProfile));
			xItemList.addItem(xPictureSettings);
		}
		
		/* activate */
		if(!aProfile.enabled) {
			// Offered only when the profile is not enabled, so an already enabled profile has no
			// activate entry.
			TextItemView xActivateLink = new TextItemView();
			xActivateLink.setTitleText(Strings.get("activate"));
			xActivateLink.setListener(new ActivateProfileAction(aProfile, aCallback));
			xItemList.addItem(xActivateLink);
		}

		/* delete */
		if(!aProfile.isPrimary()) {
			// Offered only when isPrimary() returns false, so the primary profile cannot be
			// deleted from this menu.
			TextItemView xDeleteLink = new TextItemView();
			xDeleteLink.setTitleText(Strings.get("delete"));
			xDeleteLink.setListener(new DeleteProfileAction(host, aProfile, aCallback));
			xItemList.addItem(xDeleteLink);
		}
		
		return(xItemList);
	}
	
	/**
	 * One row per entry in aProfile.sections, titled with that entry's path; every element must be
	 * a BookState or the cast fails.
	 */
	static ItemList bookStylesMenu(ItemLoader aParent, BookScreen host, Callback aCallback, Note aProfile) {
		ShowMenuStep xRefresh = new ShowMenuStep(aParent, host, aCallback, aProfile);
		
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		xItemList.setTitle(Strings.get("bookStyles"));
		
		Vector xBooksList = aProfile.sections;
		for(int i = 0; i < xBooksList.size(); i++) {
			BookState xBook = (BookState) xBooksList.elementAt(i);
			TextItemView xStyleLink = new TextItemView();
			xStyleLink.setTitleText(xBook.path);
			xStyleLink.setArrowShown(true);
			xStyleLink.setListener(new ShowItemCommand(aParent, host, xRefresh, xBook, aProfile));
			xItemList.addItem(xStyleLink);
		}
		
		return(xItemList);
	}

	/**
	 * Builds no refresh callback; each selector reports through a dismiss callback that carries
	 * aCallback.
	 */
	static ItemList lightControlMenu(ItemLoader aParent, final BookScreen host, final Callback aCallback, final Note aProfile) {
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		xItemList.setTitle(Strings.get("lightControl"));
			
		/* intensity settings */
		if(Foliant.backlight.isSupported()) {
			// Present only when the backlight is supported.
			OptionSelector xIntensitySelector = new OptionSelector(host);
			xIntensitySelector.setTitleText(Strings.get("intensivity"));
			xIntensitySelector.deactivate();
			
			// Produces ten options in descending order, 100%, 90% down to 10%, each holding its
			// percentage as an Integer.
			for(int i = 100; i >= 10; i -= 10) {
				xIntensitySelector.addOption(i + "%", new Integer(i));
			}
			// Preselects by the stored intensity value, compared against the Integer option
			// values.
			xIntensitySelector.selectValue(new Integer(aProfile.lightIntensity));
			
			xIntensitySelector.setDismissCallback(new SetIntValueCommand(aParent, xIntensitySelector, aProfile, host, aCallback));
			xItemList.addItem(xIntensitySelector);
		}
		
		/* duration setting */
		if(Foliant.backlight.isEnabled()) {
			// Present only when the backlight is enabled.
			OptionSelector xDurationSelector = new OptionSelector(host);
			xDurationSelector.setTitleText(Strings.get("duration"));
			xDurationSelector.deactivate();
			// The option values are 0, 1, 5 and 10; the value 0 is labelled with the phone-default
			// string rather than a minute count.
			xDurationSelector.addOption(Strings.get("phoneDefault"), new Integer(0));
			xDurationSelector.addOption("1 " + Strings.get("minutes"), new Integer(1));
			xDurationSelector.addOption("5 " + Strings.get("minutes"), new Integer(5));
			xDurationSelector.addOption("10 " + Strings.get("minutes"), new Integer(10));
			
			xDurationSelector.selectValue(new Integer(aProfile.lightDuration));
			
			xDurationSelector.setDismissCallback(new SetLongValueCommand(aParent, xDurationSelector, aProfile, host, aCallback));
			xItemList.addItem(xDurationSelector);
		}
		
		return(xItemList);		
	}
	
	/**
	 * Style editor for one book: font, size, colour, bold, italic, underline, strikeout,
	 * alignment, line spacing and both paddings, all read from getStyle() or getStats() when the
	 * list is built.
	 */
	static ItemList bookStyleMenu(ItemLoader aParent, final BookScreen host, final Callback aCallback, final BookState aBook, final Note aProfile) {
		// Rebuilds this editor; the size selector, colour link and alignment selector hand it to
		// their actions.
		ShowItemStep xRefresh = new ShowItemStep(aParent, host, aCallback, aBook, aProfile);
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		xItemList.setTitle(aBook.path + " " + Strings.get("style"));

		/* font selection */
		LabelItem xLabel = new LabelItem();
		xLabel.setText(Strings.get("font"));
		xItemList.addItem(xLabel);
		
		{
			TextItemView xFontLink = new TextItemView();
			xFontLink.setTitleText(Strings.get("font"));
			
			// Looks up the style's text in the font registry; a null result makes the subtitle
			// fall back to the system-font label.
			BookRef xFont = FontRegistry.instance.findByName(aBook.getStyle().getText());
			if(xFont != null) {
				xFontLink.setSubtitleText(xFont.title);
			}
			else {
				xFontLink.setSubtitleText(Strings.get("systemFont"));
			}
			xFontLink.setArrowShown(true);

			xFontLink.setListener(new ShowItemAction(aParent, host, xRefresh, aBook));
			xItemList.addItem(xFontLink);
		}
		
		/* size */
		if(aBook.getStyle().isEmpty()) {
			// The size row, and below it the italic and underline rows, appear only when
			// getStyle().isEmpty() returns true. With pointer events the user types a numeric
			// pixel size; otherwise three fixed sizes are offered.
			if(Foliant.mainCanvas.hasPointerEvents()) {
				TextInputScreen xSizeSelector = new TextInputScreen();
				xSizeSelector.setTitleText(Strings.get("size"));
				xSizeSelector.setInputType(TextField.NUMERIC);
				xSizeSelector.setInputText(aBook.getStyle().getSize() + "");
				xSizeSelector.setSubtitleText(aBook.getStyle().getSize() + "px");
				xSizeSelector.setCallback(new UpdateIntItemCommand(aParent, xSizeSelector, aBook, host, aCallback, aProfile));
				xItemList.addItem(xSizeSelector);
			}
			else {
				OptionSelector xSizeSelector = new OptionSelector(host);
				xSizeSelector.addOption(Strings.get("small"), new Integer(20));
				xSizeSelector.addOption(Strings.get("medium"), new Integer(30));
				xSizeSelector.addOption(Strings.get("large"), new Integer(40));
				
				// Snaps the current size to one of the three options: at most 20 gives 20, at
				// least 40 gives 40, anything between gives 30; for example 25 gives 30, 12 gives
				// 20 and 48 gives 40.
				xSizeSelector.selectValue((aBook.getStyle().getSize() <= 20 ? new Integer(20) : (aBook.getStyle().getSize() >= 40 ? new Integer(40) : new Integer(30))));				
				xSizeSelector.deactivate();
				xSizeSelector.setTitleText(Strings.get("size"));
				
				// This dismiss handler receives xRefresh, while the touch variant's callback above
				// receives aCallback and aProfile.
				xSizeSelector.setDismissCallback(new UpdateItemCountCommand(aBook, xSizeSelector, xRefresh));
				xItemList.addItem(xSizeSelector);
			}
		}
		
		/* color */
		{
			TextItemView xColorLink = new TextItemView();
			xColorLink.setTitleText(Strings.get("color"));
			// The indicator shows the colour stored in the style when the list is built.
			xColorLink.setIndicatorColor(aBook.getStyle().getColor());
			xColorLink.setArrowShown(true);
			xColorLink.setListener(new ChooseFontColorAction(host, xRefresh, aBook));
			xItemList.addItem(xColorLink);
		}

		/* boldness */
		{
			CheckBoxItem xBoldLink = new CheckBoxItem();
			xBoldLink.setTitleText(Strings.get("fontBold"));
			xBoldLink.setChecked(aBook.getStyle().isBold());
			xBoldLink.setListener(new ToggleBoldAction(aBook, xBoldLink));
			xItemList.addItem(xBoldLink);
		}
		
		if(aBook.getStyle().isEmpty()) {
			/* cursivity */
			CheckBoxItem xItalicLink = new CheckBoxItem();
			// Italic and underline share the same isEmpty() condition as the size row; bold and
			// strikeout are always listed.
			xItalicLink.setTitleText(Strings.get("fontItalic"));
			xItalicLink.setChecked(aBook.getStyle().isItalic());
			xItalicLink.setListener(new ToggleItalicAction(aBook, xItalicLink));
			xItemList.addItem(xItalicLink);
		
			/* underlinedness */
			CheckBoxItem xUnderlineLink = new CheckBoxItem();
			xUnderlineLink.setTitleText(Strings.get("fontUnderline"));
			xUnderlineLink.setChecked(aBook.getStyle().isUnderline());
			xUnderlineLink.setListener(new ToggleUnderlineAction(aBook, xUnderlineLink));
			xItemList.addItem(xUnderlineLink);
		}
		
		/* strikeoutedness */
		{
			CheckBoxItem xStrikeLink = new CheckBoxItem();
			xStrikeLink.setTitleText(Strings.get("fontStrikeout"));
			xStrikeLink.setChecked(aBook.getStyle().isStrikethrough());
			xStrikeLink.setListener(new ToggleStrikeoutAction(aBook, xStrikeLink));
			xItemList.addItem(xStrikeLink);
		}
		
		/* text alignment */
		LabelItem xAlignmentLabel = new LabelItem();
		xAlignmentLabel.setText(Strings.get("textAlignment"));
		xItemList.addItem(xAlignmentLabel);
		
		/* alignment */
		{
			OptionSelector xAlignmentLink = new OptionSelector(host);
			// Listed as justify, left, right, center, but stored as 3, 1, 2, 0; selection goes by
			// value, so reordering the entries does not change what is saved.
			xAlignmentLink.addOption(Strings.get("justify"), new Integer(3));
			xAlignmentLink.addOption(Strings.get("left"), new Integer(1));
			xAlignmentLink.addOption(Strings.get("right"), new Integer(2));
			xAlignmentLink.addOption(Strings.get("center"), new Integer(0));
			
			// The current alignment comes from getStats(), not getStyle().
			xAlignmentLink.selectValue(new Integer(aBook.getStats().getAlignment()));
			xAlignmentLink.deactivate();
			xAlignmentLink.setTitleText(Strings.get("alignment"));
			
			xAlignmentLink.setDismissCallback(new AlignmentSelectedAction(aBook, xAlignmentLink, xRefresh));
			xItemList.addItem(xAlignmentLink);
		}

		/* spacing */
		{
			// Spacing and both paddings follow one pattern: numeric input prefilled with the
			// current value, a subtitle showing that value with a "px" suffix, and a callback
			// given aParent, host, aCallback and aProfile.
			TextInputScreen xSpacingSelector = new TextInputScreen();
			xSpacingSelector.setTitleText(Strings.get("lineSpacing"));
			xSpacingSelector.setInputText(aBook.getStats().getLineSpacing() + "");
			xSpacingSelector.setSubtitleText(aBook.getStats().getLineSpacing() + "px");
			xSpacingSelector.setInputType(TextField.NUMERIC);
			xSpacingSelector.setCallback(new LineSpacingInputAction(aParent, xSpacingSelector, aBook, host, aCallback, aProfile));
			xItemList.addItem(xSpacingSelector);
		}

		/* padding */
		{
			TextInputScreen xPaddingLink = new TextInputScreen();
			xPaddingLink.setTitleText(Strings.get("leftPadding"));
			xPaddingLink.setInputText(aBook.getStats().getLeftPadding() + "");
			xPaddingLink.setSubtitleText(aBook.getStats().getLeftPadding() + "px");
			xPaddingLink.setInputType(TextField.NUMERIC);
			xPaddingLink.setCallback(new ApplyRangeMinAction(aParent, xPaddingLink, aBook, host, aCallback, aProfile));
			xItemList.addItem(xPaddingLink);
		}

		/* right padding */
		{
			TextInputScreen xRightPaddingLink = new TextInputScreen();
			xRightPaddingLink.setTitleText(Strings.get("rightPadding"));
			xRightPaddingLink.setInputText(aBook.getStats().getRightPadding() + "");
			xRightPaddingLink.setSubtitleText(aBook.getStats().getRightPadding() + "px");
			xRightPaddingLink.setInputType(TextField.NUMERIC);
			xRightPaddingLink.setCallback(new ApplyRangeMaxAction(aParent, xRightPaddingLink, aBook, host, aCallback, aProfile));
			xItemList.addItem(xRightPaddingLink);
		}
	
		return(xItemList);
	}

	/**
	 * Font chooser: a system-font row, one row per registered font, an "other" label, then a link
	 * to add a font.
	 */
	static ItemList fontMenu(ItemLoader aParent, BookScreen host, Callback aCallback, BookState aBook) {
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		xItemList.setTitle(Strings.get("font"));
		
		// Rebuilds the chooser for the same book; every row's action receives it.
		OpenSettingAction xRefresh = new OpenSettingAction(aParent, host, aCallback, aBook);

		/* system font */
		{
			TextItemView xSystemFontLink = new TextItemView();
			xSystemFontLink.setTitleText(Strings.get("systemFont"));
			xSystemFontLink.setArrowShown(true);
			
			// The system font counts as active when the style text equals the empty string; the
			// rows below count as active when their key equals that text instead.
			if("".equals(aBook.getStyle().getText())) {
				xSystemFontLink.setSubtitleText(Strings.get("active"));
				xSystemFontLink.setIcon(UiImages.getImage("checked"));
			}
			else {
				xSystemFontLink.setIcon(UiImages.getImage("style"));
			}

			xSystemFontLink.setListener(new OpenSettingNoPreviewAction(aParent, host, xRefresh, aBook));
			xItemList.addItem(xSystemFontLink);
		}

		/* fonts list */
		Vector xFontsList = FontRegistry.instance.getRecords();
		// Each element must be a BookRef; the active row gets the checked icon and the "active"
		// subtitle, and every other row gets the style icon.
		for(int i = 0; i < xFontsList.size(); i++) {
			BookRef xFont = (BookRef) xFontsList.elementAt(i);
			TextItemView xFontLink = new TextItemView();
			xFontLink.setTitleText(xFont.title);
			
			if(xFont.key.equals(aBook.getStyle().getText())) {
				xFontLink.setIcon(UiImages.getImage("checked"));
				xFontLink.setSubtitleText(Strings.get("active"));
			}
			else {
				xFontLink.setIcon(UiImages.getImage("style"));
			}
			
			xFontLink.setArrowShown(true);
			xFontLink.setListener(new OpenChoiceSettingAction(aParent, host, xRefresh, xFont, aBook));
			xItemList.addItem(xFontLink);
		}
		
		LabelItem xOtherLabel = new LabelItem();
		xOtherLabel.setText(Strings.get("other"));
		xItemList.addItem(xOtherLabel);

		/* add font */
		{
			TextItemView xAddFontLink = new TextItemView();
			xAddFontLink.setIcon(UiImages.getImage("style"));
			xAddFontLink.setOverlayIcon(UiImages.getImage("plus"));
			xAddFontLink.setTitleText(Strings.get("addFont"));
			xAddFontLink.setArrowShown(true);
			xAddFontLink.setListener(new OpenFileSettingsAction(host, xRefresh, aBook));
			
			xItemList.addItem(xAddFontLink);
		}

		return(xItemList);
	}
	
	static ItemList fontFaceMenu(ItemLoader aParent, BookScreen host, Callback aCallback, BookRef aFont, BookState aBook) {
		ItemList xItemList = new ItemList(host);
		xItemList.setActionListener(aCallback);
		// A null aFont stands for the system font: the title comes from the string table and only
		// the select entry is added.
		if(aFont != null) 
			xItemList.setTitle(aFont.title);
		else
			xItemList.setTitle(Strings.get("systemFont"));

		/* select font */
		{
			TextItemView xSelectLink = new TextItemView();
			xSelectLink.setTitleText(Strings.get("select"));
			xSelectLink.setListener(new SelectFontAction(aFont, aBook, aCallback));
			xItemList.addItem(xSelectLink);
		}

		// Only a registered font gets a delete entry, so the system font can be selected but never
		// deleted here.
		if(aFont != null) {
			/* delete font */
			{
				TextItemView xDeleteLink = new TextItemView();
				xDeleteLink.setIcon(UiImages.getImage("delete"));
				xDeleteLink.setTitleText(Strings.get("delete"));
				xDeleteLink.setListener(new DeleteFontAction(aBook, aFont, aCallback));
				xItemList.addItem(xDeleteLink); 
			}
		}
		return(xItemList);
	}

}
