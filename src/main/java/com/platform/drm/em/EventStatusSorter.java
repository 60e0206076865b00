/*
 * Orders a list of EventStatus objects by one or more of the name, id, status and type fields,
 * using the same tree scheme as EventSorter. Each list index is inserted into an unbalanced binary
 * search tree, and an in-order walk then copies the records out, right first for DESCENDING and
 * left first otherwise. Columns are compared in priority order, so with the columns type then
 * name, two entries of the same type are ordered by name. A column name outside the four always
 * compares as 0 and never decides the order.
 */
package com.platform.drm.em;

import java.util.LinkedList;

public class EventStatusSorter implements EventConstants
{
  public static final int ASCENDING  =  1;
  public static final int DESCENDING = -1;

  /**
   * Sort columns in priority order; the String overload wraps its single column in a fresh list.
   */
  private LinkedList m_cols;
  private LinkedList m_list;
  private BNode m_root;
  private LinkedList m_sortedList;

  public EventStatusSorter(LinkedList list)
  {
    m_list = list;
  }

  public LinkedList sort(LinkedList cols, int direction)
  {
    m_cols = cols;
    createTree();

    m_sortedList = new LinkedList();

    if(direction == DESCENDING) {
      popDescending(m_root);
    }
    else {
      popAscending(m_root);
    }

    return(m_sortedList);
  }

  public LinkedList sort(String col, int direction)
  {
    m_cols = new LinkedList();
    m_cols.add(col);

    createTree();

    m_sortedList = new LinkedList();

    if(direction == DESCENDING) {
      popDescending(m_root);
    }
    else {
      popAscending(m_root);
    }

    return(m_sortedList);
  }

  private void popAscending(BNode node)
  {
    if(node != null) {
      if(node.getLeft() != null) {
        popAscending(node.getLeft());
      }

      m_sortedList.add(m_list.get(node.getNumber()));
      popAscending(node.getRight());
    }
  }

  private void popDescending(BNode node)
  {
    if(node != null) {
      if(node.getRight() != null) {
        popDescending(node.getRight());
      }

      m_sortedList.add(m_list.get(node.getNumber()));
      popDescending(node.getLeft());
    }
  }

  private void createTree()
  {
    int listSize = m_list.size();

    // An empty list skips the build and leaves m_root unchanged; on a fresh sorter it is null, so
    // the result is empty.
    if(listSize == 0) {
      return;
    }

    m_root = new BNode(0);
    for(int i = 1; i < listSize; i++) {
      addNode(i);
    }
  }

  private void addNode(int inx)
  {
    EventStatus inRec = (EventStatus)m_list.get(inx);
    BNode newNode = new BNode(inx);
    boolean done = false;
    BNode crtNode = m_root;

    while(done == false) {
      int eventInx = crtNode.getNumber();
      EventStatus crtRec = (EventStatus)m_list.get(eventInx);

      int res = compare(m_cols, inRec, crtRec);

      // Equal keys descend left, so among records equal on every column, ascending order lists
      // later input first: A then B equal yields B, A ascending and A, B descending.
      if(res <= 0) {
        if(crtNode.getLeft() == null) {
          crtNode.setLeft(newNode);
          done = true;
        }
        crtNode = crtNode.getLeft();
      }
      else {
        if(crtNode.getRight() == null) {
          crtNode.setRight(newNode);
          done = true;
        }
        crtNode = crtNode.getRight();
      }
    }
  }

  /**
   * Returns the first nonzero per-column result; an empty column list makes every pair equal, so
   * ascending output reverses the input.
   */
  private int compare(LinkedList colList, EventStatus rec1, 
                      EventStatus rec2)
  {
    for(int i = 0; i < colList.size(); i++) {
      String col = (String)colList.get(i);
      int res = compare(col, rec1, rec2);
      if(res != 0) {
        return(res);
      }
    }
    return(0);
  }

  private int compare(String col, EventStatus rec1, EventStatus rec2)
  {
    int res = 0;

    // String fields compare with String.compareTo, which is case-sensitive and throws
    // NullPointerException if either field is null.
    if(col.equals("name") == true) {
      res = rec1.getName().compareTo(rec2.getName());
    }
    else if(col.equals("id") == true) {
      res = rec1.getId().compareTo(rec2.getId());
    }
    else if(col.equals("status") == true) {
      res = rec1.getStatus().compareTo(rec2.getStatus());
    }
    else if(col.equals("type") == true) {
      res = rec1.getType().compareTo(rec2.getType());
    }
    return(res);
  }

  /**
   * Node holding a position in m_list; addNode links its children directly.
   */
  class BNode 
  {
    public int m_number;

    public BNode m_left;
    public BNode m_right;

    BNode(int no) 
    {
      m_number = no;
      m_left = null;
      m_right = null;
    }

    public int getNumber() 
    {
      return(m_number);
    }

    public void setLeft(BNode node) 
    {
      m_left = node;
    }

    public BNode getLeft()
    {
      return(m_left);
    }

    public void setRight(BNode node) 
    {
      m_right = node;
    }

    public BNode getRight()
    {
      return(m_right);
    }
  }
}

// End of EventStatusSorter.java
