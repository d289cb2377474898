/*
 * The endpoints share one base, read once when the class loads, so changing sq.server later has no
 * effect; each endpoint adds its own ct and ac query values.
 */
package com.xz.gamesdk.config;

/**
 * SQ server addresses, under the sq.server system property.
 */
public class Api {
    private static final String BASE = System.getProperty("sq.server", "https://api.gamesdk.example/");
    public static final String PAY = BASE + "?ct=pay&ac=index";
    public static final String LOGIN = BASE + "?ct=user&ac=login";
    public static final String ROLE = BASE + "?ct=role&ac=report";
    public static final String KJZF = BASE + "?ct=pay&ac=kjzf";
}
