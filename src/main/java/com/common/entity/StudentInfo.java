/*
 * Holder for a student's uid, page, identity, name and group name, filled by the constructor and
 * kept in public fields.
 */
package com.common.entity;

public class StudentInfo {
    public int uid;
    public int page;
    public int identity;
    public String name;
    public String group_name;

    public StudentInfo(int uid, int page, int identity, String name, String group_name) {
        this.uid = uid;
        this.page = page;
        this.identity = identity;
        this.name = name;
        this.group_name = group_name;
    }
}
