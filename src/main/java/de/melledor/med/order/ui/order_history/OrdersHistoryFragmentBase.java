/*
 * Hilt base for the orders history fragment. generatedComponent() builds a
 * FragmentComponentManager on first use under componentLock, injectIfNeeded wraps the base context
 * once, and each onAttach overload injects through OrdersHistoryFragmentInjector, guarded by the
 * injected flag. getContext and onGetLayoutInflater return Hilt-aware contexts, and the view-model
 * factory comes from DefaultViewModelFactories so Hilt view models resolve.
 */
package de.melledor.med.order.ui.order_history;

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

/**
 * Attach sets up the context wrapper before generatedComponent() and performs injection only once per instance.
 */
public abstract class OrdersHistoryFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * True when the FragmentGetContextFix flag is disabled; getContext then keeps returning the
     * stored wrapper after the base context becomes null.
     */
    public boolean isContextCompatible;
    public ContextWrapper contextWrapper;
    /**
     * volatile plus the synchronized re-check in generatedComponent means at most one manager is
     * created even if threads race.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    /**
     * Flipped before the injector runs, so if both onAttach overloads fire during one attach, only
     * the first injects.
     */
    public boolean injected = false;

    public OrdersHistoryFragmentBase() {
        super();
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The check passes on first attach, when no wrapper exists, and on re-attach to the same
        // activity; a different activity throws IllegalStateException.
        Preconditions.checkState(((this.contextWrapper == null) || (FragmentComponentManager.findActivity(this.contextWrapper) == activity)), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.injectIfNeeded();
        if (!this.injected) {
            this.injected = true;
            OrdersHistoryFragmentInjector injector = (OrdersHistoryFragmentInjector) generatedComponent();
            // Casting here fails with ClassCastException if the concrete fragment is not an
            // OrdersHistoryFragment.
            OrdersHistoryFragment fragment = (OrdersHistoryFragment) this;
            injector.injectOrdersHistoryFragment();
        }

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.injectIfNeeded();
        if (!this.injected) {
            this.injected = true;
            OrdersHistoryFragmentInjector injector = (OrdersHistoryFragmentInjector) generatedComponent();
            OrdersHistoryFragment fragment = (OrdersHistoryFragment) this;
            injector.injectOrdersHistoryFragment();
        }

    }

    @Override
    public final LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return result.cloneInContext((Context) FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }

        return this.componentManager.generatedComponent();
    }

    public final void injectIfNeeded() {
        if (this.contextWrapper == null) {
            Context context = super.getContext();
            this.contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            this.isContextCompatible = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public final Context getContext() {
        // After detach, super.getContext() is null, so callers get null unless the fix flag is
        // disabled.
        if (super.getContext() == null && !this.isContextCompatible) {
            return null;
        } else {
            this.injectIfNeeded();
            return (Context) this.contextWrapper;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the fragment's default factory so Hilt view models can be created.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
