package app.di;

import component.ComponentMarker;
import components.RetainedComponent;

/**
 * Base for AppComponentImpl, which must supply every method from these interfaces.
 */
public abstract class BaseComponentImpl implements
        RetainedComponent, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.c_2.c_3, ComponentMarker {
}
