/*
 * Holds one saved account as a name and password pair, with getters and setters that store exactly
 * the strings they are given.
 */
package com.bq4.sdk2.beans;

/**
 * A saved account: name and AES-encrypted password.
 */
public class MemberUserBean {
    private String name;
    private String password;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
