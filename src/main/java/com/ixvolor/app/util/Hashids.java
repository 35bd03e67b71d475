package com.ixvolor.app.util;

/**
 * Short text for a user id, used in upload keys such as user/avatar/&lt;encoded id&gt;. The id is
 * the stored endUserId, or the current time in milliseconds when none is stored: a decimal number
 * either way. The encoding is the Hashids one (org.hashids), so the same id always gives the same
 * text and the text decodes back to the id.
 */
public class Hashids {
    private final String id;

    public Hashids(String id) {
        this.id = id;
    }

    public String encode() {
        return new org.hashids.Hashids().encode(Long.parseLong(id));
    }
}
