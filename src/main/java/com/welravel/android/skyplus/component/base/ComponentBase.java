/*
 * Base for model components that hold the DataSource passed in by their subclass at construction.
 */
package com.welravel.android.skyplus.component.base;

import com.welravel.android.skyplus.shared.data.DataSource;
import com.welravel.android.skyplus.shared.data.ModelComponent;

public class ComponentBase<T> extends ModelComponent<T>
{

    protected final DataSource model;

    protected ComponentBase(DataSource model)
    {
        this.model = model;
    }
}
