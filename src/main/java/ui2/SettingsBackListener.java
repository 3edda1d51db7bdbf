package ui2;

import activity.BackPressedListener;

public final class SettingsBackListener implements BackPressedListener {
  public final BaseSettingsActivity owner;

  public SettingsBackListener(BaseSettingsActivity owner) {
    this.owner = owner;
  }

  /**
   * Every back press calls inject, which does work only the first time.
   */
  @Override
  public final void onBack() {
    // Runs the activity's injection.
    owner.inject();
  }
}
