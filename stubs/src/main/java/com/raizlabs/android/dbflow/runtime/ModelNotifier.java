// Replacement for DBFlow 4 (served by no registry): where changes of models and tables are told.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public interface ModelNotifier {

    <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action);

    <T> void notifyTableChanged(Class<T> table, BaseModel.Action action);
}
