/*
 * AppOpenManager.showAdIfAvailable calls onComplete to hand control back to its caller.
 */
package com.allefen.videoeditor.adsinit;

public interface FullScreenCallback {
    void onComplete();
}
