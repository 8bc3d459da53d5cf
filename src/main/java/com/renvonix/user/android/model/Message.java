/*
 * Message record with title, content and creation time as strings, filled by Gson.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

public class Message implements Serializable {
    public int id;
    public String title, content, created_at;
}
