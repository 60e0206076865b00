package com.platform.drm.wm;

import com.platform.drm.FilterObject;

import java.util.Arrays;

/**
 * <p>Concrete class that inherits the FilterObject class and specifies valid
 * filter names for queues. Currently valid names are "Queue, User, Host".
 **************************************************************************
 */
public class QueueFilter extends FilterObject {

   // kept in sorted order for Arrays.binarySearch
   private static String[] validFields = {
      "Host", "Queue", "User"
   };

   /**
    **************************************************************************
    * Default constructor.
    **************************************************************************
    */
    public QueueFilter() {
       super("QueueFilter");
    }

   /**
    **************************************************************************
    * Add a filter field to this filter object. Only a valid field name according 
    * to validFields[] array is acceptable. Otherwise nothing happens.
    *
    * @param   fieldName - a valid field name
    * @param   fieldValue - the value of this field.
    **************************************************************************
    */
   public void addField(String fieldName, String fieldValue) {
      // binarySearch needs validFields sorted, so a new name must be inserted in order. Matching
      // is case-sensitive, unknown names are dropped silently, and a null name throws
      // NullPointerException.
      if (Arrays.binarySearch(validFields, fieldName) < 0) {
         return;
      }
      super.addField(fieldName, fieldValue);
   }

}
