package com.ralnevex.statistics.entity;

/** The statistics server's reply: {@code status} true when the batch was taken. */
public class BaseEntity<T> {
    public boolean status;
    public String msg;
}
