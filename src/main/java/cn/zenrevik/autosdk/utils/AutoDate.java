/*
 * A final Date subclass adding no members; it behaves exactly like Date.
 */
package cn.zenrevik.autosdk.utils;

import java.util.Date;

public final class AutoDate extends Date {
    
}
