/*
 * When run, this locks the service and stops it if no client is bound and its executor is absent
 * or not shut down.
 */
package com.solvolia.vgdrm.impl.base;

class IdleServiceStopper implements Runnable {
	final VGDrmBaseService service;

	IdleServiceStopper(VGDrmBaseService service) {
		this.service = service;
	}

	@Override
	public void run() {
		synchronized (service) {
			if (!service.isbound) {
				if (service.exec == null || !service.exec.isShutdown()) {
					service.stopSelf();
				}
			}
		}
	}
}
