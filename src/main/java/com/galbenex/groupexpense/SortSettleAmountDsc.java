package com.galbenex.groupexpense;

import java.util.Comparator;

//Used to Sort the ArrayList by settle amount in descending order
class SortSettleAmountDsc implements Comparator{
	   public  int     compare(Object d1,Object d2){
	      double num1=((Insert)d1).getSettleAmount();
	      double num2=((Insert)d2).getSettleAmount();
	      int result = 0; 
	      if(num1<num2) result=1; 
	      if(num1>num2) result=-1; 
	      return result;
	   }  
}
