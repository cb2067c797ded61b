/*
 * Lazily loads the single profile Settings from Storage and caches it. When nothing loads, it
 * creates a default profile, saves it and applies its locale. saveProfile writes the cached object
 * back, and resetProfile deletes the store so the next get recreates it.
 */
package app.controller;

import app.ui.Settings;
import i18n.Strings;

/**
 * Application state context for profile settings with persistence.
 */
public final class AppContext {
  private Settings cachedProfile = null;

  /**
   * Shared application context instance.
   */
  public static AppContext instance = new AppContext();

  /**
   * Loads profile from storage if cache is empty.
   */
  public final Settings getProfile() {
    if (cachedProfile == null) {
      // Load existing profile from persistent storage.
      try {
        // new Settings() serves as the template for the record type. Load errors are swallowed and
        // treated as having no profile.
        cachedProfile = (Settings) Storage.loadObject(1, new Settings());
      } catch (Exception e) {
      }

      // Create new profile when none exists.
      if (cachedProfile == null) {
        cachedProfile = new Settings();
        try {
          Storage.saveObject(cachedProfile);
        } catch (Exception e) {
        }
        // The locale is applied here only for a newly created profile.
        Strings.setLanguage(cachedProfile.locale);
      }
    }
    return cachedProfile;
  }

  /**
   * Deletes saved profile and clears in-memory cache.
   */
  public final void resetProfile() {
    try {
      Storage.deleteStore(new Settings());
    } catch (Exception e) {
    }
    cachedProfile = null;
  }

  /**
   * Persists current profile state.
   */
  public final void saveProfile() {
    try {
      Storage.saveObject(getProfile());
    } catch (Exception e) {
    }
  }

  private AppContext() {
  }
}
