/*
 * Holds one certificate record's dates, access values and play counts as public fields.
 * createDate, startDate and endDate are second counts since the epoch; each getter turns one of
 * them into "yyyy-MM-dd HH:mm:ss" text in the device's default time zone.
 */
package kr.co.ixtevio.lib.zonedrm;

import java.util.Calendar;

public class CertificateInfo
{
	public long createDate;
	public int  accessWay1;
	public int  accessWay2;
	public int  accessWay3;
	public int  accessWay4;
	public long startDate;
	public long endDate;
	public long maxPlayCount;
	public long curPlayCount;
	
	public String getCreateDateTime()
	{
		Calendar cal = Calendar.getInstance();
		// Seconds are turned into milliseconds with long arithmetic, so large values do not
		// overflow int.
		cal.setTimeInMillis(this.createDate * (long)1000);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		// Calendar.MONTH counts from 0, hence month + 1; in UTC a createDate of 0 gives
		// "1970-01-01 00:00:00".
		return String.format("%04d-%02d-%02d %02d:%02d:%02d",
				year, month + 1, day, hour, minute, second);
	}

	public String getStartDateTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.startDate * (long)1000);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		return String.format("%04d-%02d-%02d %02d:%02d:%02d",
				year, month + 1, day, hour, minute, second);
	}

	public String getEndDateTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.endDate * (long)1000);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		return String.format("%04d-%02d-%02d %02d:%02d:%02d",
				year, month + 1, day, hour, minute, second);
	}
}
