/*
 * Holds two static code-to-message tables that are filled once when the class loads: routeErrors
 * for the general route-calculation codes and planErrors for the 3000-range planning codes.
 */
package app.navi;

import java.util.HashMap;
import java.util.Map;

public class RouteErrorMessages {
   public static Map<Integer, String> routeErrors = new HashMap<>();
   public static Map<Integer, String> planErrors = new HashMap<>();

   static {
      routeErrors.put(-1, "路径计算失败");
      routeErrors.put(2, "网络超时或网络失败,请检查网络是否通畅");
      routeErrors.put(3, "路径规划起点经纬度不合法,请选择国内坐标点，确保经纬度格式正常");
      routeErrors.put(4, "协议解析错误,请稍后再试");
      routeErrors.put(6, "路径规划终点经纬度不合法,请选择国内坐标点，确保经纬度格式正常");
      routeErrors.put(7, "算路服务端编码失败");
      routeErrors.put(10, "起点附近没有找到可行道路,请对起点进行调整");
      routeErrors.put(11, "终点附近没有找到可行道路,请对终点进行调整");
      routeErrors.put(12, "途经点附近没有找到可行道路,请对途经点进行调整");
      routeErrors.put(13, "key鉴权失败");
      routeErrors.put(14, "请求的服务不存在,请稍后再试");
      routeErrors.put(15, "请求服务响应错误,请检查网络状况，稍后再试");
      routeErrors.put(16, "无权限访问此服务,请稍后再试");
      routeErrors.put(17, "请求超出配额");
      routeErrors.put(18, "请求参数非法");
      routeErrors.put(19, "未知错误");
      routeErrors.put(20, "起点/终点的距离太长");
      routeErrors.put(21, "途经点经纬度不合法");
      routeErrors.put(22, "MD5安全码验证未通过");
      routeErrors.put(23, "单位时间内访问过于频繁");
      routeErrors.put(24, "平台不匹配");
      routeErrors.put(25, "规划点不在中国陆地范围内");
      routeErrors.put(26, "起点终点距离过长");
      planErrors.put(3000, "请选择中国大陆范围内位置");
      planErrors.put(3001, "规划点附近搜不到路");
      planErrors.put(3002, "路线计算失败");
      planErrors.put(3003, "起点、终点距离过长，请选择其他出行方式");
   }

   /**
    * Reads only routeErrors, so a code missing from it, such as 3001 or 5, yields null from
    * HashMap.get.
    */
   public static String lookupMessage(int code) {
      return routeErrors.get(code);
   }
}
