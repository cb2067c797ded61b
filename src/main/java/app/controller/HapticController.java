package app.controller;

import com.nokia.mid.ui.TactileFeedback;

/**
 * Controller for tactile feedback effects.
 */
public final class HapticController {
  /**
   * Device tactile feedback handler.
   */
  public TactileFeedback feedback = new TactileFeedback();
}
