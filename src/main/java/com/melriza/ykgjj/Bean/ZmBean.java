package com.melriza.ykgjj.Bean;

/**
 * A field type of QtywsldjActivity, which declares a field of it but never fills or reads it; so
 * it has no members.
 */
public class ZmBean {
}
