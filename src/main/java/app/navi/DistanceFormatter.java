/*
 * Formats metres and seconds into short Chinese display strings, choosing the unit by magnitude.
 */
package app.navi;

public class DistanceFormatter {
   public static String formatDistance(float meters) {
      if (meters < 1000.0F) {
         return (int)meters + "米";
      } else {
         double kilometers;
         // Between 1 km and 10,000 km, metres/100 is rounded and then divided by 10, giving one
         // decimal: 1549 m → round(15.49)=15 → "1.5公里".
         if (meters < 1.0E7F) {
            kilometers = (double)meters;
            Double.isNaN(kilometers);
            kilometers = (double)Math.round(kilometers / 100.0D);
            Double.isNaN(kilometers);
            return String.valueOf(kilometers / 10.0D) + "公里";
         } else {
            // From 10,000 km up, the unit becomes 万公里, with one decimal: 12,345,678 m →
            // round(12.35)=12 → "1.2万公里".
            kilometers = (double)meters;
            Double.isNaN(kilometers);
            kilometers = (double)Math.round(kilometers / 1000000.0D);
            Double.isNaN(kilometers);
            return String.valueOf(kilometers / 10.0D) + "万公里";
         }
      }
   }

   public static String formatDuration(long seconds) {
      if (seconds < 60L) {
         return seconds + "秒";
      } else if (seconds < 3600L) {
         long mod = seconds % 60L;
         // Leftover seconds round the minute count up: 125 s → 2+1 → "3分"; 3599 s gives "60分".
         return seconds / 60L + (mod <= 0L ? 0 : 1) + "分";
      } else if (seconds < 86400L) {
         long hourPart = seconds / 3600L;
         long remainder = seconds % 3600L;
         long minutePart = remainder / 60L;
         long remainderMod = remainder % 60L;
         // The minute part rounds up the same way: 3661 s → 1 h, 1 min, 1 s → "1时2分".
         return hourPart + "时" + (minutePart + (remainderMod <= 0L ? 0 : 1)) + "分";
      } else {
         long dayPart = seconds / 86400L;
         long hourRemainder = seconds % 86400L;
         long hourPart = hourRemainder / 3600L;
         long minuteRemainder = hourRemainder % 3600L;
         long minutePart = minuteRemainder / 60L;
         long secondPart = minuteRemainder % 60L;
         return dayPart + "天" + hourPart + "时" + (minutePart + (secondPart <= 0L ? 0 : 1)) + "分";
      }
   }
}
