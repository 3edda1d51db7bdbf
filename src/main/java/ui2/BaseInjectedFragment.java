package ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import settings.CustomerDetailsFragmentInjector;

public abstract class BaseInjectedFragment extends Fragment implements GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;

    public boolean contextChecked;

    /**
     * The field that stores a component manager.
     *
     * <p>This field should only be initialized once we get the non-null context needed to get the
     * component manager's generated component.
     */
    public volatile FragmentComponentManager componentManager;

    /** The lock for synchronized access on {@link #componentManager}. */
    public final Object componentLock = new Object();

    public boolean injected = false;

    /**
     * Creates the generated component if it doesn't exist and returns the objects from it.
     */
    @Override
    public final Object generatedComponent() {
        // Double-checked locking. componentManager is volatile, so other threads see the fully
        // built instance.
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
        // The contextWrapper null check ensures we aren't trying to call the helper
        // function after the context has been detached at some point.
        if (contextWrapper == null) {
            // Created only once; later calls keep the first wrapper even after a re-attach.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching to a different activity fails here, because the existing wrapper is still
        // tied to the old one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // The flag is shared by both onAttach overloads, so injection runs once even if both are
        // called. It is set before injecting, so a failed injection is not retried.
        if (!injected) {
            injected = true;
            ((CustomerDetailsFragmentInjector) generatedComponent()).injectFragment((CustomerDetailsFragment) this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            ((CustomerDetailsFragmentInjector) generatedComponent()).injectFragment((CustomerDetailsFragment) this);
        }
    }

    /**
     * @see android.app.Fragment#onGetLayoutInflater(android.os.Bundle)
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater's context is wrapped so views inflated for this fragment can reach its
        // component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Context getContext() {
        // Once the fragment has no host context, returns null unless FragmentGetContextFix set
        // contextChecked; otherwise it always returns the wrapper.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
