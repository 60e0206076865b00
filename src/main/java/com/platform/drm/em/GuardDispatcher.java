/*
 * On each timer run, builds a Guard for every trigger the EventMonitor holds and runs each one in
 * turn on the timer thread.
 */
package com.platform.drm.em;

import com.platform.drm.util.Debug;

import java.util.TimerTask;

public class GuardDispatcher extends TimerTask
{
  public void run()
  {
    EventMonitor monitor = null;
    try {
      monitor = EventMonitor.getInstance();
    }
    catch (Exception e) {
      Debug.print(this, "run", e);
    }

    if (monitor == null) {
      Debug.print(this, "run", 4, true, "monitor is not running");
    }
    else {
      // The count is read once per run, and a failure on one trigger is caught so the remaining
      // triggers still run.
      int nTrigger = monitor.getTriggerListSize();
      for (int i = 0; i < nTrigger; i++) {
        Trigger tg = null;
        try {
          tg = monitor.getTrigger(i);
          if (tg != null) {
            Guard guard = new Guard(tg);
            guard.run();
          }
        } catch (Exception e) {
          Debug.print(this, "run", e);
        }
      }
    }
  }
}
