/*
 * Classifies route error codes: the twelve listed codes count as recoverable, and every other
 * code, including -1, as unrecoverable; isPathFailure matches only -1.
 */
package app.navi;

public class RouteErrorCodes {
   public static boolean isUnrecoverable(int code) {
      switch(code) {
      case 1001:
      case 1002:
      case 1003:
      case 1004:
      case 1005:
      case 1006:
      case 1007:
      case 3001:
      case 3002:
      case 3003:
      case 3004:
      case 5001:
         return false;
      default:
         return true;
      }
   }

   public static boolean isPathFailure(int code) {
      return code == -1;
   }
}
