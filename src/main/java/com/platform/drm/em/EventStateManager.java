/*
 * Thin facade that hands a list of EventStateRecord objects to the shared EventStateWriter and
 * returns its result.
 */
package com.platform.drm.em;

import com.platform.drm.DRMException;

import java.util.LinkedList;

public class EventStateManager implements EventConstants
{
  public EventStateManager() throws DRMException
  {
  }


  public boolean addEventStates(LinkedList list) throws DRMException
  {
    EventStateWriter esw = EventStateWriter.getInstance();

    return (esw.add(list));
  }

}
