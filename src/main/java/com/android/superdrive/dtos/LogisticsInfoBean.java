/*
 * Tracking record whose Traces list holds LogisticsItemBean entries, or null when unset.
 */
package com.android.superdrive.dtos;

import java.util.ArrayList;

public class LogisticsInfoBean {

    public String ShipperCode;
    public String LogisticCode;
    public String State;
    public ArrayList<LogisticsItemBean> Traces;
}
