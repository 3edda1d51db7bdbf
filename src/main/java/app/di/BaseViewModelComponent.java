package app.di;

import component.ComponentMarker;
import viewmodel.ViewModelMapFactory;

/**
 * Base for ViewModelFactoryImpl2, which supplies the view model map.
 */
public abstract class BaseViewModelComponent implements ViewModelMapFactory.MapEntryPoint,
        ComponentMarker {
}
