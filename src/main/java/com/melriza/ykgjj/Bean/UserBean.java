package com.melriza.ykgjj.Bean;

/**
 * The current user (BaseApp.USER); the app keeps the user's fields in its preferences instead.
 */
public class UserBean {
}
