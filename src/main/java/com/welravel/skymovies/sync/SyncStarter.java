/*
 * Runs two seconds after scheduleSync finds no sync due and reports that to the controller.
 */
package com.welravel.skymovies.sync;

class SyncStarter implements Runnable {

   final SyncManager manager;

   SyncStarter( SyncManager manager ) {
      this.manager = manager;
   }

   @Override
   public void run() {
      manager.controller.onSyncNotRequired();
   }

}
