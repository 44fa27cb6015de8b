/*
 * Checks that UrlTools.getUrlUserId returns a named query parameter's value, null when the name is
 * absent, and does not take olduserId=7 for userId.
 */
package com.pelneto.andorid.taoke1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlToolsTest {

    @Test
    public void givesTheParameterValueOrNull() {
        String url = "https://portal.example/user?client=app&userId=42";
        assertEquals("42", UrlTools.getUrlUserId(url, "userId"));
        assertNull(UrlTools.getUrlUserId(url, "token"));
        assertEquals("42", UrlTools.getUrlUserId("https://portal.example/user?olduserId=7&userId=42", "userId"));
    }
}
