/*
 * Returns the value of the first query parameter named getParameter in url, or null when none
 * matches; for example "a?id=5&x=1" with "id" gives "5".
 */
package com.pelneto.andorid.taoke1;

public class UrlTools {

    //把连接进行解析
    public static String getUrlUserId(String url, String getParameter) {
        StringBuilder stringBuilder = new StringBuilder(url);
        // Without a '?', indexOf gives -1, so nothing is deleted and the whole string is scanned.
        stringBuilder.delete(0, stringBuilder.indexOf("?") + 1);
        for (String param : stringBuilder.toString().split("&")) {
            if (param.startsWith(getParameter + "=")) {
                int index = param.indexOf(getParameter);
                if (index == -1) return null;

                // skip the parameter name and the '=' that follows it
                return param.substring(index + getParameter.length() + 1);
            }
        }
        return null;
    }
}
