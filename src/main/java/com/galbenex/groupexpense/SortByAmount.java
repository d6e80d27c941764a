package com.galbenex.groupexpense;

import java.util.Comparator;

//Used to Sort the ArrayList by amount in descending order
class SortByAmount implements Comparator{
	public  int     compare(Object d1,Object d2) {
		int num1=((Insert)d1).getStatIntAmount();
		int num2=((Insert)d2).getStatIntAmount();
		int result = 0; 
		if(num1<num2) result=1;
		    if(num1>num2) result=-1; 
		return result;
		} 
	}
