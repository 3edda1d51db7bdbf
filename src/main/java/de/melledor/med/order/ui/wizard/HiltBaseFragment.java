/*
 * Base for the order wizard fragment that sets up Hilt injection. A lazily built
 * FragmentComponentManager supplies the component. A FragmentContextWrapper around the base
 * context is returned from getContext and used for layout inflation. Either onAttach overload
 * first builds that wrapper through injectIfNecessary, then injects through
 * WizardFragmentInjector, and the injected flag stops a later call from injecting again.
 */
package de.melledor.med.order.ui.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import ui.BaseFragment;

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    // Wraps the fragment's base context so that inflated views can reach this fragment's component
    public FragmentContextWrapper componentContext;
    public boolean hasBaseContext;

    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Guards injection so it runs once, even if both onAttach overloads run for one attach.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNecessary();
        // The cast to OrderWizardFragment throws ClassCastException for any other subclass.
        if (!injected) {
            injected = true;
            ((WizardFragmentInjector) generatedComponent()).inject((OrderWizardFragment) this);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentContextWrapper componentContext = this.componentContext;
        // Fails if the fragment is attached again to a different activity than the one its wrapper
        // was made for; a null wrapper means this is the first attach.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        injectIfNecessary();
        if (!injected) {
            injected = true;
            ((WizardFragmentInjector) generatedComponent()).inject((OrderWizardFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the cloned inflater get a context wrapped around this fragment,
        // so they can reach its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: componentManager is volatile, so a thread reading it outside the
        // lock sees a fully built manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void injectIfNecessary() {
        if (componentContext == null) {
            componentContext = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Before attach, super.getContext() is null, and null is returned unless hasBaseContext
        // was set by an earlier injectIfNecessary.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        injectIfNecessary();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
