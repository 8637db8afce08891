/*
 * Turns one moment, read from the clock in the default time zone when the object is built, into
 * date and time labels. Name getters index fixed English arrays with Calendar fields, and
 * getFormattedDates joins them into eight preset strings.
 */
package com.fenvetia.android.instapictureframe;

import java.util.Calendar;
import java.util.TimeZone;

public class PresetStore {
    private final String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private final String[] shortMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    private final String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Read once at construction, so every getter reports that same instant; a new PresetStore is
     * needed for a later time.
     */
    private Calendar calendar = null;
    public PresetStore (){
        calendar = Calendar.getInstance(TimeZone.getDefault());
    }

    public int getDayOfMonth(){
        return calendar.get(Calendar.DATE);
    }
    public  int getDayOfWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6,
        // matching dayNames.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
    public int getMonth(){
        // Zero-based, with January as 0, which matches both month name arrays; the numeric format
        // at index 4 adds one back.
        return calendar.get(Calendar.MONTH);
    }
    public int getYear(){
        return calendar.get(Calendar.YEAR);
    }
    public int getHour(){
        // 12-hour clock, to go with the AM/PM suffix: hour 0 and noon read 12.
        return calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
    }
    public int getMinute(){
        return calendar.get(Calendar.MINUTE);
    }
    public String getAmPm() {
        if(calendar.get(Calendar.AM_PM) == Calendar.AM){
            return "AM";
        }
        else if(calendar.get(Calendar.AM_PM) == Calendar.PM){
            return "PM";
        }
        else{
            return "";
        }
    }
    public String getDayName(){
        return dayNames[getDayOfWeek()];
    }
    public String getMonthName(){
        return monthNames[getMonth()];
    }
    public String getShortMonthName(){
        return shortMonthNames[getMonth()];
    }
    /**
     * With MONTH 2, DATE 5, HOUR 2 and MINUTE 7 in the afternoon, entry 4 starts "3/5/" and entry
     * 5 reads "2:07PM", with no space before the suffix.
     */
    public  String[] getFormattedDates(){
        // Callers pick a format by array index, so keep this order. Minutes are padded: hour 21
        // and minute 5 give "9:05" followed by the AM/PM suffix.
        String[] formattedDates = new String[] {
                getMonthName() + " " + getDayOfMonth(), //0
                getDayName(), //1
                getMonthName() + " " + getYear() + " " +  getHour() + ":" + String.format("%02d", getMinute()) + getAmPm(), //2
                getShortMonthName() + ", " + getYear(), // 3
                (getMonth() + 1) + "/" + getDayOfMonth() + "/" + getYear(), //4
                getHour() + ":" + String.format("%02d", getMinute()) + getAmPm(), //5
                getDayName() + ", " + getMonthName() + " " + getDayOfMonth() + ", " + getYear(), //6
                getDayName() + ", " + getMonthName() + " " + getDayOfMonth() //7
        };
        return formattedDates;
    }


}
