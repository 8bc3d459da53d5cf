/*
 * FAQ entry holding a question and answer, plus an isExpanded flag that defaults to false.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

public class FAQ implements Serializable {
    public int id;
    public String question, answer;

    public boolean isExpanded;
}
