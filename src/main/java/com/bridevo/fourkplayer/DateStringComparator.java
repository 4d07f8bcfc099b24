/*
 * Orders date strings laid out as day, full month name and four-digit year, parsed with the
 * default locale's month names. Both arguments must be Strings or the casts throw. A null on
 * either side, or a string that fails to parse, compares as equal (0).
 */
package com.bridevo.fourkplayer;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public final class DateStringComparator implements Comparator {
    @Override
    public final int compare(Object arg0, Object arg1) {
        String date1 = (String) arg0;
        String date2 = (String) arg1;
        int result=0;
        if(date2==null||date1==null){
            return result;
        }
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
            Date firstDate = sdf.parse(date1);
            Date secondDate = sdf.parse(date2);
            result = firstDate.compareTo(secondDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
       return  result;
    }
}
