package ui2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class SettingsBackListener implements OnContextAvailableListener {
  public final BaseSettingsActivity owner;

  public SettingsBackListener(BaseSettingsActivity owner) {
    this.owner = owner;
  }

  /**
   * Every callback calls inject, which does work only the first time.
   */
  @Override
  public final void onContextAvailable(Context context) {
    // Runs the activity's injection.
    owner.inject();
  }
}
