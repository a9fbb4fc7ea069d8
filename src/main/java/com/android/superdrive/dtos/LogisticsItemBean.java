/*
 * One entry of LogisticsInfoBean.Traces, made of a time string and a station string.
 */
package com.android.superdrive.dtos;

public class LogisticsItemBean {

    public String AcceptTime;
    public String AcceptStation;
}
