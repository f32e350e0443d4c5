package com.garteno.framework.view.contract;

public interface LoadingListener {
    /**
     * The user cancelled the loading dialog.
     */
    void onLoadingCanceled();
}
