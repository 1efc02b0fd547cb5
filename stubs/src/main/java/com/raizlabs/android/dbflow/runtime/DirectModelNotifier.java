// Replacement for DBFlow 4 (served by no registry): tells the registered listeners of a table,
// on the thread that made the change, about each changed model and each table-wide change.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectModelNotifier implements ModelNotifier {

    public interface ModelChangedListener<T> extends OnTableChangedListener {

        void onModelChanged(T model, BaseModel.Action action);
    }

    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    private final Map<Class<?>, List<OnTableChangedListener>> listeners = new HashMap<>();

    private DirectModelNotifier() {
    }

    public synchronized <T> void registerForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        registerForTableChanges(table, listener);
    }

    public synchronized <T> void unregisterForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        List<OnTableChangedListener> list = listeners.get(table);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void registerForTableChanges(Class<?> table, OnTableChangedListener listener) {
        List<OnTableChangedListener> list = listeners.get(table);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(table, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    private synchronized List<OnTableChangedListener> listenersOf(Class<?> table) {
        List<OnTableChangedListener> list = listeners.get(table);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        for (OnTableChangedListener listener : listenersOf(adapter.getModelClass())) {
            if (listener instanceof ModelChangedListener) {
                ((ModelChangedListener<T>) listener).onModelChanged(model, action);
            }
        }
    }

    @Override
    public <T> void notifyTableChanged(Class<T> table, BaseModel.Action action) {
        for (OnTableChangedListener listener : listenersOf(table)) {
            listener.onTableChanged(table, action);
        }
    }
}
