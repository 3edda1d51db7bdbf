/*
 * Gives the fragment its own dependency component. A FragmentComponentManager is created lazily
 * and supplies the generated component. A wrapped context, built in initContext, is returned by
 * getContext and used for layout inflation. Both onAttach overloads build that context first, then
 * inject through BasketFragmentInjector, with injected making this happen once. The Activity
 * overload also checks that a re-attach comes from the same activity. Injection casts this to
 * BasketUnsupportedProductFragment.
 */
package de.melledor.med.order.ui.basket;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import ui.BaseFragment;

import dagger.hilt.internal.Preconditions;

/**
 * Base for BasketUnsupportedProductFragment: wraps its context and injects once on attach.
 */
public abstract class BaseBasketFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Created on first generatedComponent call; volatile so the unlocked null check sees a manager
     * built by another thread.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Built once in initContext and then reused for getContext and inflation.
     */
    public ContextWrapper componentContext;

    public final Object componentLock = new Object();

    /**
     * When true, getContext keeps returning the wrapper even after the fragment's own context has
     * become null.
     */
    public boolean hasParentContext;

    /**
     * Both onAttach overloads can run for one attach, so this flag keeps injection to a single
     * pass.
     */
    public boolean injected = false;

    public BaseBasketFragment() {
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        this.initContext();
        if (!this.injected) {
            this.injected = true;
            BasketFragmentInjector injector = (BasketFragmentInjector) this.generatedComponent();
            injector.injectFragment((BasketUnsupportedProductFragment) this);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContext = this.componentContext;
        // The first attach passes because no wrapper exists yet; a later attach passes only if the
        // wrapper still belongs to the same activity, otherwise checkState fails.
        boolean cond = fragmentContext == null || FragmentComponentManager.findActivity(fragmentContext) == activity;
        boolean cond2 = cond;
        Preconditions.checkState(cond2, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        if (!this.injected) {
            this.injected = true;
            BasketFragmentInjector injector = (BasketFragmentInjector) this.generatedComponent();
            injector.injectFragment((BasketUnsupportedProductFragment) this);
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with the one from DefaultViewModelFactories, so ViewModels
        // can come from this fragment's component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context tied to this fragment, not just the activity.
        ContextWrapper fragmentContextWrapper = FragmentComponentManager.createContextWrapper(inflater, this);
        LayoutInflater source = inflater.cloneInContext(fragmentContextWrapper);
        return source;
    }

    public final void initContext() {
        if (this.componentContext == null) {
            // Uses super.getContext() because the overridden getContext calls initContext, which
            // would recurse.
            Context context = super.getContext();
            this.componentContext = FragmentComponentManager.createContextWrapper(context, this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null while detached unless hasParentContext is set; otherwise the wrapper is
        // built if needed and returned.
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        } else {
            this.initContext();
            return this.componentContext;
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                // Second check inside the lock, so two racing threads still create only one
                // manager.
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }//end if component manager is null

        FragmentComponentManager fragmentComponentManager = this.componentManager;

        return fragmentComponentManager.generatedComponent();
    }
}
