/*
 * Adds Hilt support to the logout dialog, which here extends BaseFragment. onAttach builds a
 * context wrapper and injects a LogoutDialog once, and generatedComponent() creates the fragment
 * component on first use. getContext, onGetLayoutInflater and the view-model factory all go
 * through Hilt. The object must be a LogoutDialog, or the casts in both attach methods fail.
 */
package de.melledor.med.order.ui.logout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import ui.BaseFragment;


public abstract class LogoutDialogBase extends BaseFragment implements GeneratedComponentManager<Object> {

	public boolean isContextCompatible;

	public ContextWrapper contextWrapper;

	public volatile FragmentComponentManager componentManager;

	public final Object componentLock = new Object();

	public boolean injected = false;

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Rejects re-attaching to a different activity while the wrapper from the first attach is
		// kept.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
		injectIfNeeded();

		// Guards against a second injection when Fragment.onAttach(Context) has already passed
		// through the Activity overload.
		if (!injected) {
			injected = true;
			((LogoutDialogInjector) generatedComponent()).injectLogoutDialog((LogoutDialog) this);
		}
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		injectIfNeeded();

		if (!injected) {
			injected = true;
			((LogoutDialogInjector) generatedComponent()).injectLogoutDialog((LogoutDialog) this);
		}
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

		// Cloning the inflater into a Hilt wrapper lets views inflated by this fragment reach the
		// fragment's component.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public final Object generatedComponent() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new FragmentComponentManager(this);
				}
			}
		}
		return componentManager.generatedComponent();
	}

	/**
	 * Creates the wrapper on first use only; later calls keep it even if the base context changes.
	 */
	public final void injectIfNeeded() {
		if (contextWrapper == null) {
			final Context context = super.getContext();

			contextWrapper = FragmentComponentManager.createContextWrapper(context, this);

			isContextCompatible = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final Context getContext() {
		// Returns null once detached unless the Hilt get-context fix is disabled, in which case
		// the kept wrapper is still returned.
		if ((super.getContext() == null) && !isContextCompatible) {
			return null;
		}
		injectIfNeeded();

		return contextWrapper;
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
