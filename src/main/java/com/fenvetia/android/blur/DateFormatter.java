/*
 * Formats the current local date and time into display strings for a preset text list. The
 * constructor reads the clock once into a Calendar, and every getter reads fields from that same
 * snapshot. The name lookups index fixed arrays with the zero-based month and day-of-week values.
 * getDateStrings combines all of these into eight strings, so they all describe the instant the
 * object was created.
 */
package com.fenvetia.android.blur;

import java.util.Calendar;
import java.util.TimeZone;

public class DateFormatter {

	private final String monthNames[]={ "January" , "February" , "March" , "April" , "May", "June", "July", "August",
			"September","October","November", "December"};

	private final String monthShortNames[]={"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};

	private final String dayNames[]={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};

	/**
	 * Set once in the constructor and never advanced, so an instance kept for a long time keeps
	 * reporting its creation time.
	 */
	private Calendar calendar=null;

	public DateFormatter()
	{
		calendar= Calendar.getInstance(TimeZone.getDefault());

	}

	public int getDayOfMonth()
	{

		return calendar.get(Calendar.DAY_OF_MONTH);
	}


	/**
	 * Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives 0 to 6, which
	 * indexes dayNames directly.
	 */
	public int getDayOfWeek()
	{

		return calendar.get(Calendar.DAY_OF_WEEK)-1;
	}

	/**
	 * Zero-based, with January as 0, which lets it index the month name arrays directly.
	 */
	public int getMonth()
	{

		return calendar.get(Calendar.MONTH);
	}

	public int getYear()
	{

		return calendar.get(Calendar.YEAR);
	}
	public int getHour(){

		// 12-hour clock, to go with the AM/PM suffix: hour 0 and noon read 12.
		return calendar.get(Calendar.HOUR)==0 ? 12 : calendar.get(Calendar.HOUR);
	}
	public int getMinute(){

		return calendar.get(Calendar.MINUTE);
	}
	/**
	 * Calendar.AM_PM is either AM or PM, so the empty-string branch is not reached with this
	 * calendar.
	 */
	public String getAmPm(){

		if(calendar.get(Calendar.AM_PM)==Calendar.AM)
		{
			return "AM";
		}
		else if(calendar.get(Calendar.AM_PM)==Calendar.PM)
		{
			return "PM";
		}
		else
		{
			return "";
		}

	}
	public String getDayName()
	{

		return dayNames[getDayOfWeek()];
	}

	public String getMonthName()
	{

		return monthNames[getMonth()];
	}

	public String getMonthShortName()
	{

		return monthShortNames[getMonth()];
	}


	/**
	 * Eight strings for the date list. The hour is 1–12 and minutes are zero-padded, so 21:05
	 * renders as "9:05PM".
	 */
	public String[] getDateStrings(){

		// getMonth is zero-based, so the numeric month/day/year entry adds one to it.
		return new String[] {
				getMonthName()+" "+getDayOfMonth(),
				getDayName(),
				getMonthName()+" "+getYear()+" "+getHour()+":"+String.format("%02d",getMinute())+ getAmPm(),
				getMonthShortName()+", "+getYear(),
				(getMonth()+1)+"/"+getDayOfMonth()+"/"+getYear(),
				getHour()+":"+String.format("%02d",getMinute())+getAmPm(),
				 getDayName()+", "+getMonthName()+" "+getDayOfMonth()+", "+getYear(),
				getDayName()+", "+getMonthName()+" "+getDayOfMonth()
		};



	}


}
