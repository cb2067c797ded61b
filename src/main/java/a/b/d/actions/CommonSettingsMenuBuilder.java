/*
 * Builds three settings menus: the main common settings list, the display orientation submenu and
 * the tactile feedback submenu. Every row takes its current value from the profile held by
 * AppContext. Most row actions are separate Callback classes in this package that are given this
 * builder, and saveSettings writes the whole profile back. Some rows depend on hardware: tactile
 * feedback needs a touch screen outside the emulator, joystick sync appears only without touch,
 * and the accelerometer rows need a sensor.
 */
package a.b.d.actions;

import app.controller.AppContext;
import app.controller.Storage;
import app.ui.list.Callback;
import app.ui.list.CheckBoxItem;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.OptionSelector;
import app.ui.list.TextInputScreen;
import app.ui.list.TextItemView;
import app.ui2.Platform;
import app.ui2.UiImages;
import app.game.view.BookScreen;
import i18n.Strings;
import java.util.Vector;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

public final class CommonSettingsMenuBuilder
{

    /**
     * Creates settings menu
     */
    public final ItemList buildSettingsMenu(
            final BookScreen screen, final Callback callback )
    {

        ItemList items = new ItemList( screen );
        items.setActionListener( callback );

        items.setTitle( Strings.get( "commonSettings" ) );
        items.setIcon( UiImages.getImage( "gears" ) );

        // Every row action that changes a value gets this refresh instead of the outer callback.
        // Only the rollback row and the list's back listener receive the outer callback directly.
        final Callback reload = new RefreshSettingsAction( this, screen, callback );

        // language
        Vector langs = Strings.getLanguages();
        OptionSelector lang = new OptionSelector( screen );
        lang.setTitleText( Strings.get( "language" ) );
        lang.deactivate();
        for ( int i = 0; i < langs.size(); i++ )
        {
            String[] values = (String[]) langs.elementAt( i );
            // Each language entry is a String array: element 1 is the shown label and element 0 is
            // the option value. Element 0 is also what getCurrentLanguage is compared against when
            // the option is preselected.
            lang.addOption( values[ 1 ], values[ 0 ] );
        }
        lang.selectValue( Strings.getCurrentLanguage() );
        // The choice is acted on when the selector is dismissed, not on each change.
        // LanguageSelectAction gets the selector so it can read the chosen value, and reload to
        // rebuild afterwards.
        lang.setDismissCallback( new LanguageSelectAction( this, lang, reload ) );
        items.addItem( lang );

        // download folder
        TextItemView download = new TextItemView();
        download.setTitleText( Strings.get( "downloadFolder" ) );
        // The subtitle shows the folder saved in the profile, which may be empty when none has
        // been chosen yet.
        download.setSubtitleText( AppContext.instance.getProfile().downloadFolder );
        download.setArrowShown( true );
        download.setListener( new DownloadFolderAction( screen, reload ) );
        items.addItem( download );

        // orientation
        TextItemView orientation = new TextItemView();
        orientation.setTitleText( Strings.get( "displayOrientation" ) );
        orientation.setSubtitleText( Strings.get( "displayOrientationComment" ) );
        orientation.setArrowShown( true );
        orientation.setListener( new DisplayOrientationAction( this, screen, reload ) );
        items.addItem( orientation );

        // animation speed
        OptionSelector anima = new OptionSelector( screen );
        anima.setTitleText( Strings.get( "animationSpeed" ) );
        anima.deactivate();
        // The option values are the delays matched against the profile's animationDelay. For
        // example, a stored delay of 25 preselects the normal option.
        anima.addOption( Strings.get( "fast" ), new Integer( 1 ) );
        anima.addOption( Strings.get( "normal" ), new Integer( 25 ) );
        anima.addOption( Strings.get( "slow" ), new Integer( 50 ) );
        anima.selectValue( new Integer( AppContext.instance.getProfile().animationDelay ) );
        anima.setDismissCallback( new AnimationSpeedAction( this, anima, reload ) );
        items.addItem( anima );

        // tactile feedback
        if ( screen.hasTouch() && !Platform.isEmulator() )
        {
            TextItemView tactile = new TextItemView();
            tactile.setTitleText( Strings.get( "tactileFeedback" ) );
            tactile.setArrowShown( true );
            tactile.setListener( new TactileFeedbackAction( this, screen, reload ) );
            items.addItem( tactile );
        }

        // rollback
        TextItemView rollback = new TextItemView();
        rollback.setTitleText( Strings.get( "rollbackSettings" ) );
        // Unlike the other rows, rollback gets the outer callback and not reload.
        rollback.setListener( new RollbackAction( this, screen, callback ) );
        items.addItem( rollback );

        return items;

    }


    /**
     * Persists every profile field at once through AppContext. It is called both from the row
     * actions and from buildTactileMenu when it fills in a default.
     */
    private static void saveSettings()
    {
        AppContext.instance.saveProfile();
    }


    /**
     * Package-level entry point for the row actions, which pass their builder. It delegates to the
     * private overload.
     */
    static void saveSettings( CommonSettingsMenuBuilder builder )
    {
        saveSettings();
    }


    /**
     * Both orientation selectors share one select callback that rebuilds this submenu. Each
     * selector's own dismiss action stores its value, into menuOrientation or bookOrientation. The
     * checkboxes below write their flags through their own actions.
     */
    static ItemList buildOrientationMenu(
            final CommonSettingsMenuBuilder builder,
            final BookScreen screen, final Callback callback )
    {

        ItemList items = new ItemList( screen );
        items.setActionListener( callback );

        items.setTitle( Strings.get( "displayOrientation" ) );
        items.setIcon( UiImages.getImage( "gears" ) );

        // rebuilds this menu when an option is chosen
        final Callback rebuildMenu = new MenuOrientationAction( builder, screen, callback );

        // orientation
        OptionSelector menu = new OptionSelector( screen );
        menu.setTitleText( Strings.get( "menuModeOrientation" ) );
        menu.deactivate();
        menu.selectCallback = rebuildMenu;
        // The accelerometer option is offered only when a sensor exists, and it is then listed
        // first, before the fixed rotations.
        if ( Platform.hasSensor() )
        {
            menu.addOption( Strings.get( "accelerometer" ), new Integer( 12345 ) );
        }
        // The rotation option values are the MIDP Sprite transform constants, so a stored
        // orientation of Sprite.TRANS_ROT90 preselects the rotate90 option.
        menu.addOption( Strings.get( "rotate0" ), new Integer( Sprite.TRANS_NONE ) );
        menu.addOption( Strings.get( "rotate90" ), new Integer( Sprite.TRANS_ROT90 ) );
        menu.addOption( Strings.get( "rotate180" ), new Integer( Sprite.TRANS_ROT180 ) );
        menu.addOption( Strings.get( "rotate270" ), new Integer( Sprite.TRANS_ROT270 ) );
        menu.selectValue( new Integer( AppContext.instance.getProfile().menuOrientation ) );
        menu.setDismissCallback( new MenuOrientationSelectAction( builder, menu ) );
        items.addItem( menu );

        OptionSelector book = new OptionSelector( screen );
        book.setTitleText( Strings.get( "bookModeOrientation" ) );
        book.deactivate();
        book.selectCallback = rebuildMenu;
        if ( Platform.hasSensor() )
        {
            book.addOption( Strings.get( "accelerometer" ), new Integer( 12345 ) );
        }
        book.addOption( Strings.get( "rotate0" ), new Integer( Sprite.TRANS_NONE ) );
        book.addOption( Strings.get( "rotate90" ), new Integer( Sprite.TRANS_ROT90 ) );
        book.addOption( Strings.get( "rotate180" ), new Integer( Sprite.TRANS_ROT180 ) );
        book.addOption( Strings.get( "rotate270" ), new Integer( Sprite.TRANS_ROT270 ) );
        // The book selector is built the same way as the menu selector, but reads and writes the
        // profile's bookOrientation.
        book.selectValue( new Integer( AppContext.instance.getProfile().bookOrientation ) );
        book.setDismissCallback( new BookOrientationSelectAction( builder, book ) );
        items.addItem( book );

        LabelItem otherSettings = new LabelItem();
        otherSettings.setText( Strings.get( "otherSettings" ) );
        items.addItem( otherSettings );

        // Joystick synchronisation is offered only on screens without touch.
        if ( !screen.hasTouch() )
        {
            CheckBoxItem sync = new CheckBoxItem();
            sync.setTitleText( Strings.get( "synchronizeJoystick" ) );
            // The profile keeps flags as ints, and only the value 1 counts as checked.
            sync.setChecked( AppContext.instance.getProfile().joystickSync == 1 );
            sync.setListener( new JoystickSyncAction( builder, sync ) );
            items.addItem( sync );
        }

        if ( Platform.hasSensor() )
        {
            CheckBoxItem invert = new CheckBoxItem();
            invert.setTitleText( Strings.get( "invertAccelerometer" ) );
            invert.setChecked( AppContext.instance.getProfile().invertAccelerometer == 1 );
            invert.setListener( new InvertAccelerometerAction( builder, invert ) );
            items.addItem( invert );
        }

        return items;

    }


    /**
     * Builds tactile feedback menu
     */
    static ItemList buildTactileMenu(
            final CommonSettingsMenuBuilder builder,
            final BookScreen screen, final Callback callback )
    {

        ItemList items = new ItemList( screen );
        items.setActionListener( callback );

        items.setTitle( Strings.get( "tactileFeedback" ) );

        // A stored duration of 0 is replaced by 5 and saved before the rows are built. The
        // subtitle then shows "5 ms" and the input starts at "5".
        if ( AppContext.instance.getProfile().tactileDuration == 0L )
        {
            AppContext.instance.getProfile().tactileDuration = 5L;
            saveSettings();
        }

        // enable
        CheckBoxItem enable = new CheckBoxItem();
        enable.setTitleText( Strings.get( "enable" ) );
        enable.setChecked( AppContext.instance.getProfile().tactileEnabled == 1 );
        enable.setListener( new TactileEnableAction( builder, enable ) );
        items.addItem( enable );

        // intensity
        TextInputScreen intensity = new TextInputScreen();
        intensity.setTitleText( Strings.get( "tactileFeedbackIntensity" ) );
        // Input is numeric only. TactileIntensityAction reads the entered text from this screen.
        intensity.setInputType( TextField.NUMERIC );
        // Shows the current duration with a unit, for example a duration of 5 gives "5 ms", while
        // the input text holds only the digits.
        intensity.setSubtitleText( new StringBuffer().append( AppContext.instance.getProfile().tactileDuration ).append( " ms" ).toString() );
        intensity.setInputText( new StringBuffer().append( AppContext.instance.getProfile().tactileDuration ).toString() );
        intensity.setCallback( new TactileIntensityAction( builder, intensity ) );
        items.addItem( intensity );

        return items;

    }

}
