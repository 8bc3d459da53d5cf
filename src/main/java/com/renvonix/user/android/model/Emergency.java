/*
 * Emergency entry holding an id and phone number, filled by Gson.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

public class Emergency implements Serializable {
    public int id;
    public String phone;
}
