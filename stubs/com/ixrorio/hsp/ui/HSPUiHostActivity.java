/*
 * Stand-in for the HSP platform SDK's view host: a plain activity that builds the registered view
 * class of an address (constructor taking the HSPUiUri; a View becomes the content) and drives
 * its no-argument onCreate/onResume/onPause/onClose and onActivityResult where it has them.
 * A view closes when its host finishes.
 * An address with no view class is one of the platform's own screens: one text with its name and
 * parameters; a tap closes it.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HSPUiHostActivity extends Activity {
    static final String EXTRA_URI = "hsp.ui.uri";
    private static final List<HSPUiHostActivity> open = new ArrayList<>();
    private Object view;

    static synchronized List<HSPUiHostActivity> open() {
        return new ArrayList<>(open);
    }

    static synchronized HSPUiHostActivity top() {
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HSPUiUri uri = HSPUiLauncher.getInstance().take(getIntent().getIntExtra(EXTRA_URI, 0));
        if (uri == null) {
            finish();
            return;
        }
        synchronized (HSPUiHostActivity.class) {
            open.add(this);
        }
        if (uri.className != null) {
            try {
                view = Class.forName(uri.className).getConstructor(HSPUiUri.class).newInstance(uri);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (view instanceof View) {
                setContentView((View) view);
            }
            call("onCreate");
        } else {
            TextView text = new TextView(this);
            text.setText(uri.toString());
            text.setOnClickListener(v -> finish());
            setContentView(text);
        }
        for (HSPUiLauncher.HSPUiEventListener l : HSPUiLauncher.getInstance().listeners()) l.onShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        call("onResume");
    }

    @Override
    protected void onPause() {
        call("onPause");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        call("onActivityResult", requestCode, resultCode, data);
    }

    /** Closing: the view and the listeners hear it at once, and the host is no longer in front. */
    @Override
    public void finish() {
        super.finish();
        close();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            close();
        }
        super.onDestroy();
    }

    private void close() {
        synchronized (HSPUiHostActivity.class) {
            if (!open.remove(this)) return;
        }
        call("onClose");
        for (HSPUiLauncher.HSPUiEventListener l : HSPUiLauncher.getInstance().listeners()) l.onClose();
    }

    /** Calls the view's method of that name and argument count, if it has one. */
    private void call(String name, Object... args) {
        for (Class<?> c = view == null ? null : view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        m.invoke(view, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }
}
