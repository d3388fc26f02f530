/*
 * Stand-in for the HSP platform SDK's view launcher: each launch opens one HSPUiHostActivity that
 * shows the address's view; the listeners hear when a view shows and when it closes.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSPUiLauncher {

    public interface HSPUiEventListener {
        void onShow();
        void onHide();
        void onClose();
        void onRotate(int orientation);
        void onUserInteraction();
    }

    private static final HSPUiLauncher instance = new HSPUiLauncher();
    private final List<HSPUiEventListener> listeners = new ArrayList<>();
    private final Map<Integer, HSPUiUri> launched = new HashMap<>();
    private int nextId;

    public static HSPUiLauncher getInstance() {
        return instance;
    }

    public synchronized void addUiEventListener(HSPUiEventListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public synchronized void removeUiEventListener(HSPUiEventListener l) {
        listeners.remove(l);
    }

    synchronized List<HSPUiEventListener> listeners() {
        return new ArrayList<>(listeners);
    }

    public void launch(HSPUiUri uri) {
        Activity from = ResourceUtil.getActivity();
        int id;
        synchronized (this) {
            id = ++nextId;
            launched.put(id, uri);
        }
        from.startActivity(new Intent(from, HSPUiHostActivity.class).putExtra(HSPUiHostActivity.EXTRA_URI, id));
    }

    synchronized HSPUiUri take(int id) {
        return launched.remove(id);
    }

    /** Closes every open view, on the main thread (a purchase can end on a worker thread). */
    public void closeAllView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HSPCore.post(this::closeAllView);
            return;
        }
        for (Activity host : HSPUiHostActivity.open()) {
            host.finish();
        }
    }
}
