package kr.co.solvemex.commutecheck.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    /**
     * Date의 포멧을 기반으로 String 비교 2개를 비교하여 둘간의 관계를 return한다.
     * @param date1 포멧이 적용된 String
     * @param date2 포멧이 적용된 String
     * @param pattern 해당 포멧
     * @return 1, 0, -1, -2
     *          <ul>
     *              <li>-2 : 에러</li>
     *              <li>-1 : String1이 String2보다 이전</li>
     *              <li>0 : 두 String이 같은 시간</li>
     *              <li>1 : String1이 String2 이후</li>
     *          </ul>
     */
    public static int compareDates(String date1, String date2, String pattern) {

        // 매개 변수에 비어있는 문자열이 있을 경우 -2를 return
        if (date1 == null || date2 == null || pattern == null) {
            return -2;
        } else if (date1.isEmpty() || date2.isEmpty() || pattern.isEmpty()) {
            return -2;
        }

        // Passing a null default makes an unparseable string come back as null, which is then
        // reported as -2.
        Date date1Date = parseDate(date1, pattern, null);
        Date date2Date = parseDate(date2, pattern, null);

        if (date1Date == null || date2Date == null) {
            return -2;
        }

        return date1Date.compareTo(date2Date);
    }

    /**
     * 포멧에 따라 현재 시간을 출력한다.
     * @param format 포멧
     * @return 포멧에 따른 현재 시간이 parsing된 문자열.
     */
    public static String formatNow(String format) {

        return formatDate(new Date(), format);
    }

    /**
     * String를 입력 받은 포멧으로 Date 객체를 만들어 return한다.
     * @param date String으로 표현된 Date
     * @param format Date 포멧
     * @param defaultDate 파싱할 수 없을 때 return할 Date
     * @return Date Format에 맞춰 만들어진 Date 객체. 파싱 실패 시 defaultDate를 return한다.
     */
    public static Date parseDate(String date, String format, Date defaultDate) {
        if (date == null || format == null) {
            return defaultDate;
        } else if (date.isEmpty() || format.isEmpty()) {
            return defaultDate;
        }

        Date result = defaultDate;

        // SimpleDateFormat is not thread-safe, so create one per call instead of sharing a static
        // instance. It uses the default locale and time zone, and parse accepts text with trailing
        // characters.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            result = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 특정 포멧으로 만들어진 Date Format을 String으로 반환한다.
     * @param date Format체크를 할 Date 객체
     * @param format 체크할 포멧
     * @return 포멧이 적용된 String.
     */
    public static String formatDate(Date date, String format) {
        // Unlike parseDate, this has no null check. A null date or format throws
        // NullPointerException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        return dateFormat.format(date);
    }
}
