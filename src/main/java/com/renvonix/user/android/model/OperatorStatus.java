/*
 * Online flag for one operator together with the nested Operator record, as the status endpoint
 * returns it.
 */
package com.renvonix.user.android.model;

import java.io.Serializable;

public class OperatorStatus implements Serializable {
    public Operator operator;
    public boolean is_online;
}
