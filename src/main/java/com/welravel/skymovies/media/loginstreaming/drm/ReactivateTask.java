/*
 * A Runnable posted by DrmManager.retryActivation that runs activateDevice again with the
 * manager's stored token and code.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

class ReactivateTask implements Runnable {

    final DrmManager owner;

    ReactivateTask(DrmManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activateDevice(owner.userToken, owner.activationCode);
    }
}
