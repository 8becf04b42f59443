package ralvetro;

import java.text.DateFormat;
import java.util.Date;

/**
 * A simple stopwatch built from two Dates. Unset times are reported as the uninit text rather than
 * throwing.
 */
public class Morpheus_time
    {
    private Date startTime    = null;	// null until started
    private Date stopTime     = null;	// null until stopped
    private String  uninit      = " ...not initialized.";
    
    /**
     * Start, stop and clear the stored dates.
     */
    public void start() { startTime = new Date(); }
    /**
     * A stop without a prior start is ignored, so stopTime is only ever set after startTime.
     */
    public void stop()
	{
	if (startTime != null)  stopTime = new Date();
	}
    public void clear()
	{
	startTime = null;
	stopTime  = null;
	}
    
    /**
     * Getting access to strings for the current time (for display purposes). Converted to
     * strings from java.util.Date objects.
     */
    public String getCurrentTime() { return DateFormat.getDateTimeInstance().format(new Date()); }
    /**
     * Formatting uses the default locale's date-time style.
     */
    public String getStartTime()
	{
	if (startTime == null) return uninit;
	return DateFormat.getDateTimeInstance().format(startTime);
	}
    public String getStopTime()
	{
	if (stopTime == null) return uninit;
	return DateFormat.getDateTimeInstance().format(stopTime);
	}

    /**
     * Returns the elapsed time. First, this is done for the running, second, for the
     * previously-run process.
     */
    public String getCurrentElapsedTime()
	{
	// Measures up to now, even if stop has already been called.
	if (startTime == null) return uninit;
	return constructET(startTime, new Date()); 
	}
    public String getElapsedTime()
	{
	// Both ends must be set. Until stop is called, this returns the uninit text.
	if ((startTime == null)||(stopTime == null)) return uninit;
	return constructET(startTime, stopTime);
	}

    /**
     * A private routine for getting the elapsed time.
     */
    private String constructET(Date start, Date end)
	{
	// Zero units are omitted and the sub-second remainder is dropped. For example, 3,725,000 ms
	// gives "1h 2m 5s (=3725s)", and anything under a second gives just "(=0s)". A year counts as
	// 365 days.
	String s = "";
	long diff = end.getTime() - start.getTime();
	long diffHold = diff;
	
	long secondInMillis = 1000;
	long minuteInMillis = secondInMillis * 60;
	long  hourInMillis = minuteInMillis * 60;
	long   dayInMillis =  hourInMillis * 24;
	long  yearInMillis =   dayInMillis * 365;

	long elapsedYears   = diff / yearInMillis;   diff = diff % yearInMillis;
	long elapsedDays    = diff / dayInMillis;    diff = diff % dayInMillis;                            
	long elapsedHours   = diff / hourInMillis;   diff = diff % hourInMillis;
	long elapsedMinutes = diff / minuteInMillis; diff = diff % minuteInMillis;
	long elapsedSeconds = diff / secondInMillis;
      
	if (elapsedYears   > 0) s =           elapsedYears   + "y ";
	if (elapsedDays    > 0) s = s +       elapsedDays    + "d ";
	if (elapsedHours   > 0) s = s +       elapsedHours   + "h ";
	if (elapsedMinutes > 0) s = s +       elapsedMinutes + "m ";
	if (elapsedSeconds > 0) s = s +       elapsedSeconds + "s ";
	s +=               "(=" + (diffHold / secondInMillis) + "s)";
	
	return s;
	}
    }
