/*
 * Abstracts list dialogs: create returns a Dialog that is configured with a title, items and
 * listeners and then shown, and whose callbacks hand back the dialog and, for item taps, an
 * Integer.
 */
package com.belvonix.core.ui;

import android.content.Context;

public interface DialogFactory {

    interface Callback<T> {
        void apply(T value);
    }

    interface BiCallback<T, U> {
        void apply(T value, U value2);
    }

    interface Dialog {
        void show();

        void setOnDismissListener(Callback<Dialog> callback);

        void setTitle(String title);

        void setItems(String[] items, BiCallback<Dialog, Integer> callback);

        void setOnCancelListener(Callback<Dialog> callback);
    }

    Dialog create(Context context);
}
