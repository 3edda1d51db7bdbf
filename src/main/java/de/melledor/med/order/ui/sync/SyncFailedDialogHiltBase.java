/*
 * Adds Hilt injection to the sync-failed dialog fragment. On the first onAttach,
 * generatedComponent lazily creates a FragmentComponentManager, and its component is cast to
 * SyncFailedDialogInjector to inject the dialog once, guarded by the injected flag. Both
 * getContext and layout inflation hand out a Hilt wrapper around the context; ensureContextWrapper
 * builds that wrapper once. Hilt's fragment factory wraps the default ViewModel factory.
 */
package de.melledor.med.order.ui.sync;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import android.content.ContextWrapper;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;


// Hilt-generated base class for the dialog.
public abstract class SyncFailedDialogHiltBase extends DialogFragment implements GeneratedComponentManager<Object> {
  /**
   * Built lazily and only once, in generatedComponent under componentLock; volatile so a thread
   * skipping the lock sees the finished object.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public ContextWrapper contextWrapper;

  /**
   * Taken from the get-context fix flag when the wrapper is built; if true, getContext still
   * returns the wrapper after the fragment loses its base context.
   */
  public boolean contextWrapperReady;

  public boolean injected = false;

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);

    // An existing wrapper shows this fragment was attached before. A new attach to a different
    // activity throws IllegalStateException here, since the wrapper and component are tied to the
    // old one.
    ContextWrapper fragmentContextWrapper = contextWrapper;
    Preconditions.checkState(fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    // The same injection appears in both onAttach overloads; the flag lets only the first one that
    // runs perform it.
    if (!injected) {
      injected = true;
      SyncFailedDialogInjector injector = (SyncFailedDialogInjector) generatedComponent();
      SyncFailedDialog syncFailedDialog = (SyncFailedDialog) this;
      injector.injectSyncFailedDialog();
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      SyncFailedDialogInjector injector = (SyncFailedDialogInjector) generatedComponent();
      SyncFailedDialog syncFailedDialog = (SyncFailedDialog) this;
      injector.injectSyncFailedDialog();
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a clone of the base inflater bound to a Hilt context wrapper around this fragment,
    // rather than the base inflater itself.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the outer test avoids the lock after creation, and the inner test
    // stops a second manager from being made by a thread that waited on the lock.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  public final void ensureContextWrapper() {
    // The wrapper is created on the first call only and then kept, so getContext returns the same
    // object each time.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextWrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Context getContext() {
    // Detached with the fix enabled: returns null, as a fragment without a wrapper would.
    if (super.getContext() == null && !contextWrapperReady) {
      return null;
    }

    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
