/*
 * Sorts a list of EventLogRecord objects on one column by inserting list indices into an
 * unbalanced binary search tree and reading them back in order. sort sets the column and rebuilds
 * the tree from the whole list. It then walks left-node-right for ascending or right-node-left for
 * DESCENDING; any other direction value sorts ascending. The tree stores positions in m_list, so
 * the list must not change during a sort.
 */
package com.platform.drm.em;

import java.util.LinkedList;

public class EventSorter implements EventConstants
{
  public static final int ASCENDING  =  1;
  public static final int DESCENDING = -1;

  private String m_col;
  private LinkedList m_list;
  private BNode m_root;
  private LinkedList m_sortedList;

  public EventSorter(LinkedList list)
  {
    m_list = list;
  }

  public LinkedList sort(String col, int direction)
  {
    m_col = col;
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

      // Appends the record itself, looked up by the index the node holds.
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

    // Element 0 becomes the root and the rest are inserted in list order, so input already ordered
    // on the column forms a single chain as deep as the list.
    m_root = new BNode(0);
    for(int i = 1; i < listSize; i++) {
      addNode(i);
    }
  }

  private void addNode(int inx)
  {
    EventLogRecord inRec = (EventLogRecord)m_list.get(inx);
    BNode newNode = new BNode(inx);
    boolean done = false;
    BNode crtNode = m_root;

    while(done == false) {
      int eventInx = crtNode.getNumber();
      EventLogRecord crtRec = (EventLogRecord)m_list.get(eventInx);

      int res = compare(m_col, inRec, crtRec);

      // Ties go left, so later equal records sit before earlier ones: with A then B equal on the
      // column, ascending yields B, A and descending yields A, B.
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
   * Compares column by column in list order and returns the first nonzero result, or 0 when every
   * column ties or the list is empty.
   */
  private int compare(LinkedList colList, EventLogRecord rec1, 
                      EventLogRecord rec2)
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

  private int compare(String col, EventLogRecord rec1, EventLogRecord rec2)
  {
    if(col.equals("severity")) {
      // Only the sign matters: codes 3 and 1 give 2, which places the first record after the
      // second in ascending order.
      return(rec1.getSeverityCode() - rec2.getSeverityCode());
    }
    else if(col.equals("id")) {
      return(rec1.getId().compareTo(rec2.getId()));
    }
    else if(col.equals("datetime")) {
      return(Long.compare(rec1.getDateTime(), rec2.getDateTime()));
    }
    else if(col.equals("type")) {
      return(rec1.getType().compareTo(rec2.getType()));
    }
    else if(col.equals("source")) {
      return(rec1.getSource().compareTo(rec2.getSource()));
    }
    else {
      // Unknown column: treat records as equal.
      return(0);
    }
  }

  /**
   * Tree node holding an index into m_list rather than the record itself, plus left and right
   * children.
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

// End of EventSorter.java
