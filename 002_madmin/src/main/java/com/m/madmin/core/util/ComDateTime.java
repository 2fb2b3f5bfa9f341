package com.m.madmin.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Holds one instant, turned into fixed strings when the object is built. All strings use a fixed
 * UTC+9 offset with no daylight saving, whatever the JVM default zone is. Only ccalendar changes
 * after construction. Most calendar getters reset it to trialTime first, but the no-argument ones
 * read it as the last call left it.
 */
public class ComDateTime {

    private String qFullTime;
    private String qYear;
    private String qMonth;
    private String qDay;
    private String qHH;
    private String qMM;
    private String qSS;
    private String qSSS;
    private String qDate;
    private String qDashDate;
    private String qDotDate;
    private String qDate14;
    private String qDate8;
    private String qTime;
    private String qTimeSSS;
    private String qTime9;
    private String qTime6;
    private String qTDate0;
    private String qTDate1;
    private String qTDashDate0;
    private String qTDashDate1;
    private String qTDotDate0;
    private String qTDotDate1;
    private String qDate17;
    private String qrandom;

    private SimpleTimeZone kst;
    private Calendar ccalendar;
    private Date trialTime;

    public ComDateTime(){

        Date ctime=new Date();
        // The zone of this calendar does not matter. Only its instant reaches the formatters,
        // which apply UTC+9 themselves.
        Calendar calendar = new GregorianCalendar(); //현재시간으로 설정됨...

        calendar.setTime(ctime);

		/**
		 Locale 및 Format 설정
		 */
        Locale mylocale= new Locale("kr", "KR"); //지역 설정 시.
        // 32400000 ms is 9 × 3600 × 1000, a fixed UTC+9 offset. A SimpleTimeZone built this way
        // has no daylight-saving rules.
        SimpleTimeZone kstTime= new SimpleTimeZone(32400000, "KST"); //한국 표준시

		/*yyyy/MM/dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat0 = new SimpleDateFormat("yyyy/MM/dd", mylocale);
        dFormat0.setTimeZone(kstTime);

		/*yyyy-MM-dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat1 = new SimpleDateFormat("yyyy-MM-dd", mylocale);
        dFormat1.setTimeZone(kstTime);

		/*yyyy.MM.dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat2 = new SimpleDateFormat("yyyy.MM.dd", mylocale);
        dFormat2.setTimeZone(kstTime);

		/*HH:mm:ss 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat3 = new SimpleDateFormat("HH:mm:ss", mylocale);
        tFormat3.setTimeZone(kstTime);
        /*HH:mm:ss.SSS 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat4 = new SimpleDateFormat("HH:mm:ss.SSS", mylocale);
        tFormat4.setTimeZone(kstTime);
        /*yyyyMMddHHmmssSSS 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat5 = new SimpleDateFormat("yyyyMMddHHmmssSSS", mylocale);
        tFormat5.setTimeZone(kstTime);

        /**
         Locale 추가 설정
         */
        kst = new SimpleTimeZone(32400000, "KST"); //한국 표준시
        // Built with the UTC+9 zone but the default locale. Week numbering (first day of the week,
        // minimal days in the first week) therefore follows the JVM locale.
        ccalendar = new GregorianCalendar(kst); //한국표준시를 기준으로 설정된 달력

        // This is a second clock read. trialTime feeds qFullTime and ccalendar, while ctime feeds
        // the strings, and trialTime can be a few milliseconds later. The two can therefore land
        // on different seconds, minutes or even days.
        trialTime=new Date();
        ccalendar.setTime(trialTime);

        String qDate1  = dFormat0.format(calendar.getTime());
        String qDate2  = dFormat1.format(calendar.getTime());
        String qDate3  = dFormat2.format(calendar.getTime());
        String qsTime  = tFormat3.format(ctime); //HH:mm:ss
        String qtTime  = tFormat4.format(ctime); //HH:mm:ss.SSS
        String qsDate  = tFormat5.format(ctime); //yyyyMMddHHmmssSSS

        //=======================================================================시간 포맷 시작
        try{
            // yyyyMMddHHmmssSSS is 4+2+2+2+2+2+3 = 17 characters, so the slices run 0–4, 4–6, 6–8,
            // 8–10, 10–12, 12–14 and 14–17. If a slice throws, that field and the ones after it
            // stay null, and the concatenations below then contain the text "null".
            qYear=qsDate.substring(0, 4); //yyyy
            qMonth=qsDate.substring(4, 6); //mm
            qDay=qsDate.substring(6, 8); //dd
            qHH=qsDate.substring(8, 10);
            qMM=qsDate.substring(10, 12);
            qSS=qsDate.substring(12, 14);
            qSSS=qsDate.substring(14, 17);
        }
        catch(IndexOutOfBoundsException e)
        {
            // The error is only printed, and construction carries on with whatever fields were
            // already set.
            System.out.println("IndexOutOfBoundsException in ComDateTime.ComDateTime() [" + e.toString() + "]");
        }
        catch(Exception e)
        {
            System.out.println("Exception in ComDateTime.ComDateTime() [" + e.toString() + "]");
        }

        // Epoch milliseconds do not depend on any zone, unlike the formatted strings.
        qFullTime=trialTime.getTime()+"";  //1970년 1월 1일 자정(UTC)부터 trialTime까지의 밀리초

        qDate=qDate1; //yyyy/MM/dd
        qDashDate=qDate2; //yyyy-MM-dd
        qDotDate=qDate3; //yyyy.MM.dd
        qDate14=qYear+qMonth+qDay+qHH+qMM+qSS; //yyyyMMddHHmmss
        qDate8=qYear+qMonth+qDay; //yyyyMMdd
        qTime=qsTime; //HH:mm:ss
        qTimeSSS=qtTime; //HH:mm:ss.SSS
        qTime9=qHH+qMM+qSS+qSSS; //HHmmssSSS
        qTime6=qHH+qMM+qSS; //HHmmss

        qTDate0=qDate+" "+qTime; //yyyy/MM/dd HH:mm:ss
        qTDate1=qDate+" "+qTimeSSS; //yyyy/MM/dd HH:mm:ss.SSS
        qTDashDate0=qDashDate+" "+qTime; //yyyy-MM-dd HH:mm:ss
        qTDashDate1=qDashDate+" "+qTimeSSS; //yyyy-MM-dd HH:mm:ss.SSS
        qTDotDate0=qDotDate+" "+qTime; //yyyy.MM.dd HH:mm:ss
        qTDotDate1=qDotDate+" "+qTimeSSS; //yyyy.MM.dd HH:mm:ss.SSS

        qDate17=qsDate;

        // Math.random() is in [0, 1), so this is an integer from 0 to 254 as text, fixed for the
        // life of the instance.
        qrandom=(int)(Math.random()*255)+"";
    }



    /**
     long 타입의 시간값으로 날짜정보를 설정합니다.
     @param ldate Date()으로부터 얻어온 long 타입의 날짜정보값
     */
    public ComDateTime(long ldate){
        Date ctime=new Date(ldate);
        Calendar calendar = new GregorianCalendar(); //현재시간으로 설정됨...

        calendar.setTime(ctime);

		/*Locale 및 Format 설정*/
        Locale mylocale= new Locale("kr", "KR"); //지역 설정 시.
        SimpleTimeZone kstTime= new SimpleTimeZone(32400000, "KST"); //한국 표준시

		/*yyyy/MM/dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat0 = new SimpleDateFormat("yyyy/MM/dd", mylocale);
        dFormat0.setTimeZone(kstTime);

		/*yyyy-MM-dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat1 = new SimpleDateFormat("yyyy-MM-dd", mylocale);
        dFormat1.setTimeZone(kstTime);

		/*yyyy.MM.dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat2 = new SimpleDateFormat("yyyy.MM.dd", mylocale);
        dFormat2.setTimeZone(kstTime);

		/*HH:mm:ss 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat3 = new SimpleDateFormat("HH:mm:ss", mylocale);
        tFormat3.setTimeZone(kstTime);
        /*HH:mm:ss.SSS 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat4 = new SimpleDateFormat("HH:mm:ss.SSS", mylocale);
        tFormat4.setTimeZone(kstTime);
        /*yyyyMMddHHmmssSSS 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat5 = new SimpleDateFormat("yyyyMMddHHmmssSSS", mylocale);
        tFormat5.setTimeZone(kstTime);

        /**
         Locale 추가 설정
         */
        kst = new SimpleTimeZone(32400000, "KST"); //한국 표준시
        ccalendar = new GregorianCalendar(kst); //한국표준시를 기준으로 설정된 달력

        // Both ctime and trialTime come from ldate, so every field here describes the same
        // instant.
        trialTime=new Date(ldate);
        ccalendar.setTime(trialTime);

        String qDate1  = dFormat0.format(calendar.getTime());
        String qDate2  = dFormat1.format(calendar.getTime());
        String qDate3  = dFormat2.format(calendar.getTime());
        String qsTime  = tFormat3.format(ctime); //HH:mm:ss
        String qtTime  = tFormat4.format(ctime); //HH:mm:ss.SSS
        String qsDate  = tFormat5.format(ctime); //yyyyMMddHHmmssSSS

        //=======================================================================시간 포맷 시작
        try{
            // A year above 9999 prints more than four digits, which shifts every slice below by
            // the extra width.
            qYear=qsDate.substring(0, 4); //yyyy
            qMonth=qsDate.substring(4, 6); //mm
            qDay=qsDate.substring(6, 8); //dd
            qHH=qsDate.substring(8, 10);
            qMM=qsDate.substring(10, 12);
            qSS=qsDate.substring(12, 14);
            qSSS=qsDate.substring(14, 17);
        }
        catch(IndexOutOfBoundsException e)
        {
            System.out.println("IndexOutOfBoundsException in ComDateTime.ComDateTime() [" + e.toString() + "]");
        }
        catch(Exception e)
        {
            System.out.println("Exception in ComDateTime.ComDateTime() [" + e.toString() + "]");
        }

        qFullTime=trialTime.getTime()+"";  //1970년 1월 1일 자정(UTC)부터 trialTime까지의 밀리초

        qDate=qDate1; //yyyy/MM/dd
        qDashDate=qDate2; //yyyy-MM-dd
        qDotDate=qDate3; //yyyy.MM.dd
        qDate14=qYear+qMonth+qDay+qHH+qMM+qSS; //yyyyMMddHHmmss
        qDate8=qYear+qMonth+qDay; //yyyyMMdd
        qTime=qsTime; //HH:mm:ss
        qTimeSSS=qtTime; //HH:mm:ss.SSS
        qTime9=qHH+qMM+qSS+qSSS; //HHmmssSSS
        qTime6=qHH+qMM+qSS; //HHmmss

        qTDate0=qDate+" "+qTime; //yyyy/MM/dd HH:mm:ss
        qTDate1=qDate+" "+qTimeSSS; //yyyy/MM/dd HH:mm:ss.SSS
        qTDashDate0=qDashDate+" "+qTime; //yyyy-MM-dd HH:mm:ss
        qTDashDate1=qDashDate+" "+qTimeSSS; //yyyy-MM-dd HH:mm:ss.SSS
        qTDotDate0=qDotDate+" "+qTime; //yyyy.MM.dd HH:mm:ss
        qTDotDate1=qDotDate+" "+qTimeSSS; //yyyy.MM.dd HH:mm:ss.SSS

        qDate17=qsDate;

        qrandom=(int)(Math.random()*255)+"";
    }

    /**
     문자열 날짜("yyyy-MM-dd" 또는 "yyyyMMdd")로 날짜정보를 설정합니다. 형식이 맞지 않으면 현재 시간을 사용합니다.
     @param sdate String 타입의 날짜정보값
     */
    public ComDateTime(String sdate){
        int iyyyy = 0;
        int imm = 0;
        int idd = 0;
        int flag = 0;

        GregorianCalendar calendar;
        Date ctime;

        try { 
            // Only lengths 10 and 8 are parsed. For length 10 the characters at positions 4 and 7
            // are never checked, so any separator is accepted. Any other length, a null sdate, or
            // non-digit text falls back to the current time through flag.
            if (sdate.length() == 10) {
                iyyyy = Integer.parseInt(sdate.substring(0, 4));
                imm = Integer.parseInt(sdate.substring(5, 7)) - 1;
                idd = Integer.parseInt(sdate.substring(8, 10));
            } else if (sdate.length() == 8) {
                iyyyy = Integer.parseInt(sdate.substring(0, 4));
                imm = Integer.parseInt(sdate.substring(4, 6)) - 1;
                idd = Integer.parseInt(sdate.substring(6, 8));
            } else {
                flag = 1;
            }
        } catch (Exception e) {
            flag = 1;
        }

        if (flag == 0) {
            
            // The month is zero-based here. The calendar is lenient and uses the JVM default zone,
            // so the time is local midnight. An out-of-range value rolls over: month 13 becomes
            // January of the next year, and day 0 becomes the last day of the previous month. The
            // strings below are formatted at UTC+9, so they show midnight only when the default
            // zone is also UTC+9.
            calendar = new GregorianCalendar(iyyyy, imm, idd);
        } else {
            ctime = new Date();
                
            calendar = new GregorianCalendar(); //현재시간으로 설정됨...
            calendar.setTime(ctime);
        }

        // From here on every path reads the single instant in trialTime, so qFullTime, the strings
        // and ccalendar all agree.
        trialTime= calendar.getTime();
        ctime = trialTime;
        
        /*Locale 및 Format 설정*/
        Locale mylocale= new Locale("kr", "KR"); //지역 설정 시.
        SimpleTimeZone kstTime= new SimpleTimeZone(32400000, "KST"); //한국 표준시

		/*yyyy/MM/dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat0 = new SimpleDateFormat("yyyy/MM/dd", mylocale);
        dFormat0.setTimeZone(kstTime);

		/*yyyy-MM-dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat1 = new SimpleDateFormat("yyyy-MM-dd", mylocale);
        dFormat1.setTimeZone(kstTime);

		/*yyyy.MM.dd 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat dFormat2 = new SimpleDateFormat("yyyy.MM.dd", mylocale);
        dFormat2.setTimeZone(kstTime);

		/*HH:mm:ss 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat3 = new SimpleDateFormat("HH:mm:ss", mylocale);
        tFormat3.setTimeZone(kstTime);
        /*HH:mm:ss.SSS 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat4 = new SimpleDateFormat("HH:mm:ss.SSS", mylocale);
        tFormat4.setTimeZone(kstTime);
        /*yyyyMMddHHmmssSSS 형태로 보여주는 SimpleDateFormat 객체 생성*/
        SimpleDateFormat tFormat5 = new SimpleDateFormat("yyyyMMddHHmmssSSS", mylocale);
        tFormat5.setTimeZone(kstTime);

        /**
         Locale 추가 설정
         */
        kst = new SimpleTimeZone(32400000, "KST"); //한국 표준시
        ccalendar = new GregorianCalendar(kst); //한국표준시를 기준으로 설정된 달력

        ccalendar.setTime(trialTime);

        // These three use calendar's instant, which equals ctime, so all strings here describe the
        // same moment.
        String qDate1  = dFormat0.format(calendar.getTime());
        String qDate2  = dFormat1.format(calendar.getTime());
        String qDate3  = dFormat2.format(calendar.getTime());
        String qsTime  = tFormat3.format(ctime); //HH:mm:ss
        String qtTime  = tFormat4.format(ctime); //HH:mm:ss.SSS
        String qsDate  = tFormat5.format(ctime); //yyyyMMddHHmmssSSS

        //=======================================================================시간 포맷 시작
        try{
            qYear=qsDate.substring(0, 4); //yyyy
            qMonth=qsDate.substring(4, 6); //mm
            qDay=qsDate.substring(6, 8); //dd
            qHH=qsDate.substring(8, 10);
            qMM=qsDate.substring(10, 12);
            qSS=qsDate.substring(12, 14);
            qSSS=qsDate.substring(14, 17);
        }
        catch(IndexOutOfBoundsException e)
        {
            System.out.println("IndexOutOfBoundsException in ComDateTime.ComDateTime() [" + e.toString() + "]");
        }
        catch(Exception e)
        {
            System.out.println("Exception in ComDateTime.ComDateTime() [" + e.toString() + "]");
        }

        qFullTime=trialTime.getTime()+"";  //1970년 1월 1일 자정(UTC)부터 trialTime까지의 밀리초

        qDate=qDate1; //yyyy/MM/dd
        qDashDate=qDate2; //yyyy-MM-dd
        qDotDate=qDate3; //yyyy.MM.dd
        qDate14=qYear+qMonth+qDay+qHH+qMM+qSS; //yyyyMMddHHmmss
        qDate8=qYear+qMonth+qDay; //yyyyMMdd
        qTime=qsTime; //HH:mm:ss
        qTimeSSS=qtTime; //HH:mm:ss.SSS
        qTime9=qHH+qMM+qSS+qSSS; //HHmmssSSS
        qTime6=qHH+qMM+qSS; //HHmmss

        qTDate0=qDate+" "+qTime; //yyyy/MM/dd HH:mm:ss
        qTDate1=qDate+" "+qTimeSSS; //yyyy/MM/dd HH:mm:ss.SSS
        qTDashDate0=qDashDate+" "+qTime; //yyyy-MM-dd HH:mm:ss
        qTDashDate1=qDashDate+" "+qTimeSSS; //yyyy-MM-dd HH:mm:ss.SSS
        qTDotDate0=qDotDate+" "+qTime; //yyyy.MM.dd HH:mm:ss
        qTDotDate1=qDotDate+" "+qTimeSSS; //yyyy.MM.dd HH:mm:ss.SSS

        qDate17=qsDate;

        qrandom=(int)(Math.random()*255)+"";
    }

    /**
     Date 타입의 객체의 Full Time값을 리턴합니다. 1970년 1월 1일 자정(UTC)부터 trialTime까지의 밀리초
     */
    public String getFullTime(){
        return qFullTime;
    }


    /**
     Date 타입의 객체의 날짜 정보를 리턴합니다. "yyyy/MM/dd"
     */
    public String getDate(){
        return qDate;
    }

    /**
     Date 타입의 객체의 날짜 정보를 리턴합니다. "yyyy-MM-dd"
     */
    public String getDashDate(){
        return qDashDate;
    }

    /**
     Date 타입의 객체의 날짜 정보를 리턴합니다. "yyyy.MM.dd"
     */
    public String getDotDate(){
        return qDotDate;
    }

    /**
     Date 타입의 객체의 시간 정보를 리턴합니다. "HH:mm:ss"
     */
    public String getTime(){
        return qTime;
    }

    /**
     Date 타입의 객체의 시간 정보를 리턴합니다. "HH:mm:ss.SSS"
     */
    public String getTimeSSS(){
        return qTimeSSS;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyy/MM/dd HH:mm:ss"
     */
    public String getTDate0(){
        return qTDate0;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyy/MM/dd HH:mm:ss.SSS"
     */
    public String getTDate1(){
        return qTDate1;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyy-MM-dd HH:mm:ss"
     */
    public String getTDashDate0(){
        return qTDashDate0;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public String getTDashDate1(){
        return qTDashDate1;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyy.MM.dd HH:mm:ss"
     */
    public String getTDotDate0(){
        return qTDotDate0;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyy.MM.dd HH:mm:ss.SSS"
     */
    public String getTDotDate1(){
        return qTDotDate1;
    }

    /**
     Date 타입의 객체의 날짜시간밀리초 정보를 리턴합니다.  17자리 "yyyyMMddHHmmssSSS"
     */
    public String getDate17(){
        return qDate17;
    }

    /**
     Date 타입의 객체의 날짜시간 정보를 리턴합니다. "yyyyMMddHHmmss"
     */
    public String getDate14(){
        return qDate14;
    }

    /**
     Date 타입의 객체의 날짜 정보를 리턴합니다. "yyyyMMdd"
     */
    public String getDate8(){
        return qDate8;
    }

    /**
     Date 타입의 객체의 시간밀리초 정보를 리턴합니다. 9자리 "HHmmssSSS"
     */
    public String getTime9(){
        return qTime9;
    }

    /**
     Date 타입의 객체의 시간정보를 리턴합니다. 6자리 "HHmmss"
     */
    public String getTime6(){
        return qTime6;
    }



    /**
     Date 타입의 객체의 Year 정보를 리턴합니다. "yyyy"
     */
    public String getYear(){
        return qYear;
    }

    /**
     Date 타입의 객체의 Month 정보를 리턴합니다. "MM"
     */
    public String getMonth(){
        return qMonth;
    }

    /**
     Date 타입의 객체의 Day 정보를 리턴합니다. "dd"
     */
    public String getDay(){
        return qDay;
    }


    /**
     Date 타입의 객체의 Year, Month 정보를 리턴합니다. "yyyyMM"
     */
    public String getYearMonth(){
        return qYear+qMonth;
    }

    /**
     Date 타입의 객체의 Year, Month 정보를 리턴합니다. "yyyy-MM"
     */
    public String getDashYearMonth(){
        return qYear+"-"+qMonth;
    }

    /**
     Date 타입의 객체의 Year, Month 정보를 리턴합니다. "yyyy.MM"
     */
    public String getDotYearMonth(){
        return qYear+"."+qMonth;
    }


    /**
     Date 타입의 객체의 Hour 정보를 리턴합니다. "HH"
     */
    public String getHH(){
        return qHH;
    }

    /**
     Date 타입의 객체의 Minute 정보를 리턴합니다. "mm"
     */
    public String getMM(){
        return qMM;
    }

    /**
     Date 타입의 객체의 Second 정보를 리턴합니다. "ss"
     */
    public String getSS(){
        return qSS;
    }

    /**
     Date 타입의 객체의 Millisecond 정보를 리턴합니다. "SSS"
     */
    public String getSSS(){
        return qSSS;
    }



    /**
     Date 타입의 객체의 WeekOfYear 정보를 리턴합니다. "ww"
     */
    public String getWeekOfYear(){
        // Reads ccalendar without resetting it. After any adjusting getter has run, this reports
        // the adjusted date, not trialTime. The same holds for the other no-argument week and day
        // getters.
        return ccalendar.get(Calendar.WEEK_OF_YEAR)+"";
    }

    /**
     Date 타입의 객체의 WeekOfMonth 정보를 리턴합니다. "ww"
     */
    public String getWeekOfMonth(){
        return ccalendar.get(Calendar.WEEK_OF_MONTH)+"";
    }

    /**
     Date 타입의 객체의 DayOfMonth 정보를 리턴합니다. "dd"
     */
    public String getDayOfMonth(){
        return ccalendar.get(Calendar.DAY_OF_MONTH)+"";
    }

    /**
     Date 타입의 객체의 DayOfYear 정보를 리턴합니다. "dd"
     */
    public String getDayOfYear(){
        return ccalendar.get(Calendar.DAY_OF_YEAR)+"";
    }

    /**
     Date 타입의 객체의 DayOfWeek 정보를 리턴합니다. "dd, SUNDAY_1, MONDAY_2, TUESDAY_3, WEDNESDAY_4, THURSDAY_5, FRIDAY_6, SATURDAY_7"
     */
    public String getDayOfWeek(){
        return ccalendar.get(Calendar.DAY_OF_WEEK)+"";
    }


    /**
     Date 타입의 객체의 WeekOfYear 정보를 리턴합니다. "ww"
     @param up Month 값을 한 단위 올릴지 내릴지 정합니다. true이면 올리고 false이면 내립니다.
     */
    public String getWeekOfYear(boolean up){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // roll moves the month by one without touching the year, so December rolls to January of
        // the same year. A day that does not exist in the new month is clamped to that month's
        // last day.
        ccalendar.roll(Calendar.MONTH, up); //up이 true이면 한 달 올리고, false이면 한 달 내린다.
        return ccalendar.get(Calendar.WEEK_OF_YEAR)+"";
    }

    /**
     Date 타입의 객체의 WeekOfMonth 정보를 리턴합니다. "ww"

     */
    public String getWeekOfMonth(boolean up){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // Same rolling rules as getWeekOfYear(boolean): the year never changes.
        ccalendar.roll(Calendar.MONTH, up); //up이 true이면 한 달 올리고, false이면 한 달 내린다.
        return ccalendar.get(Calendar.WEEK_OF_MONTH)+"";
    }

    /**
     Date 타입의 객체의 DayOfMonth 정보를 리턴합니다. "dd"
     */
    public String getDayOfMonth(boolean up){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.roll(Calendar.MONTH, up); //up이 true이면 한 달 올리고, false이면 한 달 내린다.
        return ccalendar.get(Calendar.DAY_OF_MONTH)+"";
    }

    /**
     Date 타입의 객체의 DayOfYear 정보를 리턴합니다. "dd"
     */
    public String getDayOfYear(boolean up){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.roll(Calendar.MONTH, up); //up이 true이면 한 달 올리고, false이면 한 달 내린다.
        return ccalendar.get(Calendar.DAY_OF_YEAR)+"";
    }

    /**
     Date 타입의 객체의 DayOfWeek 정보를 리턴합니다. "dd"
     */
    public String getDayOfWeek(boolean up){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.roll(Calendar.MONTH, up); //up이 true이면 한 달 올리고, false이면 한 달 내린다.
        return ccalendar.get(Calendar.DAY_OF_WEEK)+"";
    }



    /**
     Year를 더하거나 감한 날짜중에 WeekOfYear 정보를 리턴합니다. "ww"
     @param iyy <0 이면 과거, >0 이면 미래로 년을 가감합니다.
     */
    public String getYWeekOfYear(int iyy){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // add carries into the other fields. A leap day moved into a non-leap year becomes the
        // 28th. A negative iyy moves into the past.
        ccalendar.add(Calendar.YEAR, iyy); //iyy가 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 년을 가감한다.
        return ccalendar.get(Calendar.WEEK_OF_YEAR)+"";
    }

    /**
     Year를 더하거나 감한 날짜중에 WeekOfMonth 정보를 리턴합니다. "ww"
     @param iyy <0 이면 과거, >0 이면 미래로 년을 가감합니다.
     */
    public String getYWeekOfMonth(int iyy){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // Resetting to trialTime keeps repeated calls from stacking their offsets.
        ccalendar.add(Calendar.YEAR, iyy); //iyy가 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 년을 가감한다.
        return ccalendar.get(Calendar.WEEK_OF_MONTH)+"";
    }

    /**
     Year를 더하거나 감한 날짜중에 DayOfMonth 정보를 리턴합니다. "dd"
     @param iyy <0 이면 과거, >0 이면 미래로 년을 가감합니다.
     */
    public String getYDayOfMonth(int iyy){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.YEAR, iyy); //iyy가 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 년을 가감한다.
        return ccalendar.get(Calendar.DAY_OF_MONTH)+"";
    }

    /**
     Year를 더하거나 감한 날짜중에 DayOfYear 정보를 리턴합니다. "dd"
     @param iyy <0 이면 과거, >0 이면 미래로 년을 가감합니다.
     */
    public String getYDayOfYear(int iyy){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.YEAR, iyy); //iyy가 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 년을 가감한다.
        return ccalendar.get(Calendar.DAY_OF_YEAR)+"";
    }

    /**
     Year를 더하거나 감한 날짜중에 DayOfWeek 정보를 리턴합니다. "dd"
     @param iyy <0 이면 과거, >0 이면 미래로 년을 가감합니다.
     */
    public String getYDayOfWeek(int iyy){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.YEAR, iyy); //iyy가 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 년을 가감한다.
        return ccalendar.get(Calendar.DAY_OF_WEEK)+"";
    }



    /**
     Month를 더하거나 감한 날짜중에 WeekOfYear 정보를 리턴합니다. "ww"
     @param imm <0 이면 과거, >0 이면 미래로 월을 가감합니다.
     */
    public String getMWeekOfYear(int imm){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // add carries into the year when the month passes December or January. A day past the end
        // of the target month is clamped, so the 31st plus one month into a 30-day month gives the
        // 30th.
        ccalendar.add(Calendar.MONTH, imm); //imm이 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 월을 가감한다.
        return ccalendar.get(Calendar.WEEK_OF_YEAR)+"";
    }

    /**
     Month를 더하거나 감한 날짜중에 WeekOfMonth 정보를 리턴합니다. "ww"
     @param imm <0 이면 과거, >0 이면 미래로 월을 가감합니다.
     */
    public String getMWeekOfMonth(int imm){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.MONTH, imm); //imm이 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 월을 가감한다.
        return ccalendar.get(Calendar.WEEK_OF_MONTH)+"";
    }

    /**
     Month를 더하거나 감한 날짜중에 DayOfMonth 정보를 리턴합니다. "dd"
     @param imm <0 이면 과거, >0 이면 미래로 월을 가감합니다.
     */
    public String getMDayOfMonth(int imm){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.MONTH, imm); //imm이 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 월을 가감한다.
        return ccalendar.get(Calendar.DAY_OF_MONTH)+"";
    }

    /**
     Month를 더하거나 감한 날짜중에 DayOfYear 정보를 리턴합니다. "dd"
     @param imm <0 이면 과거, >0 이면 미래로 월을 가감합니다.
     */
    public String getMDayOfYear(int imm){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.MONTH, imm); //imm이 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 월을 가감한다.
        return ccalendar.get(Calendar.DAY_OF_YEAR)+"";
    }

    /**
     Month를 더하거나 감한 날짜중에 DayOfWeek 정보를 리턴합니다. "dd"
     @param imm <0 이면 과거, >0 이면 미래로 월을 가감합니다.
     */
    public String getMDayOfWeek(int imm){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.MONTH, imm); //imm이 - 일경우는 지금으로 부터의 과거, + 일경우는 미래로 월을 가감한다.
        return ccalendar.get(Calendar.DAY_OF_WEEK)+"";
    }


    /**
     지정한 년 월의 1일을 기준으로 DayOfWeek 정보를 리턴합니다. "dd"
     @param iyy 년
     @param imm 월 1...12
     */
    public String getDayOfWeek(int iyy, int imm){
        // This calendar uses the JVM default zone, not UTC+9, and is lenient, so imm 13 gives
        // January of the next year. The result is 1 for Sunday through 7 for Saturday.
        GregorianCalendar findday = new GregorianCalendar(iyy, imm-1, 1);

        return findday.get(Calendar.DAY_OF_WEEK)+"";
    }

    /**
     지정한 년 월 일을 기준으로 DayOfWeek 정보를 리턴합니다. "dd"
     @param iyy 년
     @param imm 월 1...12
     @param idd 일
     */
    public String getDayOfWeek(int iyy, int imm, int idd){
        // Same rules as the two-argument version. An idd outside the month rolls into the
        // neighbouring month.
        GregorianCalendar findday = new GregorianCalendar(iyy, imm-1, idd);

        return findday.get(Calendar.DAY_OF_WEEK)+"";
    }

    /**
     지정한 년 월의 일수를 리턴합니다.
     @param iyy 년
     @param imm 월 1...12
     */
    public String getDayCountOfMonth(int iyy, int imm){
        int idaycnt = 0;

        // Any imm other than 2, 4, 6, 9 or 11, including 0 or 13, yields 31. Nothing is validated.
        if(imm == 2){
            // 윤년을 계산한다
            if ((iyy%4 == 0 && iyy%100 != 0) || (iyy%400 == 0)){
                idaycnt = 29; //윤년
            } else {
                idaycnt = 28; //윤년이 아님
            }
        } else if (imm == 4 || imm == 6 || imm == 9 || imm == 11){
            idaycnt = 30;
        } else {
            idaycnt = 31;
        }

        return idaycnt+"";
    }



    /**
     한글로 요일을 구합니다.
     */
    public String getDayOfWeekString(){
        String[] str = { "일", "월", "화", "수", "목", "금", "토" };

        // Like the other no-argument getters, this reads ccalendar as an earlier adjusting call
        // may have left it. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one
        // indexes the array from Sunday.
        int iday = ccalendar.get(Calendar.DAY_OF_WEEK);

        return str[iday-1];
    }


    /**
     random이름을 만들기 위해 추가
     */
    public String getRandom(){
        return qrandom;
    }

    /**
     설정된 현재 날짜부터 과거 날짜를 리턴합니다. "yyyyMMdd"
     @param iday 며칠 전.
     @return 날짜  String "yyyyMMdd"
     */
    public String getBeforeDay(int iday){
        // Resetting first makes each call independent of earlier adjusting getters. A negative
        // iday moves forward instead of back.
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.DATE, -iday); //iday만큼의 날을 뺀다.

        // MONTH is zero-based, hence the +1. Padding covers only month and day, so a year below
        // 1000 comes out shorter than four digits.
        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+sMonth+sDate;
    }

    /**
     설정된 현재 날짜부터 과거 날짜를 리턴합니다. "yyyy/MM/dd"
     @param iday 며칠 전.
     @return 날짜  String "yyyy/MM/dd"
     */
    public String getBeforeDate(int iday){
        // Same rules as getBeforeDay; only the separator differs.
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.DATE, -iday); //iday만큼의 날을 뺀다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+"/"+sMonth+"/"+sDate;
    }


    /**
     설정된 현재 날짜부터 과거 날짜를 리턴합니다. "yyyy.MM.dd"
     @param iday 며칠 전.
     @return 날짜  String "yyyy.MM.dd"
     */
    public String getBeforeDotDay(int iday){
        // Same rules as getBeforeDay; only the separator differs.
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.DATE, -iday); //iday만큼의 날을 뺀다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+"."+sMonth+"."+sDate;
    }


    /**
     설정된 현재 날짜부터 과거 날짜를 리턴합니다. "yyyy-MM-dd"
     @param iday 며칠 전.
     @return 날짜  String "yyyy-MM-dd"
     */
    public String getBeforeDashDay(int iday){
        // Same rules as getBeforeDay; only the separator differs.
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        ccalendar.add(Calendar.DATE, -iday); //iday만큼의 날을 뺀다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+"-"+sMonth+"-"+sDate;
    }


    /**
     yyyyMM형식의 날짜를 입력받아서 마지막 날짜를 리턴합니다.
     @param yymm 년, 월 yyyyMM
     @return iLastDay 해당 월의 마지막 날짜
     */
    public int getLastDayOfMonth(String yymm){

        // yymm must have at least six characters with digits in both slices. Otherwise a
        // StringIndexOutOfBoundsException or NumberFormatException reaches the caller. Characters
        // after the sixth are ignored.
        int year =Integer.parseInt(yymm.substring(0,4));
        int month=Integer.parseInt(yymm.substring(4,6));
        int iLastDay=30;
        // Any month outside 1–12 falls into the default branch and gets the February length.
        switch(month) {
            case 1: case 3: case 5: case 7: case 8: case 10: case 12:iLastDay=31; break;
            case 4: case 6: case 9: case 11:iLastDay=30; break;
            default: // 2월 체크!!
                if(year % 4 == 0 && year % 100 != 0 || year % 400 == 0){
                    iLastDay = 29; // 윤년
                } else {
                    iLastDay = 28;
                }
        }
        return iLastDay;
    }


    /**
     설정된 현재 날짜부터 과거 날짜를 리턴합니다. "yyyyMMdd"
     @param ibeforemonth 몇 달 전.
     @return 날짜  String "yyyyMMdd"
     */
    public String getBeforeMonth(int ibeforemonth){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // Moving back by months clamps the day to the target month's length. A negative
        // ibeforemonth moves forward.
        ccalendar.add(Calendar.MONTH, -ibeforemonth); //ibeforemonth만큼의 달을 뺀다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+sMonth+sDate;
    }


    /**
     설정된 현재 날짜부터 미래 날짜를 리턴합니다. "yyyyMMdd"
     @param iaftermonth 몇 달 후.
     @return 날짜  String "yyyyMMdd"
     */
    public String getAfterMonth(int iaftermonth){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // Same clamping as getBeforeMonth. A negative iaftermonth moves back.
        ccalendar.add(Calendar.MONTH, iaftermonth); //iaftermonth만큼의 달을 더한다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+sMonth+sDate;
    }



    /**
     설정된 현재 날짜부터 과거 년를 리턴합니다. "yyyyMMdd"
     @param ibeforeyear 몇 년 전.
     @return 날짜  String "yyyyMMdd"
     */
    public String getBeforeYear(int ibeforeyear){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // A leap day moved into a non-leap year becomes the 28th. A negative ibeforeyear moves
        // forward.
        ccalendar.add(Calendar.YEAR, -ibeforeyear); //ibeforeyear만큼의 년을 뺀다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+sMonth+sDate;
    }


    /**
     설정된 현재 날짜부터 미래 년를 리턴합니다. "yyyyMMdd"
     @param iafteryear 몇 년 후.
     @return 날짜  String "yyyyMMdd"
     */
    public String getAfterYear(int iafteryear){
        ccalendar.setTime(trialTime); //설정된 현재 날짜로 초기화 시켜 줌
        // Same leap-day clamping as getBeforeYear.
        ccalendar.add(Calendar.YEAR, iafteryear); //iafteryear만큼의 년을 더한다.

        String sYear = ccalendar.get(Calendar.YEAR)+"";
        String sMonth = (ccalendar.get(Calendar.MONTH)+1)+"";
        String sDate = ccalendar.get(Calendar.DATE)+"";

        if(sMonth.length()==1) sMonth="0"+sMonth;
        if(sDate.length()==1) sDate="0"+sDate;

        return sYear+sMonth+sDate;
    }

}
