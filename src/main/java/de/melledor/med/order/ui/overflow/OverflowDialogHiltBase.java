package de.melledor.med.order.ui.overflow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.l_2;
import androidx.lifecycle.p0_2;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import y4.a0_2;

// Hilt-generated base class for the dialog.
public abstract class OverflowDialogHiltBase extends l_2 implements da.b_2 {
  public volatile dagger.hilt.android.internal.managers.f_2 componentManager;

  public final Object componentLock = new Object();

  public ViewComponentManager$FragmentContextWrapper contextWrapper;

  public boolean contextWrapperReady;

  public boolean injected = false;

  @Override
  public final void G(Activity activity) {
    Y = true;

    ViewComponentManager$FragmentContextWrapper fragmentContextWrapper = contextWrapper;
    // Passes on the first call, when no wrapper exists yet; after that, only if the activity
    // obtained from the existing wrapper is this same activity.
    a0_2.e(fragmentContextWrapper == null || dagger.hilt.android.internal.managers.f_2.b(fragmentContextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    // Both attach paths share the injected flag, so injection runs once however many times either
    // path is called.
    if (!injected) {
      injected = true;
      OverflowDialogInjector injector = (OverflowDialogInjector) g();
      OverflowDialog overflowDialog = (OverflowDialog) this;
      injector.injectOverflowDialog();
    }
  }

  @Override
  public final void H(Context context) {
    super.H(context);
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      OverflowDialogInjector injector = (OverflowDialogInjector) g();
      OverflowDialog overflowDialog = (OverflowDialog) this;
      injector.injectOverflowDialog();
    }
  }

  @Override
  public final LayoutInflater P(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.P(savedInstanceState);
    // The inflater is cloned around a wrapper bound to this fragment, so views inflated here see
    // that wrapper as their context.
    return baseLayoutInflater.cloneInContext(new ViewComponentManager$FragmentContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public final Object g() {
    // Double-checked locking on a volatile field, so only one component manager is ever created,
    // even under concurrent first calls.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.f_2(this);
        }
      }
    }
    return componentManager.g();
  }

  public final void ensureContextWrapper() {
    // Created once; later calls keep the first wrapper.
    if (contextWrapper == null) {
      contextWrapper = new ViewComponentManager$FragmentContextWrapper(super.q(), this);
      contextWrapperReady = y9.a_2.a(super.q());
    }
  }

  @Override
  public final Context q() {
    // Returns null only when the superclass has no context and the readiness flag is still false.
    if (super.q() == null && !contextWrapperReady) {
      return null;
    }

    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public final p0_2.b_2 t() {
    return aa.a_2.a(this, super.t());
  }
}
