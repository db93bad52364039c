package com.ralnevex.statistics.entity;

/** The device and app description sent with every batch of events. */
public class DeviceInfo {
    public String ak, akv, akc, chan, uid, plat, app_id;
    public String cty, lang, cpu, dm, osv, tz, reso, ds;
    public String ac, act, car, smid, mc, did;
    public String prov, city, loc;
}
