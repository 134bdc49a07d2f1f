package com.galvitor.easy.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners that are told when the observed data has been refreshed.
 */
public class DataObservable {

    public interface DataChangeListener {
        void onDataRefresh();
    }

    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * With notifyNow the new listener hears the current data at once.
     */
    public void addListener(DataChangeListener listener, boolean notifyNow) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (notifyNow) {
            listener.onDataRefresh();
        }
    }

    public void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    protected void notifyDataRefresh() {
        for (DataChangeListener listener : listeners) {
            listener.onDataRefresh();
        }
    }
}
