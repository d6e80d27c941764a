/*
 * Sorts dates oldest first by parsing yyyy-MM-dd text and keeping the sign of Date.compareTo. The
 * static budgetdatecheck selects the input type: when true, both arguments are cast to String;
 * when false, they are Insert objects and getDate supplies the text. Because the field is static,
 * callers set it before sorting and it applies to every instance.
 */
package com.galbenex.groupexpense;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class CompareDesc implements Comparator {
	static boolean budgetdatecheck=true;
    public int compare(Object d1, Object d2) {
    	 final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	 Date done=null;
    	 Date dtwo=null;
    	 String date1="";
         String date2="";
         if(budgetdatecheck){
        	 date1=(String) d1;
             date2=(String) d2;
         } else {
	         date1 = ((Insert) d1).getDate();
	         date2 = ((Insert) d2).getDate();
         }
         try{
      	   done = sdf.parse(date1);
      	   dtwo = sdf.parse( date2 );
      	} catch(Exception e){}
      	 // A negative result means d1 is earlier, so it sorts first.
      	 int result=done.compareTo(dtwo);
      	
      	if(result<0) {
      		return -1;
      	}else if(result>0){
      		return 1;
      	}else{
      		return 0;
      	}
    }
}
