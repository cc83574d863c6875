/*
 * Implements the dialog abstraction on top of the platform AlertDialog.Builder. Each create call
 * wraps a fresh builder. The setters only configure that builder, so they take effect only if
 * called before show(), which builds and displays a dialog from it.
 */
package com.belvonix.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFactory implements DialogFactory {

    @Override
    public Dialog create(Context context) {
        return new AlertDialogImpl(context);
    }

    public class AlertDialogImpl implements Dialog {
        AlertDialog.Builder builder;

        public AlertDialogImpl(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        @Override
        public void show() {
            // Each call builds and shows a new dialog from the current builder settings.
            builder.show();
        }

        /**
         * Callbacks receive this wrapper rather than the platform DialogInterface, so callers deal
         * only with the Dialog abstraction.
         */
        private void onDismissed(Callback<Dialog> callback, DialogInterface dialogInterface) {
            callback.apply(this);
        }

        @Override
        public void setOnDismissListener(Callback<Dialog> callback) {
            builder.setOnDismissListener(dialogInterface -> onDismissed(callback, dialogInterface));
        }

        @Override
        public void setTitle(String title) {
            builder.setTitle(title);
        }

        private void onItemClicked(BiCallback<Dialog, Integer> callback, DialogInterface dialogInterface, int index) {
            callback.apply(this, index);
        }

        @Override
        public void setItems(String[] items, BiCallback<Dialog, Integer> callback) {
            // The index passed on is the position of the tapped entry in items, e.g. 1 for the
            // second string.
            builder.setItems(items, (dialog, index) -> onItemClicked(callback, dialog, index));
        }

        private void onCancelled(Callback<Dialog> callback, DialogInterface dialogInterface) {
            callback.apply(this);
        }

        @Override
        public void setOnCancelListener(Callback<Dialog> callback) {
            builder.setOnCancelListener(dialogInterface -> onCancelled(callback, dialogInterface));
        }
    }
}
