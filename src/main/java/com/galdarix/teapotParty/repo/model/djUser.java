package com.galdarix.teapotParty.repo.model;

/**
 * A backend profile: id and user_state ("1" locked).
 */
public class djUser {
    private String id;
    private String user_state;

    public String getId() {
        return id;
    }

    public String getUser_state() {
        return user_state;
    }
}
