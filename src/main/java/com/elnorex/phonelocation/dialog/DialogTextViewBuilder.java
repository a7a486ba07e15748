/*
 * Wraps an AlertDialog built from a title, a message and one or two button texts. Builder collects
 * the settings, and build creates, configures and shows the dialog in one step. build then wraps
 * the dialog so callers can reach it through getAlertDialog, for example to dismiss it later.
 * setChoiceDialog is a separate static helper that shows a list and reports the tapped item.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * A text dialog with one or two buttons, built by {@link Builder} and shown at once by
 * {@link Builder#build(boolean)}. Either button closes it after calling the listener.
 */
public class DialogTextViewBuilder {
    /**
     * Only build constructs this class, so the dialog is never null and is already showing when
     * the wrapper exists.
     */
    private final AlertDialog alertDialog;

    private DialogTextViewBuilder(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /**
     * The dialog that build() showed.
     */
    public AlertDialog getAlertDialog() {
        // Lets the caller dismiss the dialog early or reach its buttons.
        return alertDialog;
    }

    /**
     * Button callbacks: oneClick for the first button, twoClick for the second.
     */
    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    /**
     * Empty callbacks; override the ones needed.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public interface DialogChoiceListener {
        /**
         * which is the tapped position and item is the text at that position in the array.
         */
        void onChoice(DialogInterface dialogInterface, int which, String item);
    }

    /**
     * Shows a list of items; a tap hands the item over and closes the list.
     */
    public static void setChoiceDialog(Context context, String title, final String[] items, final DialogChoiceListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which indexes the same items array the list was built from, so
                            // items[which] is the text that was tapped.
                            listener.onChoice(dialog, which, items[which]);
                        }
                        // Dismissed after the callback, and also when no listener was given.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String firstButton;
        private String twoButton;
        /**
         * False by default, so the back key does not close the dialog unless isCancelable() is
         * called.
         */
        private boolean cancelable = false;
        /**
         * May stay null; a button tap then only closes the dialog.
         */
        private DialogOnClickListener listener;

        /**
         * Title, message and first button text are required here. The second button, cancelability
         * and listener are optional chained calls before build.
         */
        public Builder(Context context, String title, String message, String firstButton) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.firstButton = firstButton;
        }

        /**
         * Adds a second button with this text.
         */
        public Builder twoButton(String twoButton) {
            this.twoButton = twoButton;
            return this;
        }

        /**
         * Lets the back key close the dialog; without it only a button (or, with build(true), a
         * touch outside) closes it.
         */
        public Builder isCancelable() {
            this.cancelable = true;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates and shows the dialog.
         *
         * @param canceledOnTouchOutside true: a touch outside the dialog also closes it
         */
        public DialogTextViewBuilder build(boolean canceledOnTouchOutside) {
            // The first button is AlertDialog's positive button. AlertDialog closes the dialog
            // after a button's handler returns, so the handlers need not dismiss it.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(firstButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.oneClick();
                            }
                        }
                    });
            // Without twoButton, or with null or empty text, the dialog has only one button.
            if (!TextUtils.isEmpty(twoButton)) {
                builder.setNegativeButton(twoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.twoClick();
                        }
                    }
                });
            }
            // Both cancel options are set on the created dialog, because the builder has no
            // touch-outside option. They are set before show(), so they apply from the moment the
            // dialog appears.
            AlertDialog dialog = builder.create();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return new DialogTextViewBuilder(dialog);
        }
    }
}
