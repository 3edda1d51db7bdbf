package de.melledor.med.order.ui.basket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import da.ComponentHolder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import app.order.ui.BaseFragment;

import y4.Preconditions;

/**
 * Base for UnsupportedProductFragment: wraps its context and injects once on attach.
 */
public abstract class BaseBasketFragment extends BaseFragment implements ComponentHolder {

    /**
     * volatile lets the unlocked null check in generatedComponent see a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;

    public ViewComponentManager$FragmentContextWrapper componentContext;

    public final Object componentLock = new Object();

    public boolean hasParentContext;

    public boolean injected = false;

    public BaseBasketFragment() {
    }

    @Override
    public final void H(Context activity) {
        super.H(activity);
        this.initContext();
        // Injection runs only once, even if both attach callbacks fire.
        if (!this.injected) {
            this.injected = true;
            BasketFragmentInjector injector = (BasketFragmentInjector) this.generatedComponent();
            injector.injectFragment((UnsupportedProductFragment) this);
        }
    }

    @Override
    public final void G(Activity activity) {
        this.Y = true;
        ViewComponentManager$FragmentContextWrapper fragmentContext = this.componentContext;
        // The wrapper is kept across attaches, so attaching to an activity other than the one it
        // wraps fails this check.
        boolean cond = fragmentContext == null || FragmentComponentManager.findActivity(fragmentContext) == activity;
        boolean cond2 = cond;
        Preconditions.checkState(cond2, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContext();
        if (!this.injected) {
            this.injected = true;
            BasketFragmentInjector injector = (BasketFragmentInjector) this.generatedComponent();
            injector.injectFragment((UnsupportedProductFragment) this);
        }
    }

    @Override
    public final ViewModelProvider.Factory t() {
        return aa.ViewModelFactories.getFragmentFactory(this, super.t());
    }

    @Override
    public final LayoutInflater P(Bundle savedInstanceState) {
        LayoutInflater inflater = super.P(savedInstanceState);
        // Views inflated by this fragment get the component-aware wrapper as their context.
        ViewComponentManager$FragmentContextWrapper fragmentContextWrapper = new ViewComponentManager$FragmentContextWrapper(inflater, this);
        LayoutInflater source = inflater.cloneInContext(fragmentContextWrapper);
        return source;
    }

    public final void initContext() {
        // Built once; later calls keep the first wrapper and its hasParentContext value.
        if (this.componentContext == null) {
            Context context = super.q();
            this.componentContext = new ViewComponentManager$FragmentContextWrapper(context, this);
            this.hasParentContext = y9.FragmentContextFix.isDisabled(super.q());
        }
    }

    @Override
    public final Context q() {
        // Returns null while detached, unless hasParentContext is set; in that case the wrapper is
        // still returned.
        if (super.q() == null && !this.hasParentContext) {
            return null;
        } else {
            this.initContext();
            return this.componentContext;
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock is taken only while the manager is still null, so it is
        // created only once.
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }//end if component manager is null

        FragmentComponentManager fragmentComponentManager = this.componentManager;

        return fragmentComponentManager.generatedComponent();
    }
}
