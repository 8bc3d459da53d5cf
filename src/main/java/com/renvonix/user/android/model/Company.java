/*
 * Serializable company record whose public snake_case fields match the JSON keys Gson fills from
 * the companies endpoint.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;
import java.util.List;

public class Company implements Serializable {
    public int id;
    public String name, picture, website, phone, email, uuid, address, latitude, longitude, category_list, message, created_at;
    public List<Integer> categories;
    public boolean is_active;
}
