/*
 * News item with title, body and creation time as strings, filled by Gson.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

public class News implements Serializable {
    public int id;
    public String title, body, created_at;
}
