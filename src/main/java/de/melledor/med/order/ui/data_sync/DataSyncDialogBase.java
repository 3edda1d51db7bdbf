/*
 * Gives the data sync dialog Hilt support: a fragment component built on first use and shared
 * through generatedComponent(), Hilt-aware contexts from getContext and onGetLayoutInflater, and a
 * view-model factory wrapped by Hilt. The instance must be a DataSyncDialog, since injection casts
 * this to it.
 */
package de.melledor.med.order.ui.data_sync;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;


/**
 * Each attach path builds the context wrapper before generatedComponent() is used, then injects into DataSyncDialog
 * once.
 */
public abstract class DataSyncDialogBase extends DialogFragment implements GeneratedComponentManager<Object> {

	/**
	 * Cached result of the FragmentGetContextFix check; when true, getContext keeps returning the
	 * wrapper after the base context is gone instead of null.
	 */
	public boolean isContextCompatible;

	public ContextWrapper contextWrapper;

	/**
	 * Built lazily by double-checked locking; volatile so a thread that skips the lock sees a
	 * fully constructed manager.
	 */
	public volatile FragmentComponentManager componentManager;

	public final Object componentLock = new Object();

	/**
	 * Set before the inject call, so a second onAttach, including the Activity overload that
	 * Fragment.onAttach(Context) forwards to, does not inject again.
	 */
	public boolean injected = false;

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Throws IllegalStateException if a wrapper kept from an earlier attach resolves to a
		// different activity, meaning the same fragment instance was reused under another host.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
		injectIfNeeded();

		if (!injected) {
			injected = true;
			((DataSyncDialogInjector) generatedComponent()).injectDataSyncDialog((DataSyncDialog) this);
		}
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		injectIfNeeded();

		if (!injected) {
			injected = true;
			((DataSyncDialogInjector) generatedComponent()).injectDataSyncDialog((DataSyncDialog) this);
		}
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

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
	 * Only builds the wrapper; injection itself happens in onAttach.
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
