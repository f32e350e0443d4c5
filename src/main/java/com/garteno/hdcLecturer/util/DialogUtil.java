/*
 * Builds and shows AlertDialogs in two shapes: a confirm dialog with positive and negative
 * buttons, and a one-button message dialog that reports when it is dismissed. Every method shows
 * its dialog before returning it, so callers get an already visible dialog that they may dismiss
 * themselves.
 */
package com.garteno.hdcLecturer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 提示对话框
 */
public class DialogUtil {

    /**
     * 确认对话框：“确定”执行 onConfirm 后关闭，“取消”只关闭
     */
    public static AlertDialog showNormalDialog(Context context, String message, View.OnClickListener onConfirm) {
        return showNormalDialogWithTitle(context, null, message, "确定", "取消", onConfirm);
    }

    /**
     * A null title leaves the dialog without a title; a null onPositive makes the positive button
     * only close the dialog.
     */
    public static AlertDialog showNormalDialogWithTitle(Context context, String title, String message, String positiveText,
                                                        String negativeText, final View.OnClickListener onPositive) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .create();
        // The positive button is attached after create() so its handler can refer to the finished
        // dialog and pass the clicked button, looked up by which, to the View.OnClickListener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onPositive != null) {
                    onPositive.onClick(dialog.getButton(which));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 消息对话框，只有“确定”；无论怎样关闭都回调 onDismiss
     */
    public static AlertDialog showMessageDialog(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        return showMessageDialog(context, message, onDismiss, true);
    }

    /**
     * 同 showMessageDialog，但不能用返回键或点外部取消，必须点“确定”（如强制更新）
     */
    public static AlertDialog showUncancelableMessageDialog(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        return showMessageDialog(context, message, onDismiss, false);
    }

    /**
     * cancelable decides whether back and touches outside may close the dialog. The OK button has
     * no handler of its own, so clicking it just closes the dialog and reaches onDismiss like any
     * other close.
     */
    private static AlertDialog showMessageDialog(Context context, String message, DialogInterface.OnDismissListener onDismiss,
                                                 boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setCancelable(cancelable)
                .setOnDismissListener(onDismiss)
                .create();
        dialog.show();
        return dialog;
    }
}
