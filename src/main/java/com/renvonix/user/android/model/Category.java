/*
 * A category's numeric id and display name; being Serializable lets it be put into an Intent or
 * Bundle.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

/**
 * Field names match JSON keys for Gson.
 */
public class Category implements Serializable {
    public int id;
    public String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
