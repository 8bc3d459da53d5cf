/*
 * Operator record nested in status responses. getName joins first and last name with a space and
 * gives "null" for a missing part.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

public class Operator implements Serializable {
    public int id;
    public boolean is_online;
    public String first_name, last_name, phone_number;

    public String getName() {
        return this.first_name + " " + this.last_name;
    }
}
