package com.dm.asura.qcxdr.model;

import java.io.Serializable;

/**
 * The current user's relation to an item, as sent by the server.
 */
public class UserAffection implements Serializable {

    public static final String favorite_fav = "favorite";

    /**
     * Fields are strings as the server sends them; Serializable lets this travel in Intent extras.
     */
    public String favorite;
    public String upvote;
    public String follow;
}
