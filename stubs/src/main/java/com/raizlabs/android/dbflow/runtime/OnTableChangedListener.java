// Replacement for DBFlow 4 (served by no registry): told when rows of a table change.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;

public interface OnTableChangedListener {

    void onTableChanged(Class<?> tableChanged, BaseModel.Action action);
}
